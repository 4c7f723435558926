/*
 * Shows the Help articles from the shared article list and opens one when tapped. A new
 * ArticlesViewModel is built on every view creation, and its LiveData is observed for as long as
 * this view lives. Each value it publishes is filtered down to Help articles, and a new adapter is
 * built over that filtered list. The click handler indexes the same list by row position and
 * starts ViewArticleActivity with the chosen article's id under articleId.
 */
package com.briraria.gameserver.ui.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.briraria.gameserver.R;
import com.briraria.gameserver.ViewArticleActivity;
import com.briraria.gameserver.domain.ArticleViewModel;
import com.briraria.gameserver.types.ArticleSection;
import com.briraria.gameserver.ui.ArticleItemAdapter;
import com.briraria.gameserver.ui.ArticlesViewModel;

import java.util.ArrayList;
import java.util.List;

public class HelpFragment extends Fragment {
    private ArticlesViewModel articlesViewModel;
    private List<ArticleViewModel> mArticlesSection;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Created without a ViewModelProvider, so a recreated view gets a fresh instance, queued
        // until deliverArticlesList if the controller has no list yet.
        articlesViewModel = new ArticlesViewModel();
        final View root = inflater.inflate(R.layout.fragment_help, container, false);

        final ListView listView = root.findViewById(R.id.list_help);

        articlesViewModel.getArticlesList().observe(getViewLifecycleOwner(), new Observer<List<ArticleViewModel>>() {
            @Override
            public void onChanged(@Nullable List<ArticleViewModel> list) {
                // A new list on each delivery keeps adapter rows and click positions in step.
                mArticlesSection = new ArrayList<>();

                // Never null here, since only a non-null controller list is ever set on the
                // LiveData.
                for (ArticleViewModel article : list) {
                    if (article.getSection() == ArticleSection.Help) {
                        mArticlesSection.add(article);
                    }
                }

                ArticleItemAdapter adapter = new ArticleItemAdapter(root.getContext(), mArticlesSection);
                listView.setAdapter(adapter);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are disabled, so every click comes from an Article row and the
                // position matches its index in mArticlesSection.
                ArticleViewModel article = mArticlesSection.get(position);

                Intent intent = new Intent(root.getContext(), ViewArticleActivity.class);

                intent.putExtra("articleId", article.getArticleId());
                startActivity(intent);
            }
        });

        return root;
    }
}
