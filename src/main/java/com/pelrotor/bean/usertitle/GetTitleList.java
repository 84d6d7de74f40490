package com.pelrotor.bean.usertitle;

/**
 * Empty class with no fields or methods; only its type can be used.
 */
public class GetTitleList {
}
