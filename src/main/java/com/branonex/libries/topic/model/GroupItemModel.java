package com.branonex.libries.topic.model;

/** One more content block of a topic (text and photos) that the add button appends. */
public class GroupItemModel {
    public String text;
}
