package com.pridatia.dealer.bean;

/**
 * A common question and its answer.
 */
public class CommomProblemModel {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
