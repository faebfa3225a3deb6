/*
 * Starts MainActivity against the local test server through TestSite.start, which returns only
 * once the track list has rows, and checks the whole first screen in one test. FRONT_PAGE holds
 * the rows expected from the shipped track data, each as title, artist and time joined by " | ".
 * SearchTest reuses it.
 */
package com.callalor.myt;

import static com.callalor.myt.TestSite.rows;
import static com.callalor.myt.TestSite.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final List<String> FRONT_PAGE = Arrays.asList("Yağmur | Deniz Kaya | 3:45",
            "Gece Yolu | Ayla Demir | 4:12", "Sahil | Deniz Kaya | 2:58", "Rüzgar | Mert Aydın | 5:01",
            "Son Bahar | Ayla Demir | 3:30");

    @Test
    public void startsWithToolbarClosedDrawerHiddenPlayerAndTheFrontPageListed() throws Exception {
        MainActivity activity = start();

        // The title is set here before it is read back, so the check shows that the toolbar is the
        // support action bar, whatever title MainActivity itself sets.
        activity.getSupportActionBar().setTitle("toolbar");
        assertEquals("toolbar", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.relativeLayout).getVisibility());
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertEquals(FRONT_PAGE, rows(activity.findViewById(R.id.musicListRecyclerView)));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
    }
}
