package com.briraria.gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.briraria.gameserver.domain.ArticleViewModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/** Starts the game server's stand-in on a free port and a host activity, as a host app would. */
@RunWith(RobolectricTestRunner.class)
public abstract class DeskTestCase {
    protected static final String CREDENTIALS = "test:secret";
    protected HttpServer server;
    protected Activity host;

    @Before
    public void startServerAndHost() throws IOException {
        // Port 0 asks for any free port, so setUpDesk reads the real port back from the server's
        // address.
        server = GameServer.start(0, CREDENTIALS, Paths.get(GameServer.DATA_FILE));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop(0);
        // The desk is a single shared instance, so without this reset a locale set by one test
        // would carry into the next.
        BrirariaDesk.getInstance().setLocale("en");
    }

    /**
     * Points the shared desk at this test's host activity and server. This two-argument form lets
     * a test pass another port or bad credentials.
     */
    protected BrirariaDesk setUpDesk(int port, String credentials) {
        BrirariaDesk desk = BrirariaDesk.getInstance();
        desk.setActivity(host);
        desk.initialize("http://127.0.0.1", port, credentials);
        return desk;
    }

    protected BrirariaDesk setUpDesk() {
        return setUpDesk(server.getAddress().getPort(), CREDENTIALS);
    }

    protected HelpCenterActivity openHelpCenter() {
        BrirariaDesk.getInstance().showHelpCenter();
        return started(host, HelpCenterActivity.class);
    }

    /** Builds the activity that the given one started, after checking its class. */
    protected static <T extends Activity> T started(Activity from, Class<T> type) {
        // Robolectric queues started intents instead of launching them. This takes the next queued
        // intent and fails unless it names the expected class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The deadline is checked before each idle, so a condition that is already true returns at
        // once without idling. A condition that turns true after 3 polls costs about 30 ms of
        // sleep.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected static void waitForTitle(ViewArticleActivity activity, String title) throws InterruptedException {
        // String.valueOf turns a title that is not set yet into "null", so the comparison is
        // simply false instead of throwing.
        waitFor(() -> title.equals(String.valueOf(activity.getSupportActionBar().getTitle())));
    }

    protected static ListView waitForList(Activity activity, int listId) throws InterruptedException {
        // The view alone is not enough: the list counts as ready only once an adapter is set.
        waitFor(() -> activity.findViewById(listId) != null
                && ((ListView) activity.findViewById(listId)).getAdapter() != null);
        return activity.findViewById(listId);
    }

    protected static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Every adapter item, header rows included, is read as an ArticleViewModel, and the titles
        // keep list order.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add(((ArticleViewModel) list.getAdapter().getItem(i)).getTitle());
        return titles;
    }

    protected static String waitForSnackbar(Activity activity) throws InterruptedException {
        waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }
}
