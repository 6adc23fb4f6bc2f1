package com.dratetia.libraries.clinfo.data.model;

/**
 * Title row above the replies of an info article.
 */
public class CommentTitleItem {
}
