/*
 * Holds one match-activity record and turns it into display text. getMatchDynamic copies a parsed
 * JSON map into the public fields, one key per field of the same name. The formatters then read
 * those fields and choose a sentence by event_name; the boolean overload also picks a role tag by
 * type. replace fills the %-placeholders of the body template, while the two getSpannableString
 * variants build fixed Chinese sentences and color name, verb and score ranges through
 * StringUtils.setForegroundColorSpan, each span computed from the lengths of the growing string
 * pieces. getNickname returns whoever opens the header overload's sentence for the same event,
 * with 系统 for the two system events.
 */
package com.pelrotor.bean;

import android.text.SpannableString;

import cn.ralretix.android.R;

import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.StringUtils;

import java.util.Map;

/**
 * 比赛动态
 */
public class MatchDynamic {

	public long id;
	/**
	 * Filled from key "b"; replace substitutes it for "%b" only after "%bs" has already been
	 * handled.
	 */
	public String b;
	/**
	 * Template with %-tokens, expanded by replace; the boolean getSpannableString overload also
	 * shows it unchanged when event_name matches none of its branches.
	 */
	public String body; // 动态体格式化字符串
	public String bodyColor;
	public String dh;
	public String g;
	/**
	 * Together with ms, forms the "第<mr>轮 第<ms>场" prefix when the boolean overload is called with
	 * haveloop true; a null value is printed as "null" by string concatenation.
	 */
	public String mr; // 轮次
	public String ms; // 场次
	public String mt;
	public String mt_color;
	public String p1;
	public String p2;
	public String p3;
	public String p4;
	/**
	 * In the header overload, p5 opens the sentence for manager and referee events; in the boolean
	 * overload it is the colored name for every type except TYPE_PLAYER.
	 */
	public String p5; // 操作人
	/**
	 * For player events p6 is the actor; in manager sentences p6 and p7 are the two sides, and
	 * when the scores are not tied p6 is named as the one beaten.
	 */
	public String p6; // 选手
	public String p6_color;
	/**
	 * In every non-tied result sentence p7 is the side named as winning by bs:ss.
	 */
	public String p7; // 选手
	public String p7_color;
	/**
	 * ma and mb form the "ma:mb" score in submitted-score sentences and the green score range of
	 * the boolean overload.
	 */
	public String ma; // 比分
	public String ma_color;
	public String mb; // 比分
	public String mb_color;
	public String n;
	public String r;
	public String rn;
	public String postTime;
	/**
	 * Compared with TYPE_PLAYER and TYPE_REFEREE in the boolean overload to pick the role tag and
	 * whether p6 or p5 is named; any other value, null included, gets no tag and p5.
	 */
	public String type;
	/**
	 * Read with getBooleanFromMap rather than as a string.
	 */
	public boolean unread; // 是否未读
	public String icon;
	public String icon_url;
	public String goto_url;
	public String vs_id;
	public String img_id;
	public String img_url;
	public String img_url_src;
	public String msg;
	public String sender_avatar_url;

	/**
	 * bs and ss decide tie versus win: a tie needs bs non-null and bs.equals(ss), so this is text
	 * equality and "2" and "02" do not count as a tie.
	 */
	public String bs; // 比分
	public String ss; // 比分
	public boolean is_referee; // 是否有裁判身份
	/**
	 * Replaced first in replace, because "%ms" is a prefix of "%msr".
	 */
	public String msr;
	public String role; // 角色

	public String key;

	/**
	 * Selects the branch in all three formatters. Each check is CONSTANT.equals(event_name), so a
	 * null event_name matches nothing and causes no exception.
	 */
	public String event_name;
	public String friendly_date;
	public String friendly_event_name;
	public String friendly_type;
	public String game_id;

	// 消息类型
	public static String TYPE_SYSTEM = "system"; // 系统
	/**
	 * Values of type; only player and referee change the prefix built by the boolean overload.
	 */
	public static String TYPE_ORGANIZER = "organizer"; // 组织者
	public static String TYPE_REFEREE = "referee"; // 裁判
	public static String TYPE_PLAYER = "player"; // 选手

	// event_name
	public static String EVENT_NAME_RUNJUDGE = "runjudge"; // 进行仲裁
	public static String EVENT_NAME_SUBMIT_VS_RESULT_BY_MANAGE = "submitvsresultbymanage"; // 录入成绩
	public static String EVENT_NAME_COMFIRM_VS_RESULT_BY_MANAGE = "confirmvsresultbymanage"; // 确认该场成绩
	public static String EVENT_NAME_SUBMIT_VS_RESULT = "submitvsresult"; // 选手提交成绩
	public static String EVENT_NAME_CANCEL_VS = "cancelvs"; // 作废对阵
	public static String EVENT_NAME_CLEAN_VS = "cleanvs"; // 清空成绩
	/**
	 * Holds the same text as EVENT_NAME_CANCEL_VS_SINGLE, so an event matches either constant.
	 */
	public static String EVNET_NAME_CANCELVSSINGLE = "cancelvssingle"; // 选手弃权
	public static String EVENT_NAME_OVER_VS_RESULT = "overvsresult"; // 确认成绩
	public static String EVENT_NAME_APPLY_REFEREE = "applyreferee"; // 发起仲裁并提交成绩
	public static String EVENT_NAME_SUBMIT_VS_RESULT_IMG = "submitvsresultimg"; // 上传截图
	public static String EVENT_NAME_SUBMIT_VS_IMG = "submitvsimg"; // 上传截图

	/**
	 * The two system events give sentences with no colored name, and getNickname returns 系统 for
	 * them.
	 */
	public static String EVENT_NAME_SYSTEM_INVALIED_VS = "systeminvalidvs"; // 系统因VS生存周期内无选手提交成绩，故将本场作废
	public static String EVENT_NAME_SYSTEM_CONFIRM_VS = "systemconfirmvs"; // 系统因VS生存周期内一方选手未确认成绩而判定结果
	public static String EVENT_NAME_CANCEL_VS_SINGLE = "cancelvssingle"; // 选手弃权

	/**
	 * Fills the %-placeholders in body with the fields of the same name and returns the new
	 * string. A null field removes its placeholder. body must be non-null, because the first
	 * replacement runs on it. Each value goes in as plain text, '$' and '\' included. Values go
	 * in before later tokens run, so a value that itself contains text such as "%b" is replaced
	 * again further down.
	 */
	public static String replace(MatchDynamic m) {
		// m.body must be non-null here, since the first replace or replaceAll call runs on it.
		String result = m.body;
		if (m.msr != null) {
			// Tokens that share a prefix are processed longest first: %msr before %ms, %bs before
			// %b, %rn before %r. Moving "%ms" above this step would turn "%msr" into the ms value
			// followed by a stray "r".
			result = result.replace("%msr", m.msr);
		} else {
			// replaceAll takes a regex, but the token contains no metacharacters, so it matches
			// literally just as replace would.
			result = result.replaceAll("%msr", "");
		}
		if (m.ma != null) {
			result = result.replace("%ma", m.ma);
		} else {
			result = result.replaceAll("%ma", "");
		}
		if (m.mb != null) {
			result = result.replace("%mb", m.mb);
		} else {
			result = result.replaceAll("%mb", "");
		}
		if (m.mr != null) {
			result = result.replace("%mr", m.mr);
		} else {
			result = result.replaceAll("%mr", "");
		}
		if (m.mt != null) {
			result = result.replace("%mt", m.mt);
		} else {
			result = result.replaceAll("%mt", "");
		}
		// After %msr is gone, "%ms" can only be the match-number token; with ms "3", "第%ms场"
		// becomes "第3场".
		if (m.ms != null) {
			result = result.replace("%ms", m.ms);
		} else {
			result = result.replaceAll("%ms", "");
		}
		if (m.ss != null) {
			result = result.replace("%ss", m.ss);
		} else {
			result = result.replaceAll("%ss", "");
		}
		// Must stay ahead of "%b": with bs "2", "%bs" becomes "2", whereas running "%b" first with
		// b "x" would leave "xs".
		if (m.bs != null) {
			result = result.replace("%bs", m.bs);
		} else {
			result = result.replaceAll("%bs", "");
		}
		// Runs before "%r" so that "%rn" is not read as "%r" followed by "n".
		if (m.rn != null) {
			result = result.replace("%rn", m.rn);
		} else {
			result = result.replaceAll("%rn", "");
		}
		if (m.dh != null) {
			result = result.replace("%dh", m.dh);
		} else {
			result = result.replaceAll("%dh", "");
		}
		// None of %p1 to %p7 is a prefix of another, so their relative order does not affect the
		// result.
		if (m.p7 != null) {
			result = result.replace("%p7", m.p7);
		} else {
			result = result.replaceAll("%p7", "");
		}
		if (m.p6 != null) {
			result = result.replace("%p6", m.p6);
		} else {
			result = result.replaceAll("%p6", "");
		}
		if (m.p5 != null) {
			result = result.replace("%p5", m.p5);
		} else {
			result = result.replaceAll("%p5", "");
		}
		if (m.p4 != null) {
			result = result.replace("%p4", m.p4);
		} else {
			result = result.replaceAll("%p4", "");
		}
		if (m.p3 != null) {
			result = result.replace("%p3", m.p3);
		} else {
			result = result.replaceAll("%p3", "");
		}
		if (m.p2 != null) {
			result = result.replace("%p2", m.p2);
		} else {
			result = result.replaceAll("%p2", "");
		}
		if (m.p1 != null) {
			result = result.replace("%p1", m.p1);
		} else {
			result = result.replaceAll("%p1", "");
		}
		// Runs after "%bs", so only a bare "%b" is left to match here.
		if (m.b != null) {
			result = result.replace("%b", m.b);
		} else {
			result = result.replaceAll("%b", "");
		}
		if (m.n != null) {
			result = result.replace("%n", m.n);
		} else {
			result = result.replaceAll("%n", "");
		}
		// Comes after "%rn", so only the single-letter token remains.
		if (m.r != null) {
			result = result.replace("%r", m.r);
		} else {
			result = result.replaceAll("%r", "");
		}
		if (m.g != null) {
			result = result.replace("%g", m.g);
		} else {
			result = result.replaceAll("%g", "");
		}
		return result;
	}

	/**
	 * Returns null for a null map; otherwise a new record whose fields come from the same-named
	 * keys, with unread and is_referee read as booleans.
	 */
	public static MatchDynamic getMatchDynamic(Map<String, Object> map) {
		MatchDynamic m = null;
		if (map == null) {
			return m;
		}
		m = new MatchDynamic();
		m.b = JsonParser.getStringFromMap(map, "b");
		m.key = JsonParser.getStringFromMap(map, "key");
		m.event_name = JsonParser.getStringFromMap(map, "event_name");
		m.friendly_date = JsonParser.getStringFromMap(map, "friendly_date");
		m.friendly_event_name = JsonParser.getStringFromMap(map, "friendly_event_name");
		m.friendly_type = JsonParser.getStringFromMap(map, "friendly_type");
		m.body = JsonParser.getStringFromMap(map, "body");
		m.bodyColor = JsonParser.getStringFromMap(map, "bodyColor");
		m.dh = JsonParser.getStringFromMap(map, "dh");
		m.g = JsonParser.getStringFromMap(map, "g");
		m.mr = JsonParser.getStringFromMap(map, "mr");
		m.ms = JsonParser.getStringFromMap(map, "ms");
		m.mt = JsonParser.getStringFromMap(map, "mt");
		m.mt_color = JsonParser.getStringFromMap(map, "mt_color");
		m.p1 = JsonParser.getStringFromMap(map, "p1");
		m.p2 = JsonParser.getStringFromMap(map, "p2");
		m.p3 = JsonParser.getStringFromMap(map, "p3");
		m.p4 = JsonParser.getStringFromMap(map, "p4");
		m.p5 = JsonParser.getStringFromMap(map, "p5");
		m.p6 = JsonParser.getStringFromMap(map, "p6");
		m.p6_color = JsonParser.getStringFromMap(map, "p6_color");
		m.p7 = JsonParser.getStringFromMap(map, "p7");
		m.p7_color = JsonParser.getStringFromMap(map, "p7_color");
		m.ma = JsonParser.getStringFromMap(map, "ma");
		m.ma_color = JsonParser.getStringFromMap(map, "ma_color");
		m.mb = JsonParser.getStringFromMap(map, "mb");
		m.mb_color = JsonParser.getStringFromMap(map, "mb_color");
		m.n = JsonParser.getStringFromMap(map, "n");
		m.r = JsonParser.getStringFromMap(map, "r");
		m.rn = JsonParser.getStringFromMap(map, "rn");
		m.postTime = JsonParser.getStringFromMap(map, "postTime");
		m.type = JsonParser.getStringFromMap(map, "type");
		// Booleans go through getBooleanFromMap; every other field is read with getStringFromMap.
		m.unread = JsonParser.getBooleanFromMap(map, "unread");
		m.icon = JsonParser.getStringFromMap(map, "icon");
		m.icon_url = JsonParser.getStringFromMap(map, "icon_url");
		m.goto_url = JsonParser.getStringFromMap(map, "goto_url");
		m.vs_id = JsonParser.getStringFromMap(map, "vs_id");
		m.img_id = JsonParser.getStringFromMap(map, "img_id");
		m.img_url = JsonParser.getStringFromMap(map, "img_url");
		m.img_url_src = JsonParser.getStringFromMap(map, "img_url_src");
		m.msg = JsonParser.getStringFromMap(map, "msg");
		m.sender_avatar_url = JsonParser.getStringFromMap(map, "sender_avatar_url");
		m.bs = JsonParser.getStringFromMap(map, "bs");
		m.ss = JsonParser.getStringFromMap(map, "ss");
		m.is_referee = JsonParser.getBooleanFromMap(map, "is_referee");
		m.msr = JsonParser.getStringFromMap(map, "msr");
		m.role = JsonParser.getStringFromMap(map, "role");// 角色

		return m;
	}

	/**
	 * Delegates to the header overload with no prefix, so every span offset starts at index 0.
	 */
	public static SpannableString getSpannableString(MatchDynamic m) {
		return getSpannableString(m, "");
	}

	/**
	 * header 为拼接在动态文本前的前缀
	 */
	public static SpannableString getSpannableString(MatchDynamic m, String header) {
		// Stays null if event_name matches no branch below, and callers receive that null.
		SpannableString res = null;
		// Example: p6 "abc", ma "3", mb "1" gives "abc 提交了比分 3:1。". Only "abc" is colored, over
		// indices header.length() to header.length()+3.
		if (EVENT_NAME_SUBMIT_VS_RESULT.equals(m.event_name)) {
			String p6 = m.p6;
			String p6OutofTotal = p6 + " 提交了比分 ";
			String p6OutofTotal_posi = p6OutofTotal + m.ma + ":" + m.mb;
			String p6OutofTotal_postTime = p6OutofTotal_posi + "。";

			res = new SpannableString(header + p6OutofTotal_postTime);
			// Every span is shifted by header.length(), because the header text sits in front of
			// the built sentence. p6 must be non-null, since its length sets the span end.
			StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length(), header.length()
					+ p6.length());
		} else if (EVENT_NAME_OVER_VS_RESULT.equals(m.event_name)) { // 确认成绩
			// Tie: both players are named and both are colored, along with the confirming p6.
			if (m.bs != null && m.bs.equals(m.ss)) { // 平手
				String p6 = m.p6;
				String p6_confirm = p6 + "确认了成绩，最终选手 ";
				String p6_confirm_p6 = p6_confirm + m.p6;
				String p6_confirm_p6_p7 = p6_confirm_p6 + " 与选手 ";
				String p6_confirm_p6_p7_score = p6_confirm_p6_p7 + m.p7;
				String p6_confirm_p6_p7_score_end = p6_confirm_p6_p7_score + " 以比分 " + m.bs + ":"
						+ m.ss + "战平";

				// Three blue spans: the confirming p6, then p6 again as a player, then p7. Each
				// one starts at the length of the text before the name and ends at the length
				// including it.
				res = new SpannableString(header + p6_confirm_p6_p7_score_end);
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length(), header.length()
						+ p6.length());
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length() + p6_confirm.length(),
						header.length() + p6_confirm_p6.length());
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length()
						+ p6_confirm_p6_p7.length(), header.length() + p6_confirm_p6_p7_score.length());
			} else { // 正常
				// Not a tie, which includes a null bs: p7 is named as winning by bs:ss, and p6 is
				// colored only as the confirmer.
				String p6 = m.p6;
				String p6_confirm = p6 + "确认了成绩，最终选手 ";
				String p6_confirm_p7 = p6_confirm + m.p7;
				String p6_confirm_p7_posi = p6_confirm_p7 + " 以比分 " + m.bs + ":" + m.ss + "获胜";

				res = new SpannableString(header + p6_confirm_p7_posi);
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length(), header.length()
						+ p6.length());
				// Example with no header and p6 "abc": "abc确认了成绩，最终选手 " is 3+11=14 characters
				// long, so p7 is colored from index 14 to 14+p7.length().
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length() + p6_confirm.length(),
						header.length() + p6_confirm_p7.length());
			}
		} else if (EVENT_NAME_SUBMIT_VS_IMG.equals(m.event_name)) {
			String p6 = m.p6;
			String p6_uploadimg = p6 + " 上传了一张截图";

			res = new SpannableString(header + p6_uploadimg);
			StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length(), header.length()
					+ p6.length());
		} else if (EVENT_NAME_APPLY_REFEREE.equals(m.event_name)) {
			// Same sentence and coloring as the player-submitted score branch above.
			String p6 = m.p6;
			String p6OutofTotal = p6 + " 提交了比分 ";
			String p6OutofTotal_posi = p6OutofTotal + m.ma + ":" + m.mb;
			String p6OutofTotal_postTime = p6OutofTotal_posi + "。";

			res = new SpannableString(header + p6OutofTotal_postTime);
			StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length(), header.length()
					+ p6.length());
		} else if (EVENT_NAME_RUNJUDGE.equals(m.event_name)) {
			// Arbitration branch: p5 is the arbiter, and the tie test on bs and ss is the same one
			// used in the other result branches.
			if (m.bs != null && m.bs.equals(m.ss)) { // 平手
				String p5 = m.p5;
				String p5_runjudge = p5 + " 进行了仲裁，判断选手 ";
				String p5_runjudge_p6 = p5_runjudge + m.p6;
				String p5_runjudge_p6_p7 = p5_runjudge_p6 + " 与选手 ";
				String p5_runjudge_p6_p7_score = p5_runjudge_p6_p7 + m.p7;
				String p5_runjudge_p6_p7_score_end = p5_runjudge_p6_p7_score + " 以比分 " + m.bs + ":"
						+ m.ss + "战平。";

				res = new SpannableString(header + p5_runjudge_p6_p7_score_end);
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length(), header.length()
						+ p5.length());
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length() + p5_runjudge.length(),
						header.length() + p5_runjudge_p6.length());
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length()
						+ p5_runjudge_p6_p7.length(), header.length() + p5_runjudge_p6_p7_score.length());
			} else { // 正常
				// Non-tie arbitration reads "p5 ... 判断选手 p7 以 bs:ss 战胜选手 p6。". With p5 "abc", the
				// prefix "abc 进行了仲裁，判断选手 " has 3+12=15 characters, so p7 is colored from index 15.
				String p5 = m.p5;
				String p5_runjudge = p5 + " 进行了仲裁，判断选手 ";
				String p5_runjudge_p7 = p5_runjudge + m.p7;
				String p5_runjudge_p7_posi = p5_runjudge_p7 + " 以 " + m.bs + ":" + m.ss + " 战胜选手 ";
				String p5_runjudge_p7_p6 = p5_runjudge_p7_posi + m.p6;
				String p5_runjudge_p7_p6_postTime = p5_runjudge_p7_p6 + "。";

				res = new SpannableString(header + p5_runjudge_p7_p6_postTime);
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length(), header.length()
						+ p5.length());
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length() + p5_runjudge.length(),
						header.length() + p5_runjudge_p7.length());
				// The third span starts after the " 战胜选手 " text and covers only p6, leaving out
				// the closing "。".
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length()
						+ p5_runjudge_p7_posi.length(), header.length() + p5_runjudge_p7_p6.length());
			}
		} else if (EVENT_NAME_SUBMIT_VS_RESULT_BY_MANAGE.equals(m.event_name)) {
			// Manager-entered result: same layout as arbitration, with p5 as the manager who
			// entered it.
			if (m.bs != null && m.bs.equals(m.ss)) { // 平手
				String p5 = m.p5;
				String p5_submitvsresult = p5 + " 录入了成绩，选手 ";
				String p5_submitvsresult_p6 = p5_submitvsresult + m.p6;
				String p5_submitvsresult_p6_p7 = p5_submitvsresult_p6 + " 与选手 ";
				String p5_submitvsresult_p6_p7_posi = p5_submitvsresult_p6_p7 + m.p7;
				String p5_submitvsresult_p6_p7_posi_result = p5_submitvsresult_p6_p7_posi + " 以比分 "
						+ m.bs + ":" + m.ss + "战平。";

				res = new SpannableString(header + p5_submitvsresult_p6_p7_posi_result);
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length(), header.length()
						+ p5.length());
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length()
						+ p5_submitvsresult.length(), header.length() + p5_submitvsresult_p6.length());
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length()
						+ p5_submitvsresult_p6_p7.length(), header.length()
						+ p5_submitvsresult_p6_p7_posi.length());
			} else { // 正常
				String p5 = m.p5;
				String p5_submitvsresult = p5 + " 录入了成绩，选手 ";
				String p5_submitvsresult_p7 = p5_submitvsresult + m.p7;
				String p5_submitvsresult_p7_posi = p5_submitvsresult_p7 + " 以 " + m.bs + ":" + m.ss
						+ " 战胜选手 ";
				String p5_submitvsresult_p7_p6 = p5_submitvsresult_p7_posi + m.p6;
				String p5_submitvsresult_p7_p6_postTime = p5_submitvsresult_p7_p6 + "。";

				res = new SpannableString(header + p5_submitvsresult_p7_p6_postTime);
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length(), header.length()
						+ p5.length());
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length()
						+ p5_submitvsresult.length(), header.length() + p5_submitvsresult_p7.length());
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length()
						+ p5_submitvsresult_p7_posi.length(), header.length()
						+ p5_submitvsresult_p7_p6.length());
			}
		} else if (EVENT_NAME_COMFIRM_VS_RESULT_BY_MANAGE.equals(m.event_name)) {
			// Manager-confirmed result: same three-span layout, with the verb text " 确认了该场成绩，最终选手
			// ".
			if (m.bs != null && m.bs.equals(m.ss)) { // 平手
				String p5 = m.p5;
				String p5_comfirmvsresult = p5 + " 确认了该场成绩，最终选手 ";
				String p5_comfirmvsresult_p6 = p5_comfirmvsresult + m.p6;
				String p5_comfirmvsresult_p6_p7 = p5_comfirmvsresult_p6 + " 与选手 ";
				String p5_comfirmvsresult_p6_p7_posi = p5_comfirmvsresult_p6_p7 + m.p7;
				String p5_comfirmvsresult_p6_p7_posi_result = p5_comfirmvsresult_p6_p7_posi + " 以比分 "
						+ m.bs + ":" + m.ss + "战平。";

				res = new SpannableString(header + p5_comfirmvsresult_p6_p7_posi_result);
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length(), header.length()
						+ p5.length());
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length()
						+ p5_comfirmvsresult.length(), header.length() + p5_comfirmvsresult_p6.length());
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length()
						+ p5_comfirmvsresult_p6_p7.length(),
						header.length() + p5_comfirmvsresult_p6_p7_posi.length());
			} else {
				String p5 = m.p5;
				String p5_comfirmvsresult = p5 + " 确认了该场成绩，最终选手 ";
				String p5_comfirmvsresult_p7 = p5_comfirmvsresult + m.p7;
				String p5_comfirmvsresult_p7_posi = p5_comfirmvsresult_p7 + " 以 " + m.bs + ":" + m.ss
						+ " 战胜选手 ";
				String p5_comfirmvsresult_p7_p6 = p5_comfirmvsresult_p7_posi + m.p6;
				String p5_comfirmvsresult_p7_p6_postTime = p5_comfirmvsresult_p7_p6 + "。";

				res = new SpannableString(header + p5_comfirmvsresult_p7_p6_postTime);
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length(), header.length()
						+ p5.length());
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length()
						+ p5_comfirmvsresult.length(), header.length() + p5_comfirmvsresult_p7.length());
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length()
						+ p5_comfirmvsresult_p7_posi.length(), header.length()
						+ p5_comfirmvsresult_p7_p6.length());
			}
		} else if (EVENT_NAME_SUBMIT_VS_IMG.equals(m.event_name)) {
			String p5 = m.p5;
			String p5_uploadimg = " 上传了一张截图。";

			res = new SpannableString(header + p5_uploadimg);
			StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length(), header.length()
					+ p5.length());
		} else if (EVENT_NAME_CANCEL_VS.equals(m.event_name)) {
			// Only p5 is named and colored; the rest is fixed text.
			String p5 = m.p5;
			String p5_postTime = p5 + " 将该场对阵做作废处理。";

			res = new SpannableString(header + p5_postTime);
			StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length(), header.length()
					+ p5.length());
		} else if (EVENT_NAME_CANCEL_VS_SINGLE.equals(m.event_name)) {
			// Forfeit: p6 is named as forfeiting and p7 as winning. The three spans are p5, p6 and
			// p7, found by the same cumulative-length method.
			String p5 = m.p5;
			String p5_action = p5 + " 判断选手 ";
			String p5_action_p6 = p5_action + m.p6;
			String p5_action_p6_posi = p5_action_p6 + " 弃权，选手 ";
			String p5_action_p6_posi_p7 = p5_action_p6_posi + m.p7;
			String p5_action_p6_posi_p7_postTime = p5_action_p6_posi_p7 + " 获胜。";

			res = new SpannableString(header + p5_action_p6_posi_p7_postTime);
			StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length(), header.length()
					+ p5.length());
			StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length() + p5_action.length(),
					header.length() + p5_action_p6.length());
			StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length()
					+ p5_action_p6_posi.length(), header.length() + p5_action_p6_posi_p7.length());
		} else if (EVENT_NAME_CLEAN_VS.equals(m.event_name)) {
			// Only p5 is colored.
			String p5 = m.p5;
			String p5_postTime = p5 + " 清空了该场成绩。";

			res = new SpannableString(header + p5_postTime);
			StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length(), header.length()
					+ p5.length());
		} else if (EVENT_NAME_SYSTEM_INVALIED_VS.equals(m.event_name)) {
			// Fixed sentence after the header, with no span.
			String p5_postTime = "系统因VS生存周期内无选手提交成绩，故将本场作废";

			res = new SpannableString(header + p5_postTime);
		} else if (EVENT_NAME_SYSTEM_CONFIRM_VS.equals(m.event_name)) {
			// Names p7 as the winner with bs:ss; no span is applied, so p7 is not colored here.
			String p5_action = "系统因VS生存周期内一方选手未确认成绩，最终选手 ";
			String p5_action_p7 = p5_action + m.p7;
			String p5_action_p7_posi = p5_action_p7 + " 以 " + m.bs + ":" + m.ss + " 获胜。";

			res = new SpannableString(header + p5_action_p7_posi);
		} else if (EVENT_NAME_SUBMIT_VS_IMG.equals(m.event_name)) {
			String p6 = m.p6;
			String p6_uploadimg = p6 + " 上传了一张截图";

			res = new SpannableString(header + p6_uploadimg);
			StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length(), header.length()
					+ p6.length());
		} else if (EVENT_NAME_SUBMIT_VS_RESULT_IMG.equals(m.event_name)) {
			// Screenshot attached to a result: p5 is the uploader and its length sets the span.
			String p5 = m.p5;
			String p5_uploadimg = p5 + " 上传了一张截图";

			res = new SpannableString(header + p5_uploadimg);
			StringUtils.setForegroundColorSpan(res, R.color.tr_blue, header.length(), header.length()
					+ p5.length());
		}

		// Either a sentence with spans or null.
		return res;
	}

	/**
	 * 获取动态的操作者昵称
	 */
	public static String getNickname(MatchDynamic m) {
		// Returns this empty name when event_name matches no branch.
		String name = "";
		// The branches are checked in order and the first match wins, so for
		// EVENT_NAME_SUBMIT_VS_IMG this branch supplies p6.
		if (EVENT_NAME_SUBMIT_VS_RESULT.equals(m.event_name)) {
			name = m.p6;
		} else if (EVENT_NAME_OVER_VS_RESULT.equals(m.event_name)) {
			name = m.p6;
		} else if (EVENT_NAME_SUBMIT_VS_IMG.equals(m.event_name)) {
			name = m.p6;
		} else if (EVENT_NAME_APPLY_REFEREE.equals(m.event_name)) {
			name = m.p6;
		} else if (EVENT_NAME_RUNJUDGE.equals(m.event_name)) {
			name = m.p5;
		} else if (EVENT_NAME_SUBMIT_VS_RESULT_BY_MANAGE.equals(m.event_name)) {
			name = m.p5;
		} else if (EVENT_NAME_COMFIRM_VS_RESULT_BY_MANAGE.equals(m.event_name)) {
			name = m.p5;
		} else if (EVENT_NAME_SUBMIT_VS_IMG.equals(m.event_name)) {
			name = m.p5;
		} else if (EVENT_NAME_CANCEL_VS.equals(m.event_name)) {
			name = m.p5;
		} else if (EVENT_NAME_CANCEL_VS_SINGLE.equals(m.event_name)) {
			name = m.p5;
		} else if (EVENT_NAME_CLEAN_VS.equals(m.event_name)) {
			name = m.p5;
		} else if (EVENT_NAME_SYSTEM_INVALIED_VS.equals(m.event_name)) {
			// Both system events return the fixed label 系统 instead of a field.
			name = "系统";
		} else if (EVENT_NAME_SYSTEM_CONFIRM_VS.equals(m.event_name)) {
			name = "系统";
		} else if (EVENT_NAME_SUBMIT_VS_IMG.equals(m.event_name)) {
			name = m.p6;
		} else if (EVENT_NAME_SUBMIT_VS_RESULT_IMG.equals(m.event_name)) {
			name = m.p5;
		}

		return name;
	}

	/**
	 * 比赛动态
	 * 
	 * @param m
	 * @param haveloop
	 *          是否在前面加上轮次和场次
	 * @return 带颜色的动态文本
	 */
	public static SpannableString getSpannableString(MatchDynamic m, boolean haveloop) {
		// Every path below assigns res, so unlike the header overload this one does not return
		// null.
		SpannableString res = null;

		String str1 = "";
		String str2 = "";
		// 例如：第1轮 第1场 [裁判] 昵称
		int str_start = 0;
		int str_end = 0;
		if (haveloop) {

			// Example: mr "1", ms "2", p6 "abc" gives str1 "第1轮 第2场 [选手] " with 13 characters and
			// str2 with 17, so indices 13 to 17 are blue.
			if (TYPE_PLAYER.equals(m.type)) {
				str1 = "第" + m.mr + "轮 第" + m.ms + "场 [选手] ";
				str2 = str1 + m.p6 + " ";
				str_start = str1.length();
				str_end = str2.length();
			} else if (TYPE_REFEREE.equals(m.type)) {
				str1 = "第" + m.mr + "轮 第" + m.ms + "场 [裁判] ";
				str2 = str1 + m.p5 + " ";
				str_start = str1.length();
				str_end = str2.length();
			} else {
				// Any other type, null included, gets no role tag but still names p5.
				str1 = "第" + m.mr + "轮 第" + m.ms + "场 ";
				str2 = str1 + m.p5 + " ";
				str_start = str1.length();
				str_end = str2.length();
			}

			// The text after str2 is "verb。label p6 : p7 = ma:mb". The green range runs from the
			// end of str4 to the end, covering exactly "ma:mb".
			if (EVENT_NAME_RUNJUDGE.equals(m.event_name)) {
				String str3 = str2 + "处理仲裁。仲裁结果为 ";
				String str4 = str3 + m.p6 + " : " + m.p7 + " = ";
				String str5 = str4 + m.ma + ":" + m.mb;
				// 蓝色昵称 + 黄色"处理仲裁" + 绿色比分
				res = new SpannableString(str5);
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, str_start, str_end);
				// The yellow range is the four characters right after the name, here 处理仲裁; it
				// depends on the verb text starting at str_end.
				StringUtils.setForegroundColorSpan(res, R.color.tr_yellow, str_end, str_end + 4);
				StringUtils.setForegroundColorSpan(res, R.color.tr_green, str4.length(), str5.length());
			} else if (EVENT_NAME_SUBMIT_VS_RESULT_BY_MANAGE.equals(m.event_name)) {
				String str3 = str2 + "录入成绩。最终比分为 ";
				String str4 = str3 + m.p6 + " : " + m.p7 + " = ";
				String str5 = str4 + m.ma + ":" + m.mb;
				// 蓝色昵称 + "录入成绩。" + 绿色比分
				res = new SpannableString(str5);
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, str_start, str_end);
				StringUtils.setForegroundColorSpan(res, R.color.tr_green, str4.length(), str5.length());
			} else if (EVENT_NAME_COMFIRM_VS_RESULT_BY_MANAGE.equals(m.event_name)) {
				String str3 = str2 + "确认成绩。最终比分为 ";
				String str4 = str3 + m.p6 + " : " + m.p7 + " = ";
				String str5 = str4 + m.ma + ":" + m.mb;
				// 蓝色昵称 + "确认成绩。" + 绿色比分
				res = new SpannableString(str5);
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, str_start, str_end);
				StringUtils.setForegroundColorSpan(res, R.color.tr_green, str4.length(), str5.length());
			} else if (EVENT_NAME_SUBMIT_VS_RESULT.equals(m.event_name)) {
				String str3 = str2 + "提交成绩。提交比分为 ";
				String str4 = str3 + m.p6 + " : " + m.p7 + " = ";
				String str5 = str4 + m.ma + ":" + m.mb;
				// 蓝色昵称 + "提交成绩。" + 绿色比分
				res = new SpannableString(str5);
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, str_start, str_end);
				StringUtils.setForegroundColorSpan(res, R.color.tr_green, str4.length(), str5.length());
			} else if (EVENT_NAME_OVER_VS_RESULT.equals(m.event_name)) {
				String str3 = str2 + "确认成绩。最终比分为 ";
				String str4 = str3 + m.p6 + " : " + m.p7 + " = ";
				String str5 = str4 + m.ma + ":" + m.mb;
				// 蓝色昵称 + "确认成绩。" + 绿色比分
				res = new SpannableString(str5);
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, str_start, str_end);
				StringUtils.setForegroundColorSpan(res, R.color.tr_green, str4.length(), str5.length());
			} else if (EVENT_NAME_APPLY_REFEREE.equals(m.event_name)) {
				// The yellow range str_end to str_end+4 covers 发起仲裁, the first four characters of
				// this verb text.
				String str3 = str2 + "发起仲裁并提交成绩。提交比分为 ";
				String str4 = str3 + m.p6 + " : " + m.p7 + " = ";
				String str5 = str4 + m.ma + ":" + m.mb;
				// 蓝色昵称 + 黄色"发起仲裁" + 绿色比分
				res = new SpannableString(str5);
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, str_start, str_end);
				StringUtils.setForegroundColorSpan(res, R.color.tr_yellow, str_end, str_end + 4);
				StringUtils.setForegroundColorSpan(res, R.color.tr_green, str4.length(), str5.length());
			} else if (EVENT_NAME_CANCEL_VS.equals(m.event_name)) {
				// The red range runs from the end of str3 to the end of str4, which is the four
				// characters 比赛作废.
				String str3 = str2 + "判定本场";
				String str4 = str3 + "比赛作废";
				String str5 = str4;
				// 蓝色昵称 + "判定本场" + 红色 "比赛作废"
				res = new SpannableString(str5);
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, str_start, str_end);
				StringUtils.setForegroundColorSpan(res, R.color.tr_red, str3.length(), str4.length());
			} else if (EVENT_NAME_SUBMIT_VS_IMG.equals(m.event_name)) {
				String str3 = str2 + "上传了一张截图";
				String str4 = str3;
				res = new SpannableString(str4);
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, str_start, str_end);
			} else if (EVENT_NAME_SUBMIT_VS_RESULT_IMG.equals(m.event_name)) {
				String str3 = str2 + "上传了一张截图";
				String str4 = str3;
				res = new SpannableString(str4);
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, str_start, str_end);
			} else {

				// The body is used without expansion by replace, so any %-tokens stay visible;
				// call replace first if filled text is wanted.
				res = new SpannableString(m.body);
			}

		} else {
			// Without the round prefix the tag alone starts the text: "[选手] " is 5 characters, so
			// with p6 "abc" the blue range is 5 to 9.
			if (TYPE_PLAYER.equals(m.type)) {
				str1 = "[选手] ";
				str2 = str1 + m.p6 + " ";
				str_start = str1.length();
				str_end = str2.length();
			} else if (TYPE_REFEREE.equals(m.type)) {
				str1 = "[裁判] ";
				str2 = str1 + m.p5 + " ";
				str_start = str1.length();
				str_end = str2.length();
			} else {
				// str1 is empty, so the colored name starts at index 0.
				str1 = "";
				str2 = str1 + m.p5 + " ";
				str_start = str1.length();
				str_end = str2.length();
			}

			if (EVENT_NAME_RUNJUDGE.equals(m.event_name)) {
				String str3 = str2 + "处理仲裁。仲裁结果为 ";
				String str4 = str3 + m.p6 + " : " + m.p7 + " = ";
				String str5 = str4 + m.ma + ":" + m.mb;
				// 蓝色昵称 + 黄色"处理仲裁" + 绿色比分
				res = new SpannableString(str5);
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, str_start, str_end);
				StringUtils.setForegroundColorSpan(res, R.color.tr_yellow, str_end, str_end + 4);
				StringUtils.setForegroundColorSpan(res, R.color.tr_green, str4.length(), str5.length());
			} else if (EVENT_NAME_SUBMIT_VS_RESULT_BY_MANAGE.equals(m.event_name)) {
				String str3 = str2 + "录入成绩。最终比分为 ";
				String str4 = str3 + m.p6 + " : " + m.p7 + " = ";
				String str5 = str4 + m.ma + ":" + m.mb;
				// 蓝色昵称 + "录入成绩。" + 绿色比分
				res = new SpannableString(str5);
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, str_start, str_end);
				StringUtils.setForegroundColorSpan(res, R.color.tr_green, str4.length(), str5.length());
			} else if (EVENT_NAME_COMFIRM_VS_RESULT_BY_MANAGE.equals(m.event_name)) {
				String str3 = str2 + "确认成绩。最终比分为 ";
				String str4 = str3 + m.p6 + " : " + m.p7 + " = ";
				String str5 = str4 + m.ma + ":" + m.mb;
				// 蓝色昵称 + "确认成绩。" + 绿色比分
				res = new SpannableString(str5);
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, str_start, str_end);
				StringUtils.setForegroundColorSpan(res, R.color.tr_green, str4.length(), str5.length());
			} else if (EVENT_NAME_SUBMIT_VS_RESULT.equals(m.event_name)) {
				String str3 = str2 + "提交成绩。提交比分为 ";
				String str4 = str3 + m.p6 + " : " + m.p7 + " = ";
				String str5 = str4 + m.ma + ":" + m.mb;
				// 蓝色昵称 + "提交成绩。" + 绿色比分
				res = new SpannableString(str5);
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, str_start, str_end);
				StringUtils.setForegroundColorSpan(res, R.color.tr_green, str4.length(), str5.length());
			} else if (EVENT_NAME_OVER_VS_RESULT.equals(m.event_name)) {
				String str3 = str2 + "确认成绩。最终比分为 ";
				String str4 = str3 + m.p6 + " : " + m.p7 + " = ";
				String str5 = str4 + m.ma + ":" + m.mb;
				// 蓝色昵称 + "确认成绩。" + 绿色比分
				res = new SpannableString(str5);
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, str_start, str_end);
				StringUtils.setForegroundColorSpan(res, R.color.tr_green, str4.length(), str5.length());
			} else if (EVENT_NAME_APPLY_REFEREE.equals(m.event_name)) {
				String str3 = str2 + "发起仲裁并提交成绩。提交比分为 ";
				String str4 = str3 + m.p6 + " : " + m.p7 + " = ";
				String str5 = str4 + m.ma + ":" + m.mb;
				// 蓝色昵称 + 黄色"发起仲裁" + 绿色比分
				res = new SpannableString(str5);
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, str_start, str_end);
				StringUtils.setForegroundColorSpan(res, R.color.tr_yellow, str_end, str_end + 4);
				StringUtils.setForegroundColorSpan(res, R.color.tr_green, str4.length(), str5.length());
			} else if (EVENT_NAME_SUBMIT_VS_IMG.equals(m.event_name)) {
				String str3 = str2 + "上传了一张截图";
				String str4 = str3;
				res = new SpannableString(str4);
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, str_start, str_end);
			} else if (EVENT_NAME_SUBMIT_VS_RESULT_IMG.equals(m.event_name)) {
				String str3 = str2 + "上传了一张截图";
				String str4 = str3;
				res = new SpannableString(str4);
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, str_start, str_end);
			} else if (EVENT_NAME_CANCEL_VS.equals(m.event_name)) {
				String str3 = str2 + "判定本场";
				String str4 = str3 + "比赛作废";
				String str5 = str4;
				// 蓝色昵称 + "判定本场" + 红色 "比赛作废"
				res = new SpannableString(str5);
				StringUtils.setForegroundColorSpan(res, R.color.tr_blue, str_start, str_end);
				StringUtils.setForegroundColorSpan(res, R.color.tr_red, str3.length(), str4.length());
			} else {

				// Same fallback as the haveloop branch: the body is shown unexpanded.
				res = new SpannableString(m.body);
			}
		}

		return res;
	}
}
