/*
 * Carries a title's icon_url, process text, title_id, description and title, plus two booleans,
 * is_competed and competed, through getters and setters. The two booleans sit in separate fields
 * and neither accessor touches the other, so they can hold different values.
 */
package com.pelrotor.bean.usertitle;

public class TitleNotGet {


    private String icon_url;
    /**
     * Read only by isIs_competed and written only by setIs_competed; setCompeted leaves it
     * unchanged.
     */
    private boolean is_competed;
    private String process;
    private int title_id;
    private String description;
    private String title;
    private boolean competed;

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setIs_competed(boolean is_competed) {
        this.is_competed = is_competed;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public void setTitle_id(int title_id) {
        this.title_id = title_id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCompeted(boolean competed) {
        this.competed = competed;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public boolean isIs_competed() {
        return is_competed;
    }

    public String getProcess() {
        return process;
    }

    public int getTitle_id() {
        return title_id;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCompeted() {
        return competed;
    }
}
