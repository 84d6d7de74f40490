/*
 * Event object whose message is fixed at construction; its optional Bundle stays null until
 * setBundle is called.
 */
package com.pelrotor.eventbus;

import android.os.Bundle;

/**
 * EventBus 消息：message 取 GlobalMessage 里的常量，bundle 带附加数据。
 */
public class MessageEvent {
    private String message;
    private Bundle bundle;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
