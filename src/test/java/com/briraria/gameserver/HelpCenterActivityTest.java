package com.briraria.gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.briraria.gameserver.domain.ArticleViewModel;
import com.briraria.gameserver.types.ArticleType;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;

import gameserver.GameServer;

public class HelpCenterActivityTest extends DeskTestCase {

    @Test
    public void showsHelpRowsUnderFirstTabTitle() throws Exception {
        BrirariaDesk desk = setUpDesk();
        assertEquals(Locale.getDefault().getLanguage(), desk.getLocale());
        HelpCenterActivity activity = openHelpCenter();

        ListView list = waitForList(activity, R.id.list_help);
        assertEquals(List.of("Getting started", "Creating an account", "Saving your progress"), titles(list));
        assertFalse(list.getAdapter().isEnabled(0));
        assertTrue(list.getAdapter().isEnabled(1));
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals("Help", actionBar.getTitle());
        // The up affordance is one bit among the display options, so it is tested with a mask
        // rather than by equality.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void tabsShowOnlyTheirSection() throws Exception {
        setUpDesk();
        HelpCenterActivity activity = openHelpCenter();
        waitForList(activity, R.id.list_help);
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);

        // Each tab has its own list view id, so each tab's list is waited for separately after the
        // tab is selected.
        nav.setSelectedItemId(R.id.navigation_faq);
        assertEquals(List.of("The game closes on start", "How do I get a refund?"),
                titles(waitForList(activity, R.id.list_faq)));
        assertEquals("FAQ", activity.getSupportActionBar().getTitle());

        nav.setSelectedItemId(R.id.navigation_legals);
        assertEquals(List.of("Terms of service", "Privacy policy"), titles(waitForList(activity, R.id.list_legals)));
        assertEquals("Legals", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void scrolledRowsKeepTheLayoutOfTheirType() throws Exception {
        // Builds 40 rows where every third one (0, 3, 6, ...) is a Header, so header and article
        // views get reused across positions. For i = 3 the line reads en|a3|Header|Help|Row 3|
        // with an empty body.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 40; i++)
            rows.append("en|a").append(i).append(i % 3 == 0 ? "|Header" : "|Article").append("|Help|Row ").append(i).append("|\n");
        Path data = Files.createTempFile("articles", ".txt");
        Files.writeString(data, rows);
        // A second server with its own data, separate from the one DeskTestCase started, so the
        // desk is pointed at this server's port.
        HttpServer many = GameServer.start(0, CREDENTIALS, data);
        try {
            setUpDesk(many.getAddress().getPort(), CREDENTIALS);
            ListView list = waitForList(openHelpCenter(), R.id.list_help);
            // Ten scrolls of 100 pixels push the early rows off screen, so their views are reused
            // for later positions.
            for (int i = 0; i < 10; i++)
                list.scrollListBy(100);
            // Runs the main looper's pending work before the visible children are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(list.getFirstVisiblePosition() > 0 && list.getChildCount() > 0);
            // Visible child i shows adapter position firstVisible + i, so each child's background
            // is compared with the type of its own row.
            for (int i = 0; i < list.getChildCount(); i++) {
                ArticleViewModel row = (ArticleViewModel) list.getItemAtPosition(list.getFirstVisiblePosition() + i);
                // Only the header layout has a background.
                assertEquals(row.getType() == ArticleType.Header, list.getChildAt(i).getBackground() != null);
            }
        } finally {
            // Stopped and deleted in finally, so a failing assertion leaves neither the port bound
            // nor the temp file behind.
            many.stop(0);
            Files.delete(data);
        }
    }

    @Test
    public void failedLoadShowsSnackbarWhoseRetryFetchesAgain() throws Exception {
        int port;
        // Binding and then closing a socket yields a port with no listener, so the first load
        // fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        setUpDesk(port, CREDENTIALS);
        HelpCenterActivity activity = openHelpCenter();

        // A failed list load shows hd_view_article_error, the same text an article load failure
        // shows.
        assertEquals(activity.getString(R.string.hd_view_article_error), waitForSnackbar(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        Button retry = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(activity.getString(R.string.hd_retry_view_button_label), retry.getText().toString());

        // The server starts on that port only after the failure, so a filled list proves the retry
        // sent a new request. 3 is the number of Help rows in the default data.
        HttpServer late = GameServer.start(port, CREDENTIALS, Paths.get(GameServer.DATA_FILE));
        try {
            retry.performClick();
            assertEquals(3, waitForList(activity, R.id.list_help).getAdapter().getCount());
        } finally {
            late.stop(0);
        }
    }

    @Test
    public void wrongCredentialsEndInSnackbar() throws Exception {
        setUpDesk(server.getAddress().getPort(), "wrong");
        HelpCenterActivity activity = openHelpCenter();
        assertEquals(activity.getString(R.string.hd_view_article_error), waitForSnackbar(activity));
    }

    @Test
    public void nextRequestsCarryTheNewLocale() throws Exception {
        BrirariaDesk desk = setUpDesk();
        // The locale is set before the help center opens. The later showArticle also fetches in
        // French, as the French title shows.
        desk.setLocale("fr");
        HelpCenterActivity activity = openHelpCenter();
        assertEquals("Premiers pas", titles(waitForList(activity, R.id.list_help)).get(0));

        desk.showArticle("help-account");
        waitForTitle(started(host, ViewArticleActivity.class), "Créer un compte");
    }

    @Test
    public void upArrowFinishes() throws Exception {
        setUpDesk();
        HelpCenterActivity activity = openHelpCenter();
        // android.R.id.home is the menu item id that the up arrow sends.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
