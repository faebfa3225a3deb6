/*
 * Shared by the tests to start MainActivity against a local StandInServer and to read what its
 * lists show. start keeps one server per version file and restarts it only when another file is
 * asked for. Before building the activity, it sets the myt.siteUrl and myt.versionUrl system
 * properties to that server's address. submit, search and waitUntil drive the toolbar search and
 * pump the main looper while background work completes. rows flattens a list's children into
 * strings for assertions.
 */
package com.callalor.myt;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Test helper: MainActivity started against the stand-in servers of stubs/server. */
final class TestSite {
    static final Path DATA = Paths.get("stubs", "server");
    /**
     * Both fields are static, so one server lives across tests in the same JVM; served is the
     * version file that server was built with.
     */
    private static StandInServer server;
    private static Path served;

    /** MainActivity as Android creates it against the shipped data, once its front page is listed. */
    static MainActivity start() throws IOException {
        return start(DATA.resolve("musicVersion.json"));
    }

    /** The same, the stand-in serving the given version file. */
    static MainActivity start(Path version) throws IOException {
        if (!version.equals(served)) {
            if (server != null) {
                server.stop();
            }
            // Port 0 lets the system pick a free port, which url() reads back.
            server = new StandInServer(0, DATA.resolve("tracks.txt"), version);
            served = version;
        }
        // Set on every start, before setup, because a server restart changes the port.
        System.setProperty("myt.siteUrl", server.url());
        System.setProperty("myt.versionUrl", server.url() + "api/musicVersion.php");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup runs the lifecycle up to resume, but the list fills later, so start waits for at
        // least one row.
        waitUntil(() -> !rows(activity.findViewById(R.id.musicListRecyclerView)).isEmpty());
        return activity;
    }

    /** Submits text in the toolbar's search action. */
    static void submit(MainActivity activity, String query) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, true);
    }

    /** Submits a search, and waits for the list it fetches. */
    static void search(MainActivity activity, String query) {
        RecyclerView list = activity.findViewById(R.id.musicListRecyclerView);
        RecyclerView.Adapter before = list.getAdapter();
        submit(activity, query);
        // Comparing references ends the wait once the list holds a different adapter object; a
        // search that leaves the adapter unchanged times out after 10 seconds.
        waitUntil(() -> list.getAdapter() != before);
    }

    /** Runs the main looper, 16 ms a step, until the condition holds, while the app's background tasks work. */
    static void waitUntil(BooleanSupplier condition) {
        // Ten seconds of wall time. Each round advances the looper clock by 16 ms and sleeps 10 ms
        // so that other threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts each row of a list shows, a row's texts joined by " | ". */
    static List<String> rows(View list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            rows.add(text(((ViewGroup) list).getChildAt(i)));
        }
        return rows;
    }

    /**
     * Depth first: a TextView gives its own text, and any other view is cast to ViewGroup with its
     * children's texts joined. A leaf that is neither would throw ClassCastException.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            texts.add(text(((ViewGroup) view).getChildAt(i)));
        }
        return String.join(" | ", texts);
    }
}
