package com.pelrotor.util;

import java.util.HashMap;

public class EmojiMap {
	/**
	 * Keyed by the second column of emojis and valued by the first; empty until getEmojiData runs.
	 */
	public static HashMap<String, String> emojiMap = new HashMap<String, String>();

	private static String[][] emojis = {
			{ "/:d|", "\uf001" },
			{ "/:8-", "\uf002" },
			{ "/::<", "\uf003" },
			{ "/::$", "\uf004" },
			{ "/::X", "\uf005" },
			{ "/::Z", "\uf006" },
			{ "/:\"(", "\uf007" },
			{ "/:-|", "\uf008" },
			{ "/::^", "\uf009" },
			{ "/::P", "\uf010" },
			{ "/::D", "\uf011" },
			{ "/::O", "\uf012" },
			{ "/::(", "\uf013" },
			{ "/::+", "\uf014" },
			{ "/--b", "\uf015" },
			{ "/::Q", "\uf016" },
			{ "/::T", "\uf017" },
			{ "/,^P", "\uf018" },
			{ "/:x^", "\uf019" },
			{ "/:by", "\uf020" },
			{ "/:am", "\uf021" },
			{ "/::g", "\uf022" },
			{ "/:|-", "\uf023" },
			{ "/::!", "\uf024" },
			{ "/::L", "\uf025" },
			{ "/::>", "\uf026" },
			{ "/::,", "\uf027" },
			{ "/:,f", "\uf028" },
			{ "/:-S", "\uf029" },
			{ "/:?.", "\uf030" },
			{ "/:,x", "\uf031" },
			{ "/:y^", "\uf032" },
			{ "/::B", "\uf033" },
			{ "/:,^", "\uf034" },
			{ "/:!!", "\uf035" },
			{ "/:zj", "\uf036" },
			{ "/:ch", "\uf037" },
			{ "/:kb", "\uf038" },
			{ "/:gz", "\uf039" },
			{ "/:&-", "\uf040" },
			{ "/:B-", "\uf041" },
			{ "/:<^", "\uf042" },
			{ "/:^>", "\uf043" },
			{ "/::-", "\uf044" },
			{ "/:>-", "\uf045" },
			{ "/:P-", "\uf046" },
			{ "/::|", "\uf047" },
			{ "/:yx", "\uf048" },
			{ "/::*", "\uf049" },
			{ "/:^x", "\uf050" },
			{ "/:kl", "\uf051" },
			{ "/:yb", "\uf052" },
			{ "/:ty", "\uf053" },
			{ "/:yl", "\uf054" },
			{ "/:lq", "\uf055" },
			{ "/:zt", "\uf056" },
			{ "/:xg", "\uf057" },
			{ "/:zd", "\uf058" },
			{ "/:bb", "\uf059" },
			{ "/:lw", "\uf060" },
			{ "/:xs", "\uf061" },
			{ "/:ax", "\uf062" },
			{ "/:zc", "\uf063" },
			{ "/:cd", "\uf064" },
			{ "/:mg", "\uf065" },
			{ "/:dx", "\uf066" },
			{ "/:hq", "\uf067" },
			{ "/:rx", "\uf068" },
			{ "/:bq", "\uf069" },
			{ "/:no", "\uf070" },
			{ "/:sl", "\uf071" },
			{ "/:lu", "\uf072" },
			{ "/:cj", "\uf073" },
			{ "/:qt", "\uf074" },
			{ "/:ws", "\uf075" },
			{ "/:jj", "\uf076" },
			{ "/:ok", "\uf077" } };

	/**
	 * Returns the shared emojiMap object itself, so changes made by a caller are seen by every
	 * later caller.
	 */
	public static HashMap getEmojiData() {
		// The table is copied only when the map is empty, so later calls return the same filled
		// map; if anything else has already put an entry, the table is not added.
		if (emojiMap.size() == 0) {
			for (int i = 0; i < emojis.length; i++) {
				String key = emojis[i][1];
				String value = emojis[i][0];
				emojiMap.put(key, value);
			}
		}
		return emojiMap;
	}
	
	/**
     * 将文字转为unicode
     * @param cn 文字
     * @return unicode编码 如：你好，返回\u4f60\u597d
     */
    public static String cnToUnicode(String cn) {
            // Works per UTF-16 char, so a character outside the Basic Multilingual Plane becomes
            // two escapes; an empty string yields "".
            char[] chars = cn.toCharArray();
            String returnStr = "";
            for (int i = 0; i < chars.length; i++) {
                    returnStr += "\\u" + String.format("%04x", (int) chars[i]);
            }
            return returnStr;
    }
}
