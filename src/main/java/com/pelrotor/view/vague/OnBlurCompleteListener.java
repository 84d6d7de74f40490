package com.pelrotor.view.vague;

/**
 * Called by {@link BlurBehind#execute} once the screen behind has been captured and blurred.
 */
public interface OnBlurCompleteListener {
    void onBlurComplete();
}
