/*
 * Tests the topic detail screens with user 7 signed in. The @Before step registers a hot-comment
 * list of one comment and plain ok replies for each action request. detail opens a topic whose
 * author uid is given: 9 is someone else, and 7 is the signed-in user, whose own post offers edit
 * and delete. Other tests cover comments and their sort order, a failed load, the list-layout
 * variant and the reply screen for one comment. Each test checks the labels on screen, the query
 * values sent and the screen started next.
 */
package cn.ralretix.android.community.topic;

import static cn.ralretix.android.community.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.community.PostShareActivity;
import cn.ralretix.android.community.common.PublishPostActivity;
import cn.ralretix.android.user.LoginNewActivity;

import com.google.gson.Gson;
import com.pelrotor.bean.TopicComment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TopicTest {
    @Before
    public void up() {
        start();
        api.put("GET", "/v1/comment/topic/detail/listByHot", "{\"total\":1,\"reply_list\":[{\"comment_id\":\"c1\",\"content\":\"好帖\",\"delete_status\":\"SHOW\"}]}");
        for (String p : new String[]{"/v1/topic/read", "/v1/topic/thumbsUp", "/v1/topic/favorite", "/v1/user/follow", "/v1/topic/delete", "/v1/comment/thumbsUp"}) {
            api.put("POST", p, "ok");
        }
    }

    private TopicDetailActivity detail(int author) {
        // The author uid is spliced into the JSON; thumbs_up_count 2 is the base the thumbs test
        // counts up from.
        api.put("GET", "/v1/topic/detail", "{\"title\":\"帖子标题\",\"type\":\"TOPIC\",\"uid\":" + author + ",\"thumbs_up_count\":2,\"contents\":[]}");
        Intent in = new Intent().putExtra("topic_id", "t1").putExtra("topic_type", "TOPIC").putExtra("topicIndex", 3);
        TopicDetailActivity a = open(TopicDetailActivity.class, in);
        // The label ends in (1) because the hot list in the @Before step holds one comment.
        until(() -> "帖子标题".equals(text(a, R.id.tv_topic_title)) && "全部评论(1)".equals(text(a, R.id.tv_hot_comment)));
        // the screen reveals its content on a 2 s timer of its own, which must not fire into the next test
        until(() -> a.findViewById(R.id.rl_content).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void readAndReact() {
        TopicDetailActivity a = detail(9);
        tap(a.findViewById(R.id.ll_thumbs));
        // One tap on thumbs raises the count from 2 to 3.
        until(() -> "3".equals(text(a, R.id.tv_thumbs_num)));
        tap(a.findViewById(R.id.ll_favoite));
        until(() -> "已收藏".equals(text(a, R.id.tv_favoite)));
        tap(a.findViewById(R.id.iv_atten));
        until(() -> "已关注".equals(text(a, R.id.tv_atten_top)));
        // follow_uid is the author uid passed to detail.
        assertEquals("9", query("/v1/user/follow", "follow_uid"));
        // With an empty token, the next thumbs tap opens the login screen instead of sending a
        // request.
        MainApplication.getApplication().setAccess_token("");
        tap(a.findViewById(R.id.ll_thumbs));
        assertEquals(LoginNewActivity.class.getName(), next(a));
    }

    @Test
    public void commentAndSort() {
        TopicDetailActivity a = detail(9);
        api.put("POST", "/v1/comment/topic/post", "{\"result\":\"c2\"}");
        api.put("GET", "/v1/comment/topic/detail/listByNew", "{\"total\":0,\"reply_list\":[]}");
        tap(a.findViewById(R.id.tv_send));
        // An empty send is refused with a toast.
        assertEquals("请输入评论内容", toast());
        type(a.findViewById(R.id.ed_input), "不错");
        tap(a.findViewById(R.id.tv_send));
        // The posted comment raises the count from 1 to 2.
        until(() -> "全部评论(2)".equals(text(a, R.id.tv_hot_comment)));
        assertTrue(sent("/v1/comment/topic/post").contains("不错"));
        tap(a.findViewById(R.id.ll_top_menu_page).findViewById(R.id.ll_new));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_order_desc));
        // Choosing descending order on the newest-first list sends order=desc, and that list's
        // total of 0 then shows as the count.
        assertEquals("desc", query("/v1/comment/topic/detail/listByNew", "order"));
        until(() -> "全部评论(0)".equals(text(a, R.id.tv_hot_comment)));
    }

    @Test
    public void manageOwnPost() {
        // Author 7 matches the signed-in uid, so the edit and delete controls act on this post.
        TopicDetailActivity a = detail(7);
        tap(a.findViewById(R.id.ll_edit_topic));
        // Edit opens the post editor with isDraught 2, the extra that puts it in update mode.
        assertEquals(2, started(a, PublishPostActivity.class).getIntExtra("isDraught", 0));
        tap(a.findViewById(R.id.iv_top_menu));
        IntentForResult menu = shadowOf(a).getNextStartedActivityForResult();
        // The menu is told the post can be deleted because the user is its author.
        assertTrue(menu.intent.getBooleanExtra("can_delete", false));
        // Answering the menu with result code 3 brings up an alert; its negative button sends the
        // delete and closes the screen.
        shadowOf(a).receiveResult(menu.intent, 3, null);
        tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        until(a::isFinishing);
        assertEquals("t1", query("/v1/topic/delete", "topicId"));
        // topicIndex 3 from the opening intent comes back in the result, so the caller can find
        // the topic in its list.
        assertEquals(3, shadowOf(a).getResultIntent().getIntExtra("topicIndex", 0));
    }

    @Test
    public void editBeforeDetailLoadedDoesNothing() {
        // The detail load fails, so the screen holds no topic when edit is tapped.
        api.put("GET", "/v1/topic/detail", 500, "{\"errorno\":500,\"errormsg\":\"帖子不存在\"}");
        TopicDetailActivity a = open(TopicDetailActivity.class, new Intent().putExtra("topic_id", "t1").putExtra("topic_type", "TOPIC"));
        until(() -> "帖子不存在".equals(toast()));
        tap(a.findViewById(R.id.ll_edit_topic));
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void listLayoutVariant() { // started without a topic_id extra
        api.put("GET", "/v1/topic/detail", "{\"title\":\"列表版\",\"type\":\"TOPIC\",\"contents\":[]}");
        TopicDetailActivity2 a = open(TopicDetailActivity2.class, new Intent().putExtra("topic_type", "TOPIC"));
        until(() -> "列表版".equals(text(a, R.id.tv_topic_title)) && a.findViewById(R.id.rl_content).getVisibility() == View.VISIBLE);
        tap(a.findViewById(R.id.ll_thumbs));
        until(() -> "1".equals(text(a, R.id.tv_thumbs_num)));
    }

    @Test
    public void listLayoutVariantLoadsPassedTopic() {
        api.put("GET", "/v1/topic/detail", "{\"title\":\"列表版\",\"type\":\"TOPIC\",\"contents\":[]}");
        TopicDetailActivity2 a = open(TopicDetailActivity2.class, new Intent().putExtra("topic_id", "t2").putExtra("topic_type", "TOPIC"));
        until(() -> a.findViewById(R.id.rl_content).getVisibility() == View.VISIBLE);
        // The passed topic_id t2 is sent as the topicId query value.
        assertEquals("t2", query("/v1/topic/detail", "topicId"));
    }

    @Test
    public void repliesUnderOneComment() {
        api.put("GET", "/v1/comment/topic/comment/detail/listByNew", "{\"total\":1,\"reply_list\":[{\"comment_id\":\"r1\",\"object_id\":\"c1\",\"delete_status\":\"SHOW\"}]}");
        api.put("POST", "/v1/comment/topic/comment/post", "{\"result\":\"r2\"}");
        Bundle data = new Bundle();
        // The parent comment c1 by uid 9 with one thumbs-up is passed in the intent as a
        // Serializable.
        data.putSerializable("father", new Gson().fromJson("{\"comment_id\":\"c1\",\"uid\":9,\"delete_status\":\"SHOW\",\"thumbs_up_count\":1}", TopicComment.ReplyBean.class));
        TopicCommentSubActivity a = open(TopicCommentSubActivity.class, new Intent().putExtra("data", data).putExtra("topicId", "t1"));
        RecyclerView rv = a.findViewById(R.id.rl_comment);
        // Two items: the parent at position 0 and the one reply loaded for c1.
        until(() -> rv.getAdapter().getItemCount() == 2 && rv.findViewHolderForAdapterPosition(0) != null);
        tap(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_thumbs));
        // Thumbs on the parent row raises its count from 1 to 2.
        until(() -> "2".equals(((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_thumbs_num)).getText().toString()));
        type(a.findViewById(R.id.ed_input), "同意");
        tap(a.findViewById(R.id.tv_send));
        // The sent reply adds a third item.
        until(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("c1", query("/v1/comment/topic/comment/post", "commentId"));
        // commentId and parentUId come from the parent comment passed in the intent.
        assertEquals("9", query("/v1/comment/topic/comment/post", "parentUId"));
    }
}
