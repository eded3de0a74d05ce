/*
 * Home screen fragment that lists recent live channels, movies and series and hands the chosen
 * item to the hosting activity for preview or playback. onAttach requires the host to implement
 * SendChannelInstance and also casts it to OnMovieItemClickListner. onViewCreated reads the portal
 * URL and credentials from the stored app info and builds the list adapter, whose click callback
 * makes stream URLs from those values. onResume previews the first recent channel, or else the
 * last entry of MyApp.movieModels. A second click on the movie already in preview goes to
 * gotoVodPlayActivity, which records it as recent and opens the internal player or an external one
 * chosen in preferences.
 */
package com.zalrabex.activity.home;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrabex.R;
import com.zalrabex.activity.movie.MovieInfoActivity;
import com.zalrabex.activity.movie.VideoPlayActivity;
import com.zalrabex.adapter.AutoScrollPagerAdapter;
import com.zalrabex.adapter.HomeListAdapter;
import com.zalrabex.apps.Constants;
import com.zalrabex.apps.MyApp;
import com.zalrabex.apps.SharedPreferenceHelper;
import com.zalrabex.models.AppInfoModel;
import com.zalrabex.models.EPGChannel;
import com.zalrabex.models.MovieModel;
import com.zalrabex.models.SeriesModel;
import com.zalrabex.models.WordModels;
import com.zalrabex.utils.AutoScrollViewPager;
import com.zalrabex.utils.Utils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function5;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends  MyFragment {
    private ImageView channel_icon,image_ad1;
    private TextView channel_title,channel_body;
    private RecyclerView home_recyclerview;
    private HomeListAdapter homeListAdapter;
    private OnMovieItemClickListner movie_listener;
    private WordModels wordModels;
    private AppInfoModel appInfoModel,portalAppInfo;
    /**
     * Holds the stream URL last sent for preview; the movie click branch compares against it to
     * tell a first click from a repeat.
     */
    private String contentUri="";

    private SendChannelInstance listener;

    String server_url,password,user;
    /**
     * Passed to HomeListAdapter when it is built in onViewCreated; onResume sets it to true when
     * reading the recent channel throws.
     */
    private boolean IS_NULL_RECENT=false;


    SharedPreferenceHelper sharedPreferenceHelper;

    private AutoScrollViewPager viewPager;
    private TabLayout tabs;
    private static int AUTO_SCROLL_THRESHOLD_IN_MILLI = 5000;
    private AutoScrollPagerAdapter autoScrollPagerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_home,container,false);

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if ( !( context instanceof SendChannelInstance ) ) {
            throw new RuntimeException( context.toString() + " must implement OnFragmentCommunicationListener" );
        }

        listener = (SendChannelInstance) context;
        // The host must also implement OnMovieItemClickListner, or this cast throws
        // ClassCastException, since only SendChannelInstance is checked above.
        movie_listener = (OnMovieItemClickListner) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // After detach listener is null, so playChannel may only run while the fragment is
        // attached.
        listener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Turns on every StrictMode check for the main thread and the VM, with violations only
        // logged rather than crashing; the policies are set again each time the view is created.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .penaltyLog().detectAll().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .penaltyLog()
                .detectAll()
                .build());

        sharedPreferenceHelper=new SharedPreferenceHelper(getContext());

        channel_icon=view.findViewById(R.id.channel_icon);
        channel_title=view.findViewById( R.id.channel_title );
        channel_body=view.findViewById( R.id.channel_body);
        image_ad1=view.findViewById(R.id.image_ad1);

        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
        String appinfo = sharedpreferences.getString("name", "");
        // portalpos is stored as text and parsed below as an index into the portal URL list; an
        // empty or non-numeric value makes Integer.parseInt throw NumberFormatException.
        String portalpos = sharedpreferences.getString("portalpos", "");

        JSONObject obj1 = null;
        try {
            obj1 = new JSONObject(appinfo);
            portalAppInfo = new Gson().fromJson(obj1.toString(), AppInfoModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Server URL, username and password all come from the same portal entry and are reused for
        // every stream URL in this fragment; for example, server S, user u, password p and live
        // stream 7 give S/live/u/p/7.ts.
        server_url=portalAppInfo.getUrls().get(Integer.parseInt(portalpos)).getUrl();
        user=portalAppInfo.getUrls().get(Integer.parseInt(portalpos)).getUsername();
        password=portalAppInfo.getUrls().get(Integer.parseInt(portalpos)).getPassword();

        home_recyclerview=view.findViewById(R.id.main_recyclerview);
        // The first argument picks the action: 0 live channel, 1 movie, 2 series; the position is
        // passed on.
        homeListAdapter=new HomeListAdapter(getContext(), IS_NULL_RECENT, new Function5<Integer, Integer, EPGChannel, MovieModel, SeriesModel, Unit>() {
            @Override
            public Unit invoke(Integer type, Integer position, EPGChannel epgChannel, MovieModel movieModel, SeriesModel seriesModel) {

                switch (type){
                    case MyApp.CHANNEL_TYPE:
                        // The live channel is previewed and contentUri then set to its .ts URL;
                        // because that contains /live/, the next movie click always counts as a
                        // new movie.
                        playChannel(epgChannel,movieModel,type,position);

                        contentUri=server_url+"/live/"+user+"/"+password+"/"+epgChannel.getStream_id()+".ts";
                        break;
                    case MyApp.VIDEO_TYPE:
                        // MyApp.subMovieModels is replaced on every movie click by a list holding
                        // only the clicked movie.
                        MyApp.subMovieModels=new ArrayList<>();
                        MyApp.subMovieModels.add(movieModel);
                        // Movie URLs use the model's own extension; for example, stream 42 with
                        // extension mp4 gives S/movie/u/p/42.mp4.
                        String movie_url=server_url+"/movie/"+user+"/"+password+"/"+movieModel.getStream_id()+"."+movieModel.getExtension();
                        Log.e("TAG", "onViewCreated: movie "+movieModel.getStream_id() );
                        // A second click on the movie already previewed opens the player
                        if (!contentUri.equals(movie_url)) {
                            contentUri=movie_url;
                            playChannel( epgChannel, movieModel, type, position );
                        }else {
                            gotoVodPlayActivity( movieModel,movie_url, position);
                        }
                        break;
                    case MyApp.SERIES_TYPE:
                        // Series clicks only store a one-element list in
                        // MyApp.selectedSeriesModelList; nothing is previewed or opened here.
                        List<SeriesModel> seriesModels=new ArrayList<>();
                        seriesModels.add(seriesModel);
                        MyApp.selectedSeriesModelList =seriesModels;

                }

                // Returning null satisfies the Unit return type of the Kotlin function interface.
                return null;
            }
        });
        home_recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        home_recyclerview.setAdapter(homeListAdapter);

        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // The labels for the external player dialog come from this language entry, so
        // MyApp.language_pos must be a valid index here as well.
        wordModels= appInfoModel.getLanguageModels().get(MyApp.language_pos).getWordModel();

        AUTO_SCROLL_THRESHOLD_IN_MILLI = 5000;
        viewPager = view.findViewById(R.id.view_pager);
        tabs = view.findViewById(R.id.tabs);
    }

    @Override
    public void onResume() {
        try{
            // getRecentFullModel is called again for each check; when the recent channel list is
            // non-empty, its first channel is previewed.
            if (Constants.getRecentFullModel(MyApp.fullModels_filter)!=null && Constants.getRecentFullModel(MyApp.fullModels_filter).getChannels()!=null&&Constants.getRecentFullModel(MyApp.fullModels_filter).getChannels().size()!=0){
                EPGChannel epgChannel=Constants.getRecentFullModel(MyApp.fullModels_filter).getChannels().get(0);
                contentUri=server_url+"/live/"+user+"/"+password+"/"+epgChannel.getStream_id()+".ts";

                Log.e("TAG", "onResume: "+epgChannel.getStream_id() );
                // Sent with type -1, which differs from the list click types, and position 0.
                playChannel(epgChannel,null,-1,0);

            }else {
                // With no recent channel, the last element of MyApp.movieModels is previewed (a
                // list of 3 uses index 2); setting contentUri means clicking that same movie in
                // the list goes straight to the player.
                if (MyApp.movieModels!=null&& MyApp.movieModels.size()>0){
                    String movie_url=server_url+"/movie/"+user+"/"+password+"/"+MyApp.movieModels.get(MyApp.movieModels.size()-1).getStream_id()+"."+MyApp.movieModels.get(MyApp.movieModels.size()-1).getExtension();
                    contentUri=movie_url;
                    Log.e( "TAG", "onViewCreated: movie_resume "+MyApp.movieModels.get(MyApp.movieModels.size()-1).getStream_id() );
                    playChannel(null, MyApp.movieModels.get(MyApp.movieModels.size()-1),1,0);
                }
            }
        }catch (Exception e){
            // Any exception on the channel path falls back to the same last-movie preview, after
            // IS_NULL_RECENT is set.
            e.printStackTrace();
            IS_NULL_RECENT=true;
            if (MyApp.movieModels!=null&& MyApp.movieModels.size()>0){
                String movie_url=server_url+"/movie/"+user+"/"+password+"/"+MyApp.movieModels.get(MyApp.movieModels.size()-1).getStream_id()+"."+MyApp.movieModels.get(MyApp.movieModels.size()-1).getExtension();
                contentUri=movie_url;
                Log.e( "TAG", "onViewCreated: movie_resume "+MyApp.movieModels.get(MyApp.movieModels.size()-1).getStream_id() );
                playChannel(null, MyApp.movieModels.get(MyApp.movieModels.size()-1),1,0);
            }

        }

        // notifyDataSetChanged rebinds every row on each resume.
        homeListAdapter.notifyDataSetChanged();
        super.onResume();
    }

    private void playChannel(EPGChannel epgChannel,MovieModel movieModel,int type,int index){

        // Every preview, whether from a click or from onResume, goes through the host, with the
        // fixed label "live" as the last argument.
        listener.OnSendChannelFunc(epgChannel, movieModel,type,index,"live");
    }

    private void gotoVodPlayActivity(MovieModel selectedModel, String url, final int movie_pos) {

        // checkAddedRecent runs before the movie is put at the front of the recent VOD category;
        // that whole list is then turned into strings and saved, so the stored recent movies keep
        // the in-memory order.
        MovieInfoActivity.checkAddedRecent( selectedModel );
        Constants.getRecentCatetory(MyApp.vod_categories).getMovieModels().add(0, selectedModel);

        ArrayList<String> arrayList = new ArrayList<>(Constants.getStrListFromMovies(Constants.getRecentCatetory( MyApp.vod_categories ).getMovieModels()));
        sharedPreferenceHelper.setSharedPreferenceRecentMovies(arrayList);
        final int player = sharedPreferenceHelper.getSharedPreferenceExternalPlayer();
        // The host is notified before any player is started.
        movie_listener.OnItemClick();

        // Preference 0 opens the internal VideoPlayActivity with the position and credentials as
        // extras; 1 and 2 launch the matching external player if it is installed, or else show the
        // install dialog; any other value does nothing.
        switch (player) {
            case 0:
                Intent intent = new Intent(getContext(), VideoPlayActivity.class);
                intent.putExtra( "movie_pos",movie_pos );
                intent.putExtra( "is_episode",false );
                intent.putExtra( "server_url",server_url );
                intent.putExtra( "user",user );
                intent.putExtra( "password", password );
                startActivity(intent);
                break;
            case 1:
                final Utils.MXPackageInfo info = Utils.getMXPackageInfo(getActivity());
                if (info != null) {
                    externalMXplayer(info.packageName, info.activityName,url);
                } else {
                    showExternalPlayerDialog(player);
                }

                break;
            case 2:
                if (Utils.getVlcPackageInfo(getActivity()) != null) {
                    externalvlcplayer( url,selectedModel.getName());
                } else {
                    showExternalPlayerDialog(player);
                }
                break;
        }
    }

    private void externalMXplayer(String packageName, String activityName,String url){
        try{
            Uri videoUri = Uri.parse(url);
            Intent mxIntent = new Intent(Intent.ACTION_VIEW);
            mxIntent.setPackage(packageName);
            mxIntent.setClassName(packageName, activityName);
            // The stream is always offered with an HLS MIME type, whatever the movie's extension;
            // an ActivityNotFoundException is caught with no further action.
            mxIntent.setDataAndType(videoUri, "application/x-mpegURL");
            startActivity(mxIntent);
        }catch (ActivityNotFoundException ex){
        }
    }
    private void externalvlcplayer(String url,String title){
        Uri  videoUri = Uri.parse(url);
        Intent vlcIntent = new Intent(Intent.ACTION_VIEW);
        vlcIntent.setPackage("org.videolan.vlc");
        // setDataAndTypeAndNormalize lowercases the URI scheme and the MIME type before setting
        // them.
        vlcIntent.setDataAndTypeAndNormalize(videoUri, "video/*");
        vlcIntent.putExtra("title", title);
        vlcIntent.putExtra("from_start", true);
        // The cast makes the position extra a long rather than an int.
        vlcIntent.putExtra("position", (long) 90000);


        // The explicit component fixes the target activity; if it is absent, startActivity throws
        // ActivityNotFoundException, which this method does not catch.
        vlcIntent.setComponent(new ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity"));
        startActivity(vlcIntent);
    }

    private void showExternalPlayerDialog(int player) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(wordModels.getInstall_external_player());
        builder.setMessage(wordModels.getWant_external_player())
                .setCancelable(false)
                .setPositiveButton(wordModels.getOk(), (dialog, id) -> {
                    Intent intent = null;
                    // The store page opened matches the player value, 1 or 2, whose package was
                    // not found.
                    switch (player) {
                        case 1:
                            intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad"));
                            break;
                        case 2:
                            intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en_US"));
                            break;
                    }
                    startActivity(intent);
                })
                .setNegativeButton(wordModels.getCancel(), (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Implemented by the host activity; from this fragment, type is the clicked item's kind or -1
     * from onResume, and type2 is always "live".
     */
    public interface SendChannelInstance{
        public void OnSendChannelFunc(EPGChannel channelModel,MovieModel movieModel,int type,int pos,String type2);

    }
    /**
     * Also required of the host; gotoVodPlayActivity calls it before starting any player.
     */
    public interface OnMovieItemClickListner{
        public void OnItemClick();
    }

}
