package com.dratetia.libraries.clinfo.data.comment;

/**
 * Title row above a reply group: type 1 the hot replies, any other the latest ones.
 */
public class HotCommentTitleModel {
    public int type;
}
