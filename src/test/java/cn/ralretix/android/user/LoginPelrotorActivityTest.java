/*
 * Checks the login screen that takes a pelrotor ID and password. typed() fills both fields and
 * asserts the enter button is enabled, then each test stubs POST /v1/user/user_login and taps
 * enter. A 200 reply stores its access_token and closes the screen. A 404 shows a
 * wrong-credentials toast. A 409 starts a binding screen whose intent carries type PELROTOR and
 * the typed ID as pelrotor_id.
 */
package cn.ralretix.android.user;

import android.content.Intent;
import cn.ralretix.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LoginPelrotorActivityTest extends UserTestBase {

	LoginPelrotorActivity typed() {
		LoginPelrotorActivity a = start(LoginPelrotorActivity.class);
		type(a, R.id.login_pelrotor_id, "bbsman");
		type(a, R.id.login_pelrotor_password, "pw1");
		assertTrue(a.findViewById(R.id.login_pelrotor_enter).isEnabled());
		return a;
	}

	@Test
	public void forumAccountLogin() {
		api.put("POST", "/v1/user/user_login", "{\"access_token\":\"t3\",\"uid\":7}");
		LoginPelrotorActivity a = typed();
		click(a, R.id.login_pelrotor_enter);
		waitUntil(a::isFinishing);
		assertEquals("pw1", body("/v1/user/user_login", "password"));
		assertEquals("t3", app.getAccess_token());
	}

	@Test
	public void wrongPasswordAndUnboundAccount() {
		api.put("POST", "/v1/user/user_login", 404, "{}");
		LoginPelrotorActivity a = typed();
		click(a, R.id.login_pelrotor_enter);
		toasted("用户名或密码错误");
		api.put("POST", "/v1/user/user_login", 409, "{}");
		click(a, R.id.login_pelrotor_enter);
		Intent bind = next(a);
		assertEquals("PELROTOR", bind.getStringExtra("type"));
		assertEquals("bbsman", bind.getStringExtra("pelrotor_id"));
	}
}
