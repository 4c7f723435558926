// Example host: does a host app's part and no more, under Robolectric, which plays the device.
// Not run by the plain test command; the README's "Start" runs it with mvn test -Dtest=ExampleHost.
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.briraria.gameserver.BrirariaDesk;
import com.briraria.gameserver.R;
import com.briraria.gameserver.domain.ArticleViewModel;
import com.briraria.gameserver.types.ArticleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's runner supplies the Android classes, so run() can build activities and drive their
 * main looper on the plain JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /** The host app's activity: sets up the desk, then opens the help center or one article. */
    public static class HostActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The desk is one shared instance. setActivity and initialize run before any show
            // call, in the same order DeskTestCase.setUpDesk uses.
            BrirariaDesk desk = BrirariaDesk.getInstance();
            desk.setActivity(this);
            desk.initialize(System.getProperty("server", "http://127.0.0.1"), Integer.getInteger("port", 8089),
                    System.getProperty("credentials", "demo:secret"));
            // The locale is changed only when one is given; otherwise the desk keeps the locale it
            // already has.
            if (System.getProperty("locale") != null)
                desk.setLocale(System.getProperty("locale"));
            // An articleId property opens that single article; without it the whole help center
            // opens.
            if (System.getProperty("articleId") != null)
                desk.showArticle(System.getProperty("articleId"));
            else
                desk.showHelpCenter();
        }
    }

    @Test
    public void run() throws Exception {
        // setup() runs onCreate, which asks the desk to open its screen. Robolectric records that
        // start instead of performing it, so the intent is read from the host's shadow and the
        // class it names is built by hand.
        Activity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The class is taken from the intent, so whichever screen the desk chose is built. The
        // cast to AppCompatActivity is needed because the action bar title is read below.
        AppCompatActivity screen = (AppCompatActivity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Polls for up to 10 000 ms. Each pass runs pending main-looper work so posted callbacks
        // can run, then checks which of three end states the screen has reached.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            TextView snackbar = screen.findViewById(com.google.android.material.R.id.snackbar_text);
            ListView list = screen.findViewById(R.id.list_help);
            WebView webView = screen.findViewById(R.id.view_article_content_webview);
            // The snackbar is checked first, so an error is reported even if a list or web view is
            // also present.
            if (snackbar != null) {
                System.out.println("Snackbar: " + snackbar.getText());
                return;
            } else if (list != null && list.getAdapter() != null) {
                System.out.println("Title: " + screen.getSupportActionBar().getTitle());
                ListAdapter rows = list.getAdapter();
                for (int i = 0; i < rows.getCount(); i++) {
                    ArticleViewModel row = (ArticleViewModel) rows.getItem(i);
                    System.out.println((row.getType() == ArticleType.Header ? "  # " : "  - ") + row.getTitle());
                }
                return;
            } else if (webView != null && shadowOf(webView).getLastLoadDataWithBaseURL() != null) {
                ShadowWebView.LoadDataWithBaseURL body = shadowOf(webView).getLastLoadDataWithBaseURL();
                System.out.println("Title: " + screen.getSupportActionBar().getTitle());
                System.out.println("Body: " + body.data);
                return;
            }
            // Sleeps between polls so background threads get time to make progress.
            Thread.sleep(10);
        }
        // Reached when none of the three states appeared in time. The test still passes, because
        // nothing is asserted.
        System.out.println("Nothing loaded in 10 s");
    }
}
