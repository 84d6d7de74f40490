/*
 * Checks both steps of phone binding with one set of extras from from(). Step one validates the
 * phone and passes it on with the account data. Step two sends an SMS code as soon as it opens.
 * Then, depending on type, it registers the social account or syncs the forum account, and stores
 * the returned token.
 */
package cn.ralretix.android.user;

import android.content.Intent;
import cn.ralretix.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;

/** Binding a phone to a new QQ/WeChat/Weibo or forum account: step 1 (phone) and step 2 (SMS code). */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest extends UserTestBase {

	/**
	 * The type extra picks the step-two flow: "QQ" uses the oauth endpoints, and "PELROTOR" uses
	 * the user code, sync and login endpoints.
	 */
	static Intent from(String type) {
		return new Intent().putExtra("access_token", "qa").putExtra("open_id", "qo").putExtra("type", type)
				.putExtra("mobile", "13800000000").putExtra("pelrotor_id", "bbsman").putExtra("pelrotor_password", "pw1");
	}

	@Test
	public void stepOneTakesThePhone() {
		BindPhoneFirstActivity a = start(BindPhoneFirstActivity.class, from("QQ"));
		// An 11-digit number starting with 12 is refused as a phone.
		type(a, R.id.bindphonefirst_phone, "12345678901");
		click(a, R.id.bindphonefirst_next);
		toasted("手机格式不对");
		type(a, R.id.bindphonefirst_phone, "13900000000");
		click(a, R.id.bindphonefirst_next);
		Intent second = next(a);
		assertEquals("13900000000", second.getStringExtra("mobile"));
		assertEquals("qo", second.getStringExtra("open_id"));
	}

	@Test
	public void qqAccountBindsPhoneAndLogsIn() {
		api.put("GET", "/oauth/register-pin", "{}");
		api.put("POST", "/oauth/register", "{\"access_token\":\"t4\",\"uid\":7}");
		// Opening step two requests the code at once; for QQ the request names the open_id.
		BindPhoneSecondActivity a = start(BindPhoneSecondActivity.class, from("QQ"));
		toasted("已发送短信验证码，请耐心等候");
		assertEquals("qo", query("/oauth/register-pin", "open_id"));
		type(a, R.id.bindphonesecond_code, "123");
		// The enter button stays disabled while the code has only three digits.
		assertFalse(a.findViewById(R.id.bindphonesecond_enter).isEnabled());
		type(a, R.id.bindphonesecond_code, "1234");
		click(a, R.id.bindphonesecond_enter);
		waitUntil(a::isFinishing);
		assertEquals("1234", body("/oauth/register", "pin"));
		assertEquals("t4", app.getAccess_token());
	}

	@Test
	public void forumAccountIsSyncedThenLoggedIn() {
		api.put("GET", "/v1/user/code", "{}");
		api.put("POST", "/v1/user/sync_djq_users", OK);
		api.put("POST", "/v1/user/user_login", "{\"access_token\":\"t5\",\"uid\":7}");
		BindPhoneSecondActivity a = start(BindPhoneSecondActivity.class, from("PELROTOR"));
		toasted("已发送短信验证码，请耐心等候");
		assertEquals("13800000000", query("/v1/user/code", "mobile"));
		type(a, R.id.bindphonesecond_code, "5678");
		click(a, R.id.bindphonesecond_enter);
		waitUntil(a::isFinishing);
		// The forum user name sent comes from the pelrotor_id extra.
		assertEquals("bbsman", body("/v1/user/sync_djq_users", "user_name"));
		assertEquals("t5", app.getAccess_token());
	}
}
