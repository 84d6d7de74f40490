package cn.ralretix.android.user;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.widget.ImageView;
import android.widget.TextView;
import cn.ralretix.android.*;
import cn.ralretix.android.testsupport.Backend;
import com.pelrotor.bean.Game;
import com.pelrotor.util.ClickUtil;
import org.json.*;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;
import stubs.ApiStandIn;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the user-area tests: the stand-in, login state, taps, typing and waiting. */
public abstract class UserTestBase {
	static final String USER = "{\"uid\":7,\"user_name\":\"13800000000\",\"nick_name\":\"阿强\",\"mobile\":\"13800000000\","
			+ "\"gender_str\":\"m\",\"countryId\":11}";
	static final String CAPTCHA = "{\"token\":\"tk\",\"img\":\"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=\"}";
	static final String OK = "{\"error_code\":\"REP000\",\"error_description\":\"成功\"}";
	ApiStandIn api;
	MainApplication app;

	@Before
	public void baseSetUp() {
		api = Backend.start();
		api.put("GET", "/v1/match/user/show", USER);
		app = MainApplication.getApplication();
		app.setGames(new ArrayList<>(Arrays.asList(game(1, "英雄联盟"), game(2, "王者荣耀"))));
	}

	void login() {
		app.setAccess_token("tok");
		app.setUid(7);
		app.setNickname("阿强");
		app.setUsername("13800000000");
		app.setLogin(true);
	}

	static Game game(int id, String name) {
		Game g = new Game();
		g.id = id;
		g.name = name;
		return g;
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static <T extends Activity> T start(Class<T> c) {
		return start(c, new Intent());
	}

	/** A tap a while after the last one: ClickUtil (on the wall clock) rejects taps within 1 s. */
	static void click(View v) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
		Backend.tap(v);
	}

	static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until done holds (background requests finish meanwhile), at most 20 s. */
	static void waitUntil(BooleanSupplier done) {
		for (int n = 0; !done.getAsBoolean(); n++) {
			if (n > 2000) fail("timed out");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			ShadowLooper.idleMainLooper();
		}
	}

	/** Whether a shown TextView under v reads t. */
	static boolean shows(View v, String t) {
		if (v.getVisibility() != View.VISIBLE) return false;
		if (v instanceof TextView && t.equals(((TextView) v).getText().toString())) return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), t)) return true;
		}
		return false;
	}

	static boolean shows(Activity a, String t) {
		return shows(a.getWindow().getDecorView(), t);
	}

	ApiStandIn.Request sent(String path) {
		waitUntil(() -> api.last(path) != null);
		return api.last(path);
	}

	/** Field f of the JSON body of the last request to path. */
	String body(String path, String f) {
		try {
			return new JSONObject(sent(path).body).optString(f);
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	String query(String path, String f) {
		return sent(path).query().get(f);
	}

	/** Fills the picture-captcha dialog just opened once its image (from GET verificationCode) shows, as a user
	 *  would, and confirms: the screen sends the typed code with that image's token. */
	void captcha() {
		Dialog d = ShadowDialog.getLatestDialog();
		waitUntil(() -> ((ImageView) d.findViewById(R.id.dialog_verification_img)).getDrawable() != null);
		((TextView) d.findViewById(R.id.dialog_verification_code)).setText("ab12");
		click(d.findViewById(R.id.dialog_verification_enter));
	}

	static void toasted(String s) {
		waitUntil(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The next screen started, waiting for it. */
	static Intent next(Activity a) {
		Intent[] i = new Intent[1];
		waitUntil(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		return i[0];
	}

	static String nextName(Activity a) {
		return next(a).getComponent().getShortClassName();
	}
}
