/*
 * Covers the signed-in user's own profile screens against stubbed endpoints: showing and editing
 * gender and country, renaming, the combined profile editor, a failed avatar upload, and titles.
 * Each test calls login() first. Tests that show a country name also call loadAtStart() so
 * start-up loading finishes before the screen opens. Edits are checked on screen and in the JSON
 * body or query the screen sent, read through body() and query(), which wait for the request.
 */
package cn.ralretix.android.user;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.*;
import android.net.ConnectivityManager;
import cn.ralretix.android.R;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.receiver.ListenNetStateReceiver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import java.io.FileOutputStream;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My info (MyInfoActivity), nickname (ChangeNicknameActivity), profile editor (UserInfoSettingActivity), titles (UserTitleActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest extends UserTestBase {
	/** The start's loading as the splash runs it; the country list comes from stubs/data. */
	private void loadAtStart() {
		// A connectivity broadcast to the receiver starts the start-up loading. Waiting on isInit
		// means later screens find the country list already loaded, which the country labels below
		// depend on.
		new ListenNetStateReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitUntil(app::isInit);
	}

	@Test
	public void showAndEditMyInfo() {
		login();
		loadAtStart();
		api.put("POST", "/v1/match/user/gender", OK);
		api.put("POST", "/v1/match/user/country", OK);
		MyInfoActivity a = start(MyInfoActivity.class);
		// Nickname, gender and country come from the user/show reply set in the base class
		// (nickname 阿强, gender m, countryId 11). The loaded country list names id 11 as 韩国.
		waitUntil(() -> "阿强".equals(text(a, R.id.myinfo_nickname_text)));
		assertEquals("男", text(a, R.id.myinfo_sex_text));
		assertEquals("韩国", text(a, R.id.myinfo_country_text));
		click(a, R.id.myinfo_sex_bt);
		// The dialog's second option picks female: the label becomes 女 and the screen posts gender
		// n.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_setsex_text2));
		assertEquals("女", text(a, R.id.myinfo_sex_text));
		assertEquals("n", body("/v1/match/user/gender", "gender"));
		click(a, R.id.myinfo_country_bt);
		// The country picker's result is fed straight back as id 5 named 日本. The posted country is
		// that id as a string.
		shadowOf(a).receiveResult(next(a), RESULT_OK, new Intent().putExtra("id", 5L).putExtra("name", "日本"));
		assertEquals("日本", text(a, R.id.myinfo_country_text));
		assertEquals("5", body("/v1/match/user/country", "country"));
	}

	@Test
	public void changeNickname() {
		login();
		api.put("POST", "/v1/match/user/nickname", OK);
		ChangeNicknameActivity a = start(ChangeNicknameActivity.class);
		type(a, R.id.changepassword_old, "强");
		click(a, R.id.changepaaaword_save);
		// A one-character name is refused with a toast and the screen stays open. The
		// three-character 新名字 passes, and the screen returns it as the nickname extra before
		// finishing.
		toasted("昵称为2~30字节");
		type(a, R.id.changepassword_old, "新名字");
		click(a, R.id.changepaaaword_save);
		waitUntil(a::isFinishing);
		assertEquals("新名字", shadowOf(a).getResultIntent().getStringExtra("nickname"));
		assertEquals("新名字", body("/v1/match/user/nickname", "nick_name"));
	}

	@Test
	public void editProfile() {
		login();
		loadAtStart();
		api.put("POST", "/v2/user/info/base/update", "{}");
		UserInfoSettingActivity a = start(UserInfoSettingActivity.class);
		waitUntil(() -> "阿强".equals(text(a, R.id.tv_user_nick)));
		assertEquals("男", text(a, R.id.tv_user_sex));
		assertEquals("韩国", text(a, R.id.tv_user_address));
		// A one-letter nickname fails the 2-30 character check, so nothing is posted yet. The
		// valid name and the gender picked from the dialog then go out together in one update
		// body.
		type(a, R.id.tv_user_nick, "a");
		click(a, R.id.tv_publish);
		toasted("昵称必须为2-30个字符");
		type(a, R.id.tv_user_nick, "新昵称");
		click(a, R.id.ll_user_sex);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_n));
		click(a, R.id.tv_publish);
		waitUntil(a::isFinishing);
		assertEquals("新昵称", body("/v2/user/info/base/update", "nick_name"));
		assertEquals("n", body("/v2/user/info/base/update", "gender"));
	}

	@Test
	public void editProfileAfterFailedLoad() {
		login();
		loadAtStart();
		api.put("GET", "/v1/match/user/show", 500, "{}");
		UserInfoSettingActivity a = start(UserInfoSettingActivity.class);
		// The 500 from user/show surfaces as a toast starting 获取用户信息失败. Once the stub is restored,
		// tapping publish is expected to fetch the profile again, seen as the nickname filling in.
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("获取用户信息失败"));
		api.put("GET", "/v1/match/user/show", USER);
		click(a, R.id.tv_publish);
		waitUntil(() -> "阿强".equals(text(a, R.id.tv_user_nick)));
	}

	@Test
	public void failedAvatarUploadIsReported() throws Exception {
		login();
		// The token reply's host leads the upload to /upload, which is stubbed to answer 500.
		api.put("POST", "/oss/token", "{\"pass\":true,\"data\":{\"token\":{\"host\":\"{{base}}upload\"}}}");
		api.put("POST", "/upload", 500, "{}");
		UserInfoSettingActivity a = start(UserInfoSettingActivity.class);
		waitUntil(() -> "阿强".equals(text(a, R.id.tv_user_nick)));
		// A real 20x10 PNG is written to external storage so the album result can point at a
		// readable file.
		File png = new File(Environment.getExternalStorageDirectory(), "avatar.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		click(a, R.id.user_img);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_album));
		HttpUtil.errorTime = 0; // checkError shows at most one failure toast a second, whichever test caused the last
		// The album screen's result hands back the PNG's path, and the failed upload then shows
		// 连接失败！
		shadowOf(a).receiveResult(next(a), RESULT_OK, new Intent().putExtra("path", png.getPath()));
		toasted("连接失败！");
	}

	@Test
	public void myTitles() {
		login();
		api.put("GET", "/v1/user/person/all_titles", "{\"owneds\":{\"list\":[{\"title_id\":3,\"title\":\"常胜将军\"}]},"
				+ "\"notGets\":{\"list\":[{\"title_id\":4,\"title\":\"百战老兵\"}]}}");
		// Starting with title_id 3 marks that owned title as worn, so the header reads 当前佩戴：常胜将军
		// while the unowned 百战老兵 is still listed.
		UserTitleActivity a = start(UserTitleActivity.class, new Intent().putExtra("title_id", 3));
		waitUntil(() -> shows(a, "百战老兵"));
		assertEquals("当前佩戴：常胜将军", text(a, R.id.usertitle_current));
		// The titles request carries the login token tok in an access_token header.
		assertEquals("tok", api.last("/v1/user/person/all_titles").header("access_token"));
	}

	@Test
	public void unownedTitleShowsItsProgress() {
		login();
		api.put("GET", "/v1/user/person/all_titles", "{\"notGets\":{\"list\":[{\"title_id\":4,\"title\":\"百战老兵\","
				+ "\"description\":\"参加100场比赛\",\"process\":\"37/100\"}]}}");
		UserTitleActivity a = start(UserTitleActivity.class);
		waitUntil(() -> shows(a, "百战老兵"));
		// For an unowned title the row shows the reply's process string, here 37/100, unchanged.
		assertEquals("37/100", text(a, R.id.adapter_usertitle_process));
	}

	@Test
	public void wearTitleFromItsDialog() {
		login();
		api.put("GET", "/v1/user/person/all_titles", "{\"owneds\":{\"list\":[{\"title_id\":3,\"title\":\"常胜将军\"}]}}");
		api.put("GET", "/v1/user/person/title/detail", "{\"title_id\":3,\"title_name\":\"常胜将军\",\"is_choose\":false}");
		api.put("POST", "/v1/user/person/titles/select", OK);
		UserTitleActivity a = start(UserTitleActivity.class);
		ListView list = a.findViewById(R.id.usertitle_get_list);
		// Waiting for exactly one row means the owned list has rendered before it is tapped. The
		// detail reply with is_choose false makes the dialog offer 佩戴该称号.
		waitUntil(() -> list.getChildCount() == 1);
		click(list.getChildAt(0));
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title_enter) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		TextView enter = d.findViewById(R.id.dialog_title_enter);
		assertEquals("佩戴该称号", enter.getText().toString());
		// Height above zero means the button was measured and laid out, which its text alone would
		// not prove.
		assertTrue("shown in the dialog", enter.getHeight() > 0);
		click(enter);
		// The select call sends title_id as a query parameter, and the dialog is expected to close
		// afterwards.
		assertEquals("3", query("/v1/user/person/titles/select", "title_id"));
		waitUntil(() -> !d.isShowing());
	}
}
