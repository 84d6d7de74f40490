// Stand-in for the old Weibo SDK's com.sina.weibo.sdk.api.share.BaseResponse (not served by any registry): result of a share; errCode 0 is success.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
