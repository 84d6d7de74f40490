package com.pelrotor.bean.usertitle;

/**
 * Empty class that declares nothing and has only what Object provides.
 */
public class NotGetTList {
}
