/*
 * Exercises ArticlesController directly against a bare HTTP server whose reply bytes the test
 * swaps between calls, with no desk or activity involved. Three requests in turn check the
 * following: an Ok list is cached and handed back as the same object; an Error status reports its
 * message with an empty list while the cached list stays; and bytes that do not parse give a
 * non-empty message. None of these requests may start more Volley network threads.
 */
package com.briraria.gameserver.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkDispatcher;
import com.briraria.gameserver.DeskTestCase;
import com.briraria.gameserver.domain.ArticleViewModel;
import com.briraria.gameserver.protobuf.ApiResponseProto.ApiResponse;
import com.briraria.gameserver.protobuf.ApiResponseProto.StatusCode;
import com.briraria.gameserver.protobuf.ArticlesProto.ArticleProtoInfo;
import com.briraria.gameserver.protobuf.ArticlesProto.ArticlesListResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticlesControllerTest {
    /**
     * The reply body served for every path. It is set before each request, because the handler
     * reads it at reply time.
     */
    private byte[] mReply;
    private List<ArticleViewModel> mArticles;
    /**
     * Null means no callback has arrived yet. requestList clears it and waits until the callback
     * sets it, so a success must report an empty string, not null.
     */
    private String mError;

    private void requestList(ArticlesController controller) throws InterruptedException {
        mError = null;
        controller.requestArticlesList("en", (articles, errorMsg) -> {
            mArticles = articles;
            mError = errorMsg;
        });
        // Idling the main looper inside waitFor is what lets the callback run. The wait fails
        // after 10 seconds.
        DeskTestCase.waitFor(() -> mError != null);
    }

    /**
     * Counts live NetworkDispatcher threads. An unchanged count across requests shows that one
     * request queue is reused.
     */
    private static long networkThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void errorStatusKeepsCachedListAndUnparsableReplyGivesMessageOverOneQueue() throws Exception {
        // Answers any path with status 200 and mReply, so only the body decides success or
        // failure.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, mReply.length);
            exchange.getResponseBody().write(mReply);
            exchange.close();
        });
        server.start();
        try {
            // This server never checks the credentials string.
            ArticlesController controller = new ArticlesController(RuntimeEnvironment.getApplication(),
                    "http://127.0.0.1:" + server.getAddress().getPort(), "any");

            mReply = ArticlesListResponse.newBuilder()
                    .setResponse(ApiResponse.newBuilder().setStatusCode(StatusCode.Ok))
                    .addArticles(ArticleProtoInfo.newBuilder().setArticleId("a1").setTitle("First")).build().toByteArray();
            requestList(controller);
            assertEquals("", mError);
            long threads = networkThreads();
            List<ArticleViewModel> cached = controller.getArticlesList();
            assertSame(cached, mArticles);
            assertEquals("First", cached.get(0).getTitle());

            mReply = ArticlesListResponse.newBuilder().setResponse(ApiResponse.newBuilder()
                    .setStatusCode(StatusCode.Error).setMessage("Down for maintenance")).build().toByteArray();
            requestList(controller);
            assertEquals("Down for maintenance", mError);
            // The callback's list is empty, yet the controller still holds the same cached list
            // object with its one article.
            assertTrue(mArticles.isEmpty());
            assertSame(cached, controller.getArticlesList());
            assertEquals(1, cached.size());

            // A two-byte body that the test treats as unparsable; only a non-empty message is
            // asserted.
            mReply = new byte[] {(byte) 0xff, 0x01};
            requestList(controller);
            assertFalse(mError.isEmpty());
            assertSame(cached, controller.getArticlesList());
            assertEquals(threads, networkThreads());
        } finally {
            server.stop(0);
        }
    }
}
