package com.pelrotor.rn.rnapplication;

/**
 * Provides the {@link MyReactNativeHost} used by the application.
 */
public interface MyReactApplication {
  MyReactNativeHost getReactNativeHost();
}
