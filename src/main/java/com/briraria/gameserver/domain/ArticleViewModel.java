/*
 * Plain mutable holder with no checks: every field starts null, and each setter stores the value
 * as given, null included. The tests read getType to tell Header rows from article rows, and
 * getTitle for list rows and screen titles.
 */
package com.briraria.gameserver.domain;

import com.briraria.gameserver.types.ArticleSection;
import com.briraria.gameserver.types.ArticleType;

/**
 * One article as the screens show it: a list row (id, type, section, title) or, once fetched by
 * id, the article with its HTML body.
 */
public class ArticleViewModel {
    private String mArticleId;
    private ArticleType mType;
    private ArticleSection mSection;
    private String mTitle;
    private String mBody;

    public String getArticleId() {
        return mArticleId;
    }

    public void setArticleId(String articleId) {
        mArticleId = articleId;
    }

    public ArticleType getType() {
        return mType;
    }

    public void setType(ArticleType type) {
        mType = type;
    }

    public ArticleSection getSection() {
        return mSection;
    }

    public void setSection(ArticleSection section) {
        mSection = section;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        mBody = body;
    }
}
