/*
 * Holds a Context, a JSONObject and a boolean from construction, and when run passes all three
 * unchanged to a static method of o.
 */
package cn.jiguang.d.d;

import android.content.Context;

import org.json.JSONObject;

final class p implements Runnable {
    final Context a;
    final JSONObject b;
    final boolean c;

    p(Context context, JSONObject jsonObject, boolean enabled) {
        this.a = context;
        this.b = jsonObject;
        this.c = enabled;
    }

    @Override
    public final void run() {
        o.access$15500(a, b, c);
    }
}
