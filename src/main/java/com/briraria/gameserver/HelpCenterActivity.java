/*
 * Shows the help center, where a bottom navigation bar swaps help, FAQ and legal fragments into
 * one container. The article list is fetched once, on creation, through the shared BrirariaDesk
 * controller. onCreate builds the toolbar before wiring navigation, because the navigation
 * listener and the initial title both go through getSupportActionBar. Progress and failure go
 * through setLoadingState, which shows either a progress bar or an indefinite snackbar whose retry
 * refetches only while no list has arrived. mSnackbar holds the single open snackbar, and
 * dismissSnackBar replaces or clears it.
 */
package com.briraria.gameserver;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.briraria.gameserver.domain.ArticleViewModel;
import com.briraria.gameserver.ui.ArticlesViewModel;
import com.briraria.gameserver.ui.faq.FaqFragment;
import com.briraria.gameserver.ui.help.HelpFragment;
import com.briraria.gameserver.ui.legals.LegalsFragment;
import com.briraria.gameserver.util.BrirariaCallback;

import java.util.List;

public class HelpCenterActivity extends AppCompatActivity {

    private CoordinatorLayout mCoordinatorLayout;
    private ProgressBar mProgressView;
    private Snackbar mSnackbar;
    /**
     * Set only by a successful fetch; while it is null, the retry action requests the list again.
     */
    private List<ArticleViewModel> mArticles;
    private BottomNavigationView mNavView;

    private enum LoadingState {
        LOADING, DISPLAYING, ERROR
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This line is required for Android 4.4 and earlier to allow vector graphics in Toolbar to be displayed.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP && !AppCompatDelegate.isCompatVectorFromResourcesEnabled()) {
            Log.d("HelpCenterActivity", "Setting AppCompatDelegate.setCompatVectorFromResourcesEnabled() to true");
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }

        // The style is applied after super.onCreate and before setContentView, so the views
        // inflated next pick up its attributes.
        getTheme().applyStyle(R.style.BrirariaDeskAppTheme, true);

        setContentView(R.layout.hd_activity_help_center);
        // Must run before setupArticlesNavigation, which reads getSupportActionBar to set titles.
        initToolbar().setDisplayHomeAsUpEnabled(true);

        mCoordinatorLayout = findViewById(R.id.help_center_attachment_coordinator);
        mProgressView = findViewById(R.id.loading_view);
        mNavView = findViewById(R.id.nav_view);

        setupArticlesNavigation();

        fetchHelpCenter();

    }

    private ActionBar initToolbar() {
        Toolbar toolbar = findViewById(R.id.support_toolbar);
        // On API 21 and later the separate shadow view is hidden; older versions keep it visible.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            View compatShadow = findViewById(R.id.support_compat_shadow);
            compatShadow.setVisibility(View.GONE);
        }
        setSupportActionBar(toolbar);
        return getSupportActionBar();
    }

    private void setupArticlesNavigation() {
        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Each selection puts a fresh fragment in the container and copies the item's title to the
        // action bar. An id that matches none of the three changes only the title. Returning true
        // marks the item as selected.
        navView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        int itemId = item.getItemId();
                        if (itemId == R.id.navigation_help) {
                            loadFragment(new HelpFragment());
                        } else if (itemId == R.id.navigation_faq) {
                            loadFragment(new FaqFragment());
                        } else if (itemId == R.id.navigation_legals) {
                            loadFragment(new LegalsFragment());
                        }

                        getSupportActionBar().setTitle(item.getTitle());

                        return true;
                    }
                });

        // Sets the starting title from the first menu item. No fragment is loaded here; the help
        // fragment is loaded once the article list arrives.
        getSupportActionBar().setTitle(navView.getMenu().getItem(0).getTitle());

    }

    private void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment the container holds, so one tab's fragment shows at a
        // time; the transaction is not added to the back stack.
        transaction.replace(R.id.nav_host_fragment, fragment);
        transaction.commit();
    }

    private void fetchHelpCenter() {
        setLoadingState(LoadingState.LOADING);
        // Needs BrirariaDesk.initialize to have run, or getArticlesController returns null; the
        // request uses the locale currently set on BrirariaDesk.
        BrirariaDesk.getInstance().getArticlesController().requestArticlesList(BrirariaDesk.getInstance().getLocale(), new BrirariaCallback<List<ArticleViewModel>>() {
            @Override
            public void onResponse(List<ArticleViewModel> articles, String errorMessage) {
                if (errorMessage == null || !errorMessage.isEmpty()) {
                    setLoadingState(LoadingState.ERROR);
                } else {
                    // On success the list is kept, the help fragment is shown and the list is
                    // delivered, all before the progress bar is hidden.
                    mArticles = articles;
                    loadFragment(new HelpFragment());
                    ArticlesViewModel.deliverArticlesList();
                    setLoadingState(LoadingState.DISPLAYING);
                }
            }
        });
    }

    /**
     * A null state is logged and ignored; otherwise each state either toggles the progress bar or
     * opens the error snackbar.
     */
    protected void setLoadingState(LoadingState loadingState) {
        if (loadingState == null) {
            Log.w("HelpCenterActivity", "LoadingState was null, nothing to do");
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

    /**
     * Hides the progress bar and replaces any open snackbar with one that stays until it is
     * dismissed.
     */
    public void showLoadingErrorState(@StringRes int message) {
        mProgressView.setVisibility(View.GONE);

        dismissSnackBar();

        mSnackbar = Snackbar.make(mCoordinatorLayout, message, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.hd_retry_view_button_label, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refetches only while no list has been stored; the snackbar is dismissed
                        // either way.
                        if (mArticles == null)
                            fetchHelpCenter();
                        dismissSnackBar();
                    }
                });
        mSnackbar.show();
    }

    private void dismissSnackBar() {
        // Clearing the field keeps a later call from dismissing the same snackbar twice.
        if (mSnackbar != null) {
            mSnackbar.dismiss();
            mSnackbar = null;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
