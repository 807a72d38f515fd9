/*
 * Holds a single title string, read and written through plain accessors.
 */
package com.mh.library.bean;

public class StateSwitchInfo {
    String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
