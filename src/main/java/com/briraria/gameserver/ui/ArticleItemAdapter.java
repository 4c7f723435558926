/*
 * Feeds a ListView with article rows, picking one of two layouts for each row by its ArticleType.
 * The view type reported for a row is its type's ordinal, so the list only hands getView a
 * recycled view from a row of the same kind. That is why getView inflates by type only when no
 * view is offered, and otherwise just resets the title text. Header rows are reported as disabled,
 * so the list treats them as section labels that take no clicks.
 */
package com.briraria.gameserver.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briraria.gameserver.R;
import com.briraria.gameserver.domain.ArticleViewModel;
import com.briraria.gameserver.types.ArticleType;

import java.util.List;

public class ArticleItemAdapter extends BaseAdapter {
    /**
     * Static, so each new adapter replaces the inflater shared by every instance.
     */
    private static LayoutInflater inflater = null;

    private List<ArticleViewModel> mArticles;
    private Context mContext;

    public ArticleItemAdapter(Context context, List<ArticleViewModel> articles) {
        mContext = context;
        mArticles = articles;

        inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mArticles.size();
    }

    @Override
    public Object getItem(int position) {
        return mArticles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per ArticleType constant; each ordinal returned below stays under this
        // count.
        return ArticleType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // A recycled view is handed back only for a row of the same type, so its layout fits.
        return mArticles.get(position).getType().ordinal();
    }

    @Override
    public boolean isEnabled(int position) {
        return mArticles.get(position).getType() == ArticleType.Article;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArticleViewModel article = mArticles.get(position);

        if (convertView == null) {
            switch (article.getType()) {
            case Article: {
                convertView = inflater.inflate(R.layout.hd_article_list_item, null);
                break;
            }
            case Header: {
                convertView = inflater.inflate(R.layout.hd_header_list_item, null);
                break;
            }

            default:
                break;
            }
        }

        // Both layouts must contain a TextView with id text, because the title is set through it
        // for either row kind.
        TextView textView = convertView.findViewById(R.id.text);

        textView.setText(article.getTitle());
        return convertView;
    }
}
