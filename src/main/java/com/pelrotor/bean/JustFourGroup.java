/*
 * Groups four Group references in one holder, with no logic of its own.
 */
package com.pelrotor.bean;

public class JustFourGroup {
    public Group group1;
    public Group group2;
    public Group group3;
    public Group group4;
}
