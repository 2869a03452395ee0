/*
 * Holds one entry of the live comment list: who wrote it, the text, and a flag that tells a notice
 * from a comment typed by a user.
 */
package com.ralreren.camera.bean;

/**
 * One line of the live comment list; a tip is a system notice (join/leave).
 */
public class LiveComment {

    private Commenter commenter;
    private String content;
    /**
     * When true the entry is a system notice, not text written by commenter.
     */
    private boolean tip;

    public Commenter getCommenter() {
        return commenter;
    }

    public void setCommenter(Commenter commenter) {
        this.commenter = commenter;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isTip() {
        return tip;
    }

    public void setTip(boolean tip) {
        this.tip = tip;
    }
}
