package com.pelrotor.bean;

/**
 * owneds - 已经拥有的头衔
 * notGets - 未获取的头衔
 */
public class UserAllTitles {
	public UserTitles owneds;
	public UserTitles notGets;
}
