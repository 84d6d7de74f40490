// Stand-in for the old Weibo SDK's com.sina.weibo.sdk.api.TextObject (not served by any registry): text part of a share.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
