/*
 * Holds one user's profile as public fields and builds it from a parsed JSON object map.
 * getUserShow creates a new instance and fills every field from the map key spelled the same as
 * the field. It picks the string, int, long or boolean getter of JsonParser to match the field's
 * type. The assignments do not depend on each other, so their order has no effect.
 */
package com.pelrotor.user;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

//用户中心展示
public class UserShow {
    public String alipay;
    public int avatar_id;
    public String avatar_url;
    public int bg_img_id;
    public String bg_img_url;
    public String bio;
    /**
     * The birthday is kept as three separate ints rather than one date value.
     */
    public int birth_day;
    public int birth_month;
    public int birth_year;
    public String certified_reason;
    /**
     * count1 to count5 and feild1 to feild5 are copied straight from keys with the same names.
     */
    public int count1;
    public int count2;
    public int count3;
    public int count4;
    public int count5;
    /**
     * Times are kept as the strings found in the map; nothing here parses them.
     */
    public String create_time;
    public String description;
    public String email;
    public int fans;
    public int friends;
    public String gender;
    public String idcard;
    public int credits;
    public int jings;
    /**
     * is_certified pairs with certified_reason; both are read directly from the map.
     */
    public boolean is_certified;
    public String last_login_ip;
    /**
     * Last login coordinates are held as ints and read with the int getter.
     */
    public int last_login_latitude;
    public int last_login_longitude;
    public String last_login_time;
    public int logins;
    public String mobile;
    public String nick_name;
    public int notes;
    public String qq;
    public String real_name;
    public int shares;
    public int uid;
    public String user_name;
    public int vods;
    public String youku;
    public long countryId;// 国家id
    public String gender_str; // 性别
    /**
     * These flags are read with the boolean getter; this class attaches no behaviour to them.
     */
    public boolean is_whitelist;
    public boolean is_allow_unreg_user;
    public String slogan;// 签名
    public String feild1;
    public String feild2;
    public String feild3;
    public String feild4;
    public String feild5;
    public String topic_detain_time;// 禁止发帖结束时间
    public String comment_detain_time;// 禁止发评论结束时间
    public boolean is_topic_detain;// 用户是否被禁止发帖,
    public boolean is_comment_detain;// 用户是否被禁止发评论

    /**
     * Returns null only for a null map. A non-null map always yields a new object, whatever keys
     * it lacks, and the values for absent keys are whatever the JsonParser getters return.
     */
    public static UserShow getUserShow(Map<String, Object> um) {
        if (um == null) return null;

        // Every field of the class is assigned below, so a field keeps its Java default only if
        // the getter returns that value.
        UserShow userShow = new UserShow();
        userShow.mobile = JsonParser.getStringFromMap(um, "mobile");// 手机
        userShow.alipay = JsonParser.getStringFromMap(um, "alipay");// 支付宝帐号
        userShow.avatar_id = JsonParser.getIntFromMap(um, "avatar_id");// 头像ID
        userShow.avatar_url = JsonParser.getStringFromMap(um, "avatar_url");// 头像地址
        userShow.bg_img_id = JsonParser.getIntFromMap(um, "bg_img_id");// 背景ID
        userShow.bg_img_url = JsonParser.getStringFromMap(um, "bg_img_url");// 背景地址
        userShow.bio = JsonParser.getStringFromMap(um, "bio");//简介
        userShow.birth_day = JsonParser.getIntFromMap(um, "birth_day");// 生日 日
        userShow.birth_month = JsonParser.getIntFromMap(um, "birth_month");// 生日 月
        userShow.birth_year = JsonParser.getIntFromMap(um, "birth_year");// 生日 年
        userShow.count1 = JsonParser.getIntFromMap(um, "count1");
        userShow.count2 = JsonParser.getIntFromMap(um, "count2");
        userShow.count3 = JsonParser.getIntFromMap(um, "count3");
        userShow.count4 = JsonParser.getIntFromMap(um, "count4");
        userShow.count5 = JsonParser.getIntFromMap(um, "count5");
        userShow.create_time = JsonParser.getStringFromMap(um, "create_time");// 注册时间
        userShow.description = JsonParser.getStringFromMap(um, "description");// 简介
        userShow.email = JsonParser.getStringFromMap(um, "email");//邮箱地址
        userShow.fans = JsonParser.getIntFromMap(um, "fans");//粉丝数
        userShow.feild1 = JsonParser.getStringFromMap(um, "feild1");
        userShow.feild2 = JsonParser.getStringFromMap(um, "feild2");
        userShow.feild3 = JsonParser.getStringFromMap(um, "feild3");
        userShow.feild4 = JsonParser.getStringFromMap(um, "feild4");
        userShow.feild5 = JsonParser.getStringFromMap(um, "feild5");
        userShow.friends = JsonParser.getIntFromMap(um, "friends");//关注数
        userShow.gender = JsonParser.getStringFromMap(um, "gender");//性别
        userShow.idcard = JsonParser.getStringFromMap(um, "idcard");//身份证
        userShow.is_certified = JsonParser.getBooleanFromMap(um, "is_certified");//是否实名认证
        userShow.last_login_ip = JsonParser.getStringFromMap(um, "last_login_ip");
        userShow.last_login_latitude = JsonParser.getIntFromMap(um, "last_login_latitude");
        userShow.last_login_longitude = JsonParser.getIntFromMap(um, "last_login_longitude");
        userShow.last_login_time = JsonParser.getStringFromMap(um, "last_login_time");
        userShow.logins = JsonParser.getIntFromMap(um, "logins");//登录次数
        userShow.nick_name = JsonParser.getStringFromMap(um, "nick_name");//昵称
        userShow.notes = JsonParser.getIntFromMap(um, "notes");
        userShow.qq = JsonParser.getStringFromMap(um, "qq");//qq
        userShow.real_name = JsonParser.getStringFromMap(um, "real_name");//真实姓名
        userShow.shares = JsonParser.getIntFromMap(um, "shares");//分享数
        userShow.uid = JsonParser.getIntFromMap(um, "uid");//用户uid
        userShow.user_name = JsonParser.getStringFromMap(um, "user_name");//用户名
        userShow.vods = JsonParser.getIntFromMap(um, "vods");//视频数
        userShow.youku = JsonParser.getStringFromMap(um, "youku");
        userShow.credits = JsonParser.getIntFromMap(um, "credits");
        userShow.jings = JsonParser.getIntFromMap(um, "jings");
        userShow.certified_reason = JsonParser.getStringFromMap(um, "certified_reason");
        userShow.is_whitelist = JsonParser.getBooleanFromMap(um, "is_whitelist");
        userShow.is_allow_unreg_user = JsonParser.getBooleanFromMap(um, "is_allow_unreg_user");
        // countryId is the only long field and the only one read with getLongFromMap.
        userShow.countryId = JsonParser.getLongFromMap(um, "countryId");//国家id
        userShow.gender_str = JsonParser.getStringFromMap(um, "gender_str");//性别
        userShow.slogan = JsonParser.getStringFromMap(um, "slogan");//签名
        userShow.topic_detain_time = JsonParser.getStringFromMap(um, "topic_detain_time");// 禁止发帖结束时间
        userShow.comment_detain_time = JsonParser.getStringFromMap(um, "comment_detain_time");// 禁止发评论结束时间
        // The detain flags and their end times come from separate keys; nothing here checks that
        // they agree.
        userShow.is_topic_detain = JsonParser.getBooleanFromMap(um, "is_topic_detain");// 用户是否被禁止发帖,
        userShow.is_comment_detain = JsonParser.getBooleanFromMap(um, "is_comment_detain");// 用户是否被禁止发评论
        return userShow;
    }
}
