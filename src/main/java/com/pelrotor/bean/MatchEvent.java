/*
 * Holds one match notification read from a string-keyed map and turns it into display text.
 * getMatchEvent fills the public fields from the map. Three static builders then read those fields
 * without changing them: getString picks a fixed Chinese sentence by event_name, replace fills
 * %-placeholders inside body, and getSpannableString builds the same sentences as getString with
 * the inserted field values coloured. getSpannableString also falls back to body for pushmatch and
 * for unknown names. getSpannableString reads colours through MainApplication, so the application
 * object must exist when it runs.
 */
package com.pelrotor.bean;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

/**
 * Plain data holder with public mutable fields and static helpers; a caller normally gets an
 * instance from getMatchEvent and then passes it to one of the text builders.
 */
public class MatchEvent {

    /**
     * String fields are copied from map keys of the same name. The short ones are spliced into
     * sentences or into body placeholders such as %g or %p1. A null value prints as "null" in
     * getString and getSpannableString, but is replaced by nothing in replace.
     */
    public String g, r, n, b, p1, p2, p3, p4, p5, p6, p7,
            ms, dh, rn, dr, sdt, f_enroll_start_time, cs, ns,
            msr, bs, ss, friendly_type, event_name, friendly_event_name, body,
            icon_url, icon, goto_url, friendly_date, key;
    /**
     * Read with JsonParser.getLongFromMap under the key "match_id"; none of the text builders use
     * it.
     */
    public long match_id;
    public String postTime;
    public int game_id;

    /**
     * Set from the "type" key; the TYPE_ constants below are candidate values, though nothing here
     * compares against them.
     */
    public String type;


    /**
     * These constants are not final, so code elsewhere could reassign them; each builder reads the
     * current value at call time.
     */
    public static String TYPE_SYSTEM = "system";
    public static String TYPE_ORGANIZER = "organizer";
    public static String TYPE_REFEREE = "REFEREE";
    public static String TYPE_PLAYER = "player";

    /**
     * Event-name constants are compared with equals against event_name, constant first, so a null
     * event_name simply matches nothing instead of throwing.
     */
    public static String EVENT_NAME_PUSH_MATCH="pushmatch";                 //赛事推送
    public static String EVENT_NAME_BUILD_MATCH_SUCCESS = "buildmatchsuccess";         //建赛成功
    public static String EVENT_NAME_START_ENROLL = "startenroll";
    public static String EVENT_NAME_FULL_ENROLL = "fullenroll";              //报名满额事件
    /**
     * The literal value must match the server string exactly, spelling included, or the deadline
     * branch is never chosen.
     */
    public static String EVENT_NAME_DEADLINE_ENROLL = "deadlineernoll";        //报名截止
    public static String EVENT_NAME_OVER_MATCH = "overmatch";                 //赛事结束
    public static String EVENT_NAME_STAGE_END = "stageend";
    public static String EVENT_NAME_CONFIRM_ROLE = "confirmrole";       //指定裁判
    public static String EVENT_NAME_CANCEL_ROLE = "cancelrole";
    public static String EVENT_NAME_START_MATCH = "startmatch"; //比赛开始
    public static String EVENT_NAME_RECEIVE_ARBITRATION = "receivearbitration";//待仲裁
    public static String EVENT_NAME_ENROLL_SUCCESS = "enrollsuccess";
    public static String EVENT_NAME_CONFIRM_FIRST_VS = "confirmfirstvs";
    public static String EVENT_NAME_CONFIRM_VS = "confirmvs";
    public static String EVENT_NAME_AWAIT_CONFIRM_VS_RESULT="awaitconfirmvsresult";  //对方已提交结果，等待本方提交
    public static String EVENT_NAME_WIN_VS_RESULT = "winvsresult";
    public static String EVENT_NAME_LOSE_VS_RESULT = "losevsresult";
    public static String EVENT_NAME_DISPUTE_VS_RESULT="disputevsresult";    //结果有争议需要仲裁
    public static String EVENT_NAME_JUDGE_WIN_VS_RESULT="judgewinvsresult";         //仲裁判定获胜
    public static String EVENT_NAME_JUDGE_LOSE_VS_RESULT="judgelosevsresult";         //仲裁判定未获胜
    public static String EVENT_NAME_OVER_ALL_VS="overallvs";           //通知选手比赛全部结束及冠军
    public static String EVENT_NAME_BUILD_MATCH_FAIL="buildmatchfail";
    /**
     * Filled by JsonParser.getBooleanFromMap under "unread"; the builders ignore it.
     */
    public boolean unread;

    /**
     * Returns a plain sentence for sixteen event names and null for any other name, including
     * pushmatch, startenroll, stageend, cancelrole and enrollsuccess. Callers must handle that
     * null or use getSpannableString, which falls back to body. matchEvent itself must be non-null
     * because its fields are read directly.
     */
    public static String getString(MatchEvent matchEvent){
        // Remains null when no branch below matches, and is returned as is.
        String value=null;

        // The branches are mutually exclusive string comparisons, so their order affects only
        // speed, not which text is produced.
        if(EVENT_NAME_BUILD_MATCH_SUCCESS.equals(matchEvent.event_name)){
            // g and r are joined with nothing between them and followed by "赛："; with g="A",
            // r="B", n="Cup" the text starts "AB赛：Cup已审核通过".
            value = matchEvent.g+matchEvent.r+"赛："+matchEvent.n+"已审核通过，您可以：\n" +
                    "1.再次修改赛事信息，重新提交审核\n" +
                    "2.开启报名，等待选手报名\n";
        }else if(EVENT_NAME_BUILD_MATCH_FAIL.equals(matchEvent.event_name)){
            // rn is placed after the reason label. If it is null, the Java concatenation writes
            // the four characters "null".
            value=matchEvent.g+matchEvent.r+"赛："+matchEvent.n+
                    "未通过审核，未通过理由："+matchEvent.rn+
                    "，您可以:\n" +
                    "1.修改赛事信息，重新提交审核\n" +
                    "2.关闭赛事，放弃创建该赛事。";
        }else if(EVENT_NAME_FULL_ENROLL.equals(matchEvent.event_name)){
            value="您所创建的"+matchEvent.g+matchEvent.r+"赛："+matchEvent.n+
                    "的报名名额已满，您可以：\n" +
                    "1.通过修改裁判模式，调整裁判模式或者增减裁判\n"+
            "2.从名单中删除已报名选手\n" +
                    "3.结束报名并进入对阵调整阶段";
        }else if(EVENT_NAME_DEADLINE_ENROLL.equals(matchEvent.event_name)){
            value="您所创建的"+matchEvent.g+matchEvent.r+"赛："+matchEvent.n+
                    "的报名时间已到，对阵表已生成，您可以：\n" +
                    "1.手动调整选手在对阵表中的位置\n"+
            "2.手动调整每一轮比赛的截止时间\n" +
                    "3.正式比赛开启";
        }else if(EVENT_NAME_OVER_MATCH.equals(matchEvent.event_name)){
            // p1, p2 and p3 are placed after the three ranking labels in that order.
            value="您所创建的"+matchEvent.g+matchEvent.r+"赛："+matchEvent.n+
                    "已全部结束，冠军："+matchEvent.p1+"，亚军："+matchEvent.p2+
                    "，季军："+matchEvent.p3+"。";
        }else if(EVENT_NAME_CONFIRM_ROLE.equals(matchEvent.event_name)){
            // Only this branch uses p4, which is placed before "指定为".
            value="您已被"+matchEvent.p4+"指定为"+matchEvent.g+matchEvent.r+"赛："+
                    matchEvent.n+"的裁判，请在比赛开始后密切留意事件信息。";
        }else if(EVENT_NAME_START_MATCH.equals(matchEvent.event_name)){
            value=matchEvent.g+matchEvent.r+"赛："+
                    matchEvent.n+"已正式开始，密切留意事件信息。";
        }else if(EVENT_NAME_RECEIVE_ARBITRATION.equals(matchEvent.event_name)){
            // ms is inserted between "的第" and "场", so it is expected to be a game number in text
            // form.
            value=matchEvent.g+matchEvent.r+"赛："+
                    matchEvent.n+"的第"+
                    matchEvent.ms+"场比赛结果出现异议，选手已申请仲裁，请尽快前往处理。";
        }else if(EVENT_NAME_CONFIRM_FIRST_VS.equals(matchEvent.event_name)){
            value="您在"+matchEvent.g+matchEvent.r+"赛："+
                    matchEvent.n+"的对阵表已确定，请点击链接查看。";
        }else if(EVENT_NAME_CONFIRM_VS.equals(matchEvent.event_name)){
            value="您在"+matchEvent.g+matchEvent.r+"赛："+
                    matchEvent.n+"中下一轮的对手已确定，请点击连接查看。";
        }else if(EVENT_NAME_AWAIT_CONFIRM_VS_RESULT.equals(matchEvent.event_name)){
            value="您在"+matchEvent.g+matchEvent.r+"赛："+
                    matchEvent.n+"的第"+
                    matchEvent.ms+"场比赛已完成，对方已提交结果，也请您尽快提交结果。";
        }else if(EVENT_NAME_WIN_VS_RESULT.equals(matchEvent.event_name)){
            value="您在"+matchEvent.g+matchEvent.r+"赛："+
                    matchEvent.n+"的第"+
                    matchEvent.ms+"场的比赛已结束，恭喜您获胜。";
        }else if(EVENT_NAME_LOSE_VS_RESULT.equals(matchEvent.event_name)){
            value="您在"+matchEvent.g+matchEvent.r+"赛："+
                    matchEvent.n+"的第"+
                    matchEvent.ms+"场的比赛已结束，很遗憾您未能获胜。请在以后的比赛中继续加油！";
        }else if(EVENT_NAME_DISPUTE_VS_RESULT.equals(matchEvent.event_name)){
            value="您在"+matchEvent.g+matchEvent.r+"赛："+
                    matchEvent.n+"的第"+
                    matchEvent.ms+"场的比赛已结束，对方和您提交的比赛结果不一致，您可提交成绩截图等待仲裁结果。";
        }else if(EVENT_NAME_JUDGE_WIN_VS_RESULT.equals(matchEvent.event_name)){
            value="您在"+matchEvent.g+matchEvent.r+"赛："+
                    matchEvent.n+"的第"+
                    matchEvent.ms+"场的比赛仲裁已出结果，最终判定您获胜。";
        }else if(EVENT_NAME_JUDGE_LOSE_VS_RESULT.equals(matchEvent.event_name)){
            value="您在"+matchEvent.g+matchEvent.r+"赛："+
                    matchEvent.n+"的第"+
                    matchEvent.ms+"场的比赛仲裁已出结果，最终判定您未获胜。";
        }else if(EVENT_NAME_OVER_ALL_VS.equals(matchEvent.event_name)){
            // b follows the prize label and p1 the champion label; p2 and p3 are not used in this
            // branch.
            value="您在"+matchEvent.g+matchEvent.r+"赛："+
                    matchEvent.n+"已全部结束，最终由选手"+
                    matchEvent.p1+"夺取冠军，获得奖金"+
                    matchEvent.b+"。";
        }
        // Either one of the sentences above or null.
        return value;
    }

    // Longer placeholders (e.g. %msr, %bs) are replaced before their shorter prefixes (%ms, %b)
    public static String replace(MatchEvent matchEvent){
        // body must be non-null, or the first replace call below throws NullPointerException.
        String value = matchEvent.body;

        // Each block either substitutes the field or, when the field is null, deletes the
        // placeholder. With body "第%ms场", ms="3" gives "第3场" and ms=null gives "第场".
        if(matchEvent.sdt!=null){
            value = value.replace("%sdt",matchEvent.sdt);
        }else{
            // replaceAll treats its first argument as a regular expression. Every placeholder here
            // contains only letters, digits, underscores and percent signs, so it behaves like a
            // literal replace with an empty string.
            value = value.replaceAll("%sdt","");
        }

        if(matchEvent.msr!=null){
            value = value.replace("%msr",matchEvent.msr);
        }else{
            value = value.replaceAll("%msr","");
        }

        // This must stay after %msr. With ms="3" and msr still unreplaced, "%msr" would become
        // "3r".
        if(matchEvent.ms!=null){
            value = value.replace("%ms",matchEvent.ms);
        }else{
            value = value.replaceAll("%ms","");
        }

        if(matchEvent.ss!=null){
            value = value.replace("%ss",matchEvent.ss);
        }else{
            value = value.replaceAll("%ss","");
        }

        if(matchEvent.bs!=null){
            value = value.replace("%bs",matchEvent.bs);
        }else{
            value = value.replaceAll("%bs","");
        }

        if(matchEvent.ns!=null){
            value = value.replace("%ns",matchEvent.ns);
        }else{
            value = value.replaceAll("%ns","");
        }

        if(matchEvent.cs!=null){
            value = value.replace("%cs",matchEvent.cs);
        }else{
            value = value.replaceAll("%cs","");
        }

        if(matchEvent.f_enroll_start_time!=null){
            value = value.replace("%f_enroll_start_time",matchEvent.f_enroll_start_time);
        }else{
            value = value.replaceAll("%f_enroll_start_time","");
        }

        if(matchEvent.rn!=null){
            value = value.replace("%rn",matchEvent.rn);
        }else{
            value = value.replaceAll("%rn","");
        }

        if(matchEvent.dh!=null){
            value = value.replace("%dh",matchEvent.dh);
        }else{
            value = value.replaceAll("%dh","");
        }

        // p7 down to p1 have no shared prefixes among themselves, so their relative order does not
        // matter. They only need to stay distinct from the shorter placeholders handled later.
        if(matchEvent.p7!=null){
            value = value.replace("%p7",matchEvent.p7);
        }else{
            value = value.replaceAll("%p7","");
        }
        if(matchEvent.p6!=null){
            value = value.replace("%p6",matchEvent.p6);
        }else{
            value = value.replaceAll("%p6","");
        }
        if(matchEvent.p5!=null){
            value = value.replace("%p5",matchEvent.p5);
        }else{
            value = value.replaceAll("%p5","");
        }
        if(matchEvent.p4!=null){
            value = value.replace("%p4",matchEvent.p4);
        }else{
            value = value.replaceAll("%p4","");
        }
        if(matchEvent.p3!=null){
            value = value.replace("%p3",matchEvent.p3);
        }else{
            value = value.replaceAll("%p3","");
        }
        if(matchEvent.p2!=null){
            value = value.replace("%p2",matchEvent.p2);
        }else{
            value = value.replaceAll("%p2","");
        }
        // If the body holds a sequence such as "%p10", the "%p1" step matches its first four
        // characters and leaves the trailing "0" after the inserted value.
        if(matchEvent.p1!=null){
            value = value.replace("%p1",matchEvent.p1);
        }else{
            value = value.replaceAll("%p1","");
        }

        if(matchEvent.dr!=null){
            value = value.replace("%dr",matchEvent.dr);
        }else{
            value = value.replaceAll("%dr","");
        }
        // %b comes after %bs; if it came first, "%bs" with b="100" would turn into "100s".
        if(matchEvent.b!=null){
            value = value.replace("%b",matchEvent.b);
        }else{
            value = value.replaceAll("%b","");
        }
        // %n comes after %ns for the same prefix reason; "%ns" would otherwise lose its "%n" part.
        if(matchEvent.n!=null){
            value = value.replace("%n",matchEvent.n);
        }else{
            value = value.replaceAll("%n","");
        }
        // %r comes after %rn; with rn first, "%rn" is consumed whole before this step can split
        // it.
        if(matchEvent.r!=null){
            value = value.replace("%r",matchEvent.r);
        }else{
            value = value.replaceAll("%r","");
        }
        // %g is done last; no longer placeholder in this method starts with "%g".
        if(matchEvent.g!=null){
            value = value.replace("%g",matchEvent.g);
        }else{
            value = value.replaceAll("%g","");
        }

        // The text with all listed placeholders resolved; any other %-sequence in body is left as
        // it was.
        return value;
    }

    /**
     * Builds a new instance by reading each known key through JsonParser. It returns null only
     * when map is null, so callers must check for that. Key lookups and type conversions follow
     * whatever the JsonParser helpers do for missing or mistyped values.
     */
    public static MatchEvent getMatchEvent(Map<String,Object> map){

        if(map==null){
            return null;
        }

        // A fresh object for each call; nothing is cached or shared between calls.
        MatchEvent matchEvent=new MatchEvent();

        // postTime is read here but used by none of the builders in this class.
        matchEvent.postTime = JsonParser.getStringFromMap(map,"postTime");
        matchEvent.g = JsonParser.getStringFromMap(map,"g");
        matchEvent.r = JsonParser.getStringFromMap(map,"r");
        matchEvent.n = JsonParser.getStringFromMap(map,"n");
        matchEvent.b = JsonParser.getStringFromMap(map,"b");
        matchEvent.p1 = JsonParser.getStringFromMap(map,"p1");
        matchEvent.p2 = JsonParser.getStringFromMap(map,"p2");
        matchEvent.p3 = JsonParser.getStringFromMap(map,"p3");
        matchEvent.p4 = JsonParser.getStringFromMap(map,"p4");
        matchEvent.p5 = JsonParser.getStringFromMap(map,"p5");
        matchEvent.p6 = JsonParser.getStringFromMap(map,"p6");
        matchEvent.p7 = JsonParser.getStringFromMap(map,"p7");
        matchEvent.ms = JsonParser.getStringFromMap(map,"ms");
        matchEvent.dh = JsonParser.getStringFromMap(map,"dh");
        matchEvent.rn = JsonParser.getStringFromMap(map,"rn");
        matchEvent.f_enroll_start_time = JsonParser.getStringFromMap(map,"f_enroll_start_time");
        matchEvent.cs = JsonParser.getStringFromMap(map,"cs");
        matchEvent.ns = JsonParser.getStringFromMap(map,"ns");
        matchEvent.msr = JsonParser.getStringFromMap(map,"msr");
        matchEvent.bs = JsonParser.getStringFromMap(map,"bs");
        matchEvent.ss = JsonParser.getStringFromMap(map,"ss");
        matchEvent.dr = JsonParser.getStringFromMap(map,"dr");
        // These assignments fill every string used by replace. A key missing from this list would
        // leave its placeholder removed as empty, because the field would stay null.
        matchEvent.sdt = JsonParser.getStringFromMap(map,"sdt");

        matchEvent.friendly_type = JsonParser.getStringFromMap(map, "friendly_type");
        matchEvent.event_name = JsonParser.getStringFromMap(map, "event_name");
        matchEvent.friendly_event_name = JsonParser.getStringFromMap(map, "friendly_event_name");
        matchEvent.body = JsonParser.getStringFromMap(map, "body");
        matchEvent.icon_url = JsonParser.getStringFromMap(map, "icon_url");
        matchEvent.icon = JsonParser.getStringFromMap(map, "icon");
        matchEvent.goto_url = JsonParser.getStringFromMap(map, "goto_url");
        matchEvent.friendly_date = JsonParser.getStringFromMap(map, "friendly_date");
        matchEvent.key = JsonParser.getStringFromMap(map, "key");
        // unread, match_id and game_id go through typed helpers rather than getStringFromMap.
        matchEvent.unread = JsonParser.getBooleanFromMap(map, "unread");
        matchEvent.type = JsonParser.getStringFromMap(map, "type");
        // vs_id is declared at the bottom of the class but filled here like the other string
        // fields.
        matchEvent.vs_id = JsonParser.getStringFromMap(map, "vs_id");
        matchEvent.match_id = JsonParser.getLongFromMap(map, "match_id");
        matchEvent.game_id = JsonParser.getIntFromMap(map, "game_id");

        return matchEvent;
    }

    /**
     * Builds the same sentences as getString but wraps them in a SpannableString and colours each
     * inserted field value with R.color.tr_blue. Span offsets come from the lengths of the prefix
     * strings used to build the text, so the text and the offsets always agree. Pushmatch and
     * unknown event names return body uncoloured.
     */
    public static SpannableString getSpannableString(MatchEvent matchEvent) {

        // Every branch assigns this, so the method never returns the initial null.
        SpannableString resultValue = null;
        // Pushmatch uses the server-supplied body as is, without placeholder replacement and
        // without colour.
        if (EVENT_NAME_PUSH_MATCH.equals(matchEvent.event_name)) {
            resultValue = new SpannableString(matchEvent.body);
        }else if (EVENT_NAME_BUILD_MATCH_SUCCESS.equals(matchEvent.event_name)) {
            // The two spans cover g+r and n. With g="A", r="B", n="Cup", the text is "AB赛：Cup…",
            // and the spans are [0,2) and [4,7), since "赛：" adds two characters.
            String value = matchEvent.g + matchEvent.r + "赛：" + matchEvent.n + "已审核通过，您可以：\n" +
                    "1.再次修改赛事信息，重新提交审核\n" +
                    "2.开启报名，等待选手报名\n";
            resultValue=new SpannableString(value);
            // Each setSpan call gets a new ForegroundColorSpan object. Calling setSpan again with
            // the same span object would move it instead of adding a second coloured range.
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), 0, (matchEvent.g + matchEvent.r).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge out of the colour;
            // since the string is not edited after this, it only fixes the range.
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), (matchEvent.g + matchEvent.r + "赛：").length(), (matchEvent.g + matchEvent.r + "赛：" + matchEvent.n).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else if (EVENT_NAME_BUILD_MATCH_FAIL.equals(matchEvent.event_name)) {
            String value = matchEvent.g + matchEvent.r + "赛：" + matchEvent.n +
                    "未通过审核，未通过理由：" + matchEvent.rn +
                    "，您可以:\n" +
                    "1.修改赛事信息，重新提交审核\n" +
                    "2.关闭赛事，放弃创建该赛事。";
            resultValue=new SpannableString(value);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), 0, (matchEvent.g + matchEvent.r).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), (matchEvent.g + matchEvent.r + "赛：").length(), (matchEvent.g + matchEvent.r + "赛：" + matchEvent.n).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (EVENT_NAME_FULL_ENROLL.equals(matchEvent.event_name)) {
            // The fixed opening "您所创建的" is kept in a variable so its length can serve as the start
            // offset of the first span.
            String resources = "您所创建的";
            String value = resources + matchEvent.g + matchEvent.r + "赛：" + matchEvent.n +
                    "的报名名额已满，您可以：\n" +
                    "1.通过修改裁判模式，调整裁判模式或者增减裁判\n" +
                    "2.从名单中删除已报名选手\n" +
                    "3.结束报名并进入对阵调整阶段";

            resultValue=new SpannableString(value);
            // With resources of 5 characters, g="A" and r="B", the first span is [5,7) and the
            // second starts at 9, after "赛：".
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources.length(), (resources + matchEvent.g + matchEvent.r).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), (resources + matchEvent.g + matchEvent.r + "赛：").length(), (resources  + matchEvent.g + matchEvent.r + "赛：" + matchEvent.n).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (EVENT_NAME_DEADLINE_ENROLL.equals(matchEvent.event_name)) {
            String resources = "您所创建的";
            String value = resources + matchEvent.g + matchEvent.r + "赛：" + matchEvent.n +
                    "的报名时间已到，对阵表已生成，您可以：\n" +
                    "1.手动调整选手在对阵表中的位置\n" +
                    "2.手动调整每一轮比赛的截止时间\n" +
                    "3.正式比赛开启";
            resultValue=new SpannableString(value);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources.length(), (resources + matchEvent.g + matchEvent.r).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), (resources + matchEvent.g + matchEvent.r + "赛：").length(), (resources  + matchEvent.g + matchEvent.r + "赛：" + matchEvent.n).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (EVENT_NAME_OVER_MATCH.equals(matchEvent.event_name)) {
            // Each prefix variable extends the previous one, so its length is the start offset of
            // the next coloured value. That avoids counting characters by hand across the five
            // spans.
            String resources1 = "您所创建的";
            String resources2 = resources1 + matchEvent.g + matchEvent.r + "赛：";
            String resources3 = resources2 + matchEvent.n + "已全部结束，冠军：";
            String resources4 = resources3 + matchEvent.p1 + "，亚军：";
            String resources5 = resources4 + matchEvent.p2 + "，季军：";
            String value = resources5 + matchEvent.p3 + "。";
            resultValue=new SpannableString(value);
            // Five spans colour g+r, n, p1, p2 and p3. A null value becomes "null" in the text and
            // is coloured over those four characters, because the offsets are built by the same
            // concatenation.
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources1.length(), (resources1 + matchEvent.g + matchEvent.r).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources2.length(), (resources2 + matchEvent.n).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources3.length(), (resources3 + matchEvent.p1).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources4.length(), (resources4 + matchEvent.p2).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources5.length(), (resources5 + matchEvent.p3).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (EVENT_NAME_CONFIRM_ROLE.equals(matchEvent.event_name)) {
            // This branch colours p4 first, then g+r, then n, in the same order as they appear in
            // the sentence.
            String resources1 = "您已被";
            String resources2 = resources1 + matchEvent.p4 + "指定为";
            String resources3 = resources2 + matchEvent.g + matchEvent.r + "赛：";
            String value = resources3 + matchEvent.n +
                    "的裁判，请在比赛开始后密切留意事件信息。";
            resultValue=new SpannableString(value);
            // With p4="Li", the text begins "您已被Li指定为", and the span is [3,5) because "您已被" is
            // three characters long.
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources1.length(), (resources1 + matchEvent.p4).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources2.length(), (resources2 + matchEvent.g + matchEvent.r).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources3.length(), (resources3 + matchEvent.n).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (EVENT_NAME_START_MATCH.equals(matchEvent.event_name)) {
            // The sentence starts with g directly, so the first span starts at offset 0 rather
            // than after a fixed opening.
            String resources1 = matchEvent.g + matchEvent.r + "赛：";
            String value = resources1 + matchEvent.n +
                    "已正式开始，密切留意事件信息。";
            resultValue=new SpannableString(value);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), 0, (matchEvent.g + matchEvent.r).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources1.length(), (resources1 + matchEvent.n).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (EVENT_NAME_RECEIVE_ARBITRATION.equals(matchEvent.event_name)) {
            // Offsets in this branch are recomputed inline from the same pieces instead of prefix
            // variables. Any edit to the sentence must be mirrored in the three setSpan calls
            // below.
            String resources1=matchEvent.g+matchEvent.r+"赛："+
                    matchEvent.n+"的第"+
                    matchEvent.ms+"场比赛结果出现异议，选手已申请仲裁，请尽快前往处理。";

            resultValue=new SpannableString(resources1);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), 0, (matchEvent.g+matchEvent.r).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), (matchEvent.g+matchEvent.r+"赛：").length(), (matchEvent.g+matchEvent.r+"赛："+matchEvent.n).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The third span colours ms, starting just after "的第". With g="A", r="B", n="Cup",
            // ms="2", the span is [9,10).
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), (matchEvent.g+matchEvent.r+"赛："+matchEvent.n+"的第").length(), (matchEvent.g+matchEvent.r+"赛："+matchEvent.n+"的第"+matchEvent.ms).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else if (EVENT_NAME_CONFIRM_FIRST_VS.equals(matchEvent.event_name)) {
            // Here and in the branches below, the fixed opening "您在" means the first span starts
            // at offset 2.
            String resources1 = "您在";
            String resources2=resources1+matchEvent.g+matchEvent.r+"赛：";
            String value=resources2+matchEvent.n+
                    "的对阵表已确定，请点击链接查看。";
            resultValue=new SpannableString(value);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources1.length(), (resources1+matchEvent.g+matchEvent.r).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources2.length(), (resources2+matchEvent.n).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (EVENT_NAME_CONFIRM_VS.equals(matchEvent.event_name)) {
            String resources1 = "您在";
            String resources2=resources1+matchEvent.g+matchEvent.r+"赛：";
            String value=resources2+matchEvent.n+
                    "中下一轮的对手已确定，请点击连接查看。";
            resultValue=new SpannableString(value);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources1.length(), (resources1+matchEvent.g+matchEvent.r).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources2.length(), (resources2+matchEvent.n).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (EVENT_NAME_AWAIT_CONFIRM_VS_RESULT.equals(matchEvent.event_name)) {
            // These prefix variables are reused for the three spans below: g+r, n, and ms.
            String resources1="您在";
            String resources2=resources1+matchEvent.g+matchEvent.r+"赛：";
            String resources3=resources2+matchEvent.n+"的第";
            String value=resources3+
                    matchEvent.ms+"场比赛已完成，对方已提交结果，也请您尽快提交结果。";
            resultValue=new SpannableString(value);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources1.length(), (resources1+matchEvent.g+matchEvent.r).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources2.length(), (resources2+matchEvent.n).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // With "您在", g="A", r="B", n="Cup" and ms="2", resources3 is "您在AB赛：Cup的第", which is
            // 11 characters, so the ms span is [11,12).
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources3.length(), (resources3+matchEvent.ms).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (EVENT_NAME_WIN_VS_RESULT.equals(matchEvent.event_name)) {
            String resources1="您在";
            String resources2=resources1+matchEvent.g+matchEvent.r+"赛：";
            String resources3=resources2+matchEvent.n+"的第";
            String value=resources3+
                    matchEvent.ms+"场的比赛已结束，恭喜您获胜。";
            resultValue=new SpannableString(value);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources1.length(), (resources1+matchEvent.g+matchEvent.r).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources2.length(), (resources2+matchEvent.n).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources3.length(), (resources3+matchEvent.ms).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (EVENT_NAME_LOSE_VS_RESULT.equals(matchEvent.event_name)) {
            String resources1="您在";
            String resources2=resources1+matchEvent.g+matchEvent.r+"赛：";
            String resources3=resources2+matchEvent.n+"的第";
            String value=resources3+matchEvent.ms+"场的比赛已结束，很遗憾您未能获胜。请在以后的比赛中继续加油！";
            resultValue=new SpannableString(value);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources1.length(), (resources1+matchEvent.g+matchEvent.r).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources2.length(), (resources2+matchEvent.n).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources3.length(), (resources3+matchEvent.ms).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (EVENT_NAME_DISPUTE_VS_RESULT.equals(matchEvent.event_name)) {
            String resources1="您在";
            String resources2=resources1+matchEvent.g+matchEvent.r+"赛：";
            String resources3=resources2+matchEvent.n+"的第";
            String value=resources3+matchEvent.ms+
                    "场的比赛已结束，对方和您提交的比赛结果不一致，您可提交成绩截图等待仲裁结果。";
            resultValue=new SpannableString(value);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources1.length(), (resources1+matchEvent.g+matchEvent.r).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources2.length(), (resources2+matchEvent.n).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources3.length(), (resources3+matchEvent.ms).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (EVENT_NAME_JUDGE_WIN_VS_RESULT.equals(matchEvent.event_name)) {
            String resources1="您在";
            String resources2=resources1+matchEvent.g+matchEvent.r+"赛：";
            String resources3=resources2+matchEvent.n+"的第";
            String value=resources3+
                    matchEvent.ms+"场的比赛仲裁已出结果，最终判定您获胜。";
            resultValue=new SpannableString(value);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources1.length(), (resources1+matchEvent.g+matchEvent.r).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources2.length(), (resources2+matchEvent.n).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources3.length(), (resources3+matchEvent.ms).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (EVENT_NAME_JUDGE_LOSE_VS_RESULT.equals(matchEvent.event_name)) {
            String resources1="您在";
            String resources2=resources1+matchEvent.g+matchEvent.r+"赛：";
            String resources3=resources2+matchEvent.n+"的第";
            String value=resources3+
                    matchEvent.ms+"场的比赛仲裁已出结果，最终判定您未获胜。";
            resultValue=new SpannableString(value);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources1.length(), (resources1+matchEvent.g+matchEvent.r).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources2.length(), (resources2+matchEvent.n).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources3.length(), (resources3+matchEvent.ms).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (EVENT_NAME_OVER_ALL_VS.equals(matchEvent.event_name)) {
            // Four spans follow here: g+r, n, p1 after "最终由选手", and b after "获得奖金".
            String resources1="您在";
            String resources2=resources1+matchEvent.g+matchEvent.r+"赛：";
            String resources3=resources2+matchEvent.n+"已全部结束，最终由选手";
            String resources4=resources3+matchEvent.p1+"夺取冠军，获得奖金";
            String value=resources4+matchEvent.b+"。";
            resultValue=new SpannableString(value);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources1.length(), (resources1+matchEvent.g+matchEvent.r).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources2.length(), (resources2+matchEvent.n).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources3.length(), (resources3+matchEvent.p1).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The last span ends before the closing "。", so the full stop stays uncoloured.
            resultValue.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_blue)), resources4.length(), (resources4+matchEvent.b).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Event names not listed above, including startenroll, stageend, cancelrole and
            // enrollsuccess, show body uncoloured. Here body is used without placeholder filling,
            // unlike the output of replace.
            resultValue=new SpannableString(matchEvent.body);
        }
        // The result is a new SpannableString on every call, so callers may change its spans
        // without affecting later calls.
        return resultValue;
    }

    /**
     * Declared after the methods but set in getMatchEvent from the "vs_id" key; no text builder
     * reads it.
     */
    public String vs_id;
}
