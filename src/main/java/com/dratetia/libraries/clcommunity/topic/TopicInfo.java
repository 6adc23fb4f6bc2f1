/*
 * Plain, mutable data holder for a topic card: vote images, vote options, author vote info, a
 * count, and title, summary and link text. All fields are public and callers set them directly.
 */
package com.dratetia.libraries.clcommunity.topic;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.model.vote.UserVote;

import java.util.ArrayList;

public class TopicInfo {
    public ArrayList<UserVote> images;

    public int type;

    public boolean isValid;

    /*时间*/
    public long timestamp;

    public ForumTopicModel.VoteInfo author;

    public int count;

    public ArrayList<ForumTopicModel.VoteOption> tags;

    /*默认-1，表示没有选中项*/
    public int selectedIndex = -1;

    public String title;
    public String summary;
    public String url;
    public String shareUrl;
}
