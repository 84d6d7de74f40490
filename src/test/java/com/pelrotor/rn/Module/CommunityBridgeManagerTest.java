/*
 * Exercises CommunityBridgeManager's bridge methods: the strategy data it serves as JSON, the
 * post, mention, share and report screens it opens, and closing the RN screen. setUp sends a
 * connectivity broadcast to the receiver, then waits until the app reports initialized and the
 * four static lists equipss, heross, runess and skillss are loaded. Every test therefore starts
 * with that data present. Screens are checked through their intent extras. Promises handed to the
 * module are checked to be stored on the application as currentPromise.
 */
package com.pelrotor.rn.Module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import android.content.Intent;
import android.net.ConnectivityManager;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.community.SelectBuildPostTypeActivity;
import cn.ralretix.android.rn.RnActivity;
import cn.ralretix.android.testsupport.Backend;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.pelrotor.receiver.ListenNetStateReceiver;
import com.pelrotor.rn.RnBridgeTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Bridge methods as the JS side calls them on CommunityBridgeManager. */
@RunWith(RobolectricTestRunner.class)
public class CommunityBridgeManagerTest extends RnBridgeTestBase {

    private CommunityBridgeManager com;

    @Before
    public void setUp() {
        com = module(CommunityBridgeManager.class);
        // The broadcast is delivered to the receiver by hand; Backend.until then polls until
        // initialization and all four static lists are non-null, a wait the data tests depend on.
        new ListenNetStateReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Backend.until(() -> app.isInit() && MainApplication.equipss != null && MainApplication.heross != null
                && MainApplication.runess != null && MainApplication.skillss != null);
    }

    @Test
    public void strategyDataAsJson() {
        Callback cb = new Callback();
        com.getEquipmentInfo(cb);
        // Each info method answers one JSON string, also used as the assertion message so a
        // failure prints what came back; the equipment JSON must carry game_id as the string "1".
        assertTrue((String) arg(cb), ((String) arg(cb)).contains("\"game_id\":\"1\"") && ((String) arg(cb)).contains("无尽战刃"));
        com.getHeromentInfo(cb);
        assertTrue((String) arg(cb), ((String) arg(cb)).contains("李白"));
        com.getSkillmentInfo(cb);
        assertTrue((String) arg(cb), ((String) arg(cb)).contains("闪现"));
        com.getRunementInfo(cb);
        assertTrue((String) arg(cb), ((String) arg(cb)).contains("红月"));
        // Four calls and four invocations, so each method must answer exactly once.
        assertEquals(4, cb.getInvokeCount());
    }

    @Test
    public void selectPostOpensTheForumsPostTypes() {
        // The forum arrives as a JSON string plus a "true" flag, and SelectBuildPostTypeActivity
        // must show the forum's name.
        com.selectPost("{\"id\":\"f1\",\"name\":\"王者\",\"game_id\":\"g1\",\"esoteric_id\":\"e1\",\"is_has_esoteric\":true}", "true");
        SelectBuildPostTypeActivity a = opened(SelectBuildPostTypeActivity.class).get();
        assertEquals("王者", ((TextView) a.findViewById(R.id.selectpost_gamename)).getText().toString());
        // Tapping the strategy post row must forward the forum's id, name, game id and esoteric id
        // to the next screen.
        Backend.tap(a.findViewById(R.id.strategy_post));
        assertEquals("f1|王者|g1|e1", ex(shadowOf(a).getNextStartedActivity(), "forumId", "forumName", "gameId", "esotericId"));
    }

    @Test
    public void mentionPublishShare() {
        Promise p = new Promise();
        // getAtUser opens the follow list with react set to "true" and keeps the promise on the
        // application as currentPromise.
        com.getAtUser(p);
        assertEquals("true", ex(next("FollowuUserActivity2"), "react"));
        assertSame(p, app.currentPromise);
        Promise q = new Promise();
        // A post without breadcrumbs goes to PublishPostActivity with its JSON unchanged and
        // isDraught 2, and the new promise replaces currentPromise.
        com.gotoPublishPost("{\"title\":\"t\"}", q);
        assertEquals("{\"title\":\"t\"}|2", ex(next("PublishPostActivity"), "post", "isDraught"));
        assertSame(q, app.currentPromise);
        // A post that has a breadcrumbs field opens the strategy editor instead.
        com.gotoPublishPost("{\"breadcrumbs\":[1]}", q);
        next("CreateStrategyActivity");
        // postShare marks the share with isPost and passes the topic id; linkShare below marks it
        // with isLink and passes the image as img_url.
        com.postShare("标题", "内容", "http://s/1", "http://s/1.png", "t9");
        assertEquals("标题|http://s/1|t9|true", ex(next("MatchShareActivity"), "title", "url", "topic_id", "isPost"));
        com.linkShare("链接", "内容", "http://s/2", "http://s/2.png");
        assertEquals("http://s/2.png|true", ex(next("MatchShareActivity"), "img_url", "isLink"));
    }

    @Test
    public void goBackClosesRnScreen() {
        // Building RnActivity registers it as app.rnActivity, and goBack finishes that registered
        // activity.
        RnActivity rn = Robolectric.buildActivity(RnActivity.class).setup().get();
        assertSame(rn, app.rnActivity);
        com.goBack();
        assertTrue(rn.isFinishing());
    }

    @Test
    public void reportNeedsLogin() {
        // Without login, the report call opens the login screen instead of the report screen.
        com.gotoTopicAccusation("t9", "标题");
        next("LoginNewActivity");
        login();
        // The two-argument form reports with type TOPIC; the three-argument form takes the type as
        // given.
        com.gotoTopicAccusation("t9", "标题");
        assertEquals("TOPIC|t9|标题", ex(next("ChatAccusationActivity"), "type", "topic_id", "topic_title"));
        com.gotoTopicAccusation("c3", "评论", "COMMENT");
        assertEquals("COMMENT|c3", ex(next("ChatAccusationActivity"), "type", "topic_id"));
    }
}
