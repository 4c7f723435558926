package com.briraria.gameserver.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.briraria.gameserver.BrirariaDesk;
import com.briraria.gameserver.controller.ArticlesController;
import com.briraria.gameserver.domain.ArticleViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the article list from the controller. If the controller has no list yet, the model waits
 * in a static queue until deliverArticlesList hands the list over.
 */
public class ArticlesViewModel extends ViewModel {
    //--------------------------------------------------------------------------
    // Static
    //--------------------------------------------------------------------------
    private static List<ArticlesViewModel> mPendingModels = new ArrayList<>();

    //--------------------------------------------------------------------------
    // Members
    //--------------------------------------------------------------------------
    private MutableLiveData<List<ArticleViewModel>> mArticlesList;

    public ArticlesViewModel() {
        mArticlesList = new MutableLiveData<>();

        ArticlesController articlesController = BrirariaDesk.getInstance().getArticlesController();

        // The list is already loaded, so publish it now. Otherwise queue this model for
        // deliverArticlesList.
        if (articlesController.getArticlesList() != null) {
            mArticlesList.setValue(articlesController.getArticlesList());
        } else {
            mPendingModels.add(this);
        }
    }

    //--------------------------------------------------------------------------
    // Static
    //--------------------------------------------------------------------------
    public static void deliverArticlesList() {
        // Gives the loaded list to every queued model and empties the queue. While the controller
        // still has no list, this does nothing and models stay queued. setValue must run on the
        // main thread.
        ArticlesController articlesController = BrirariaDesk.getInstance().getArticlesController();

        if (articlesController.getArticlesList() != null) {
            for (ArticlesViewModel model : mPendingModels) {
                model.mArticlesList.setValue(articlesController.getArticlesList());
            }

            mPendingModels.clear();
        }
    }

    //--------------------------------------------------------------------------
    // Properties
    //--------------------------------------------------------------------------
    public LiveData<List<ArticleViewModel>> getArticlesList() {
        return mArticlesList;
    }
}
