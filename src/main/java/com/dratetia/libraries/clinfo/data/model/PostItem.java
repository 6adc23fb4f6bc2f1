package com.dratetia.libraries.clinfo.data.model;

import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;

import java.util.List;
import java.util.Map;

/**
 * One page of replies: the replies, their authors by uid, the quoted replies by pid and the
 * cursor of the next page.
 */
public class PostItem {

    public List<ReplyToMeModel> post;

    public Map<String, PostListItem> user;

    public Map<String, ReplyToMeModel> quote;

    public String pos;
}
