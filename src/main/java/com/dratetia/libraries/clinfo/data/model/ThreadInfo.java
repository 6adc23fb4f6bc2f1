package com.dratetia.libraries.clinfo.data.model;

import java.util.List;

/**
 * Thread of an info topic: its summary and the users who admired it.
 */
public class ThreadInfo {

    public InformationSummary topic;

    public List<PostListItem> admire_users;
}
