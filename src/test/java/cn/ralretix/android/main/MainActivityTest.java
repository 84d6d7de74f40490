package cn.ralretix.android.main;

import android.content.Intent;

import cn.ralretix.android.R;
import cn.ralretix.android.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** H01, H03, H04 the legacy home MainActivity: all matches with filter, message and my tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends HomeTestBase {

    @Test
    public void browseFilterAndLoginGatedTabs() {
        MainActivity a = start(MainActivity.class, new Intent());
        showsText(a.findViewById(R.id.home_matchmain_list), "五月王者荣耀公开赛");
        assertEquals("3", text(a.findViewById(R.id.home_matchmain_filter_default_count)));
        click(a.findViewById(R.id.home_matchmain_filter));
        click(a.findViewById(R.id.home_matchmain_filter_enroll));
        waitUntil(() -> "enroll".equals(q("/v1/match/app/query", "status")));
        assertEquals("我要参赛", text(a.findViewById(R.id.home_matchmain_title)));
        shadowOf(a).clearNextStartedActivities();
        click(a.findViewById(R.id.home_bottom_message_bt));
        assertEquals(LoginActivity.class.getName(), waitNext(a).getComponent().getClassName());

        login();
        api.put("GET", "/v1/match/app/mydjq/player", "{\"total\":1,\"page_no\":1,\"pages\":1,\"matchs\":[{\"id\":1,\"name\":\"我参加的杯\",\"status\":\"END\"}]}");
        api.put("GET", "/v1/match/user/show", "{\"uid\":10086,\"nick_name\":\"电竞小王\"}");
        click(a.findViewById(R.id.home_bottom_my_bt));
        showsText(a.findViewById(R.id.home_mydjq_list), "我参加的杯");
        showsText(a.findViewById(R.id.home_mydjq_list), "电竞小王");
        assertEquals("tok", q("/v1/match/app/mydjq/player", "access_token"));
    }
}
