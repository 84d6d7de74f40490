/*
 * Exposes a single permission name as a string constant for other code to reference.
 */
package cn.ralretix.android;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "cn.ralretix.android.permission.JPUSH_MESSAGE";
    }
}
