/*
 * Pairs a project string with an int category id. Both are given to the constructor, and each has
 * its own getter and setter.
 */
package com.pridatia.dealer.event;

public class SelectProjectEvent {
    private String project;
    private int cateId;

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public SelectProjectEvent(String project, int cateId) {
        this.project = project;
        this.cateId = cateId;
    }
}
