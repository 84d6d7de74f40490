package com.pelrotor.util;

import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import cn.ralretix.android.MainApplication;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串的校验、时间格式化和编码。"现在" 一律取 MainApplication.serverTime（与服务器同步的时钟）。
 */
public class StringUtils {

    /**
     * 服务器时间字符串的格式，如 "2018-03-07 14:05:00"。
     */
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * Durations in milliseconds; the L suffix makes every product long, e.g. DAY is 86,400,000.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * A backslash, 'u' and four hex digits, with the digits captured. The doubled backslashes are
     * Java string escaping around the regex escape.
     */
    private static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /**
     * 大陆手机号：1 开头、第二位 3~9、共 11 位数字。
     */
    public static boolean phoneFormat(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    public static boolean emailFormat(String email) {
        return email != null && email.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    }

    /**
     * 密码为 6~12 位数字或者字母。
     */
    public static boolean passwordFromat(String password) {
        return password != null && password.matches("^[A-Za-z0-9]{6,12}$");
    }

    /**
     * 身份证：15 位数字，或 17 位数字加一位数字/X。
     */
    public static boolean idcardrFomat(String idcard) {
        return idcard != null && idcard.matches("^(\\d{15}|\\d{17}[0-9Xx])$");
    }

    /**
     * 只由数字组成（比分）；空串也算通过，调用方另查长度。
     */
    public static boolean checknum(String num) {
        return num != null && num.matches("\\d*");
    }

    /**
     * 昵称只能有字母、数字、汉字和 '_'。
     */
    public static boolean nicknameFomat(String nickname) {
        // Any character outside the listed ranges, such as a space or an emoji, fails the whole
        // match.
        return nickname != null && nickname.matches("^[A-Za-z0-9_\\u4e00-\\u9fa5]+$");
    }

    /**
     * 昵称的字节数：ASCII 字符算 1，其他字符（汉字等）算 2。
     */
    public static int checkNickNameLenth(String nickname) {
        if (nickname == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < nickname.length(); i++) {
            // Counting is per UTF-16 char, so an emoji (a surrogate pair) counts 4. For example,
            // "ab汉" gives 1 + 1 + 2 = 4.
            length += nickname.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }

    /**
     * 表情（BMP 以外的字符）占用的 char 数，每个表情算 2；调用方除以 2 得到表情个数。
     */
    public static int containsEmoji(String s) {
        int count = 0;
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                if (Character.isSurrogate(s.charAt(i))) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 发往服务器前把表情（BMP 以外的字符）写成 "\\uXXXX\\uXXXX" 转义，其它字符不变。
     */
    public static String encodingString(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isSurrogate(c)) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 把 encodingString 写出的 "\\uXXXX" 转义还原成字符；没有转义的文字原样返回。
     */
    public static String decodeString(String s) {
        if (s == null) {
            return "";
        }
        Matcher matcher = UNICODE_ESCAPE.matcher(s);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            char c = (char) Integer.parseInt(matcher.group(1), 16);
            // quoteReplacement is needed because a produced '\' or '$' would otherwise be read as
            // replacement syntax. Two escaped surrogates written back to back rejoin into the
            // original code point.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(c)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * 还原服务器对富文本内容做的 HTML 转义。
     */
    public static String decodeString2(String s) {
        if (s == null) {
            return "";
        }
        // "&amp;" is replaced last, so "&amp;lt;" ends as "&lt;" instead of being decoded twice to
        // "<".
        return s.replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&nbsp;", " ")
                .replace("&amp;", "&");
    }

    /**
     * 当前（服务器）时间，格式 yyyy-MM-dd HH:mm:ss。
     */
    public static String getDateTime24() {
        return longToString(MainApplication.serverTime, DATE_TIME);
    }

    public static String longToString(long time, String format) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. It uses
        // the device's default time zone.
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(time));
    }

    public static long stringToLong(String time, String format) throws ParseException {
        return new SimpleDateFormat(format, Locale.CHINA).parse(time).getTime();
    }

    /**
     * 把 yyyy-MM-dd HH:mm:ss 的时间换成 format 格式；解析不了时原样返回。
     */
    public static String getTimeForCN(String time, String format) {
        try {
            // Catching Exception, not only ParseException, also covers a null time or a bad format
            // pattern.
            return longToString(stringToLong(time, DATE_TIME), format);
        } catch (Exception e) {
            return time;
        }
    }

    /**
     * yyyy-MM-dd HH:mm:ss 的时间是星期几，如 "星期三"；解析不了时为 ""。
     */
    public static String getWeek(String time) {
        String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(stringToLong(time, DATE_TIME));
            // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 indexes the array
            // that starts at 星期日.
            return weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * yyyy-MM-dd HH:mm:ss 的时间距现在多久：刚刚、N分钟前、N小时前、N天前（30 天内），更早的显示日期
     * yyyy-MM-dd；解析不了时原样返回。
     */
    public static String getTimeDiff(String time) {
        long then;
        try {
            then = stringToLong(time, DATE_TIME);
        } catch (Exception e) {
            return time;
        }
        return getTimeDiff(then);
    }

    /**
     * 同上，参数是毫秒时间戳。
     */
    public static String getTimeDiff(long then) {
        // A time later than serverTime gives a negative diff, which shortDiff shows as 刚刚.
        long diff = MainApplication.serverTime - then;
        if (diff < 30 * DAY) {
            return shortDiff(diff);
        }
        return longToString(then, "yyyy-MM-dd");
    }

    /**
     * 同 getTimeDiff，但更早的时间也写成相对时间：N个月前、N年前。
     */
    public static String getTimeDiffAll(String time) {
        long then;
        try {
            then = stringToLong(time, DATE_TIME);
        } catch (Exception e) {
            return time;
        }
        long diff = MainApplication.serverTime - then;
        if (diff < 30 * DAY) {
            return shortDiff(diff);
        } else if (diff < 365 * DAY) {
            // Months are fixed 30-day blocks and years are 365-day blocks. For example, 95 days
            // gives 3个月前, 360 to 364 days give 12个月前, and 400 days gives 1年前.
            return diff / (30 * DAY) + "个月前";
        }
        return diff / (365 * DAY) + "年前";
    }

    /**
     * Integer division truncates, e.g. 119 minutes gives 1小时前 and 29 days 23 hours gives 29天前.
     */
    private static String shortDiff(long diff) {
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        return diff / DAY + "天前";
    }

    /**
     * 从 now 到 deadline（毫秒）还剩多久，如 "2天3小时"、"5小时20分"、"12分"；已过为 "0分"。
     */
    public static String getDealineTime(long now, long deadline) {
        long left = deadline - now;
        if (left < 0) {
            left = 0;
        }
        // Each unit is taken from the remainder of the larger one. For example, 1 day 3 h 20 min
        // gives "1天3小时" with the minutes dropped.
        long days = left / DAY;
        long hours = left % DAY / HOUR;
        long minutes = left % HOUR / MINUTE;
        if (days > 0) {
            return days + "天" + hours + "小时";
        } else if (hours > 0) {
            return hours + "小时" + minutes + "分";
        }
        return minutes + "分";
    }

    /**
     * 一段时长（毫秒）写成 "1小时2分3秒"、"2分3秒"、"3秒"；负数按 0 算。
     */
    public static String getDealineTime2(long time) {
        long left = time < 0 ? 0 : time;
        long hours = left / HOUR;
        long minutes = left % HOUR / MINUTE;
        // Milliseconds below a second are dropped. For example, 3,723,999 ms gives 1 h, 2 min, 3
        // s, shown as "1小时2分3秒".
        long seconds = left % MINUTE / 1000;
        if (hours > 0) {
            return hours + "小时" + minutes + "分" + seconds + "秒";
        } else if (minutes > 0) {
            return minutes + "分" + seconds + "秒";
        }
        return seconds + "秒";
    }

    /**
     * 给 [start, end) 的文字设上颜色资源 colorId 的前景色。
     */
    public static void setForegroundColorSpan(Spannable spannable, int colorId, int start, int end) {
        // colorId must be a color resource id, resolved through the application context's
        // resources, not an ARGB value.
        int color = MainApplication.getContext().getResources().getColor(colorId);
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 把光标 position 所在的一行抽出来：[0] 是该行之前的文字（不含分隔符），[1] 是该行，[2] 是该行之后的文字
     * （不含分隔符）。
     */
    public static String[] subStringForTitle(String s, int position, String separator) {
        return subStringForTitle(s, position, position, separator);
    }

    /**
     * 同上，[1] 是从 start 所在行到 end 所在行的所有行。
     */
    public static String[] subStringForTitle(String s, int start, int end, String separator) {
        // Searching back from start - 1 means a separator right before the cursor marks this
        // line's start. For example, "ab\ncd\nef" with "\n" at position 4 gives lineStart 2,
        // before "ab", line "cd" (indices 3 to 5) and after "ef".
        int lineStart = start > 0 ? s.lastIndexOf(separator, start - 1) : -1;
        String before = lineStart < 0 ? "" : s.substring(0, lineStart);
        lineStart = lineStart < 0 ? 0 : lineStart + separator.length();
        // Searching from end means a cursor sitting on a separator ends the line there. With no
        // later separator, the line runs to the end of the string and after is empty.
        int lineEnd = s.indexOf(separator, end);
        String after = lineEnd < 0 ? "" : s.substring(lineEnd + separator.length());
        lineEnd = lineEnd < 0 ? s.length() : lineEnd;
        return new String[]{before, s.substring(lineStart, lineEnd), after};
    }

    /**
     * 32 位小写十六进制的 MD5。
     */
    public static String getMD5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Hashing the UTF-8 bytes gives the same digest whatever the device's default charset;
            // any failure returns "".
            byte[] bytes = digest.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff keeps a negative byte from sign-extending, so every byte gives
                // exactly two hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 把正文包成一页灰色文字的 HTML，图片不超过屏宽。
     */
    public static String htmlGetTestGray(String content) {
        // content is inserted unescaped, so any tags in it are rendered as markup.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>body{color:#999999;font-size:15px;line-height:1.6;word-wrap:break-word;}"
                + "img{max-width:100%;height:auto;}</style></head><body>"
                + content + "</body></html>";
    }
}
