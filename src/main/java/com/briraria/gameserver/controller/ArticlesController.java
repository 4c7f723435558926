/*
 * Fetches article listings and single articles from the game server by POSTing protobuf-encoded
 * requests through a Volley queue and decoding the protobuf responses into ArticleViewModel
 * objects. Each request method builds its proto, attaches the stored credentials and reports back
 * through a BrirariaCallback that gets a result plus a message string, which is empty on success.
 * The list request also caches its last successful result in a field that getArticlesList reads,
 * so that getter has data only after a list response with an Ok status has arrived.
 */
package com.briraria.gameserver.controller;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BytesRequest;
import com.android.volley.toolbox.Volley;
import com.google.protobuf.InvalidProtocolBufferException;
import com.briraria.gameserver.domain.ArticleViewModel;
import com.briraria.gameserver.protobuf.ApiResponseProto;
import com.briraria.gameserver.protobuf.ArticlesProto;
import com.briraria.gameserver.types.ArticleSection;
import com.briraria.gameserver.types.ArticleType;
import com.briraria.gameserver.util.BrirariaCallback;

import java.util.ArrayList;
import java.util.List;

public class ArticlesController {
    private Context mContext;
    private String mServerUrl;
    private String mCredentials;
    /**
     * Created once in the constructor; every request from both methods goes onto this same queue.
     */
    private RequestQueue mQueue;

    /**
     * Stays null until the first list response with an Ok status; failed or unparseable responses
     * leave the earlier value in place.
     */
    private List<ArticleViewModel> mArticlesList;

    public ArticlesController(Context context, String serverUrl, String credentials) {
        mContext = context;
        mServerUrl = serverUrl;
        mCredentials = credentials;
        mQueue = Volley.newRequestQueue(mContext);
    }

    public void requestArticlesList(String locale, final BrirariaCallback<List<ArticleViewModel>> callback)
    {
        ArticlesProto.ArticlesListRequest requestProto = ArticlesProto.ArticlesListRequest.newBuilder()
                .setLocale(locale)
                .build();

        // The path is appended by plain concatenation, so a trailing slash in mServerUrl would
        // produce a double slash.
        String url = mServerUrl + "/api/2.0/articles/list";

        BytesRequest request = new BytesRequest(Request.Method.POST, url, requestProto.toByteArray(), new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                try {
                    ArticlesProto.ArticlesListResponse articlesListResponse = ArticlesProto.ArticlesListResponse.parseFrom(response);
                    if (articlesListResponse.getResponse().getStatusCode() == ApiResponseProto.StatusCode.Ok) {
                        // A fresh list is assigned before filling, so a list already handed out by
                        // an earlier callback or getter call is not modified.
                        ArticlesController.this.mArticlesList = new ArrayList<>();
                        for (ArticlesProto.ArticleProtoInfo protoInfo: articlesListResponse.getArticlesList()) {
                            ArticleViewModel model = new ArticleViewModel();
                            model.setArticleId(protoInfo.getArticleId());
                            // Enums are mapped by position, not by name: a wire value of 2 selects
                            // the third constant declared in ArticleType, so the local declaration
                            // order must match the proto numbering; the same holds for
                            // ArticleSection below.
                            model.setType(ArticleType.values()[protoInfo.getTypeValue()]);
                            model.setSection(ArticleSection.values()[protoInfo.getSectionValue()]);
                            model.setTitle(protoInfo.getTitle());
                            ArticlesController.this.mArticlesList.add(model);
                        }
                        callback.onResponse(ArticlesController.this.mArticlesList, "");
                    }
                    else {
                        // A non-Ok status delivers an empty list rather than null, along with the
                        // server's message, and the cached list is left unchanged.
                        callback.onResponse(new ArrayList<ArticleViewModel>(), articlesListResponse.getResponse().getMessage());
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Bytes that fail to parse are reported the same way, with the parser's
                    // message in place of a server message.
                    callback.onResponse(new ArrayList<ArticleViewModel>(), e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors also deliver an empty list; the message comes from the
                // VolleyError and can be null.
                callback.onResponse(new ArrayList<ArticleViewModel>(), error.getMessage());
            }
        });
        request.setCredentials(mCredentials);
        // Queuing sends the request asynchronously, so this method returns before the callback
        // runs.
        mQueue.add(request);
    }

    /**
     * Returns the cached list object itself, or null if no list request has succeeded yet.
     */
    public List<ArticleViewModel> getArticlesList() {
        return mArticlesList;
    }

    public void requestArticle(final String articleId, String locale, final BrirariaCallback<ArticleViewModel> callback)
    {
        ArticlesProto.ArticleGetRequest requestProto = ArticlesProto.ArticleGetRequest.newBuilder()
                .setLocale(locale)
                .setArticleId(articleId)
                .build();

        String url = mServerUrl + "/api/2.0/articles/get";

        BytesRequest request = new BytesRequest(Request.Method.POST, url, requestProto.toByteArray(), new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                try {
                    ArticlesProto.ArticleGetResponse articleGetResponse = ArticlesProto.ArticleGetResponse.parseFrom(response);
                    if (articleGetResponse.getResponse().getStatusCode() == ApiResponseProto.StatusCode.Ok) {
                        ArticleViewModel model = new ArticleViewModel();
                        // The id comes from the caller's argument rather than the response, and
                        // type and section are left unset on this model.
                        model.setArticleId(articleId);
                        model.setTitle(articleGetResponse.getTitle());
                        model.setBody(articleGetResponse.getBody());
                        callback.onResponse(model, "");
                    } else {
                        // Unlike the list request, every failure path here passes null as the
                        // result, so callers must check for null before using the model.
                        callback.onResponse(null, articleGetResponse.getResponse().getMessage());
                    }
                }
                catch (InvalidProtocolBufferException e) {
                    callback.onResponse(null, e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResponse(null, error.getMessage());
            }
        });
        request.setCredentials(mCredentials);
        mQueue.add(request);
    }
}
