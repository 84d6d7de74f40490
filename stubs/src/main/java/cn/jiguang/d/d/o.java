// Stand-in for JPush's internal cn.jiguang.d.d.o (not served by any registry), only the member that
// cn.jiguang.d.d.p calls. No push service runs here, so the report is dropped.
package cn.jiguang.d.d;

import android.content.Context;

import org.json.JSONObject;

final class o {

    static void access$15500(Context context, JSONObject jsonObject, boolean enabled) {
    }
}
