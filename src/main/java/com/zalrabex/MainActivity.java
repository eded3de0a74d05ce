package com.zalrabex;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalrabex.activity.BuyProVersion;
import com.zalrabex.activity.ConnectionErrorActivity;
import com.zalrabex.activity.LoginActivity;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.dialog.UpdateDlg;
import com.zalrabex.models.AppInfoModel;
import com.zalrabex.models.WordModels;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Startup activity whose fields are shared between onCreate, a plain background thread, two
 * AsyncTasks and onResume. The response handler fills them, and the update and navigation steps
 * read them later.
 */
public class MainActivity extends Activity {

    /**
     * Set only after a download passes the signature check in versionUpdate.onPostExecute.
     */
    public File update_file;
    /**
     * Installed versionCode. It is sent to the server as version_code, compared with the server's
     * android_version_code in getUpdate, and compared with a leftover archive's versionCode in
     * onResume.
     */
    int Cversion_code;
    String version_name;
    /**
     * Language code picked in getLanguage and later matched case-insensitively against the
     * server's language codes.
     */
    String str_lang;

    boolean is_first = true;

    TextView title;
    View wlc_view;
    Button btn_ok;
    TextView title_main, title_device, title_activation, txt_device, txt_activation_code;

    WordModels wordModels;

    ImageView lyt_expire_main;

    SharedPreferenceHelper sharedPreferenceHelper;

    /**
     * OkHttp connection specs used on API 21 and above: modern TLS plus cleartext, so both https
     * and plain http URLs can be requested.
     */
    List tlsSpecs = Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT);
    AppInfoModel appInfoModel;

    /**
     * Server's android_version_code kept as text. getUpdate parses it as a double, and a null or
     * non-numeric value leaves the compared version at 0.0, so no update is offered.
     */
    String version;
    String app_Url, main_url;
    /**
     * Read from the server's force_update key. A value of 1 starts the download at once; any other
     * value shows UpdateDlg first.
     */
    int force_update;
    /**
     * Subfolder that holds update.apk. On Android Q and above it lives under the app's external
     * files directory, otherwise under the shared external storage root. versionUpdate and
     * onResume must build the same path for the leftover-file check to find the download.
     */
    String folder_main = "DONTV";
    /**
     * Request code used when asking for REQUEST_INSTALL_PACKAGES. onRequestPermissionsResult does
     * not look at request codes, so this result also runs getLanguage again when num_server is 1.
     */
    int REQUEST_INSTALL_PERMISSION_CODE = 101;


    /**
     * Hides the status bar and keeps the screen on. The immersive sticky flag hides the navigation
     * bar and lets it reappear only briefly after a swipe.
     */
    public void FullScreencall() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }


    /**
     * Besides the normal lifecycle call, btn_ok and the yellow program key call this directly with
     * an empty Bundle. That reruns the whole startup: setContentView again, re-finding views,
     * re-deriving the device id and requesting the data again.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FullScreencall();

        sharedPreferenceHelper = new SharedPreferenceHelper(MainActivity.this);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        wlc_view = findViewById(R.id.wlc_view);
        btn_ok = findViewById(R.id.btn_ok);
        title_main = findViewById(R.id.title_main);
        title = findViewById(R.id.title);
        txt_device = findViewById(R.id.txt_device);
        txt_activation_code = findViewById(R.id.txt_activation_code);
        title_device = findViewById(R.id.title_device);
        title_activation = findViewById(R.id.title_activation);
        lyt_expire_main = findViewById(R.id.lyt_expire_main);

        // Whatever id ends up here becomes device_id in the API URL and is shown in txt_device
        // once data arrives.
        MyApp.mac_address = QrCodeUtil.getEtherMac();
        Log.e("TAG", "onCreate: ### MAC ### " + MyApp.mac_address);

        if (MyApp.mac_address.isEmpty()) {
            // no ethernet MAC: build a MAC-like id from the first 12 chars of ANDROID_ID
            String myString = Settings.Secure.getString(getContentResolver(), "android_id");
            // substring(0, 12) requires ANDROID_ID to be at least 12 characters long; a shorter or
            // null value throws here and startup stops.
            String mMobMac = myString.substring(0, 12).toUpperCase();
            StringBuilder mobAdd = new StringBuilder();
            // Walks the 12 characters in pairs and puts a colon before every pair except the
            // first. For example, a1b2c3d4e5f6 becomes A1:B2:C3:D4:E5:F6, 17 characters in all.
            for (int i = 0; i < mMobMac.length(); i += 2) {
                if (i > 0) {
                    mobAdd.append(":");
                }
                mobAdd.append(mMobMac.substring(i, i + 2));
            }
            MyApp.mac_address = mobAdd.toString();
            Log.e("TAG", "onCreate: ### Create MAC ### " + MyApp.mac_address);
        }

        // Persisted so other screens can read the same id through SharedPreferenceHelper.
        sharedPreferenceHelper.setSharedPreferenceMacAddress(MyApp.mac_address);
        Cversion_code = getVersionCode(this);


        version_name = getVersionName(this);

        // With no connected network, ConnectionErrorActivity opens with extra internet=nointernet
        // and no server request is made from here.
        if (isNetworkStatusAvialable(this)) {
            // Above API 22 runtime permissions apply. The fetch then starts either at once when
            // nothing is missing, or from onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT > 22) {
                CheckSDK23Permission();
            } else {
                // The data request starts only when MyApp.num_server is 1; for other values
                // onCreate starts no request.
                if (MyApp.num_server == 1) {
                    getLanguage();
                }
            }
        } else {
            Intent intent = new Intent(this, ConnectionErrorActivity.class);
            intent.putExtra("internet", "nointernet");
            startActivity(intent);
        }


        // The button reruns onCreate, which re-inflates the layout and attaches this listener
        // again to the new button.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                onCreate(data);
            }
        });

        // A stored "Yes" selects list mode; any other value selects grid mode. The result is kept
        // in the static MyApp.gridview for later screens.
        if(sharedPreferenceHelper.getlistview_movie().equals("Yes")){

            MyApp.gridview = false;

        } else {
            MyApp.gridview = true;
        }

        // The theme URL loaded here is the one saved during an earlier run, because
        // updateAsyncTask writes the new one only after this point. If building the request
        // throws, for example on an empty path, the bundled background is loaded instead.
        try {
            if (Constants.Fix_background.equals("1")) {
                Picasso.get().load(R.drawable.background3).placeholder(R.drawable.background).error(R.drawable.background);
            } else {

                Picasso.get().load(sharedPreferenceHelper.getSharedPreferenceThemeUrl()).placeholder(R.drawable.background).error(R.drawable.background).into(lyt_expire_main);
            }

        } catch (Exception ex) {
            Picasso.get().load(R.drawable.background).into(lyt_expire_main);
        }

        // The mask keeps only the size bits of screenLayout. Extra-large and undefined sizes fall
        // to the default text, and the label is stored in MyApp.Screen_resolution.
        int screenSize = this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        String screenSizeName;
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                screenSizeName = "Large screen";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                screenSizeName = "Normal screen";
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                screenSizeName = "Small screen";
                break;
            default:
                screenSizeName = "Screen size is neither large, normal or small";
        }

        MyApp.Screen_resolution = screenSizeName;
    }


    /**
     * A saved language wins; otherwise the device locale's language code is used, such as "en" for
     * English. The request work then moves off the main thread.
     */
    private void getLanguage() {

        if (sharedPreferenceHelper.getSharedPreferenceLanguage() != null) {
            str_lang = sharedPreferenceHelper.getSharedPreferenceLanguage();
        } else {
            str_lang = Locale.getDefault().getLanguage();
        }

        new Thread(this::getRespond).start();
    }

    /**
     * Devices whose model name contains "AFT" are reported with device_type fireos; all others are
     * reported as android. The installed version code and name are sent with the device id. On
     * failure the toast is posted to the UI thread because this method runs on the background
     * thread, and the activity then finishes.
     */
    private void getRespond() {
        try {
            if (Build.MODEL.contains("AFT")) {
                main_url = MyApp.server_path_main + "iptv_api.php?device_id=" + MyApp.mac_address + "&device_type=fireos&version_code=" + Cversion_code + "&version_name=" + version_name;
                Log.e("TAG", "getRespond: FireStick " + main_url);
            } else {
                main_url = MyApp.server_path_main + "iptv_api.php?device_id=" + MyApp.mac_address + "&device_type=android&version_code=" + Cversion_code + "&version_name=" + version_name;
                Log.e("TAG", "getRespond: Android " + main_url);
            }

            new updateAsyncTask().execute(main_url);
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> Toast.makeText(MainActivity.this, "Network Error!", Toast.LENGTH_SHORT).show());
            finish();
        }

    }

    /**
     * Gathers every permission not yet granted and asks for all of them in one request with code
     * 124. When none are missing, it fetches data directly instead.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void CheckSDK23Permission() {

        List<String> permissionsNeeded = new ArrayList<String>();
        List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("READ / WRITE SD CARD");

        if (!addPermission(permissionsList, Manifest.permission.READ_PHONE_STATE))
            permissionsNeeded.add("READPHONE");


        if (permissionsList.size() > 0) {
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 124);
        } else {
            if (MyApp.num_server == 1) {
                getLanguage();
            }
        }
    }

    /**
     * Adds the permission to the list whenever it is not granted. It returns false only when it is
     * not granted and no rationale should be shown. The return value only decides what goes into
     * the permissionsNeeded labels; the request itself is driven by permissionsList.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts the fetch whatever the grant results are, so a denied permission does not block
     * startup.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (MyApp.num_server == 1)
            getLanguage();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    /**
     * Compares the server version with the installed one as doubles. For example, a server value
     * "42" against versionCode 41 gives 42.0 > 41.0, so an update is offered. The comparison only
     * runs when MyApp.server_path equals the fixed path in the condition; otherwise the flow goes
     * straight to startNextActivity.
     */
    private void getUpdate() {

        MyApp.instance.versionCheck();

        double current_version = 0.0;
        try {
            current_version = Double.parseDouble(version);
        } catch (Exception ignored) {
        }

        MyApp.instance.loadVersion();

        String app_version_code = String.valueOf(Cversion_code);
        double current_app_version = Double.parseDouble(app_version_code);

        if (MyApp.server_path.equals("https://media-portal.example/")) {
            if (current_version > current_app_version) {
                if (force_update == 1) {
                    new versionUpdate().execute(app_Url);
                } else {
                    // The dialog is shown through runOnUiThread. Update Now starts the same
                    // download as a forced update, and Skip continues to the next screen.
                    runOnUiThread(() -> new UpdateDlg(this, new UpdateDlg.DialogUpdateListener() {
                        @Override
                        public void OnUpdateNowClick(Dialog dialog) {
                            dialog.dismiss();
                            new versionUpdate().execute(app_Url);
                        }

                        @Override
                        public void OnUpdateSkipClick(Dialog dialog) {
                            dialog.dismiss();
                            startNextActivity();
                        }
                    }).show());
                }
            } else {
                startNextActivity();
            }
        } else {
            startNextActivity();
        }
    }

    /**
     * Each path through the nested checks opens LoginActivity with extra "activity" set to
     * "MainActivity". The activity finishes afterwards only when num_server is 1, so for other
     * values it stays on the back stack.
     */
    private void startNextActivity() {
        if (sharedPreferenceHelper.getSharedPreferenceLoginModel() != null) {
            if (appInfoModel.getSuccess()) {
                SimpleDateFormat expir_date = new SimpleDateFormat("yyyy-MM-dd");
                Date d = new Date();
                long millis = 0;
                // If the expiry date fails to parse, millis stays 0 and diff turns negative.
                try {
                    millis = expir_date.parse(appInfoModel.getExpiredDate()).getTime();
                } catch (Exception ignored) {
                }
                long diff = millis - d.getTime();
                // 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, one week, which still fits in an int.
                if (diff > 7 * 24 * 60 * 60 * 1000) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class).putExtra("activity", "MainActivity"));
                } else {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class).putExtra("activity", "MainActivity"));
                }
            } else {
                startActivity(new Intent(MainActivity.this, LoginActivity.class).putExtra("activity", "MainActivity"));
            }
        } else {
            startActivity(new Intent(MainActivity.this, LoginActivity.class).putExtra("activity", "MainActivity"));
        }
        if (MyApp.num_server == 1) {
            finish();
        }
    }

    /**
     * Opens the package installer on the file through ACTION_VIEW with the APK MIME type, in a new
     * task. Only above Android N is a read grant added to the intent.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private void startInstall(File file) {
        Intent intent;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }


    /**
     * Downloads the APK at the given URL into folder_main/update.apk while showing a progress
     * dialog. doInBackground returns null on success and an error text otherwise; onPostExecute
     * uses that to decide between installing and moving on.
     */
    class versionUpdate extends AsyncTask<String, Integer, String> {

        ProgressDialog mProgressDialog;
        File file;

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled and stays indeterminate until the first progress
            // value arrives.
            mProgressDialog = new ProgressDialog(MainActivity.this);
            mProgressDialog.setMessage(getResources().getString(R.string.request_download));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // if we get here, length is known, now set indeterminate to false
            mProgressDialog.setIndeterminate(false);
            // Progress values are percentages, so the maximum is fixed at 100.
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected String doInBackground(String... sUrl) {
            File directory;
            String local_url;

            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                // 60000 ms applies only to establishing the connection.
                connection.setConnectTimeout(60000);
                connection.connect();

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();

                // Uses the same directory rules as onResume, so a file left here is found there
                // later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    directory = new File(getExternalFilesDir(null), folder_main);
                    local_url = getExternalFilesDir(null) + "/" + folder_main + "/";
                } else {
                    directory = new File(Environment.getExternalStorageDirectory(), folder_main);
                    local_url = Environment.getExternalStorageDirectory() + "/" + folder_main + "/";
                }

                if (!directory.exists()) {
                    directory.mkdirs();
                }

                String apkFile = local_url + "update.apk";

                file = new File(apkFile);
                // An existing update.apk is removed first, and the stream opens with append set to
                // false, so a new download never mixes with old bytes.
                if (file.exists()) {
                    file.delete();
                }
                output = new FileOutputStream(file, false);

                byte[] data = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        // A cancelled AsyncTask gets onCancelled rather than onPostExecute, so
                        // this null never reaches the install step.
                        input.close();
                        return null;
                    }
                    // total is a long, so total * 100 cannot overflow. For example, 500,000 of
                    // 2,000,000 bytes publishes 25. The fileLength > 0 check skips progress when
                    // the length is unknown (-1) or zero, which also avoids dividing by zero.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0)
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }

            } catch (Exception e) {
                // The exception text becomes the result; the finally block still closes both
                // streams and disconnects.
                e.printStackTrace();
                return e.toString();
            } finally {
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }

                if (connection != null) connection.disconnect();
            }
            // Runs after the streams are closed, so the full archive is on disk. An APK that is
            // not this package or is signed differently is deleted and reported as a failure.
            if (!isSignedLikeThisApp(file)) {
                file.delete();
                return "Package signature mismatch";
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            // Any non-null result shows "Update Failed" and continues to login. On success the
            // installer opens only when REQUEST_INSTALL_PACKAGES is granted; otherwise the
            // permission is requested.
            mProgressDialog.dismiss();
            if (result != null) {
                Toast.makeText(getApplicationContext(), "Update Failed", Toast.LENGTH_LONG).show();
                startNextActivity();
                return;
            } else {
                update_file = file;
            }
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.REQUEST_INSTALL_PACKAGES) == PackageManager.PERMISSION_GRANTED) {
                startInstall(file);
            } else {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, REQUEST_INSTALL_PERMISSION_CODE);
            }
        }
    }

    /**
     * Back on key-down finishes the activity and ends the whole process rather than returning to
     * an earlier screen. The yellow program key reruns onCreate, and every event is still passed
     * to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View view = getCurrentFocus();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;

                case KeyEvent.KEYCODE_PROG_YELLOW:
                    onCreate(new Bundle());
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns true only when a ConnectivityManager exists, there is an active network, and that
     * network reports connected. A null manager or no active network gives false.
     */
    public static boolean isNetworkStatusAvialable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfos = connectivityManager.getActiveNetworkInfo();
            if (netInfos != null)
                return netInfos.isConnected();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("TAG", "onResume:  ######### Call onresume #####");

        // On every resume, including the first one after onCreate and the return from the
        // installer, looks for a leftover update.apk at the download path. isSignedLikeThisApp is
        // checked before reading versionCode; it returns false for an archive the package manager
        // cannot parse, so the short-circuit prevents dereferencing a null PackageInfo.
        File down_file;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            down_file = new File(getExternalFilesDir(null) + "/" + folder_main + "/update.apk");
        } else {
            down_file = new File(Environment.getExternalStorageDirectory() + "/" + folder_main + "/update.apk");
        }

        // Only an update newer than the installed version is offered; once installed, the file
        // left behind is not installed again.
        if (down_file.exists() && isSignedLikeThisApp(down_file)
                && getPackageManager().getPackageArchiveInfo(down_file.getAbsolutePath(), 0).versionCode > Cversion_code) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startInstall(new File(getExternalFilesDir(null) + "/" + folder_main + "/update.apk"));
            } else {
                startInstall(new File(Environment.getExternalStorageDirectory() + "/" + folder_main + "/update.apk"));
            }
            // The file is deleted 5000 ms after the installer intent is sent, so a later resume no
            // longer finds it.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("TAG", "onResume:  ######### Call DELETE #####");
                    down_file.delete();
                }
            }, 5000);
        }
    }

    /**
     * Rejects archives that cannot be parsed, that carry a different package name, or that have no
     * signatures. It then compares the archive's signature array with the installed package's,
     * element by element and in order.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Reads this app's own versionCode from the package manager.
     */
    private int getVersionCode(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi.versionCode;
    }


    /**
     * Returns the installed versionName, or an empty string if the package lookup fails.
     */
    public static String getVersionName(Context context) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        return packageInfo.versionName;
    }

    /**
     * Performs a GET on the URL passed as the first argument and hands the body text, or null
     * after an IOException, to onPostExecute.
     */
    class updateAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            OkHttpClient client;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                client = new OkHttpClient.Builder()
                        .connectionSpecs(tlsSpecs)
                        .build();
            } else {
                tlsSpecs = Arrays.asList(ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT);
                // Below API 21 the client uses only this spec: TLS 1.0 to 1.2 with the four listed
                // ECDHE-ECDSA suites, and no cleartext.
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                        .cipherSuites(
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA)
                        .build();
                client = new OkHttpClient.Builder().connectionSpecs(Collections.singletonList(cs)).build();
            }

            Request request = new Request.Builder().url(strings[0]).build();
            try {
                // The body is read whatever the HTTP status is. A non-JSON error page therefore
                // fails in onPostExecute and leads to the cached-data path.
                Response response = client.newCall(request).execute();
                String responseBody = response.body().string();
                return responseBody;
            } catch (IOException e) {
                e.printStackTrace();

                return null;
            }
        }

        @Override
        protected void onPostExecute(String responseBody) {
            // There are three paths: a fresh body is processed; any exception while processing it
            // switches to the cached JSON; a null body uses the cache or sends the same request
            // again.
            super.onPostExecute(responseBody);

            Log.e("TAG", "onPostExecute: ####OFLINE_DATA### " + responseBody);
            if (responseBody != null) {
                try {
                    Log.e("responseBody", responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);

                    Gson gson = new Gson();
                    // The portals the user added on the device (LoginActivity) follow the panel's.
                    JSONArray urls = jsonObject.optJSONArray("urls");
                    // A missing "urls" key becomes an empty array, so portals added on the device
                    // are still kept. Each one is serialized with Gson and appended after the
                    // server's entries.
                    if (urls == null) urls = new JSONArray();
                    for (UrlsModel added : sharedPreferenceHelper.getSharedPreferenceAddedPortals()) {
                        urls.put(new JSONObject(gson.toJson(added)));
                    }
                    jsonObject.put("urls", urls);
                    // The merged JSON replaces responseBody, so the cached copy written below
                    // already contains the added portals and the fallback paths do not append them
                    // again.
                    responseBody = jsonObject.toString();
                    appInfoModel = gson.fromJson(jsonObject.toString(), AppInfoModel.class);
                    sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfoModel);
                    // getString and getInt throw when a key is absent. That jumps to the catch
                    // block and the cached data, even though the fresh AppInfo has already been
                    // saved.
                    version = jsonObject.getString("android_version_code");
                    app_Url = jsonObject.getString("apk_url");
                    force_update = jsonObject.getInt("force_update");

                    Log.e("responseBody", appInfoModel.toString() + " version====" + version);

                    SharedPreferences sharedPref = getSharedPreferences("MySharedPref", MODE_PRIVATE);
                    SharedPreferences.Editor myEdit = sharedPref.edit();

                    // commit writes synchronously, so the cached copy used by the fallback
                    // branches is on disk before the screen changes.
                    myEdit.putString("name", responseBody);
                    myEdit.commit();

                    // A saved theme index past the end resets to 0. For example, index 3 with two
                    // themes selects theme 0. An empty theme list leaves the stored URL unchanged.
                    int position = sharedPreferenceHelper.getSharedPreferenceThemePosition();
                    if (position > appInfoModel.getThemeLists().size() - 1) {
                        position = 0;
                    }

                    if (appInfoModel.getThemeLists().size() > 0) {
                        sharedPreferenceHelper.setSharedPreferenceThemeUrl(appInfoModel.getThemeLists().get(position).getUrl());
                    }

                    if (appInfoModel.getIs_trial() == 1) {
                        MyApp.is_trail = "Trial";
                    } else {
                        MyApp.is_trail = "Active";
                    }

                    MyApp.is_trail = "Active";

                    Constants.getTimeFormat(MainActivity.this);

                    Log.e("TAG", "onPostExecute: ### MAIN_ACTIVITY ### STR_LANG " + str_lang);
                    // Takes the first language whose code matches str_lang ignoring case, so "EN"
                    // matches "en". With no match, MyApp.language_pos keeps its earlier value; an
                    // index out of range throws on the next line and leads to the cache fallback.
                    for (int i = 0; i < appInfoModel.getLanguageModels().size(); i++) {
                        if (str_lang.equalsIgnoreCase(appInfoModel.getLanguageModels().get(i).getCode())) {
                            MyApp.language_pos = i;
                            sharedPreferenceHelper.setSharedPreferenceLanguage(str_lang);
                            break;
                        }
                    }
                    wordModels = appInfoModel.getLanguageModels().get(MyApp.language_pos).getWordModel();

                    title_device.setText(wordModels.getDevice_ID() + " : ");
                    title_activation.setText(wordModels.getActivation_Code() + " : ");
                    txt_activation_code.setText(appInfoModel.getActivation_code());
                    txt_device.setText(MyApp.mac_address);

                    // The expiry date is parsed as midnight in the device's default time zone. An
                    // account dated today therefore counts as expired as soon as the local day
                    // begins.
                    SimpleDateFormat expir_date = new SimpleDateFormat("yyyy-MM-dd");
                    Date exp_date = expir_date.parse(appInfoModel.getExpiredDate());
                    long now = System.currentTimeMillis();
                    long expiredate = exp_date.getTime();


                    // Expired accounts and unsuccessful responses both go to BuyProVersion and
                    // finish this screen. Only a valid, successful account reaches getUpdate.
                    if (now > expiredate) {
                        title_main.setText(appInfoModel.getExpire_msg_screen());
                        Intent intent = new Intent(MainActivity.this, BuyProVersion.class);
                        startActivity(intent);
                        finish();
                    } else {
                        if (!appInfoModel.getSuccess()) {
                            Intent intent = new Intent(MainActivity.this, BuyProVersion.class);
                            startActivity(intent);
                            finish();


                        } else {
                            getUpdate();
                        }

                    }


                    title.setText(wordModels.getUse_following_information_to_upload_your() + " " + wordModels.getPortals_or_to_renew_your_account_at());


                } catch (Exception e) {
                    // Any failure in the fresh-data steps lands here. With no cached JSON,
                    // MyApp.noLocalData is set to true and the purchase screen opens.
                    SharedPreferences sharedPref = getSharedPreferences("MySharedPref", MODE_PRIVATE);
                    String responseBodyoffline = sharedPref.getString("name", "");
                    Log.e("TAG", "onPostExecute: ### OLD_DATA ### " + responseBodyoffline);
                    if (responseBodyoffline.isEmpty()) {
                        MyApp.noLocalData = true;
                        Intent intent = new Intent(MainActivity.this, BuyProVersion.class);
                        startActivity(intent);
                        finish();
                    } else {
                        MyApp.noLocalData = false;
                        try {
                            // Processes the cached JSON with the same steps as a fresh response.
                            // An exception here is swallowed, which leaves this screen in place
                            // with no navigation.
                            JSONObject jsonObject = new JSONObject(responseBodyoffline);
                            Gson gson = new Gson();
                            appInfoModel = gson.fromJson(jsonObject.toString(), AppInfoModel.class);
                            sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfoModel);
                            version = jsonObject.getString("android_version_code");
                            app_Url = jsonObject.getString("apk_url");
                            force_update = jsonObject.getInt("force_update");

                            Log.e("responseBody", appInfoModel.toString() + " version====" + version);

                            SharedPreferences.Editor myEdit = sharedPref.edit();

                            myEdit.putString("name", responseBodyoffline);
                            myEdit.commit();


                            int position = sharedPreferenceHelper.getSharedPreferenceThemePosition();
                            if (position > appInfoModel.getThemeLists().size() - 1) {
                                position = 0;
                            }

                            if (appInfoModel.getThemeLists().size() > 0) {
                                sharedPreferenceHelper.setSharedPreferenceThemeUrl(appInfoModel.getThemeLists().get(position).getUrl());
                            }

                            if (appInfoModel.getIs_trial() == 1) {
                                MyApp.is_trail = "Trial";
                            } else {
                                MyApp.is_trail = "Active";
                            }

                            MyApp.is_trail = "Active";

                            Constants.getTimeFormat(MainActivity.this);

                            Log.e("TAG", "onPostExecute: ### MAIN_ACTIVITY ### STR_LANG " + str_lang);
                            for (int i = 0; i < appInfoModel.getLanguageModels().size(); i++) {
                                if (str_lang.equalsIgnoreCase(appInfoModel.getLanguageModels().get(i).getCode())) {
                                    MyApp.language_pos = i;
                                    sharedPreferenceHelper.setSharedPreferenceLanguage(str_lang);
                                    break;
                                }
                            }
                            wordModels = appInfoModel.getLanguageModels().get(MyApp.language_pos).getWordModel();

                            title_device.setText(wordModels.getDevice_ID() + " : ");
                            title_activation.setText(wordModels.getActivation_Code() + " : ");
                            txt_activation_code.setText(appInfoModel.getActivation_code());
                            txt_device.setText(MyApp.mac_address);

                            SimpleDateFormat expir_date = new SimpleDateFormat("yyyy-MM-dd");
                            Date exp_date = expir_date.parse(appInfoModel.getExpiredDate());
                            long now = System.currentTimeMillis();
                            long expiredate = exp_date.getTime();


                            if (now > expiredate) {
                                title_main.setText(appInfoModel.getExpire_msg_screen());
                                Intent intent = new Intent(MainActivity.this, BuyProVersion.class);
                                startActivity(intent);
                                finish();
                            } else {
                                if (!appInfoModel.getSuccess()) {
                                    Intent intent = new Intent(MainActivity.this, BuyProVersion.class);
                                    startActivity(intent);
                                    finish();


                                } else {
                                    getUpdate();
                                }

                            }


                            title.setText(wordModels.getUse_following_information_to_upload_your() + " " + wordModels.getPortals_or_to_renew_your_account_at());
                        } catch (Exception ignored) {
                        }
                    }

                }
            } else {
                // A null body happens after a network or I/O error.
                SharedPreferences sharedPref = getSharedPreferences("MySharedPref", MODE_PRIVATE);
                String responseBodyoffline = sharedPref.getString("name", "");

                if (responseBodyoffline.isEmpty()) {
                    Log.e("TAG", "getRespond: error -- repeatAPI " + main_url);
                    // With nothing cached, the same URL is requested again by a new task with no
                    // retry limit. The cache is written only after a successful response, so this
                    // repeats until a body arrives.
                    new updateAsyncTask().execute(main_url);

                } else
                    try {
                        // Uses the cached response exactly as the parse-failure fallback does,
                        // including expiry and success routing.
                        JSONObject jsonObject = new JSONObject(responseBodyoffline);
                        Gson gson = new Gson();
                        appInfoModel = gson.fromJson(jsonObject.toString(), AppInfoModel.class);
                        sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfoModel);
                        version = jsonObject.getString("android_version_code");
                        app_Url = jsonObject.getString("apk_url");
                        force_update = jsonObject.getInt("force_update");

                        Log.e("responseBody", appInfoModel.toString() + " version====" + version);

                        SharedPreferences.Editor myEdit = sharedPref.edit();

                        myEdit.putString("name", responseBodyoffline);
                        myEdit.commit();

                        int position = sharedPreferenceHelper.getSharedPreferenceThemePosition();
                        if (position > appInfoModel.getThemeLists().size() - 1) {
                            position = 0;
                        }

                        if (appInfoModel.getThemeLists().size() > 0) {
                            sharedPreferenceHelper.setSharedPreferenceThemeUrl(appInfoModel.getThemeLists().get(position).getUrl());
                        }

                        if (appInfoModel.getIs_trial() == 1) {
                            MyApp.is_trail = "Trial";
                        } else {
                            MyApp.is_trail = "Active";
                        }

                        MyApp.is_trail = "Active";

                        Constants.getTimeFormat(MainActivity.this);

                        Log.e("TAG", "onPostExecute: ### MAIN_ACTIVITY ### STR_LANG " + str_lang);
                        for (int i = 0; i < appInfoModel.getLanguageModels().size(); i++) {
                            if (str_lang.equalsIgnoreCase(appInfoModel.getLanguageModels().get(i).getCode())) {
                                MyApp.language_pos = i;
                                sharedPreferenceHelper.setSharedPreferenceLanguage(str_lang);
                                break;
                            }
                        }
                        wordModels = appInfoModel.getLanguageModels().get(MyApp.language_pos).getWordModel();

                        title_device.setText(wordModels.getDevice_ID() + " : ");
                        title_activation.setText(wordModels.getActivation_Code() + " : ");
                        txt_activation_code.setText(appInfoModel.getActivation_code());
                        txt_device.setText(MyApp.mac_address);

                        SimpleDateFormat expir_date = new SimpleDateFormat("yyyy-MM-dd");
                        Date exp_date = expir_date.parse(appInfoModel.getExpiredDate());
                        long now = System.currentTimeMillis();
                        long expiredate = exp_date.getTime();


                        if (now > expiredate) {
                            title_main.setText(appInfoModel.getExpire_msg_screen());
                            Intent intent = new Intent(MainActivity.this, BuyProVersion.class);
                            startActivity(intent);
                            finish();
                        } else {
                            if (!appInfoModel.getSuccess()) {
                                Intent intent = new Intent(MainActivity.this, BuyProVersion.class);
                                startActivity(intent);
                                finish();


                            } else {
                                getUpdate();
                            }

                        }


                        title.setText(wordModels.getUse_following_information_to_upload_your() + " " + wordModels.getPortals_or_to_renew_your_account_at());

                    } catch (Exception ignored) {
                    }
            }
        }
    }

}
