package com.dratetia.libraries.clinfo.data.model;

/**
 * Summary of the thread of an info article, looked up by the article's tid.
 */
public class PostSummary {

    public InformationSummary topic;
}
