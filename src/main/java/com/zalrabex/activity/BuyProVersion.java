/*
 * Shows the device's activation screen. It loads the app info saved as JSON in shared preferences,
 * fills labels from the selected language's word set, and picks the title and button visibility by
 * comparing the stored expiry date with the current time. A QR image, built from the server path
 * and the Base64 form of the MAC address, is loaded into its view. Reload, by click or yellow key,
 * calls getRespond, which runs updateAsyncTask to fetch fresh app info. On success it saves the
 * JSON under the key onCreate reads and starts MainActivity; other keys and clicks go to
 * LoginActivity or SettingsActivity and finish this screen.
 */
package com.zalrabex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zalrabex.MainActivity;
import com.zalrabex.R;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.AppInfoModel;
import com.zalrabex.models.WordModels;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The visibility that onCreate gives demo_portal, back_portal, reload_portal and button_red_lyt is
 * also the state the click and key handlers check before acting, so changing one place means
 * checking the other.
 */
public class BuyProVersion extends AppCompatActivity {
    TextView title_main, back_portal, reload_portal, demo_portal, ok_portal, text_playlist_code, activation_txt, text_phone, text_portal, text_device, text_portal_name, text_device_value, activation_txt_value, text_customer, text_customer_msg, red_button;
    LinearLayout button_red_lyt, msg_server_lyt;
    ImageView mobile_icon, imageview_qrcode;
    SharedPreferenceHelper sharedPreferenceHelper;
    LoginActivity loginActivity;
    AppInfoModel appInfoModel;
    WordModels wordModels;
    /**
     * Connection specs for the OkHttp client on API 21 and up: modern TLS plus cleartext, so both
     * https and http server paths can be reached.
     */
    List tlsSpecs;
    int Cversion_code;
    String version_name;
    TextClock time_label;

    public BuyProVersion() {
        tlsSpecs = Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the exact value "Large screen" selects the large layout. Both layouts must define
        // every id looked up below, since findViewById returns null for a missing one.
        if (MyApp.Screen_resolution.equals("Large screen")) setContentView(R.layout.activity_buy_pro_version_large);
        else setContentView(R.layout.activity_buy_pro_version);

        sharedPreferenceHelper = new SharedPreferenceHelper(BuyProVersion.this);
        // updateAsyncTask writes the raw server JSON to this file under key "name". An empty or
        // malformed string throws JSONException, which is only printed, so appInfoModel keeps its
        // previous value.
        SharedPreferences sharedPref = getSharedPreferences("MySharedPref", MODE_PRIVATE);
        String Response = sharedPref.getString("name", "");
        try {
            JSONObject obj = new JSONObject(Response);
            // The JSON is parsed by org.json and serialised again before Gson maps it onto
            // AppInfoModel.
            appInfoModel = new Gson().fromJson(obj.toString(), AppInfoModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Version code and name are read once here and sent as query parameters with every reload
        // request.
        Cversion_code = getVersionCode(BuyProVersion.this);
        version_name = getVersionName(BuyProVersion.this);
        // Words come from the language at MyApp.language_pos in the stored language list. When
        // MyApp.noLocalData is set, wordModels stays null and each label that uses it below is
        // skipped, keeping its layout text.
        if (!MyApp.noLocalData) {
            wordModels = appInfoModel.getLanguageModels().get(MyApp.language_pos).getWordModel();
        }
        // Must run after setContentView, because ChangeTheme looks up image_background in the
        // current layout.
        ChangeTheme();
        time_label = findViewById(R.id.time_label);

        text_phone = findViewById(R.id.text_phone);
        text_portal = findViewById(R.id.text_portal);
        text_portal_name = findViewById(R.id.text_portal_name);
        text_device = findViewById(R.id.text_device);
        text_device_value = findViewById(R.id.text_device_value);
        activation_txt = findViewById(R.id.activation_txt);
        activation_txt_value = findViewById(R.id.activation_txt_value);
        text_customer = findViewById(R.id.text_customer);
        text_customer_msg = findViewById(R.id.text_customer_msg);

        imageview_qrcode = findViewById(R.id.imageview_qrcode);
        text_playlist_code = findViewById(R.id.text_playlist_code);
        demo_portal = findViewById(R.id.demo_portal);
        title_main = findViewById(R.id.title_main);
        msg_server_lyt = findViewById(R.id.msg_server_lyt);
        reload_portal = findViewById(R.id.reload_portal);
        back_portal = findViewById(R.id.back_portal);
        ok_portal = findViewById(R.id.ok_portal);

        mobile_icon = findViewById(R.id.mobile_icon);

        // Only when the server path equals this exact host are the QR image, its caption and the
        // phone icon hidden. The QR image is still requested below in both cases.
        if (MyApp.server_path.equals("https://portal-host.example/")) {
            imageview_qrcode.setVisibility(View.GONE);
            text_phone.setVisibility(View.GONE);
            mobile_icon.setVisibility(View.GONE);
        } else {
            imageview_qrcode.setVisibility(View.VISIBLE);
            text_phone.setVisibility(View.VISIBLE);
            mobile_icon.setVisibility(View.VISIBLE);
        }


        if (!MyApp.noLocalData) {
            reload_portal.setText(wordModels.getReload_Portal());
            back_portal.setText(wordModels.getBack());
            ok_portal.setText(wordModels.getOk());

            text_phone.setText(wordModels.getRegister_With_Mobile_Phone());
            text_portal.setText(wordModels.getDevice_info());
            text_device.setText(wordModels.getDevice_ID());
            activation_txt.setText(wordModels.getActivation_Code());
            text_customer.setText(wordModels.getCustomer_Support());
            activation_txt_value.setText(appInfoModel.getActivation_code());
            text_playlist_code.setText(appInfoModel.getPlaylist_paragraph());
        }
        // This label is always set to fixed English text, whatever the selected language.
        demo_portal.setText("Demo Playlist");
        button_red_lyt = findViewById(R.id.button_red_lyt);
        red_button = findViewById(R.id.red_button);

        // The constant playlist URL and the device MAC are shown even when there is no local data.
        text_portal_name.setText(Constants.Playlist_url);
        text_device_value.setText(MyApp.mac_address);
        // The MAC is Base64-encoded from its UTF-8 bytes for the QR link. With Base64.DEFAULT the
        // output ends in a line break. UTF-8 support is required on every Java platform, so the
        // catch is not reached.
        String password = MyApp.mac_address;
        String encrypted_mac_id = "";
        try {
            encrypted_mac_id =
                    Base64.encodeToString(password.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The server message area appears only when there is no local app info, in place of the
        // localized texts.
        if (MyApp.noLocalData) msg_server_lyt.setVisibility(View.VISIBLE);
        else msg_server_lyt.setVisibility(View.GONE);

        // The chart service returns a 250x250 QR code that encodes server_path +
        // "select_package.php?mac_id=" + the encoded MAC, so a phone that scans it opens the
        // package page for this device.
        Picasso.get().load("https://chart.googleapis.com/chart?chs=250x250&cht=qr&chl=" + MyApp.server_path + "select_package.php?mac_id=" + encrypted_mac_id).into(imageview_qrcode);
        // Contact text is stored as HTML and rendered with its markup through Html.fromHtml.
        if (!MyApp.noLocalData) text_customer_msg.setText(Html.fromHtml(appInfoModel.getContact_us()));

        // TextClock uses the 12-hour pattern only when the stored format is exactly "12". This is
        // repeated in onResume so a change made in settings shows on return. TextClock picks one of
        // its two patterns by the system's 24 h setting, so both are set.
        if (sharedPreferenceHelper.getTimeFormat_st().equals("12")) {
            time_label.setFormat12Hour("hh:mm:ss aa dd-MM-yyyy");
            time_label.setFormat24Hour("hh:mm:ss aa dd-MM-yyyy");
        } else {
            time_label.setFormat24Hour("kk:mm:ss aa dd-MM-yyyy");
            time_label.setFormat12Hour("kk:mm:ss aa dd-MM-yyyy");
        }

        try {
            // ExpiredDate is parsed as yyyy-MM-dd at local midnight. Example with "2030-01-01":
            // before it, swal_text "Pro Version" hides the title and leaves the other views at
            // their layout visibility, while any other swal_text shows the welcome text with back
            // offered. After that midnight, the expiry text shows and only demo is offered. An
            // instant exactly at that midnight falls to the last branch. A null or unparsable
            // date, or a null swal_text, is caught and logged, and the layout defaults remain.
            Date expDate = new SimpleDateFormat("yyyy-MM-dd").parse(appInfoModel.getExpiredDate());
            if (appInfoModel.getSwal_text().equals("Pro Version") && System.currentTimeMillis() < expDate.getTime()) {
                title_main.setVisibility(View.GONE);
            } else if (System.currentTimeMillis() > expDate.getTime()) {
                title_main.setText(appInfoModel.getExpire_msg_screen());
                demo_portal.setVisibility(View.VISIBLE);
                back_portal.setVisibility(View.GONE);
                button_red_lyt.setVisibility(View.GONE);
            } else {
                title_main.setText(appInfoModel.getWelcome_msg_screen());
                demo_portal.setVisibility(View.GONE);
                back_portal.setVisibility(View.VISIBLE);
                button_red_lyt.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("TAG", "onCreate: " + e.getMessage());
        }


        reload_portal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No code here hides reload_portal, so whether this fires depends on its layout
                // visibility.
                if (reload_portal.getVisibility() == View.VISIBLE) getRespond();
            }
        });
        demo_portal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra "activity" = "MainActivity" tells LoginActivity where this came from.
                // This screen is finished so it is not left in the back stack.
                startActivity(new Intent(BuyProVersion.this, LoginActivity.class).
                        putExtra("activity", "MainActivity"));
                finish();
            }
        });

        // Focus makes the playlist code and red button text black and turns it white again on
        // loss, so the focused button stays readable on a remote.
        button_red_lyt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    text_playlist_code.setTextColor(ContextCompat.getColor(BuyProVersion.this, R.color.black));
                    red_button.setTextColor(ContextCompat.getColor(BuyProVersion.this, R.color.black));
                } else {
                    text_playlist_code.setTextColor(ContextCompat.getColor(BuyProVersion.this, R.color.white));
                    red_button.setTextColor(ContextCompat.getColor(BuyProVersion.this, R.color.white));
                }
            }
        });


        button_red_lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // button_red_lyt is hidden in both the expiry and welcome branches. This click
                // therefore acts only after the Pro branch, or when the date check threw and left
                // the layout visibility.
                if (button_red_lyt.getVisibility() == View.VISIBLE) {
                    Intent i = new Intent(BuyProVersion.this, SettingsActivity.class);
                    i.putExtra("activity", "BuyPro");
                    startActivity(i);
                    finish();
                }
            }
        });
    }


    /**
     * Builds the app-info request URL from the main server path, MAC, device type and version,
     * then hands it to updateAsyncTask. The result is handled in onPostExecute.
     */
    private void getRespond() {
        String url = "";
        try {
            // A model name containing "AFT" is reported as device_type fireos; every other model
            // is reported as android. Parameter values are concatenated without URL encoding.
            if (Build.MODEL.contains("AFT")) {
                url = MyApp.server_path_main + "iptv_api.php?device_id=" + MyApp.mac_address + "&device_type=fireos" + "&version_code=" + Cversion_code + "&version_name=" + version_name;
            } else {
                url = MyApp.server_path_main + "iptv_api.php?device_id=" + MyApp.mac_address + "&device_type=android" + "&version_code=" + Cversion_code + "&version_name=" + version_name;
            }
            new updateAsyncTask().execute(url);
        } catch (final Exception e) {
            e.printStackTrace();
            // getRespond is called from click and key handlers on the main thread, so
            // runOnUiThread shows the toast at once before the screen closes.
            runOnUiThread(() -> Toast.makeText(BuyProVersion.this, "Network Error!", Toast.LENGTH_SHORT).show());
            finish();
        }
    }


    /**
     * Looks up this app's own package, then returns its versionCode.
     */
    private int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionCode;
    }

    /**
     * Returns the versionName of this app's package, or "" if the lookup throws.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the time format choice from onCreate so a format changed in settings appears
        // when the screen returns.
        if (sharedPreferenceHelper.getTimeFormat_st().equals("12")) {
            time_label.setFormat12Hour("hh:mm:ss aa dd-MM-yyyy");
            time_label.setFormat24Hour("hh:mm:ss aa dd-MM-yyyy");
        } else {
            time_label.setFormat24Hour("kk:mm:ss aa dd-MM-yyyy");
            time_label.setFormat12Hour("kk:mm:ss aa dd-MM-yyyy");
        }
    }

    /**
     * If Constants.Fix_background is "1", the bundled background3 is used. Otherwise the theme URL
     * saved in preferences is used, with the default background as placeholder and error image.
     * Picasso throws on an empty path, and that case falls into the catch, which loads the default
     * background.
     */
    private void ChangeTheme() {
        ImageView image_background = findViewById(R.id.image_background);
        try {
            if (Constants.Fix_background.equals("1")) {
                Picasso.get().load(R.drawable.background3).placeholder(R.drawable.background).error(R.drawable.background).into(image_background);
            } else
                Picasso.get().load(sharedPreferenceHelper.getSharedPreferenceThemeUrl()).placeholder(R.drawable.background).error(R.drawable.background).into(image_background);
        } catch (Exception e) {
            Picasso.get().load(R.drawable.background).placeholder(R.drawable.background).error(R.drawable.background).into(image_background);
        }
    }


    /**
     * Remote keys: BACK, PROG_YELLOW (reload), PROG_RED (settings) and PROG_BLUE (demo). Every
     * event is still passed on to super afterwards.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        getCurrentFocus();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // Both branches do the same thing. On the expiry screen, where demo shows and
                    // back is hidden, BACK does not open LoginActivity here and is only passed on
                    // to super.
                    if (demo_portal.getVisibility() == View.GONE) {
                        // The reload flag is set before leaving so the next screen can tell it
                        // came from here.
                        MyApp.buy_pro_reload = true;
                        Intent i = new Intent(BuyProVersion.this, LoginActivity.class);
                        i.putExtra("activity", "BuyPro");
                        startActivity(i);
                        finish();
                    } else if (back_portal.getVisibility() == View.VISIBLE) {
                        MyApp.buy_pro_reload = true;
                        Intent i = new Intent(BuyProVersion.this, LoginActivity.class);
                        i.putExtra("activity", "BuyPro");
                        startActivity(i);
                        finish();
                    }
                    break;
                case KeyEvent.KEYCODE_PROG_YELLOW:
                    // Same guard and action as the reload click.
                    if (reload_portal.getVisibility() == View.VISIBLE) getRespond();
                    break;
                case KeyEvent.KEYCODE_PROG_RED:
                    if (button_red_lyt.getVisibility() == View.VISIBLE) {
                        Intent i = new Intent(BuyProVersion.this, SettingsActivity.class);
                        i.putExtra("activity", "BuyPro");
                        startActivity(i);
                        finish();
                    }
                    break;
                case KeyEvent.KEYCODE_PROG_BLUE:
                    if (demo_portal.getVisibility() == View.VISIBLE) {
                        startActivity(new Intent(BuyProVersion.this, LoginActivity.class).
                                putExtra("activity", "MainActivity"));
                        finish();
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Fetches the given URL off the main thread and returns the response body, or null on an
     * IOException. onPostExecute then uses the enclosing activity's fields.
     */
    @SuppressLint("StaticFieldLeak")
    class updateAsyncTask extends AsyncTask<String, Integer, String> {
        OkHttpClient client;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Only the first argument is used; getRespond always passes exactly one URL.
            String url = strings[0];

            // Below API 21 the client gets one spec: TLS 1.0 to 1.2 limited to four ECDHE-ECDSA
            // suites. With no cleartext spec in that list, OkHttp refuses http URLs on those
            // devices.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                tlsSpecs = Arrays.asList(ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT);
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                        .cipherSuites(
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,

                                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA
                        )
                        .build();
                client = new OkHttpClient.Builder()
                        .connectionSpecs(Collections.singletonList(cs))
                        .build();
            } else {
                client = new OkHttpClient.Builder()
                        .connectionSpecs(tlsSpecs)
                        .build();
            }
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            try {
                // A blocking call on the background thread. A non-2xx response still returns its
                // body text; only an IOException yields null.
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String respond) {
            super.onPostExecute(respond);
            Log.e("TAG", "onPostExecute: #### BuyProData ### " + respond);

            // A null result leaves the user on this screen with no message.
            if (respond != null) {
                try {
                    JSONObject obj = new JSONObject(respond);
                    Gson gson = new Gson();
                    appInfoModel = gson.fromJson(obj.toString(), AppInfoModel.class);
                    // The model is saved through SharedPreferenceHelper, the store
                    // ConnectionErrorActivity reads.
                    sharedPreferenceHelper.setSharedPreferenceAppInfo(appInfoModel);

                    SharedPreferences sharedPref = getSharedPreferences("MySharedPref", MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = sharedPref.edit();
                    // The raw JSON is also saved under "name" in "MySharedPref", the key onCreate
                    // parses. commit writes synchronously, so the data is stored before
                    // MainActivity starts.
                    prefsEditor.putString("name", respond);
                    prefsEditor.commit();

                    MyApp.buy_pro_reload = true;

                    // MainActivity is opened only after both stores are written.
                    Intent i = new Intent(BuyProVersion.this, MainActivity.class);
                    startActivity(i);
                    finish();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
