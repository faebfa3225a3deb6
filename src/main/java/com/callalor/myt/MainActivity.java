/*
 * Runs the app's single screen: it scrapes a track listing from a web page with Jsoup, shows it in
 * a list, and lets the user stream a track through MediaPlayer or hand it to the system
 * DownloadManager. Searches go through readData, which starts FetchMusic; that task's background
 * thread calls asynUrlReaderReady, which replaces playlist and the list adapter on the UI thread.
 * playMusic replaces the shared mediaPlayer and prepares it in PlayMusicThread, while the play,
 * next, previous and hide buttons act on that same player and on playlist and currentMusic. Recent
 * queries are kept as one slash-joined string in shared preferences. A counter shared by play,
 * search and download actions tries an interstitial ad on every second action, and a version check
 * at start may show a blocking store dialog.
 */
package com.callalor.myt;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callalor.myt.Adapter.LatestSearchesRecyclerViewAdapter;
import com.callalor.myt.Adapter.RecyclerViewAdapter;
import com.callalor.myt.Listener.OnClickLatestSearchListener;
import com.callalor.myt.Listener.OnClickMusicDataListener;
import com.callalor.myt.Model.CallBackEvent;
import com.callalor.myt.Model.MusicData;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.onesignal.OneSignal;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Acts as the click listener for both lists: music rows call onClickMusicData and recent-search
 * rows call onClickLatestSearch, because both adapters are built with this activity.
 */
public class MainActivity extends AppCompatActivity implements OnClickMusicDataListener, OnClickLatestSearchListener {

    private Toolbar toolbar;
    private RecyclerViewAdapter musicListRecyclerViewAdapter;
    private RecyclerView musicListRecyclerView;
    private LinearLayoutManager llmMusic;

    private TextView txt_current_music;
    private MediaPlayer mediaPlayer;
    private ImageButton btnPlay;
    private ImageButton btnNext;
    private ImageButton btnPrev;
    private ImageButton btnHide;
    /**
     * Set only by asynUrlReaderReady after a fetch returns at least one track, and null until
     * then; next and previous index into it.
     */
    private List<MusicData> playlist;
    /**
     * The track last passed to playMusic. Next and previous find it in playlist with indexOf, so
     * after a new search replaces playlist it may not be found.
     */
    private MusicData currentMusic;

    private RelativeLayout relativeLayout;
    /**
     * True while the player panel is shown, so playMusic runs the slide-up animation only when the
     * panel was hidden.
     */
    private boolean playerVisible;

    private boolean fadeAnimation;

    private SharedPreferences sharedPreferences;

    private DrawerLayout drawerLayout;
    private LinearLayoutManager llmMusicSearchQueries;
    private RecyclerView latestSearchQueriesRecyclerView;
    private LatestSearchesRecyclerViewAdapter latestSearchesRecyclerViewAdapter;

    private ProgressBar progressBar;

    private DownloadManager downloadManager;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Id returned by the last DownloadManager.enqueue call, or -1 before any download was started.
     */
    public long dmEnqueue = -1;

    /**
     * Number of counted actions between interstitial attempts; with 2, every second call to
     * incClickCounter tries to show an ad.
     */
    private static final int AD_LIMIT_CLICK = 2;
    private int adClickCounter;
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAd;
    /**
     * The task preparing the current track, kept so that a newer playMusic call can cancel it.
     */
    private PlayMusicThread playMusicThread;
    private AdView mAdView;
    private AdRequest adRequest;

    /**
     * Builds the screen in a fixed order: views and toolbar first, then ads and the player, then
     * the list managers, receiver and permission request, and last the version check and first
     * page load. The last two need progressBar and the list views to be bound already.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Toolbar menüsü
        toolbar = findViewById(R.id.toolbar);
        // The toolbar must be the action bar before the drawer toggle is created, so the toggle
        // can put its icon on it. syncState then draws the icon to match the drawer's closed
        // state.
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close) ;
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        progressBar = findViewById(R.id.progressBar);

        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        //Reklam Ayarları
        MobileAds.initialize(this,getString(R.string.admob_app_id));
        mAdView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // An interstitial can be shown only once per load, so the listener below loads a fresh one
        // each time the shown ad is closed. showAds shows it only after a load has finished.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // This first player only serves the play button before any track is chosen; playMusic
        // discards it and builds a new one for each track.
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        btnPlay = findViewById(R.id.btn_play);
        btnNext = findViewById(R.id.btn_next);
        btnPrev = findViewById(R.id.btn_prev);
        btnHide = findViewById(R.id.btn_hide);

        txt_current_music = findViewById(R.id.txt_current_music);

        //Müzik Listesi
        musicListRecyclerView = findViewById(R.id.musicListRecyclerView);

        latestSearchQueriesRecyclerView = findViewById(R.id.searchMusicLİstRecyclerView);

        //Dinleme butonu Listener
        btnPlay.setOnClickListener(new PlayOnClickListener());

        //Küçült Butonu Listener
        btnHide.setOnClickListener(new HideOnClickListener());

        //Sonraki Butonu Listener
        btnNext.setOnClickListener(new PlayNextOnClickListener());

        //Önceki Butonu Listener
        btnPrev.setOnClickListener(new PlayPreviousOnClickListener());

        // Each list gets its own vertical LinearLayoutManager, since a layout manager can be
        // attached to only one RecyclerView.
        musicListRecyclerView.setHasFixedSize(true);
        llmMusic = new LinearLayoutManager(this);

        llmMusicSearchQueries = new LinearLayoutManager(this);

        llmMusic.setOrientation(LinearLayoutManager.VERTICAL);
        llmMusicSearchQueries.setOrientation(LinearLayoutManager.VERTICAL);

        musicListRecyclerView.setLayoutManager(llmMusic);
        latestSearchQueriesRecyclerView.setLayoutManager(llmMusicSearchQueries);

        relativeLayout = findViewById(R.id.relativeLayout);

        downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);

        // Called here only to ask for storage permission early. The result is ignored, and the
        // download button checks it again.
        isStoragePermissionGranted();

        //Dosya indirme şeysi
        broadcastReceiver = new DownloadCompleteBroadcastReceiver();
        // Registered for every download-complete broadcast; onDestroy unregisters it.
        registerReceiver(broadcastReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        //Son aramaları gösterir
        updateLatestSearchQueriesView();

        //Progress bar
        progressBar.setVisibility(View.VISIBLE);
        (new VersionChecker()).execute();


        //Müzik indiriyor ve musicIist bölümünü dolduruyor
        readData(null, true);

    }

    //Kullanıcı ozinli kontrol edecek
    public  boolean isStoragePermissionGranted() {
        // Returns true when writing to external storage is allowed. On API 23 and above a missing
        // grant starts a request with code 1 and returns false at once, without waiting for the
        // user's answer. Below API 23 the grant comes with installation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("","Permission is granted");
                return true;
            } else {

                Log.v("","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("","Permission is granted");
            return true;
        }
    }



    /**
     * Only logs the first result. Nothing retries the download, so the user presses the download
     * button again after granting.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length> 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v("","Permission: "+permissions[0]+ "was "+grantResults[0]);
        }
    }


    //Müzik arama listesi için
    private String utf8Convert(String s) {
        // Lowercases and URL-encodes a query for use as a path segment, so "Hello World" becomes
        // "hello+world". Returns null if the encoding fails.
        String result = null;
        try {
            result = URLEncoder.encode(s.toLowerCase(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    //Müzik dinle veya indir dialog
    @Override
    public void onClickMusicData(MusicData musicData) {
        // A tap on a track row opens the listen-or-download dialog instead of acting directly.
        mainDialog(musicData);
    }

    //Aranan müziğe tıkladığımızda
    @Override
    public void onClickLatestSearch(String query) {
        // Re-running a saved search does not add it to the history again. It only loads the
        // results and closes the drawer that holds the list.
        readData(utf8Convert(query), false);
        drawerLayout.closeDrawer(GravityCompat.START);
    }


    //Menu Opening Animation
    private void setUpFadeAnimation(final RelativeLayout relativeLayout) {
        // Slides the panel up over 1.5 s, from 500 pixels below its place to its place. Fill-after
        // holds the end position while the animation runs, and clearing it at the end leaves the
        // view at its layout position, which is the same spot.
        relativeLayout.setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(0.00F, 0.00F,500.0f, 0.00F);
        animation.setDuration(1500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                relativeLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                relativeLayout.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        relativeLayout.startAnimation(animation);
    }

    //Menu Closing Animation
    private void setDownFadeAnimation(final RelativeLayout relativeLayout) {
        // Slides the panel 500 pixels down over 1.5 s and sets it GONE only when the animation
        // ends, so it stays visible while it moves.
        Animation animation = new TranslateAnimation(0.00F, 0.00F,0F, 500F);
        animation.setDuration(1500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                relativeLayout.clearAnimation();
                relativeLayout.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        relativeLayout.startAnimation(animation);
    }

    //Last searches
    private List<String> getLatestSearchQueries() {
        // Reads the slash-joined history and returns at most its first 10 entries, newest first.
        // An absent or empty preference gives an empty list, never null.
        List<String> result = new ArrayList<>();

        sharedPreferences = getSharedPreferences("user_pref", Context.MODE_PRIVATE);
        String preference = sharedPreferences.getString("user_search", null);
        if (preference != null && !preference.isEmpty()) {
            result = new ArrayList<String>(Arrays.asList(preference.split("/")));
            if (result.size() > 10)
                result = result.subList(0, 10);
        }
        return result;
    }

    /**
     * Puts the query at the head of the history unless it equals the current head, so repeating
     * the last search does not duplicate it, while older duplicates are kept. The list read here
     * has at most 10 items, so up to 11 are written; with ten saved plus a new one, the next read
     * trims the oldest away.
     */
    private void addLatestSearchQuery(String latestSearchQuery) {
        List<String> latestSearchQueries = getLatestSearchQueries();

        if (latestSearchQueries != null) {

            if (latestSearchQueries.isEmpty()){
                latestSearchQueries.add(latestSearchQuery);
            }else if (!latestSearchQuery.equals(latestSearchQueries.get(0))){
                latestSearchQueries.add(0, latestSearchQuery);
            }

            // getLatestSearchQueries never returns null, so every submitted search counts toward
            // the ad counter.
            incClickCounter();
        }

        SharedPreferences sp = getSharedPreferences("user_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String q = "";
        // Builds "/a/b/c", and substring(1) drops the leading slash. The list is never empty here,
        // because an empty list gets the query added above.
        for (String s : latestSearchQueries) q += "/" + s;

        editor.putString("user_search", q.substring(1));
        editor.apply();

        updateLatestSearchQueriesView();
    }

    //Last Searches View
    private void updateLatestSearchQueriesView() {
        // Builds a fresh adapter from preferences on each call, so the drawer shows the saved
        // history after every change.
        List<String> latestSearchQueries = getLatestSearchQueries();
        latestSearchesRecyclerViewAdapter = new LatestSearchesRecyclerViewAdapter(latestSearchQueries,this);
        latestSearchQueriesRecyclerView.setAdapter(latestSearchesRecyclerViewAdapter);
    }

    /**
     * Makes musicData current, shows the panel if it is hidden, and swaps in a new MediaPlayer
     * after stopping, resetting and releasing the old one. The new player must be assigned before
     * PlayMusicThread is constructed, because that task captures mediaPlayer in its field
     * initializer. A previous task that is still running is cancelled, so AsyncTask calls
     * onCancelled instead of onPostExecute for it and that task does not start playback.
     */
    private void playMusic(MusicData musicData) {
        incClickCounter();
        currentMusic = musicData;
        if (!playerVisible) {
            playerVisible = true;
            setUpFadeAnimation(relativeLayout);
        }
        txt_current_music.setText(musicData.getTitle());

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // API 21 and above take audio attributes; below that, the stream type set just before
        // routes the audio.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
        }
        if (playMusicThread != null) {
            playMusicThread.cancel(true);
        }
        playMusicThread = new PlayMusicThread();
        playMusicThread.execute(musicData.getUrl());
    }

    //Geri tuşuna basıldığında
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the activity only when no drawer is open.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    //Arama Butonu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Submitted text goes to MenuOnQueryTextListener. clearFocus keeps the search field from
        // taking focus when the menu is built.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setOnQueryTextListener(new MenuOnQueryTextListener());
        searchView.clearFocus();
        return super.onCreateOptionsMenu(menu);
    }

    //Müzik arama url bölümü
    private void readData(String q, boolean isMainPage) {
        // The base address comes from the myt.siteUrl system property, with a default. The main
        // page uses the base as it is, while a search appends search/s/f/<q>/ with q already
        // encoded by utf8Convert: "a+b" gives base + "search/s/f/a+b/". FetchMusic then loads that
        // address on a background thread.
        progressBar.setVisibility(View.VISIBLE);
        StringBuilder urlBuilder = new StringBuilder(System.getProperty("myt.siteUrl", "https://libfm.com/"));
        if (!isMainPage) {
            urlBuilder.append("search/s/f/");
            urlBuilder.append(q);
            urlBuilder.append("/");
        }
        FetchMusic fetchMusic = new FetchMusic();
        fetchMusic.execute(urlBuilder.toString());
    }

    //Dinle indir tuşu
    public void mainDialog(final MusicData musicData) {
        // Shows listen, download and close choices for one track. Touching outside does not
        // dismiss the dialog, so one of the buttons must be used.
        final Dialog dialog = new Dialog(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.alert_dialog, null, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialogView);

        // The transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialogView.findViewById(R.id.btn_indir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click counts toward ads even when permission is missing. In that case
                // isStoragePermissionGranted starts a request and the dialog stays open, so the
                // user can press again.
                incClickCounter();
                if (isStoragePermissionGranted()) {
                    // Both the Download folder under external storage and the public downloads
                    // directory are created if missing, before DownloadManager writes into the
                    // latter.
                    String PATH = Environment.getExternalStorageDirectory() + "/Download/";
                    File file = new File(PATH);
                    if (!file.isDirectory()) {
                        file.mkdirs();
                    }

                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
                    // Allows Wi-Fi and mobile data but not roaming. The file is named after the
                    // title with slashes turned into underscores plus .mp3, so a title "A/B" is
                    // saved as "A_B.mp3" in the public downloads folder.
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(musicData.getUrl()))
                            .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                            .setAllowedOverRoaming(false).setTitle(musicData.getTitle())
                            .setDescription("İndiriliyor. Buraya tıklayarak indirme ile ilgili işlem yapabilirsiniz.")
                            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, musicData.getTitle().replace("/", "_") + ".mp3").setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.allowScanningByMediaScanner();
                    dmEnqueue = downloadManager.enqueue(request);



                    dialog.dismiss();
                }

            }
        });


        // The title view lives in the inflated layout, so the dialog can find it once
        // setContentView has run.
        TextView txt_itlem = dialog.findViewById(R.id.txt_itlem);
        txt_itlem.setText(musicData.getTitle());

        dialogView.findViewById(R.id.btn_dinle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playMusic(musicData);
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    //Müzik parçalarının arasında atlama
    class PlayPreviousOnClickListener implements View.OnClickListener {

        /**
         * Steps back one track with wrap-around by adding size-1 instead of subtracting 1, which
         * keeps the value non-negative before the modulo. With 5 tracks, index 0 gives (0+4)%5 =
         * 4, the last track. If currentMusic is not in playlist, indexOf gives -1, and (-1+4)%5 =
         * 3 is played.
         */
        @Override
        public void onClick(View v) {
            int index = playlist.indexOf(currentMusic);
            index += playlist.size() - 1;
            index = index % playlist.size();
            playMusic(playlist.get(index));
        }
    }

    //Müzik parçalarının arasında atlama
    class PlayNextOnClickListener implements View.OnClickListener {
        /**
         * Steps forward with wrap-around: with 5 tracks, index 4 gives (4+1)%5 = 0. A currentMusic
         * missing from playlist gives -1+1 = 0, the first track.
         */
        @Override
        public void onClick(View v) {
            int index = playlist.indexOf(currentMusic);
            index += 1;
            index = index % playlist.size();
            playMusic(playlist.get(index));
        }
    }

    //Küçül butonu
    class HideOnClickListener implements View.OnClickListener {
        /**
         * Pauses the player only if it is playing, and clears playerVisible so the next playMusic
         * slides the panel back in.
         */
        @Override
        public void onClick(View v) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying())
                    mediaPlayer.pause();
            }
            playerVisible = false;
            btnPlay.setBackgroundResource(R.drawable.ic_pause_black_48dp);
            setDownFadeAnimation(relativeLayout);
        }
    }


    /**
     * Fetches a JSON array off the UI thread, then decides on the UI thread whether to show a
     * non-cancellable dialog that sends the user to a store page.
     */
    @SuppressLint("StaticFieldLeak")
    private class VersionChecker extends AsyncTask<String,String,JSONArray> {

        @Override
        protected JSONArray doInBackground(String... params) {
            try {
                // Any IO or parse error gives null, which onPostExecute treats as nothing to show.
                return loadJSON(System.getProperty("myt.versionUrl", "http://www.app-updates.example/api/musicVersion.php"));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Reads packageName, version and two localized messages from the first array element. A
         * null array or a missing field throws inside the try. Because packageName is read first,
         * a failure before or at it leaves packageName null, and the method returns without a
         * dialog.
         */
        @Override
        protected void onPostExecute(JSONArray jsonArr) {
            Dialog dialog = new Dialog(MainActivity.this);
            dialog.setContentView(R.layout.message_dialog);

            TextView dialogText = dialog.findViewById(R.id.dialogText);
            Button dialogButtonGreen = dialog.findViewById(R.id.dialogButtonGreen);
            dialogButtonGreen.setText(getText(R.string.update));


            String packageName = null;
            String updateMessage = null;
            String newAppMessage = null;
            // Messages are keyed by the device's language code, such as "de". When that key is
            // missing, getString throws and the "en" entry is used instead.
            String lang = Locale.getDefault().getLanguage();
            Integer version = null;
            JSONObject jsonObject = null;
            JSONObject newAppMessages = null;
            JSONObject newVersionMessages = null;
            try {
                jsonObject = jsonArr.getJSONObject(0);
                packageName = jsonObject.getString("packageName");
                version = jsonObject.getInt("version");
                newVersionMessages = jsonObject.getJSONObject("newVersionMessage");
                try {
                    updateMessage = newVersionMessages.getString(lang);
                } catch (Exception io) {

                    updateMessage = newVersionMessages.getString("en");
                }
                newAppMessages = jsonObject.getJSONObject("newAppMessage");
                try {
                    newAppMessage = newAppMessages.getString(lang);
                } catch (Exception io) {

                    newAppMessage = newAppMessages.getString("en");
                }
                jsonObject.getString("apkUrl");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Nothing could be read (e.g. no connection): no dialog to show
            if (packageName == null) {
                return;
            }

            // For this app's own package, the dialog appears only when the server's version is
            // greater than currentVersion. Any other package name is treated as a different app to
            // promote, and the dialog is always shown.
            if ("com.callalor.myt".equals(packageName)) {
                int currentVersion = 1;
                if (currentVersion < version) {
                    dialogText.setText(updateMessage);
                    dialogButtonGreen.setVisibility(View.VISIBLE);
                    dialogButtonGreen.setOnClickListener(new DialogButtonOnClickListener(packageName));
                    // Not cancelable, so back does not dismiss it; the only control wired here is
                    // the store button.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            } else {
                dialogText.setText(newAppMessage);
                dialogButtonGreen.setVisibility(View.VISIBLE);
                dialogButtonGreen.setOnClickListener(new DialogButtonOnClickListener(packageName));
                dialog.setCancelable(false);
                dialog.show();
            }

        }


        /**
         * Issues a GET with a 15 s connect timeout and a 10 s read timeout, joins the body's lines
         * without separators and parses the result. The body must therefore be a JSON array at top
         * level, or JSONException is thrown.
         */
        private JSONArray loadJSON(String s) throws IOException, JSONException {
            URL url = new URL(s);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("AuthToken", "YOUR_AUTH_TOKEN");
            conn.setRequestProperty("Astro", "YOUR_HEADER_SECRET");
            conn.setDoInput(true);
            conn.connect();
            BufferedReader bf = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder result = new StringBuilder();

            String line = null;

            while ((line = bf.readLine()) != null) {
                result.append(line);
            }
            bf.close();
            JSONArray jsonArray = new JSONArray(result.toString());
            return jsonArray;
        }

        /**
         * Opens the store listing for the package name it was built with.
         */
        private class DialogButtonOnClickListener implements android.view.View.OnClickListener {

            private String packageName = null;

            public DialogButtonOnClickListener(String packageName) {
                this.packageName = packageName;
            }

            /**
             * The market scheme opens an installed store app. When no activity handles it, the
             * ActivityNotFoundException leads to the store's web page opening in a browser.
             */
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        }
    }


    //Yeniden başlatıldığında
    @Override
    protected void onResume() {
        // Forces portrait each time the activity comes to the front.
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    //Uygulama durduğunda veya durdurulduğunda
    @Override
    protected void onPause() {
        super.onPause();

    }

    //Uygulama sonlandığında mediaplayer için
    @Override
    public void onDestroy() {

        // Unregisters the receiver registered in onCreate and releases the player. Errors are only
        // printed, so super.onDestroy still runs.
        try {
            unregisterReceiver(broadcastReceiver);

            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    //Dinleme Butonu
    class PlayOnClickListener implements  View.OnClickListener {
        /**
         * Toggles the current player and the button icon. Resuming playback counts toward ads;
         * pausing does not.
         */
        @Override
        public void onClick(View v) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    btnPlay.setBackgroundResource(R.drawable.ic_play_arrow_black_48dp);
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                    btnPlay.setBackgroundResource(R.drawable.ic_pause_black_48dp);
                   incClickCounter();
                }
            }
        }
    }

    //Müzik listesini internetten çeken
    private void asynUrlReaderReady(List<MusicData> list, CallBackEvent callBackEvent, String message) {
        // Runs on FetchMusic's background thread, so every view change is posted to the UI thread.
        // The progress bar is hidden on both outcomes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });

        // "OK" is the success message and produces no toast.
        if (!message.equals("OK")){
            toastOnUiThread(message);
        }

        // An error or an empty list returns early, leaving the previous playlist and list adapter
        // in place.
        if (callBackEvent == CallBackEvent.SUCCESS && list.size() > 0) {
            this.playlist = list;
        } else {
            toastOnUiThread(message);
            return;
        }
        // A new adapter is built for each result and set on the UI thread, replacing the list on
        // screen.
        musicListRecyclerViewAdapter = new RecyclerViewAdapter(list,this);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                musicListRecyclerView.setAdapter(musicListRecyclerViewAdapter);
            }
        });
        // notify requires holding the object's monitor, hence the synchronized block around it.
        synchronized (musicListRecyclerView) {
            musicListRecyclerView.notify();
        }
    }

    /**
     * Lets background code show a long toast by posting it to the UI thread.
     */
    private void toastOnUiThread(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Counts user actions. On reaching AD_LIMIT_CLICK it tries an interstitial and restarts from
     * 0, so with a limit of 2 the counter goes 1, then 2, which tries an ad and resets.
     */
    public void incClickCounter() {
        adClickCounter++;
        if (adClickCounter >= AD_LIMIT_CLICK) {
            showAds();
            adClickCounter = 0;
        }
        Log.d("reklam", "Counter" + ": "  + adClickCounter);
    }

    /**
     * Shows the interstitial only if loading has finished, and otherwise just logs. The caller
     * resets the counter either way, so a skipped ad waits two more actions. Always returns true.
     */
    public boolean showAds() {
        Log.e("reklam", "Reklam gösterme kodu çalıştı");


        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();

        } else {
            Log.d("reklam", "The interstitial wasn't loaded yet.");
        }
        return true;
    }

    /**
     * Downloads and parses the listing page on a background thread, and reports through
     * asynUrlReaderReady from that same thread.
     */
    class FetchMusic extends AsyncTask<String, Void, Void> {


        private String url;
        private List<MusicData> arrayList;
        CallBackEvent callBackEvent;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * url is taken from the first parameter only when that parameter is non-empty; otherwise
         * url stays null.
         */
        @Override
        protected Void doInBackground(String[] params) {
            arrayList = new ArrayList<>();
            if (params != null && params[0] != null && !params[0].isEmpty()) {
                url = params[0];
            }
            try {
                Document doc = Jsoup.connect(url).get();

                // Each track is spread over four parallel selections matched by position: the i-th
                // item with a sound URL is paired with the i-th title, time and author.
                Elements musicArrayList = doc.select("li[data-sound-url]");
                Elements authors = doc.select("i.cplayer-data-sound-author");
                Elements titles = doc.select("b.cplayer-data-sound-title");
                Elements timeDetails = doc.select("em.cplayer-data-sound-time");

                for (int i = 0, siz = musicArrayList.size(); i < siz; i++) {

                    // If a selection is shorter than the item list, get(i) throws for that index,
                    // and the item is skipped without stopping the loop.
                    try {
                        MusicData musicData = new MusicData();
                        musicData.setTitle(titles.get(i).text());
                        musicData.setUrl(musicArrayList.get(i).attr("data-sound-url"));
                        musicData.setDetails(timeDetails.get(i).text());
                        musicData.setArtist(authors.get(i).text());
                        arrayList.add(musicData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // callBackEvent is set only on a non-empty result, so both an empty page and any
                // exception fall through to the single error callback below.
                if (arrayList.size() > 0) {
                    callBackEvent = CallBackEvent.SUCCESS;
                    asynUrlReaderReady(arrayList, callBackEvent, "OK");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (callBackEvent == null) {
                asynUrlReaderReady(arrayList, CallBackEvent.ERROR, "Müzik bulunamadı.");
            }
            return null;
        }
    }

    /**
     * Prepares a track off the UI thread, because MediaPlayer.prepare blocks until enough of the
     * stream is loaded, then starts playback on the UI thread.
     */
    class PlayMusicThread extends AsyncTask<String, Void, Boolean> {
        /**
         * Captured when the task is constructed, so playMusic must assign the new mediaPlayer
         * before it creates the task.
         */
        private final MediaPlayer player = mediaPlayer;

        /**
         * Any failure while setting the source or preparing yields false, which onPostExecute
         * reports with a toast suggesting a download.
         */
        @Override
        protected Boolean doInBackground(String[] params) {
            try {
                player.setDataSource(params[0]);
                player.setOnCompletionListener(new OnCompleteLoadMusicListener());
                player.prepare();
                return true;
            } catch (Exception e) {
                e.printStackTrace();

                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean prepared) {
            super.onPostExecute(prepared);
            progressBar.setVisibility(View.INVISIBLE);
            if (prepared) {
                mediaPlayer.start();
            } else {
                toastOnUiThread("Oynatılamıyor lütfen indirmeyi deneyiniz.");
            }
        }

        /**
         * Shows the progress bar before loading; onPostExecute hides it on both outcomes.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        class OnCompleteLoadMusicListener implements MediaPlayer.OnCompletionListener {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The player stays completed: the play button starts the track again
            }
        }
    }


    /**
     * A submitted non-empty query loads results and is saved to the history, and returning true
     * marks the submission as handled. Text changes return false and do nothing.
     */
    class MenuOnQueryTextListener implements  SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextSubmit(String query) {
            if (query != null && query.length() > 0) {
                progressBar.setVisibility(View.VISIBLE);
                readData(utf8Convert(query), false);
                addLatestSearchQuery(query);
            }
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    }

    /**
     * Looks up the finished download by the id in the broadcast and shows a toast only when its
     * status is successful. It reacts to any completed download id, not only dmEnqueue, and the
     * cursor is closed after the check.
     */
    class DownloadCompleteBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor c = downloadManager.query(query);
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                        Toast.makeText(MainActivity.this, "İndirme tamamlandı...", Toast.LENGTH_LONG).show();
                        String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    }
                }
                c.close();
            }
        }
    }
}
