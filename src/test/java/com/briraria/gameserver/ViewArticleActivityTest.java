/*
 * Checks the article screen. Tapping a list row starts it with that row's id, showArticle opens a
 * given id directly, an id missing from the data ends in a snackbar, and the up arrow finishes the
 * screen.
 */
package com.briraria.gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ViewArticleActivityTest extends DeskTestCase {

    @Test
    public void tappedRowOpensItsArticle() throws Exception {
        setUpDesk();
        HelpCenterActivity helpCenter = openHelpCenter();
        // Position 1 and id 1 pick the second row, whose id in the default data is help-account.
        waitForList(helpCenter, R.id.list_help).performItemClick(null, 1, 1);

        // The help center started this screen, not the host, so the intent is read from the help
        // center and the activity is built by hand instead of through started.
        Intent intent = shadowOf(helpCenter).getNextStartedActivity();
        assertEquals("help-account", intent.getStringExtra("articleId"));
        ViewArticleActivity activity = Robolectric.buildActivity(ViewArticleActivity.class, intent).setup().get();
        waitForTitle(activity, "Creating an account");
        WebView webView = activity.findViewById(R.id.view_article_content_webview);
        // Given as HTML, not as a data URL, so that '#' and '%' in the body stay text.
        assertEquals("<h1 style=\"color:#1565c0\">Creating an account</h1><p>Tap <b>Sign up</b> on the title screen.</p>",
                shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void showArticleOpensThatArticle() throws Exception {
        setUpDesk().showArticle("legal-terms");
        waitForTitle(started(host, ViewArticleActivity.class), "Terms of service");
    }

    @Test
    public void unknownArticleEndsInSnackbar() throws Exception {
        setUpDesk().showArticle("no-such-article");
        ViewArticleActivity activity = started(host, ViewArticleActivity.class);
        assertEquals(activity.getString(R.string.hd_view_article_error), waitForSnackbar(activity));
    }

    @Test
    public void upArrowFinishes() throws Exception {
        // The up arrow is clicked without first waiting for the article fetch.
        setUpDesk().showArticle("legal-terms");
        ViewArticleActivity activity = started(host, ViewArticleActivity.class);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
