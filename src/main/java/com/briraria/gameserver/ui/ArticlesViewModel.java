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
 * in a static queue until doAction hands the list over.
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
    private ArticlesController mArticlesController;

    public ArticlesViewModel() {
        mArticlesList = new MutableLiveData<>();

        ArticlesController mArticlesController = BrirariaDesk.getInstance().getArticlesController();

        // The list is already loaded, so publish it now. Otherwise queue this model for doAction.
        if (mArticlesController.getArticlesList() != null) {
            mArticlesList.setValue(mArticlesController.getArticlesList());
        } else {
            mPendingModels.add(this);
        }
    }

    //--------------------------------------------------------------------------
    // Static
    //--------------------------------------------------------------------------
    public static void doAction() {
        // Gives the loaded list to every queued model and empties the queue. While the controller
        // still has no list, this does nothing and models stay queued. setValue must run on the
        // main thread.
        ArticlesController mArticlesController = BrirariaDesk.getInstance().getArticlesController();

        if (mArticlesController.getArticlesList() != null) {
            for (ArticlesViewModel model : mPendingModels) {
                model.mArticlesList.setValue(mArticlesController.getArticlesList());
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
