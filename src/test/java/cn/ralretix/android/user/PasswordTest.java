/*
 * Exercises the password reset and change screens: an older reset flow with a picture captcha, an
 * SMS reset that signs the user in, and a change flow for a signed-in user. Captcha steps first
 * stub GET verificationCode so captcha() can wait for the image. They then stub POST
 * verificationCode with the status under test. Outcomes are observed through toasts, the next
 * started screen, and which requests were recorded.
 */
package cn.ralretix.android.user;

import android.content.Intent;
import cn.ralretix.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import java.util.concurrent.TimeUnit;
import static org.junit.Assert.*;

/** Resetting or changing the password: old reset flow (ForgetActivity), SMS reset that logs in (ForgetNewActivity), my-info change (ChangePassword2Activity). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends UserTestBase {
	@Test
	public void resetForgottenPassword() {
		api.put("GET", "/v1/verificationCode", CAPTCHA);
		// The SMS send fails with 400, shown as a wrong-captcha toast. The test still submits a
		// typed code, so validcode and pwd are reached without a sent SMS.
		api.put("POST", "/v1/verificationCode", 400, "{}");
		api.put("POST", "/v1/match/user/validcode", OK);
		api.put("POST", "/v1/match/user/pwd", OK);
		ForgetActivity a = start(ForgetActivity.class);
		type(a, R.id.register_id, "13800000000");
		click(a, R.id.register_getcode);
		captcha();
		toasted("验证码输入错误");
		// The captcha request marks its purpose as reset; the sign-up flow sends register instead.
		assertEquals("reset", body("/v1/verificationCode", "type"));
		type(a, R.id.register_code, "4321");
		type(a, R.id.register_password, "abc123");
		type(a, R.id.register_password2, "abc123");
		click(a, R.id.register_enter);
		toasted("修改密码成功，请重新登录");
		// After success the screen starts the login activity, checked by its short class name.
		assertEquals(".user.LoginActivity", nextName(a));
		assertEquals("abc123", body("/v1/match/user/pwd", "pwd"));
	}

	@Test
	public void resetRefusesUnequalConfirmation() {
		ForgetActivity a = start(ForgetActivity.class);
		type(a, R.id.register_id, "13800000000");
		type(a, R.id.register_code, "4321");
		type(a, R.id.register_password, "abc123");
		type(a, R.id.register_password2, "abc124");
		click(a, R.id.register_enter);
		toasted("两次输入的密码不一致");
		// Unequal passwords are refused locally, so no validcode request is ever recorded.
		assertNull(api.last("/v1/match/user/validcode"));
	}

	@Test
	public void changePasswordWithSmsCodeLogsIn() {
		api.put("GET", "/pin-login/reset-pin", "{}");
		// The reset-pwd reply carries a token and the base USER profile, and the screen is
		// expected to leave the app logged in afterwards.
		api.put("POST", "/pin-login/reset-pwd", "{\"access_token\":\"t10\",\"uid\":7,\"user_info\":" + USER + "}");
		ForgetNewActivity a = start(ForgetNewActivity.class, new Intent().putExtra("isChangePassword", true));
		type(a, R.id.register_id, "13800000000");
		click(a, R.id.register_getcode_bt);
		toasted("已发送短信验证码，请耐心等候");
		type(a, R.id.register_code, "1234");
		type(a, R.id.register_password, "abc123");
		click(a, R.id.register_enter);
		toasted("密码修改成功");
		assertEquals("abc123", body("/pin-login/reset-pwd", "pwd"));
		assertTrue(app.isLogin());
		// The screen closes on a delay, so the looper is idled two seconds before checking that it
		// is finishing.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(a.isFinishing());
	}

	@Test
	public void unknownPhoneAndWrongCode() {
		// Here 401 on the pin request means an unregistered phone, and 403 on reset means a wrong
		// code.
		api.put("GET", "/pin-login/reset-pin", 401, "{}");
		api.put("POST", "/pin-login/reset-pwd", 403, "{}");
		ForgetNewActivity a = start(ForgetNewActivity.class);
		type(a, R.id.register_id, "13800000000");
		click(a, R.id.register_getcode_bt);
		toasted("手机号未注册");
		type(a, R.id.register_code, "1234");
		type(a, R.id.register_password, "abc123");
		click(a, R.id.register_enter);
		toasted("验证码错误");
	}

	@Test
	public void expiredSessionGetsNoCode() {
		login();
		api.put("GET", "/v1/verificationCode", CAPTCHA);
		api.put("POST", "/v1/verificationCode", 401, "{}");
		ChangePassword2Activity a = start(ChangePassword2Activity.class);
		click(a, R.id.changepassword_getcode);
		captcha();
		// A 401 when sending the code logs the user out, and the get-code button stays enabled.
		waitUntil(() -> !app.isLogin());
		assertTrue(a.findViewById(R.id.changepassword_getcode).isEnabled());
	}

	@Test
	public void changePasswordWithSmsCode() {
		login();
		api.put("GET", "/v1/verificationCode", CAPTCHA);
		api.put("POST", "/v1/verificationCode", OK);
		api.put("POST", "/v1/match/user/validcode", OK);
		api.put("POST", "/v1/match/user/pwd", OK);
		ChangePassword2Activity a = start(ChangePassword2Activity.class);
		// The phone field is filled from the username that login() set.
		assertEquals("13800000000", text(a, R.id.changepassword_phone));
		click(a, R.id.changepassword_getcode);
		captcha();
		toasted("已发送短信验证码，请耐心等候");
		type(a, R.id.changepassword_code, "1234");
		click(a, R.id.changepassword_enter);
		// Submitting a code without a new password is refused with a toast. The password is then
		// typed and the form submitted again.
		toasted("密码不能为空");
		type(a, R.id.changepassword_newpwd, "abc123");
		click(a, R.id.changepassword_enter);
		toasted("修改密码成功");
		assertEquals(".user.LoginNewActivity", nextName(a));
		assertEquals("abc123", body("/v1/match/user/pwd", "pwd"));
	}
}
