package com.dratetia.libraries.clcommunity.model.forum;

/**
 * A topic row of a forum list. List adapters register the topic provider under this class and map
 * their topic models to it.
 */
public class ForumItem {
}
