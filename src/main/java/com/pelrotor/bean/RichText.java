/*
 * A mutable pair of an int type and a text string, with plain getters and setters and no checks.
 */
package com.pelrotor.bean;

public class RichText {
    private int type;
    private String text;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
