/*
 * Tests the older login screen for phone-password and WeChat login. open() puts an RSA public key
 * into MainApplication.rsakey before the screen is built. It also registers the game lookup reply
 * that the checks after login rely on.
 */
package cn.ralretix.android.user;

import android.content.Intent;
import cn.ralretix.android.*;
import com.pelrotor.bean.Key;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import java.security.KeyPairGenerator;
import java.util.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends UserTestBase {
	ActivityController<LoginActivity> c;
	LoginActivity a;

	@Before
	public void open() throws Exception {
		// A fresh 1024-bit public key, Base64-encoded into rsakey.key.
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		MainApplication.rsakey = new Key();
		MainApplication.rsakey.key = Base64.getEncoder().encodeToString(g.generateKeyPair().getPublic().getEncoded());
		// The lookup returns game id 2, whose name is checked after login.
		api.put("GET", "/v3/match/usergame/findbyuid", "{\"m_game_id\":2}");
		c = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
		a = c.get();
	}

	@Test
	public void phoneLoginLoadsProfileAndGame() {
		api.put("POST", "/v2/match/user/login", "{\"access_token\":\"t6\",\"uid\":7,\"nick_name\":\"阿强\"}");
		type(a, R.id.login_id, "13800000000");
		click(a, R.id.login_enter);
		// An empty password is refused.
		toasted("密码不能为空");
		type(a, R.id.login_password, "abc123");
		click(a, R.id.login_enter);
		waitUntil(a::isFinishing);
		assertEquals("13800000000", body("/v2/match/user/login", "user_name"));
		assertEquals("王者荣耀", app.getGame().name);
	}

	@Test
	public void wechatLogin() {
		api.put("GET", "/sns/oauth2/access_token", "{\"access_token\":\"wa\",\"openid\":\"wo\"}");
		api.put("POST", "/v1/openid/login", "{\"access_token\":\"t8\",\"uid\":7,\"nick_name\":\"阿强\"}");
		click(a, R.id.login_wechat);
		// The WeChat result is set after the tap, and the pause and resume that follow bring the
		// screen back to act on it.
		app.sendResp = new SendAuth.Resp(); // left by the WeChat callback screen
		app.sendResp.code = "c2";
		c.pause().resume();
		waitUntil(a::isFinishing);
		assertEquals("WECHAT", body("/v1/openid/login", "type"));
	}

	@Test
	public void wechatTokenNotJsonToastsFailure() {
		// A token reply that is not JSON gives an authorisation failure toast, and the screen
		// stays open.
		api.put("GET", "/sns/oauth2/access_token", "<html>busy</html>");
		click(a, R.id.login_wechat);
		app.sendResp = new SendAuth.Resp(); // left by the WeChat callback screen
		app.sendResp.code = "c3";
		c.pause().resume();
		toasted("授权失败2");
		assertFalse(a.isFinishing());
	}
}
