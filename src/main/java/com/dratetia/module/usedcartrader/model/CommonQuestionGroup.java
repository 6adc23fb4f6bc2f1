package com.dratetia.module.usedcartrader.model;

import java.util.List;

/** The common questions under a car's details: a title and the questions, each with its page. */
public final class CommonQuestionGroup {
    private String title;
    private List<QuestionEntry> list;

    public final String getTitle() {
        return title;
    }

    public final List<QuestionEntry> getList() {
        return list;
    }
}
