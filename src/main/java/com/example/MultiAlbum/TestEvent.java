/*
 * Carries a name string and an optional Bundle. The bundle stays null until set_bundle is called.
 */
package com.example.MultiAlbum;

import android.os.Bundle;

/**
 * 相册列表点击经EventBus发给AlbumActivity.onEvent的事件：事件名加参数。
 */
public class TestEvent {
	private String _string;
	private Bundle _bundle;

	public TestEvent(String string) {
		this._string = string;
	}

	public String get_string() {
		return _string;
	}

	public Bundle get_bundle() {
		return _bundle;
	}

	public void set_bundle(Bundle bundle) {
		this._bundle = bundle;
	}
}
