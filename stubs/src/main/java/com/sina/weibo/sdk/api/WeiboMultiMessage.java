// Stand-in for the old Weibo SDK's com.sina.weibo.sdk.api.WeiboMultiMessage (not served by any registry): message holding the share parts.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public WebpageObject mediaObject;
}
