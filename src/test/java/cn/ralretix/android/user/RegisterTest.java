/*
 * Checks sign-up in three parts. Account creation uses a captcha and an SMS code. A profile is
 * completed when the screen starts with a list of unset items and an issued token. The country
 * picker is checked for its result and its empty case. Each rejected input is detected by its
 * toast, and each accepted step by fields of the request body.
 */
package cn.ralretix.android.user;

import android.content.Intent;
import android.widget.*;
import cn.ralretix.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up (RegisterActivity: account step and profile step) and the country picker (RegisterCountryActivity). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends UserTestBase {
	@Test
	public void registerWithCaptchaAndSmsCode() {
		api.put("GET", "/v1/verificationCode", CAPTCHA);
		api.put("POST", "/v1/verificationCode", OK);
		api.put("POST", "/v1/match/user/register/one", "{\"access_token\":\"t9\",\"uid\":9}");
		RegisterActivity a = start(RegisterActivity.class);
		type(a, R.id.register_id, "13800000000");
		click(a, R.id.register_getcode);
		captcha();
		toasted("已发送短信验证码，请耐心等候");
		assertEquals("register", body("/v1/verificationCode", "type"));
		type(a, R.id.register_code, "4321");
		type(a, R.id.register_password, "abc!23");
		click(a, R.id.register_enter);
		// abc!23 contains a non-alphanumeric character, so the password rule rejects it.
		toasted("密码为6~12位数字或字母");
		type(a, R.id.register_password, "abc123");
		type(a, R.id.register_password2, "abc123");
		click(a, R.id.register_enter);
		toasted("注册成功");
		assertEquals("4321", body("/v1/match/user/register/one", "code"));
	}

	@Test
	public void completeProfileAfterLogin() {
		api.put("POST", "/v1/match/user/nickname", OK);
		api.put("POST", "/v1/match/user/country", OK);
		api.put("POST", "/v1/match/user/gender", OK);
		// The items extra with unset_nickname, plus access_token and uid, opens the profile step
		// for an already issued token. Finishing it stores t7 as the app's token.
		RegisterActivity a = start(RegisterActivity.class, new Intent().putExtra("items", new String[]{"unset_nickname"})
				.putExtra("access_token", "t7").putExtra("uid", 8));
		type(a, R.id.register_nickname, "阿#强");
		click(a, R.id.register_setself_enter);
		// The # is refused because underscore is the only special symbol allowed.
		toasted("昵称不能有除‘_’以外的特殊符号");
		type(a, R.id.register_nickname, "新玩家");
		click(a, R.id.register_sex_ll);
		// The first sex option is male, posted as m.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_setsex_text1));
		click(a, R.id.register_choosegame_bt);
		GridView grid = a.findViewById(R.id.register_gamegridlist);
		waitUntil(() -> grid.getChildCount() > 0);
		// Game rows come from the two games the base class registers, so child 1 is 王者荣耀 with id
		// 2, posted as [2].
		click(grid.getChildAt(1).findViewById(R.id.register_game_root));
		click(a, R.id.register_choosegame_bt);
		click(a, R.id.register_setself_enter);
		waitUntil(a::isFinishing);
		assertEquals("新玩家", body("/v1/match/user/nickname", "nick_name"));
		assertEquals("11", body("/v1/match/user/country", "country"));
		assertEquals("[2]", body("/v1/match/usergame", "m_game_id"));
		assertEquals("m", body("/v1/match/user/gender", "gender"));
		assertEquals("t7", app.getAccess_token());
	}

	@Test
	public void pickCountry() {
		api.put("GET", "/v1/match/baseinfo/country", "[{\"id\":11,\"name\":\"中国\",\"en_value\":\"China\"},{\"id\":5,\"name\":\"日本\",\"en_value\":\"Japan\"}]");
		// The picker opens with country 5 preselected. Row 1 yields 中国 even though the reply lists
		// it first, so the shown order differs from the reply's. The pick finishes the screen with
		// id and name extras.
		RegisterCountryActivity a = start(RegisterCountryActivity.class, new Intent().putExtra("country_id", 5L));
		ListView list = a.findViewById(R.id.registercountry_list);
		waitUntil(() -> list.getChildCount() == 2);
		click(list.getChildAt(1));
		assertTrue(a.isFinishing());
		assertEquals(11L, shadowOf(a).getResultIntent().getLongExtra("id", 0));
		assertEquals("中国", shadowOf(a).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void emptyList() {
		api.put("GET", "/v1/match/baseinfo/country", "[]");
		start(RegisterCountryActivity.class);
		// An empty array reply shows the 国籍列表为空 toast.
		toasted("国籍列表为空");
	}
}
