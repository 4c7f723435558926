/*
 * Keeps one lazily created instance holding the host activity, language code, credentials, server
 * address and articles controller, and opens the help center and article screens from that
 * activity. setActivity must come before initialize, which reads the application context from it,
 * and initialize must come before either screen opens, since both screens fetch through
 * getArticlesController.
 */
package com.briraria.gameserver;

import android.app.Activity;
import android.content.Intent;

import com.briraria.gameserver.controller.ArticlesController;

import java.util.Locale;

public class BrirariaDesk {

    private Activity mActivity;
    private String mLocale;
    private String mCredentials;
    private String mServerUrl;
    private static BrirariaDesk mBrirariaDesk;
    private ArticlesController mArticlesController;

    private BrirariaDesk() {
        mLocale = Locale.getDefault().getLanguage(); // Use device locale as default
    }

    public static BrirariaDesk getInstance() {
        if (mBrirariaDesk == null)
            mBrirariaDesk = new BrirariaDesk();
        return mBrirariaDesk;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void initialize(String serverUrl, int port, String userCredentials) {
        // Joins host and port with a colon, so "api" and 8080 give "api:8080".
        mServerUrl = serverUrl + ":" + port;

        setCredentials(userCredentials);

        // A later setCredentials call replaces only mCredentials; it does not touch the controller
        // built here.
        mArticlesController = new ArticlesController(mActivity.getApplicationContext(), mServerUrl, userCredentials);
    }

    public String getServerUrl() {
        return mServerUrl;
    }

    public String getLocale() {
        return mLocale;
    }

    public void setLocale(String locale) {
        mLocale = locale;
    }

    public String getCredentials() {
        return mCredentials;
    }

    public void setCredentials(String credentials) {
        mCredentials = credentials;
    }

    public ArticlesController getArticlesController() {
        return mArticlesController;
    }

    public void showHelpCenter() {
        Intent launchHelpCenterIntent = new Intent(mActivity, HelpCenterActivity.class);
        mActivity.startActivity(launchHelpCenterIntent);
    }


    public void showArticle(String articleId) {
        Intent showArticleIntent = new Intent(mActivity, ViewArticleActivity.class);
        // This key must match the one ViewArticleActivity reads in onCreate.
        showArticleIntent.putExtra("articleId", articleId);
        mActivity.startActivity(showArticleIntent);
    }

}
