package com.pelrotor.eventbus;

/**
 * 全部的消息通知
 */
public class GlobalMessage {


    /**
     * 登录成功后的消息
     */
    public static final String LOGIN_IN = "LOGIN_IN";
    /**
     * 登出
     */
    public static final String LOGIN_OUT = "LOGIN_OUT";
    /**
     * 跳转到用户关注fragment,并且位于当前位置
     */
    public static final String GOTO_USER_FANS = "GOTO_USER_FANS";
    /**
     * 头衔变化
     */
    public static final String USER_TITLE = "USER_TITLE";

    /**
     * 更新用户关注数,粉丝数界面
     */
    public static final String USER_ED_DATA = "USER_ED_DATA";

    /**
     * 帖子状态变更
     */
    public static final String TOPIC_OPERATION = "TOPIC_OPERATION";


}
