/*
 * Checks the settings hub and the pages around it. The hub tests tap through its entries: change
 * password, logout through a confirm dialog, cache clearing through a list dialog, and service
 * switching across repeated onCreate calls while isEnv is on. Feedback requires login. The rules
 * and terms pages are checked for their content and for the asset each one loads.
 */
package cn.ralretix.android.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import cn.ralretix.android.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import java.io.*;
import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The settings hub (MySettingActivity) and the pages around it: feedback, app rules, user terms. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends UserTestBase {

	/**
	 * Returns the most recent AlertDialog, read right after the tap that opened it.
	 */
	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void linksAndLogOut() {
		login();
		MySettingActivity a = start(MySettingActivity.class);
		click(a, R.id.mysetting_changepwd_bt);
		// The change-password entry opens its screen with isChangePassword true.
		assertTrue(next(a).getBooleanExtra("isChangePassword", false));
		click(a, R.id.mysetting_unregister);
		click(dialog().getButton(BUTTON_POSITIVE));
		assertTrue(a.isFinishing());
		assertFalse(app.isLogin());
		// Logout sends the old token as a query parameter and clears the login state.
		assertEquals("tok", query("/v1/match/user/logout", "access_token"));
	}

	@Test
	public void clearCache() throws Exception {
		// A 2048-byte file under djq/cameras gives the cache something to count and delete.
		File f = new File(Environment.getExternalStorageDirectory(), "djq/cameras/djq.jpg");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[2048]);
		}
		MySettingActivity a = start(MySettingActivity.class);
		// The size label reads 计算中... while the size is being computed. Waiting until it changes
		// keeps the dialog from opening early.
		waitUntil(() -> !"计算中...".equals(text(a, R.id.mysetting_clear_text)));
		click(a, R.id.mysetting_clear_bt);
		CharSequence[] items = shadowOf(dialog()).getItems();
		int i = 0;
		while (!items[i].toString().startsWith("临时文件：")) i++;
		shadowOf(dialog()).clickOnItem(i);
		click(dialog().getButton(BUTTON_POSITIVE));
		waitUntil(() -> "清理成功！".equals(String.valueOf(shadowOf(dialog()).getTitle())));
		assertFalse(f.exists());
		waitUntil(() -> !"计算中...".equals(text(a, R.id.mysetting_clear_text))); // the size shown anew
	}

	@Test
	public void switchServiceInDebugBuilds() {
		// isEnv enables the service switch. The finally block resets both static flags so later
		// tests run with defaults.
		MainApplication.isEnv = true;
		try {
			click(start(MySettingActivity.class), R.id.mysetting_servicetype);
			click(dialog().getButton(BUTTON_POSITIVE));
			// Calling onCreate again reapplies the chosen service, as a restart would.
			app.onCreate(); // the restart
			assertFalse(MainApplication.isTest);
			click(start(MySettingActivity.class), R.id.mysetting_servicetype);
			click(dialog().getButton(BUTTON_NEGATIVE));
			// The negative button selects the alpha service, and after the next onCreate isTest is
			// true.
			assertEquals("alpha", MainApplication.getServiceType());
			app.onCreate();
			assertTrue(MainApplication.isTest);
		} finally {
			MainApplication.isEnv = false;
			MainApplication.isTest = false;
		}
	}

	@Test
	public void sendFeedback() {
		// Without login the feedback screen finishes itself at once.
		assertTrue(start(FeedbackActivity.class).isFinishing()); // logged out
		login();
		api.put("POST", "/v1/match/feedback", OK);
		FeedbackActivity a = start(FeedbackActivity.class);
		click(a, R.id.feedback_send);
		toasted("内容不能为空");
		type(a, R.id.feedback_edit, "比分提交后不显示");
		click(a, R.id.feedback_send);
		toasted("反馈成功");
		assertTrue(a.isFinishing());
		assertEquals("比分提交后不显示", body("/v1/match/feedback", "issue"));
	}

	@Test
	public void rulesAndTerms() throws Exception {
		RuleActivity a = start(RuleActivity.class);
		assertTrue(shows(a, "一、发帖规则"));
		// Scrolling down 50 pixels makes the topline view visible.
		a.findViewById(R.id.rule_scrollview).scrollTo(0, 50);
		assertEquals(View.VISIBLE, a.findViewById(R.id.topline).getVisibility());
		for (String[] t : new String[][]{{"user", "uesrTerms.html"}, {"topic", "topicClause.html"}}) {
			UserRuleActivity b = start(UserRuleActivity.class, new Intent().putExtra("type", t[0]));
			WebView web = b.findViewById(R.id.webviewtest_webview);
			assertEquals("file:///android_asset/" + t[1], shadowOf(web).getLastLoadedUrl());
			// Opening the asset confirms the HTML file exists in assets, beyond the URL having
			// been loaded.
			b.getAssets().open(t[1]).close();
		}
	}
}
