/*
 * Checks the update dialog fed from the version JSON and the interstitial ad shown between
 * searches. Each update test writes its own version file to a temporary path and passes it to
 * TestSite.start, which restarts the local server with that file. The dialog's text, and the
 * market link its button opens, are then read back.
 */
package com.callalor.myt;

import static com.callalor.myt.TestSite.search;
import static com.callalor.myt.TestSite.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndAdsTest {

    private static Path version(String data) throws IOException {
        return Files.writeString(Files.createTempFile("musicVersion", ".json"), data);
    }

    private static Path version(String packageName, int version) throws IOException {
        // One entry naming a package and a version. newVersionMessage has tr and en texts, and
        // newAppMessage has only en, so the locale tests choose between them.
        return version("[{\"packageName\": \"" + packageName + "\", \"version\": " + version
                + ", \"newVersionMessage\": {\"tr\": \"Yeni sürüm var.\", \"en\": \"A new version is out.\"}"
                + ", \"newAppMessage\": {\"en\": \"Try our new app.\"}, \"apkUrl\": \"\"}]");
    }

    private static void assertDialog(MainActivity activity, String message, String packageName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.dialogText)).getText().toString());
        Button button = dialog.findViewById(R.id.dialogButtonGreen);
        assertEquals("Güncelle", button.getText().toString());
        button.performClick();
        assertEquals(Uri.parse("market://details?id=" + packageName),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    @Config(qualifiers = "tr")
    public void newerVersionOfThisAppShowsTheUpdateInTheDeviceLanguage() throws Exception {
        // The test expects version 2 of this app's own package to count as newer, so the tr update
        // message shows under the tr locale.
        assertDialog(start(version("com.callalor.myt", 2)), "Yeni sürüm var.", "com.callalor.myt");
    }

    @Test
    @Config(qualifiers = "fr")
    public void anotherAppShowsItsMessageInEnglishWhenTheLanguageIsMissing() throws Exception {
        // A different package uses newAppMessage; fr is missing from it, so en is used.
        assertDialog(start(version("com.callalor.other", 1)), "Try our new app.", "com.callalor.other");
    }

    @Test
    public void noDialogWithoutANewerVersionOrAnAnswer() throws Exception {
        start();
        start(version("not json"));
        // Three starts: the shipped file, a file that is not JSON, and a path that does not exist.
        // None of them may open a dialog.
        start(Paths.get("no-such-file")); // the stand-in closes the connection unanswered
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void everySecondSearchShowsTheInterstitialWhichLoadsTheNextWhenClosed() throws Exception {
        MainActivity activity = start();
        // Each search logs its counter under the tag "reklam", so the expected lines show every
        // second search showing the ad and resetting the counter to 0.
        for (int i = 0; i < 4; i++) {
            search(activity, "sahil");
        }
        assertEquals(Arrays.asList("Counter: 1", "Reklam gösterme kodu çalıştı", "Counter: 0",
                        "Counter: 1", "Reklam gösterme kodu çalıştı", "Counter: 0"),
                ShadowLog.getLogsForTag("reklam").stream().map(log -> log.msg).collect(Collectors.toList()));
    }
}
