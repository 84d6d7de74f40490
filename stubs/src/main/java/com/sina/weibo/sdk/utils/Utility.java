// Stand-in for the old Weibo SDK's com.sina.weibo.sdk.utils.Utility (not served by any registry): unique ids.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    /** A new random GUID as 32 hex digits. */
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
