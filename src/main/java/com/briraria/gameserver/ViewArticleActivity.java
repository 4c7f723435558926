/*
 * Fetches a single article through the shared BrirariaDesk controller as soon as the screen is
 * created, then puts its title in the action bar and its body in the WebView. It follows the same
 * loading-state flow as the help center: a progress bar while the request runs, then either the
 * body or an indefinite snackbar. That snackbar's retry refetches only while an id is known and no
 * article has been stored.
 */
package com.briraria.gameserver;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.briraria.gameserver.domain.ArticleViewModel;
import com.briraria.gameserver.util.BrirariaCallback;

/**
 * Shows one article, with its id taken from the "articleId" extra that BrirariaDesk.showArticle sets.
 * The body is rendered as HTML in a WebView.
 */
public class ViewArticleActivity extends AppCompatActivity {

    private WebView mArticleContentWebView;
    private ProgressBar mProgressView;
    /**
     * Read once from the launching intent and null if the extra is missing; in that case retry
     * does not refetch.
     */
    private String mArticleId;
    private Snackbar mSnackbar;
    private CoordinatorLayout mCoordinatorLayout;
    /**
     * Set only when a response passes the success check; loadArticleBody reads its title and body
     * from here.
     */
    private ArticleViewModel mArticle;

    private enum LoadingState {
        LOADING, DISPLAYING, ERROR
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This line is required for Android 4.4 and earlier to allow vector graphics in Toolbar to be displayed.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP && !AppCompatDelegate.isCompatVectorFromResourcesEnabled()) {
            Log.d("ViewArticleActivity", "Setting AppCompatDelegate.setCompatVectorFromResourcesEnabled() to true");
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }

        // The style is applied before setContentView, so the inflated views use it.
        getTheme().applyStyle(R.style.BrirariaDeskAppTheme, true);
        setContentView(R.layout.hd_activity_article);
        initToolbar().setDisplayHomeAsUpEnabled(true);

        mCoordinatorLayout = findViewById(R.id.view_article_attachment_coordinator);
        mProgressView = findViewById(R.id.view_article_progress);
        mArticleContentWebView = findViewById(R.id.view_article_content_webview);

        mArticleContentWebView.setWebChromeClient(new WebChromeClient());
        // With JavaScript enabled, scripts inside the article HTML run when the body loads.
        mArticleContentWebView.getSettings().setJavaScriptEnabled(true);

        mArticleId = getIntent().getStringExtra("articleId");

        // Requires BrirariaDesk.initialize to have run; the fetch starts at once with whatever id
        // the intent carried.
        fetchArticle(mArticleId);
    }

    private ActionBar initToolbar() {
        Toolbar toolbar = findViewById(R.id.view_article_toolbar);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            View compatShadow = findViewById(R.id.view_article_compat_shadow);
            compatShadow.setVisibility(View.GONE);
        }
        setSupportActionBar(toolbar);
        return getSupportActionBar();
    }

    private void fetchArticle(String articleId) {
        setLoadingState(LoadingState.LOADING);
        BrirariaDesk.getInstance().getArticlesController().requestArticle(articleId, BrirariaDesk.getInstance().getLocale(), new BrirariaCallback<ArticleViewModel>() {
            @Override
            public void onResponse(ArticleViewModel article, String errorMessage) {
                // Success also needs a non-null article, so loadArticleBody never works on a null
                // mArticle.
                if (errorMessage != null && errorMessage.isEmpty() && article != null) {
                    mArticle = article;
                    loadArticleBody();
                } else {
                    setLoadingState(LoadingState.ERROR);
                }
            }
        });
    }

    private void loadArticleBody() {
        // Sets both the activity title and the action bar title. The action bar is null-checked
        // here, unlike in onCreate.
        setTitle(mArticle.getTitle());
        setLoadingState(LoadingState.DISPLAYING);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setTitle(mArticle.getTitle());
        // loadDataWithBaseURL takes the body as plain HTML, so '#' and '%' in it need no URL encoding.
        mArticleContentWebView.loadDataWithBaseURL(null, mArticle.getBody(), "text/html", "UTF-8", null);
    }

    /**
     * A null state is logged and ignored; ERROR hands off to showLoadingErrorState with the
     * article error text.
     */
    protected void setLoadingState(LoadingState loadingState) {
        if (loadingState == null) {
            Log.w("ViewArticleActivity", "LoadingState was null, nothing to do");
            return;
        }

        switch (loadingState) {
            case LOADING:
                mProgressView.setVisibility(View.VISIBLE);
                break;

            case DISPLAYING:
                mProgressView.setVisibility(View.GONE);
                break;

            case ERROR:
                showLoadingErrorState(R.string.hd_view_article_error);
                break;
        }
    }

    public void showLoadingErrorState(@StringRes int message) {
        mProgressView.setVisibility(View.GONE);

        dismissSnackBar();

        // LENGTH_INDEFINITE keeps the snackbar on screen until its retry action or dismissSnackBar
        // closes it.
        mSnackbar = Snackbar.make(mCoordinatorLayout, message, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.hd_retry_view_button_label, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refetches only when an id is known and no article has been stored yet;
                        // the snackbar is dismissed either way.
                        if (mArticleId != null && mArticle == null)
                            fetchArticle(mArticleId);
                        dismissSnackBar();
                    }
                });
        mSnackbar.show();
    }

    private void dismissSnackBar() {
        if (mSnackbar != null) {
            mSnackbar.dismiss();
            // Nulling the field lets the next error create a fresh snackbar without dismissing
            // this one again.
            mSnackbar = null;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
