/*
 * Sections an article is filed under; the Help, Faq and Legals screens each list one.
 */
package com.briraria.gameserver.types;

public enum ArticleSection {
    Unvisible,
    Help,
    Faq,
    Legals
}
