/*
 * Drives the individual-enrollment screen and its custom-fields helper under Robolectric against
 * mocked endpoints. open() registers the match detail, the user level and the join POST. The
 * detail asks for ID card, phone, QQ, WeChat and one custom 段位 field, all required. open() then
 * waits until both the title and the level are shown, so each test starts only after both GETs
 * have landed. The enroll test walks the validation toasts one field at a time before submitting,
 * the edit test submits a prefilled saved form, and the last test drives the custom-fields screen
 * directly.
 */
package cn.ralretix.android.matchenroll;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.ralretix.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Enroll in an individual match, edit it, the custom-fields helper. */
@RunWith(RobolectricTestRunner.class)
public class MatchEnrollPersonActivityTest extends AreaTestBase {
    /**
     * Both the new and the edit flow post to this path, and body(JOIN) reads that request back to
     * check the payload.
     */
    static final String JOIN = "/v2019/match/enroll/mobile/joinByUser";

    Activity open(boolean edit) {
        api.put("GET", "/v2019/match/detail/mobile", j("{'id':5,'name':'春季赛','enroll_input_setting':{'member_inputs':{"
                + "'is_input_idcard':{'is_input':true,'is_required':true},'is_input_mobile':{'is_input':true,'is_required':true},"
                + "'is_input_qq':{'is_input':true,'is_required':true},'is_input_wechat':{'is_input':true,'is_required':true},"
                + "'enroll_attr':[{'attr_name':'define_attr1','remark':'段位','is_required':true}]}}}"));
        api.put("GET", "/v1/user/person/info", j("{'level':3}"));
        api.put("POST", JOIN, "{}");
        Activity a = start(MatchEnrollPersonActivity.class, new Intent().putExtra("match_id", 5L).putExtra("isEdit", edit));
        waitUntil(() -> "春季赛".equals(text(a, R.id.matchenrollperson_title)) && "3".equals(text(a, R.id.matchenrollperson_level)));
        return a;
    }

    /**
     * Clicks submit and asserts the toast before typing. Each toast therefore judges the form as
     * the previous call left it: once the ID card holds "123", the next call sees the format error
     * and not the empty-field one.
     */
    void check(Activity a, int field, String value, String toast) {
        click(a, R.id.matchenrollperson_enter);
        toasted(toast);
        type(a, field, value);
    }

    @Test
    public void enrollChecksFieldsThenSubmits() throws Exception {
        Activity a = open(false);
        assertEquals("阿强", text(a, R.id.matchenrollperson_gamenickname));
        // A lone space must count as empty, so replacing the prefilled nickname with it makes the
        // next submit report the nickname as missing.
        type(a, R.id.matchenrollperson_gamenickname, " ");
        check(a, R.id.matchenrollperson_gamenickname, "强哥", "未填写比赛昵称");
        check(a, R.id.matchenrollperson_gameid, "G1", "未填写游戏ID");
        check(a, R.id.matchenrollperson_idcard, "123", "未填写身份证");
        check(a, R.id.matchenrollperson_idcard, "11010519491231002X", "身份证格式不对");
        check(a, R.id.matchenrollperson_phone, "1380", "未填写手机号");
        check(a, R.id.matchenrollperson_phone, "13800000000", "手机号码11位");
        // An empty QQ field fails the 5 to 15 length rule rather than an empty-field rule; "12345"
        // is then the shortest length that passes.
        check(a, R.id.matchenrollperson_qq, "12345", "QQ号为5~15位");
        check(a, R.id.matchenrollperson_wechat, "wx", "微信号不能为空");
        // Every built-in field now passes, so the only failure left is the required custom field.
        click(a, R.id.matchenrollperson_enter);
        toasted("段位不能为空");
        click(a, R.id.matchenrollperson_define_bt);
        Intent custom = next(a, MatchEnrollPersonCustomInfoActivity.class);
        // Returns the helper's result as if the user had filled 段位 with 王者, which clears the last
        // check so the next submit goes through.
        shadowOf(a).receiveResult(custom, Activity.RESULT_OK, new Intent().putExtra("defines",
                j("[{'remark':'段位','attr_name':'define_attr1','value':'王者','is_required':true}]")));
        click(a, R.id.matchenrollperson_enter);
        toasted("报名成功");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JSONObject b = body(JOIN);
        assertEquals("强哥", b.getString("full_name"));
        assertEquals(5, b.getLong("match_id"));
        assertEquals("王者", b.getJSONArray("enroll_attr_list").getJSONObject(0).getString("value"));
    }

    @Test
    public void editPrefillsSavedFormAndSendsItsId() throws Exception {
        // Registered before open() so the edit flow, started with isEdit true, can load the saved
        // enrollment.
        api.put("GET", "/v2019/match/enroll/mobile/user/detail", j("{'enroll_id':99,'id_name':'G9',"
                + "'idcard':'11010519491231002X','mobile':'13900000000','qq':'55555','wechat':'w',"
                + "'enroll_attr_list':[{'attr_name':'define_attr1','value':'王者'}]}"));
        Activity a = open(true);
        waitUntil(() -> "G9".equals(text(a, R.id.matchenrollperson_gameid)));
        assertEquals("更新报名信息", text(a, R.id.matchenrollperson_enter_info));
        // Submitting untouched must pass every check because the saved values are all valid;
        // enroll_id 99 then marks the request as an update of that record.
        click(a, R.id.matchenrollperson_enter);
        toasted("报名成功");
        JSONObject b = body(JOIN);
        assertEquals(99, b.getLong("enroll_id"));
        assertEquals("王者", b.getJSONArray("enroll_attr_list").getJSONObject(0).getString("value"));
    }

    @Test
    public void customFieldsNeedEveryValue() {
        // This define carries no is_required flag, yet the screen still refuses to return while
        // its value is empty.
        Activity a = start(MatchEnrollPersonCustomInfoActivity.class, new Intent().putExtra("defines",
                j("[{'remark':'段位','attr_name':'define_attr1','value':''}]")));
        View row = view(a, R.id.ll_info, android.view.ViewGroup.class).getChildAt(0);
        assertEquals("段位", text(row, R.id.tv_person_info_title));
        click(a, R.id.tv_enter);
        toasted("请填写完整信息");
        type(row, R.id.ed_person_info_content, "王者");
        click(a, R.id.tv_enter);
        // After one value is typed into the only row, the returned defines JSON carries it back to
        // the caller.
        assertTrue(shadowOf(a).getResultIntent().getStringExtra("defines").contains("王者"));
    }
}
