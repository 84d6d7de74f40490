/*
 * Tests the new login screen: password login, SMS code login, WeChat login for a new user, and a
 * failed WeChat token. open() clears the stored RSA key so the screen fetches one from /v1/getKey,
 * and waits until it arrives. The test keeps the private half so it can decrypt the password the
 * screen sends.
 */
package cn.ralretix.android.user;

import android.content.Intent;
import cn.ralretix.android.*;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import java.security.*;
import java.util.Base64;
import javax.crypto.Cipher;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LoginNewActivityTest extends UserTestBase {
	KeyPair keys;
	ActivityController<LoginNewActivity> c;
	LoginNewActivity a;

	@Before
	public void open() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		keys = g.generateKeyPair();
		// With rsakey null, the screen must fetch the public key from the reply registered next.
		MainApplication.rsakey = null;
		api.put("GET", "/v1/getKey", "{\"key\":\"" + Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()) + "\"}");
		c = Robolectric.buildActivity(LoginNewActivity.class, new Intent()).setup();
		a = c.get();
		waitUntil(() -> MainApplication.rsakey != null);
	}

	@Test
	public void passwordLogin() throws Exception {
		api.put("POST", "/v2/match/user/login", "{\"access_token\":\"t1\",\"uid\":7}");
		// An 11-digit number starting with 12 is refused before any password check.
		type(a, R.id.loginnew_id, "12345678901");
		click(a, R.id.loginnew_enter);
		toasted("手机号码输入有误");
		type(a, R.id.loginnew_id, "13800000000");
		// Passwords must be 6 to 12 characters long, so the 3-character "abc" is refused.
		type(a, R.id.loginnew_password, "abc");
		click(a, R.id.loginnew_enter);
		toasted("密码为6~12位");
		type(a, R.id.loginnew_password, "abc123");
		click(a, R.id.loginnew_enter);
		waitUntil(a::isFinishing);
		// Decrypting the pwd field with the private key shows that the password is sent
		// RSA-encrypted with PKCS#1 padding and Base64-encoded, not in clear.
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
		byte[] pwd = Base64.getDecoder().decode(body("/v2/match/user/login", "pwd"));
		assertEquals("abc123", new String(rsa.doFinal(pwd)));
		// The login reply registered here has no nick_name, so this nickname comes from a source
		// other than that reply.
		assertEquals("阿强", app.getNickname());
		assertTrue(app.isLogin());
	}

	@Test
	public void smsCodeLogin() {
		api.put("GET", "/pin-login/pin", "{}");
		api.put("POST", "/pin-login/login", "{\"access_token\":\"t2\",\"uid\":7}");
		// Switches to code login, which changes the title text.
		click(a, R.id.loginnew_change);
		assertEquals("免密登录/注册", text(a, R.id.loginnew_info));
		type(a, R.id.loginnew_id, "13800000000");
		click(a, R.id.loginnew_getcode_bt);
		toasted("已发送短信验证码，请耐心等候");
		// A code shorter than four digits is refused.
		type(a, R.id.loginnew_code, "123");
		click(a, R.id.loginnew_enter);
		toasted("验证码为4位");
		type(a, R.id.loginnew_code, "1234");
		click(a, R.id.loginnew_enter);
		waitUntil(a::isFinishing);
		assertEquals("13800000000", body("/pin-login/login", "mobile"));
		assertEquals("t2", app.getAccess_token());
	}

	@Test
	public void newWechatUserMustBindPhone() {
		api.put("GET", "/sns/oauth2/access_token", "{\"access_token\":\"wa\",\"openid\":\"wo\"}");
		api.put("GET", "/sns/userinfo", "{\"unionid\":\"u1\"}");
		// A 401 from the oauth login sends the user to binding step one with type WECHAT instead
		// of logging them in.
		api.put("POST", "/oauth/login", 401, "{}");
		click(a, R.id.loginnew_wechat);
		app.sendResp = new SendAuth.Resp(); // left by the WeChat callback screen
		app.sendResp.code = "c1";
		c.pause().resume();
		Intent bind = next(a);
		assertEquals(".user.BindPhoneFirstActivity", bind.getComponent().getShortClassName());
		assertEquals("WECHAT", bind.getStringExtra("type"));
		// The code from the WeChat callback is forwarded in the token request.
		assertEquals("c1", query("/sns/oauth2/access_token", "code"));
	}

	@Test
	public void wechatTokenNotJsonToastsFailure() {
		api.put("GET", "/sns/oauth2/access_token", "<html>busy</html>");
		click(a, R.id.loginnew_wechat);
		app.sendResp = new SendAuth.Resp(); // left by the WeChat callback screen
		app.sendResp.code = "c4";
		c.pause().resume();
		// This screen's failure toast differs from the one on the older login screen.
		toasted("授权失败");
		assertFalse(a.isFinishing());
	}
}
