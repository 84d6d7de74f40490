// Stand-in for React Native's com.facebook.react.bridge.ReactMethod (the JS engine cannot run on the JVM, so a plain Java stand-in):
// marks a native module method that JavaScript may call; here such methods are called directly.
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {

    boolean isBlockingSynchronousMethod() default false;
}
