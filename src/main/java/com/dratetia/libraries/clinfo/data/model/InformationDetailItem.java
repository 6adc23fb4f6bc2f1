package com.dratetia.libraries.clinfo.data.model;

/**
 * Body row of an info article: the html page built from the article's template and content.
 */
public class InformationDetailItem {

    private final String html;

    public InformationDetailItem(String html) {
        this.html = html;
    }

    public String getHtml() {
        return html;
    }
}
