/*
 * A value holder implementing ID that keeps an id and a display text, where the text starts as a
 * copy of the id and can then be changed on its own.
 */
package com.ralreren.camera.ui.demo;

import com.ralreren.camera.bean.ID;

public class DemoId implements ID{
    private String id;
    private String text;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public DemoId(String id) {
        this.id = id;
        // Concatenating with an empty string turns a null id into the text "null" rather than
        // leaving the text null.
        this.text = id + "";
    }

    @Override
    public String toString() {
        return "DemoID{" +
                "id=" + id +
                ", text='" + text + '\'' +
                '}';
    }
}
