/*
 * Pairs a GetTitleList held in owneds with a NotGetTList held in notGets; both stay null until
 * their setters run.
 */
package com.pelrotor.bean.usertitle;

public class UserTitleContent {
    private GetTitleList owneds;
    private NotGetTList notGets;

    public GetTitleList getOwneds() {
        return owneds;
    }

    public void setOwneds(GetTitleList owneds) {
        this.owneds = owneds;
    }

    public NotGetTList getNotGets() {
        return notGets;
    }

    public void setNotGets(NotGetTList notGets) {
        this.notGets = notGets;
    }
}
