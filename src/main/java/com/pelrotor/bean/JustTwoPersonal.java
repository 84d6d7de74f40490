/*
 * Pairs two LivePersonal references in one holder, with no logic of its own.
 */
package com.pelrotor.bean;

public class JustTwoPersonal {

    public LivePersonal personalLive1;
    public LivePersonal personalLive2;

}
