/*
 * Kinds of article-list row; only Article rows are clickable.
 */
package com.briraria.gameserver.types;

public enum ArticleType {
    Article,
    Header
}
