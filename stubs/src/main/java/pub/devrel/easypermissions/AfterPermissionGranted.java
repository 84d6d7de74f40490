// Stand-in for the easypermissions library's pub.devrel.easypermissions.AfterPermissionGranted (the only served version is built on
// AndroidX and lacks members the app calls), written from the app's callers: marks a method that
// EasyPermissions.onRequestPermissionsResult runs again once every permission asked under value() was granted.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {

    int value();
}
