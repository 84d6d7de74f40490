/*
 * Pairs two MatchVsOld references in one holder, with no logic of its own.
 */
package com.pelrotor.bean;

public class JustTwoMatchVs {

    public MatchVsOld matchVs1;
    public MatchVsOld matchVs2;

}
