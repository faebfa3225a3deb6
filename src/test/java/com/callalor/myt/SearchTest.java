/*
 * Drives searches through the toolbar's SearchView and checks the result list, the no-match toast,
 * the recent-search list in the drawer and the back key. submit only types and submits the query.
 * search also waits until the list gets a new adapter, so it is used wherever a fetch must finish
 * before the check. Recent searches are kept under user_search in the user_pref preferences, so a
 * later start in the same test sees the searches made before it.
 */
package com.callalor.myt;

import static com.callalor.myt.MainActivityTest.FRONT_PAGE;
import static com.callalor.myt.TestSite.rows;
import static com.callalor.myt.TestSite.search;
import static com.callalor.myt.TestSite.start;
import static com.callalor.myt.TestSite.submit;
import static com.callalor.myt.TestSite.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchListsTheMatchesAndTopsTheRecentSearches() throws Exception {
        MainActivity activity = start();
        View list = activity.findViewById(R.id.musicListRecyclerView);
        View recent = activity.findViewById(R.id.searchMusicLİstRecyclerView);

        // An empty query must leave both lists as they were; idling the main looper once lets any
        // posted work run before the checks.
        submit(activity, "");
        ShadowLooper.idleMainLooper();
        assertEquals(FRONT_PAGE, rows(list));
        assertEquals(Collections.emptyList(), rows(recent));

        search(activity, "Deniz Kaya");
        assertEquals(Arrays.asList(FRONT_PAGE.get(0), FRONT_PAGE.get(2)), rows(list));
        // Matching ignores case, so "SAHIL" still finds row 2, and the newest query comes first in
        // the recent list.
        search(activity, "SAHIL");
        assertEquals(Arrays.asList(FRONT_PAGE.get(2)), rows(list));
        assertEquals(Arrays.asList("SAHIL", "Deniz Kaya"), rows(recent));
    }

    @Test
    public void searchWithNoMatchHidesTheSpinnerAndSaysSo() throws Exception {
        MainActivity activity = start();

        // waitUntil polls because the search finishes off the main thread. Afterwards the spinner
        // must be hidden again and the front page kept.
        submit(activity, "yok");
        waitUntil(() -> "Müzik bulunamadı.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(FRONT_PAGE, rows(activity.findViewById(R.id.musicListRecyclerView)));
    }

    @Test
    public void drawerKeepsTenRecentSearchesNewestFirstAndRunsATappedOne() throws Exception {
        List<String> earlier = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            earlier.add("q" + i);
        }
        // commit, not apply, so the ten earlier searches are written before start reads them; they
        // are stored newest first and joined by "/".
        RuntimeEnvironment.getApplication().getSharedPreferences("user_pref", Context.MODE_PRIVATE).edit()
                .putString("user_search", String.join("/", earlier)).commit();
        // The same query searched from two separate starts must be stored once: the list keeps
        // ten, with "sahil" in front and the oldest, q10, dropped.
        search(start(), "sahil");
        search(start(), "sahil");

        MainActivity restarted = start();
        List<String> expected = new ArrayList<>(earlier.subList(0, 9));
        expected.add(0, "sahil");
        View recent = restarted.findViewById(R.id.searchMusicLİstRecyclerView);
        assertEquals(expected, rows(recent));

        DrawerLayout drawer = restarted.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ((ViewGroup) recent).getChildAt(0).performClick();
        // Tapping the first recent row reruns "sahil"; the wait also needs the drawer to be
        // closed, which closed settles step by step.
        waitUntil(() -> rows(restarted.findViewById(R.id.musicListRecyclerView))
                .equals(Arrays.asList(FRONT_PAGE.get(2))) && closed(drawer));
    }

    @Test
    public void backClosesAnOpenDrawerFirst() throws Exception {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);

        activity.onBackPressed();
        waitUntil(() -> closed(drawer));
        assertFalse(activity.isFinishing());
    }

    /**
     * computeScroll advances the drawer's settling by one step, so repeated calls inside waitUntil
     * let a closing drawer finish.
     */
    private static boolean closed(DrawerLayout drawer) {
        drawer.computeScroll();
        return !drawer.isDrawerOpen(GravityCompat.START);
    }
}
