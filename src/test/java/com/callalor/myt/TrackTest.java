/*
 * Checks the track dialog, playback through the bottom panel, and downloads, with each test
 * starting from the front page. The @Before hook registers a ShadowMediaPlayer create listener, so
 * the test keeps the last MediaPlayer the app creates and makes it emulate real state checks.
 * audio builds the address the local server gives each track's file. tapTrack, click, icon and
 * current wrap the taps and reads the tests repeat, each idling the main looper so posted work
 * runs before the assertions.
 */
package com.callalor.myt;

import static com.callalor.myt.TestSite.start;
import static com.callalor.myt.TestSite.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callalor.myt.Model.MusicData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    private MainActivity activity;
    private MediaPlayer player;

    @Before
    public void startWithTheFrontPage() throws Exception {
        // The listener is registered before start so the first player the app creates is captured.
        // EMULATE makes calls in a wrong state behave as on a device, instead of the shadow's
        // default of ignoring them.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> {
            player = created;
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
        activity = start();
    }

    /**
     * This matches the address StandInServer writes into each row: the site URL, then audio/, then
     * the file name.
     */
    private static String audio(String file) {
        return System.getProperty("myt.siteUrl") + "audio/" + file;
    }

    /**
     * Rows are the RecyclerView's children, so row is a visible position; the dialog comes from
     * ShadowDialog after the click's work has run.
     */
    private Dialog tapTrack(int row) {
        ((ViewGroup) activity.findViewById(R.id.musicListRecyclerView)).getChildAt(row).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private int icon() {
        // Reads which drawable resource the play button's background was created from, to tell the
        // play icon from the pause icon.
        return shadowOf(activity.findViewById(R.id.btn_play).getBackground()).getCreatedFromResId();
    }

    private String current() {
        return ((TextView) activity.findViewById(R.id.txt_current_music)).getText().toString();
    }

    @Test
    public void tappedTrackOpensItsDialogAndCloseDismissesIt() {
        Dialog dialog = tapTrack(1);
        assertEquals("Gece Yolu", ((TextView) dialog.findViewById(R.id.txt_itlem)).getText().toString());

        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void listenPlaysTheTrackAndThePanelControlsIt() {
        // Without MediaInfo the shadow knows no duration for these sources. Here 60000 ms is each
        // track's length and 0 its preparation delay.
        ShadowMediaPlayer.addMediaInfo(toDataSource(audio("son-bahar.mp3")), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(toDataSource(audio("yagmur.mp3")), new ShadowMediaPlayer.MediaInfo(60000, 0));
        View panel = activity.findViewById(R.id.relativeLayout);

        // Row 4 is the last track. The test expects next to wrap to row 0 and prev to return to
        // row 4, as the waits for each title show.
        tapTrack(4).findViewById(R.id.btn_dinle).performClick();
        waitUntil(() -> player.isPlaying());
        assertEquals(toDataSource(audio("son-bahar.mp3")), shadowOf(player).getDataSource());
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Son Bahar", current());

        click(R.id.btn_play);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_black_48dp, icon());
        click(R.id.btn_play);
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_pause_black_48dp, icon());

        click(R.id.btn_next);
        waitUntil(() -> player.isPlaying() && current().equals("Yağmur"));
        assertEquals(toDataSource(audio("yagmur.mp3")), shadowOf(player).getDataSource());
        click(R.id.btn_prev);
        waitUntil(() -> player.isPlaying() && current().equals("Son Bahar"));
        // Advancing the looper by the full 60 seconds plays the track to its end. It must then
        // stop rather than move on, and play starts it again.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertFalse(player.isPlaying());
        click(R.id.btn_play);
        assertTrue(player.isPlaying());

        // Hide must stop playback and, once the main looper runs, set the panel back to GONE.
        click(R.id.btn_hide);
        assertFalse(player.isPlaying());
        waitUntil(() -> panel.getVisibility() == View.GONE);
    }

    @Test
    public void trackThatCannotBePreparedSaysSo() {
        // addException makes setting this address as the data source throw the IOException. The
        // test then expects the failure toast and a hidden spinner.
        ShadowMediaPlayer.addException(toDataSource(audio("sahil.mp3")), new IOException("no source"));

        tapTrack(2).findViewById(R.id.btn_dinle).performClick();
        waitUntil(() -> "Oynatılamıyor lütfen indirmeyi deneyiniz.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(player.isPlaying());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void downloadWithPermissionEnqueuesTheTrackAndSaysWhenDone() {
        // With WRITE_EXTERNAL_STORAGE granted up front, tapping download enqueues directly instead
        // of asking.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Dialog dialog = tapTrack(0);

        dialog.findViewById(R.id.btn_indir).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        // dmEnqueue is read from the activity as the id the enqueue returned; the same id is sent
        // later in the completion broadcast.
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(downloads.getRequest(activity.dmEnqueue));
        assertEquals(Uri.parse(audio("yagmur.mp3")), request.getUri());
        assertEquals("Yağmur", request.getTitle());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Yağmur.mp3").getPath(), request.getDestination().getPath());
        assertFalse(dialog.isShowing());

        // The status is set to successful before the completion broadcast, so a query for this id
        // reports success.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, activity.dmEnqueue));
        ShadowLooper.idleMainLooper();
        assertEquals("İndirme tamamlandı...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadKeepsTheAddressAndSavesInDownloadsWhateverTheTitle() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MusicData track = new MusicData();
        // A title with dots and slashes must not leave the Downloads folder: each "/" becomes "_"
        // in the file name, giving .._AC_DC.mp3, while the address is kept unchanged.
        track.setTitle("../AC/DC");
        track.setUrl("https://site.example/audio/https-mix.mp3");
        // mainDialog is called directly with a MusicData that has no artist or details, rather
        // than with one taken from the list.
        activity.mainDialog(track);

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_indir).performClick();
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf((DownloadManager)
                activity.getSystemService(DownloadManager.class)).getRequest(activity.dmEnqueue));
        assertEquals(Uri.parse("https://site.example/audio/https-mix.mp3"), request.getUri());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                ".._AC_DC.mp3").getPath(), request.getDestination().getPath());
    }

    @Test
    public void downloadWithoutPermissionAsksAndEnqueuesNothing() {
        // Each permission prompt records a new request object, so a different object afterwards
        // proves the app asked.
        ShadowActivity.PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();

        tapTrack(0).findViewById(R.id.btn_indir).performClick();
        assertNotSame(before, shadowOf(activity).getLastRequestedPermission());
        assertEquals(0, shadowOf((DownloadManager) activity.getSystemService(DownloadManager.class)).getRequestCount());
    }
}
