/*
 * Wraps the app's HTTP traffic on top of Apache HttpClient and HttpURLConnection. Static getters
 * pick a test or production base URL from MainApplication.isTest, and in test mode also from
 * isTommy; callers append one of the relative path constants and call a request method that sends
 * GET, POST, PUT, PATCH, DELETE or HEAD with a shared set of headers. Most request methods reduce
 * their outcome to one string: the body on HTTP 200, a small JSON object with error_code and
 * error_description for other statuses, or one of the sentinels "socketTimeOut", "socketHost",
 * "unknowHost" or "" for exceptions. Most also pass that string to the caller's Handler as a
 * what-0 Message, so they run on a worker thread while the Handler's thread reads the result.
 * getErrorDescription and checkError turn those strings into user messages, toasts or a forced
 * logout, and the upload methods first fetch a token and then post a multipart form to the host
 * that the token names.
 */
package com.pelrotor.http;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;

import com.pelrotor.bean.OssJson;
import com.pelrotor.bean.Version;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.user.UserInfo;
import com.pelrotor.util.FileUtils;
import com.pelrotor.util.Log;
import com.pelrotor.util.RSAHelper;
import com.sina.weibo.sdk.utils.MD5;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the class is never instantiated. The non-final static fields below
 * are shared by all callers and threads, and the URL getters re-read MainApplication.isTest and
 * isTommy on each call, so changing either flag affects every request made after the change.
 */
public class HttpUtil {
    /**
     * Only matters when MainApplication.isTest is also true. Then getFILE_IP, getMATCH_IP to
     * getMATCH_IP4, getVS_IP, getDOMAIN_IP and getPOLLING_IP return TOMMY_IP-based URLs instead of
     * the test constants. In production mode it has no effect, and it starts out false.
     */
    public static boolean isTommy = false;

    /**
     * Both token endpoints end in an open uid= parameter. getOSS_TOKEN returns one of them, and
     * postFile and postFileOSS complete it by appending the user id from MainApplication.
     */
    public static String OSS_TOKEN__TEST_URL = "https://bata-app.api.esports.example/oss/token?uid=";//token 测试地址
    public static String OSS_TOKEN_OFFICIAL_URL = "https://prod2-app.api.esports.example/oss/token?uid=";//token 正式地址
    /**
     * These two endpoints have no test counterpart, so no getter switches them by mode.
     */
    public static String WECHAT_URL = "https://api.weixin.qq.com/sns/oauth2/access_token"; //微信登录
    public static String WECHAT_USERINFO_URL = "https://api.weixin.qq.com/sns/userinfo";//微信登录
    /**
     * Scheme, host and port only, with no version path. The getters append "/v1/" to "/v4/"
     * themselves, while getVS_IP and getDOMAIN_IP return it unchanged.
     */
    public static String TOMMY_IP = "http://10.10.20.43:3005";
    /**
     * Production bases. The DOMAIN form has no trailing slash, and each versioned form ends in
     * one, so the relative path constants further down are appended without a leading slash, e.g.
     * MATCH_IP2_OFFICIAL + MATCHGAMELIST.
     */
    public static String MATCH_DOMAIN_OFFICIAL = "https://prod2-app.api.esports.example";
    public static String MATCH_IP_OFFICIAL = "https://prod2-app.api.esports.example/v1/";
    public static String MATCH_IP2_OFFICIAL = "https://prod2-app.api.esports.example/v2/";
    public static String MATCH_IP3_OFFICIAL = "https://prod2-app.api.esports.example/v3/";
    public static String MATCH_IP4_OFFICIAL = "https://prod2-app.api.esports.example/v4/";
    /**
     * Polling has its own host in both modes; getPOLLING_IP picks between this and POLLING_IP_TEST
     * unless isTommy redirects it.
     */
    public static String POLLING_IP_OFFICIAL = "https://prod2-polling.api.esports.example/v1/";
    /**
     * Test-mode counterparts of the production bases above, returned when MainApplication.isTest
     * is true and isTommy is false.
     */
    public static String MATCH_DOMAIN_TEST = "https://beta-app.api.esports.example";
    public static String MATCH_IP_TEST = "https://beta-app.api.esports.example/v1/";
    public static String POLLING_IP_TEST = "https://beta-polling.api.esports.example/v1/";
    public static String MATCH_IP2_TEST = "https://beta-app.api.esports.example/v2/";
    public static String MATCH_IP3_TEST = "https://beta-app.api.esports.example/v3/";
    public static String MATCH_IP4_TEST = "https://beta-app.api.esports.example/v4/";
    /**
     * Complete endpoint URLs rather than bases. getVERIFICATIONCODE_IP and getGETKEY_IP return
     * them unchanged and have no isTommy branch.
     */
    public static String VERIFICATIONCODE_IP_OFFICIAL = "https://prod2-app.api.esports.example/v1/verificationCode";
    public static String VERIFICATIONCODE_IP_TEST = "https://beta-app.api.esports.example/v1/verificationCode";
    public static String GETKEY_IP_OFFICIAL = "https://prod2-app.api.esports.example/v1/getKey";
    public static String GETKEY_IP_TEST = "https://beta-app.api.esports.example/v1/getKey";
    /**
     * The chat bases have the same value as the v1 match bases of the same mode; getCHAT_IP
     * switches between them on isTest alone.
     */
    public static String CHAT_TEST = "https://beta-app.api.esports.example/v1/";
    public static String CHAT_OFFICIAL = "https://prod2-app.api.esports.example/v1/";
    /**
     * Chat-server host and port returned by getXMPP_IP and getXMPP_PORT; both modes use the same
     * port number.
     */
    public static String XMPP_IP_TEST = "203.0.113.1";
    public static String XMPP_IP_OFFICIAL = "203.0.113.2";
    public static int XMPP_PORT_TEST = 5222;
    public static int XMPP_PORT_OFFICIAL = 5222;
    /**
     * Ends in an open id= parameter, so whoever uses getCODE_IP appends the id to complete the
     * URL.
     */
    public static String CODE_IP_TEST = "https://e1267b05.test.esports.example/joinH5.html?id=";
    public static String CODE_IP_OFFICIAL = "https://www.esports.example/joinH5.html?id=";
    /**
     * Returned by getTRACKING_IP. Unlike the API bases these use plain http rather than https.
     */
    public static String TRACKING_IP_TEST = "http://test.tracking.esports.example/tracking/_t.gif";
    public static String TRACKING_IP_OFFICIAL = "http://tracking.esports.example/tracking/_t.gif";
    public static Activity videoActivity;
    /**
     * Time in milliseconds of the last network-error toast from checkError. A toast for one of the
     * four sentinel cases appears only when more than 1000 ms have passed since then. It starts at
     * 0, so the first such error shows a toast.
     */
    public static long errorTime;
    /**
     * Relative endpoint paths with no leading slash, appended to a base from the getters, as
     * getGameList2 and getGameList3 do with MATCHGAMELIST.
     */
    public static String SHARE_SHARE_OUTSIDE = "share/share_outside";
    public static String OPENID_LOGIN = "openid/login";
    public static String FRIENDSHIPS_RECMDS = "friendships/recmds";
    public static String FILE_UPLOAD = "file/upload";
    public static String VOD_DOWNLOAD = "vod/download";
    public static String USER_GET_ORIGINAL_AVATAR = "user/get_original_avatar";
    public static String MATCHGAMELIST = "match/game/all";
    public static String FRIENDSHIPS_CREATE = "friendships/create";
    public static String FRIENDSHIPS_DESTROY = "friendships/destroy";
    public static String COM_EXPRESSIOINS = "com/expressions";
    /**
     * Unlike the paths around it, this one ends with a slash, so a further path segment follows
     * it.
     */
    public static String MATCH_USER_CODE = "match/user/code/";
    public static String MATCH_USER_REGISTER_ONE = "match/user/register/one";
    public static String MATCH_USER_NICKNAME = "match/user/nickname";
    public static String MATCH_USER_REGISTER_TWO = "match/user/register/two";
    public static String MATCH_USERGAME = "match/usergame";
    public static String MATCH_USERGAME_FINDBYUID = "match/usergame/findbyuid";
    public static String MATCH_USER_COUNTRY = "match/user/country";
    public static String MATCH_USER_LOGIN = "match/user/login";
    public static String MATCH_USER_LOGOUT = "match/user/logout";
    public static String MATCH_USER_VALIDCODE = "match/user/validcode";
    public static String MATCH_USER_PWD = "match/user/pwd";
    public static String MATCH_BUILDER_QUERY = "match/builder/query";
    public static String MATCH_BUILDER_FIT_FOR_THRESHOLD = "match/builder/fit_for_threshold";
    public static String MATCH_DETAIL = "match/detail";
    public static String MATCH_ENROLL_SCANCHECK = "match/enroll/scancheck";
    public static String MATCH_QUERY = "match/query";
    public static String MATCH_QUERY_PRE = "match/query/pre";
    public static String MATCH_USER_ENROLL = "match/user/enroll";
    public static String MATCH_JOIN = "match/join";
    public static String MATCH_FEEDBACK = "match/feedback";
    public static String MATCH_VS_RESULT = "match/vs/result";
    public static String MATCH_VS_RESULT_IMG = "match/vs/result/img";
    public static String MATCH_BASEINFO_COUNTRY = "match/baseinfo/country";
    public static String MATCH_DYNAMIC = "match/dynamic";
    public static String MATCH_EVENT_HOME = "match/event/home";
    public static String MATCH_EVENT = "match/event";
    public static String MATCH_EVENT_READALL = "match/event/readall";
    public static String MESSAGECENTER_AT_LIST_TOME = "messagecenter/at/list/toMe";
    public static String MESSAGECENTER_COMMENT_LIST_TOME = "messagecenter/comment/list/toMe";
    public static String MESSAGECENTER_THUMBSUP_LIST_TOME = "messagecenter/thumbsup/list/toMe";
    public static String MATCH_USER_GENDER = "match/user/gender";
    public static String MATCH_USER_BGIMG = "match/user/bgimg";
    public static String MATCH_USER_SHOW = "match/user/show";
    public static String MATCH_BIGEYES = "match/bigeyes";
    public static String MATCH_SMALLEYES = "match/smalleyes";
    public static String MATCH_MYDJQ = "match/mydjq";
    public static String MATCH_MYDJQSTATUS = "match/mydjqstatus";
    public static String MATCH_APP_DETAIL = "match/app/detail";
    public static String MATCH_NEW_DETAIL = "match/new/detail";
    public static String COVER_RANDOM = "cover/random";
    public static String PERIODICATION = "periodication";
    public static String ACCUSATION_SUBMIT = "app/accusation/submit";

    public static String MATCH_APP_QUERY = "match/app/query";
    public static String MATCH_APP_MYDJQ_PLAYER = "match/app/mydjq/player";
    public static String MATCH_APP_MYDJQ_MANAGER = "match/app/mydjq/manager";
    public static String MATCH_APP_MYDJQ_ARBITRATE = "match/app/mydjq/arbitrate";
    public static String MATCH_TODO_APP_NEWEST = "match/todo/app/newest";
    public static String MATCH_VS_APP_LPL_RULES = "match/vs/app/lpl_rules";
    public static String TOPIC_SEARCH = "topic/search";
    public static String TOPIC_SEARCH_SIMPLE = "topic/search/simple";
    public static String MATCH_SEARCH = "match/search";
    public static String USER_SEARCH = "user/search";
    public static String USER_USER_LOGIN = "user/user_login";
    public static String USER_CODE = "user/code";
    public static String USER_SYNC_DJQ_USERS = "user/sync_djq_users";
    public static String USER_OSS_AVATAR = "user/oss-avatar";
    public static String VARIA_ADVERTISEMENT_ACTIVILIST = "varia/advertisement/activelist";
    public static String VARIA_FEEDBACK = "varia/feedback";
    public static String VARIA_APP_VERSION_VERSION_INFO = "varia/app_version/version_info";
    public static String CHAT_LIST = "chat_list";
    public static String CHATRECORD = "chatrecord";
    public static String CHATCLICK = "chatclick";
    public static String Info = "info";
    public static String SERVER_TIME = "server/time";
    public static String OAUTH_LOGIN = "oauth/login";
    public static String PIN_LOGIN_LOGIN = "pin-login/login";
    public static String PIN_LOGIN_PIN = "pin-login/pin";
    public static String OAUTH_REGISTER_PIN = "oauth/register-pin";
    public static String OAUTH_REGISTER = "oauth/register";
    public static String PIN_LOGIN_RESET_PIN = "pin-login/reset-pin";
    public static String PIN_LOGIN_RESET_PWD = "pin-login/reset-pwd";
    public static String ALERT_POLLING_UNREAD_COUNTS = "messagecenter/polling/unread/counts";
    public static String ALERT_UNREAD_COUNTS = "messagecenter/unread/counts";


    /**
     * Unlike the other getters, this reads a saved value: the "vod_ip" key of the private
     * "apiurls" preferences. It returns "" until something stores that key. Nothing in this class
     * writes "vod_ip"; setMATCH_IP writes a different key.
     */
    public static String getVOD_IP(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("apiurls", Context.MODE_PRIVATE);
        return sharedPreferences.getString("vod_ip", "");
    }

    /**
     * Follows exactly the same choice as getMATCH_IP: production v1 base, TOMMY_IP plus "/v1/"
     * when isTommy is set in test mode, otherwise the test v1 base.
     */
    public static String getFILE_IP(Context context) {
        if (!MainApplication.isTest)
            return MATCH_IP_OFFICIAL;
        else {
            if (isTommy)
                return TOMMY_IP + "/v1/";
            else
                return MATCH_IP_TEST;
        }
    }

    /**
     * Two-way choice on MainApplication.isTest only; isTommy does not redirect chat requests.
     */
    public static String getCHAT_IP(Context context) {
        if (!MainApplication.isTest)
            return CHAT_OFFICIAL;
        else
            return CHAT_TEST;
    }

    /**
     * Three-way choice made on every call. isTest false gives MATCH_IP_OFFICIAL; isTest and
     * isTommy give TOMMY_IP + "/v1/"; isTest alone gives MATCH_IP_TEST. Changing either flag at
     * runtime therefore redirects later requests.
     */
    public static String getMATCH_IP(Context context) {
        if (!MainApplication.isTest)
            return MATCH_IP_OFFICIAL;
        else{
            if (isTommy)
                return TOMMY_IP + "/v1/";
            else
                return MATCH_IP_TEST;
        }
    }

    /**
     * Same three-way choice as getMATCH_IP with the v2 path, e.g. isTest and isTommy give TOMMY_IP
     * + "/v2/".
     */
    public static String getMATCH_IP2(Context context) {
        if (!MainApplication.isTest)
            return MATCH_IP2_OFFICIAL;
        else {
            if (isTommy)
                return TOMMY_IP + "/v2/";
            else
                return MATCH_IP2_TEST;
        }
    }

    /**
     * Same pattern for v3; getGameList3 builds its URL from this.
     */
    public static String getMATCH_IP3(Context context) {
        if (!MainApplication.isTest)
            return MATCH_IP3_OFFICIAL;
        else {
            if (isTommy)
                return TOMMY_IP + "/v3/";
            else
                return MATCH_IP3_TEST;
        }
    }

    /**
     * Same pattern for v4.
     */
    public static String getMATCH_IP4(Context context) {
        if (!MainApplication.isTest)
            return MATCH_IP4_OFFICIAL;
        else {
            if (isTommy)
                return TOMMY_IP + "/v4/";
            else
                return MATCH_IP4_TEST;
        }
    }

    /**
     * Bare domain with no version path in every mode. The body matches getDOMAIN_IP exactly.
     */
    public static String getVS_IP(Context context) {
        if (!MainApplication.isTest)
            return MATCH_DOMAIN_OFFICIAL;
        else {
            if (isTommy)
                return TOMMY_IP;
            else
                return MATCH_DOMAIN_TEST;
        }
    }

    /**
     * Same three-way choice as getVS_IP; returns TOMMY_IP itself when isTommy is set in test mode.
     */
    public static String getDOMAIN_IP(Context context) {
        if (!MainApplication.isTest)
            return MATCH_DOMAIN_OFFICIAL;
        else {
            if (isTommy)
                return TOMMY_IP;
            else
                return MATCH_DOMAIN_TEST;
        }
    }

    /**
     * Two-way choice on MainApplication.isTest only; there is no isTommy branch.
     */
    public static String getVERIFICATIONCODE_IP(Context context) {
        if (!MainApplication.isTest)
            return VERIFICATIONCODE_IP_OFFICIAL;
        else
            return VERIFICATIONCODE_IP_TEST;

    }

    /**
     * Two-way choice on MainApplication.isTest, returning a complete URL rather than a base.
     */
    public static String getGETKEY_IP(Context context) {
        if (!MainApplication.isTest)
            return GETKEY_IP_OFFICIAL;
        else
            return GETKEY_IP_TEST;
    }

    /**
     * Production and plain test mode use the polling hosts. With isTommy set in test mode, polling
     * goes to TOMMY_IP + "/v1/", the same base that getMATCH_IP returns.
     */
    public static String getPOLLING_IP(Context context) {
        if (!MainApplication.isTest)
            return POLLING_IP_OFFICIAL;
        else {
            if (isTommy)
                return TOMMY_IP + "/v1/";
            else
                return POLLING_IP_TEST;
        }
    }

    /**
     * Stores ip under "match_ip" in the private "apiurls" preferences. getMATCH_IP chooses from
     * the constants and does not read this key.
     */
    public static void setMATCH_IP(String ip, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("apiurls", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        editor.putString("match_ip", ip);
        // commit writes synchronously and blocks until the write is done; its boolean result is
        // ignored.
        editor.commit();//提交修改
    }

    /**
     * isTest chooses the test host. There is no isTommy branch for the chat server.
     */
    public static String getXMPP_IP() {
        if (MainApplication.isTest)
            return XMPP_IP_TEST;
        else
            return XMPP_IP_OFFICIAL;
    }

    public static int getXMPP_PORT() {
        if (MainApplication.isTest)
            return XMPP_PORT_TEST;
        else
            return XMPP_PORT_OFFICIAL;
    }

    /**
     * Two-way switch like getXMPP_IP; the caller appends the id to the open id= parameter.
     */
    public static String getCODE_IP() {
        if (MainApplication.isTest)
            return CODE_IP_TEST;
        else
            return CODE_IP_OFFICIAL;
    }

    public static String getTRACKING_IP() {
        if (MainApplication.isTest)
            return TRACKING_IP_TEST;
        else
            return TRACKING_IP_OFFICIAL;
    }

    /**
     * Like getMATCH_IP except that isTommy is ignored, so test mode always stays on MATCH_IP_TEST.
     */
    public static String getAPP_IP() {
        if (MainApplication.isTest)
            return MATCH_IP_TEST;
        else
            return MATCH_IP_OFFICIAL;
    }

    /**
     * The result ends in "uid=", so callers append the user id before sending, as the two upload
     * methods do.
     */
    public static String getOSS_TOKEN() {
        if (MainApplication.isTest)
            return OSS_TOKEN__TEST_URL;
        else
            return OSS_TOKEN_OFFICIAL_URL;
    }

    /**
     * Synchronous GET with a 90-second connect and read timeout and the token headers. It is the
     * only request method here with no separate case for status 500, so every non-200 status
     * becomes {"error_code":"XXX","error_description":"错误<code>"}. The result is both returned and
     * sent to handler.
     */
    public static String getLong(String Url, Map<String, Object> values, Handler handler) {
        String result = "";
        try {
            if (values != null) {
                // Query convention shared by every method that takes a Map. values.get("values")
                // is the ordered list of keys, and each key's value is looked up in the same map.
                // Example: {"values":["uid","page"], "uid":7, "page":2} turns "…/list" into
                // "…/list?uid=7&page=2". The "values" entry itself is not sent.
                List<String> valueStrings = (List<String>) values.get("values");
                if (valueStrings != null && valueStrings.size() > 0) {
                    for (int i = 0; i < valueStrings.size(); i++) {
                        if (i == 0) {
                            // The first pair always opens with '?', so Url must not already
                            // contain a query. Values are concatenated as they are: nothing is
                            // URL-encoded, and a key missing from the map is sent as the text
                            // null.
                            Url = Url + "?" + valueStrings.get(i) + "=" + values.get(valueStrings.get(i));
                        } else {
                            Url = Url + "&" + valueStrings.get(i) + "=" + values.get(valueStrings.get(i));
                        }
                    }
                }
            }
            // Logged before spaces are escaped, so the log shows the raw URL.
            Log.i("get-url", Url);
            // Only spaces are escaped, to %20. Other reserved characters in keys or values pass
            // through unchanged, and a URL that is not a valid URI makes HttpGet throw
            // IllegalArgumentException, which the generic catch turns into "".
            HttpGet request = HttpUtil.getHttpGet(Url.replaceAll(" ", "%20"));
            // Shared header set: app_a carries the app's version name, the same access token goes
            // out under two header spellings, and ant_key comes from RSAHelper.
            request.addHeader("app_a",  Version.getVersionName(MainApplication.getApplication()));
            request.addHeader("access_token", MainApplication.getApplication().getAccess_token());
            request.addHeader("Access-token", MainApplication.getApplication().getAccess_token());
            request.addHeader("ant_key", RSAHelper.getAntKey());
            // Passes 90000 ms as both the connect and the socket timeout; the other GETs use 30000
            // ms through the one-argument overload.
            HttpResponse response = HttpUtil.getHttpResponse(request, 90000);
            if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                HttpEntity httpEntity = response.getEntity();
                // The body is decoded as UTF-8 whatever charset the response declares.
                // consumeContent then finishes the entity so its connection can be released.
                result = EntityUtils.toString(response.getEntity(), "UTF-8");
                if (httpEntity != null) {
                    httpEntity.consumeContent();
                }
            } else {
                // Every non-200 status, 500 included, becomes error_code "XXX" with
                // error_description "错误" followed by the number, e.g. "错误404". checkError later
                // treats "错误401" as an expired session.
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "错误" + response.getStatusLine().getStatusCode());
                result = errorObject.toString();
            }
            // Logged for every answered request, success included, despite the "error:" prefix.
            Log.println("error:" + response.getStatusLine().getStatusCode());
        } catch (SocketTimeoutException e) {
            Log.println("SocketTimeoutException:" + e);
            result = "socketTimeOut";
        } catch (HttpHostConnectException e) {
            Log.println("HttpHostConnectException:" + e);
            result = "socketHost";
        } catch (Exception e) {
            Log.println("Exception:" + e);
            result = "";
        }
        // Sent after the try on success and failure alike, so handler receives one what-0 message
        // whose obj is the same string that is returned. Because this is outside the try, handler
        // must be non-null.
        Message message = Message.obtain(handler, 0, result);
        message.sendToTarget();
        Log.i(Url + "resualt", result + " ");
        return result;
    }


    /**
     * POSTs to ip + id with no body and without the access-token headers, e.g. a versioned base
     * from getMATCH_IP plus a relative path ending in an id. Status 200 gives the UTF-8 body, 500
     * gives an error JSON saying "服务器出错" (server error), and any other status gives "错误<code>".
     */
    public static String postInfoFromId(String ip, String id, Handler handler) {
        String result = "";
        String Url = ip + id;
        HttpPost httpPost = new HttpPost(Url);
        // charset goes out as its own request header rather than as a parameter of a Content-Type.
        httpPost.addHeader("charset", "UTF-8");
        httpPost.addHeader("app_a",  Version.getVersionName(MainApplication.getApplication()));
        httpPost.addHeader("ant_key", RSAHelper.getAntKey());
        Log.i("post-url", Url);
        try {
            // Runs through getHttpResponse(HttpPost), which builds a fresh client from
            // getHttpClient with 30-second timeouts.
            HttpResponse httpResponse = HttpUtil.getHttpResponse(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                if (httpEntity != null) {
                    httpEntity.consumeContent();
                }
            } else if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                // 500 gets a fixed description, while every other non-200 status embeds its number
                // in the description.
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "服务器出错");
                result = errorObject.toString();
            } else {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "错误" + httpResponse.getStatusLine().getStatusCode());
                result = errorObject.toString();
            }
            Log.println("error:" + httpResponse.getStatusLine().getStatusCode());
        } catch (SocketTimeoutException e) {
            Log.println("SocketTimeoutException:" + e);
            result = "socketTimeOut";
        } catch (HttpHostConnectException e) {
            Log.println("HttpHostConnectException:" + e);
            result = "socketHost";
        } catch (Exception e) {
            Log.println("Exception:" + e);
            result = "";
        } finally {
        }
        // The result is logged before the message is sent, the reverse of getLong's order.
        Log.i(Url + "resualt", result + " ");
        Message message = Message.obtain(handler, 0, result);
        message.sendToTarget();
        return result;
    }

    /**
     * Form POST: params are URL-encoded as UTF-8 into an application/x-www-form-urlencoded body,
     * and no access-token headers are sent. The caller's list is emptied in finally whatever the
     * outcome, so a list cannot be reused for a second call.
     */
    public static String post(String Url, List<NameValuePair> params, Handler handler) {
        String result = "";
        HttpPost httpPost = new HttpPost(Url);
        httpPost.addHeader("charset", "UTF-8");
        httpPost.addHeader("app_a",  Version.getVersionName(MainApplication.getApplication()));
        httpPost.addHeader("ant_key", RSAHelper.getAntKey());
        Log.i("post-url", Url);
        try {
            // With a null or empty list the POST goes out with no entity at all.
            if (params != null && !params.equals("") && params.size() != 0) {
                // UrlEncodedFormEntity encodes each pair, e.g. [(name,"a b"),(id,"3")] becomes the
                // body name=a+b&id=3.
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            }
            // 30-second POST through the shared HttpPost path.
            HttpResponse httpResponse = HttpUtil.getHttpResponse(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                if (httpEntity != null) {
                    httpEntity.consumeContent();
                }
            } else if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "服务器出错");
                result = errorObject.toString();
            } else {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "错误" + httpResponse.getStatusLine().getStatusCode());
                result = errorObject.toString();
            }
            Log.println("error:" + httpResponse.getStatusLine().getStatusCode());
        } catch (SocketTimeoutException e) {
            Log.println("SocketTimeoutException:" + e);
            result = "socketTimeOut";
        } catch (HttpHostConnectException e) {
            Log.println("HttpHostConnectException:" + e);
            result = "socketHost";
        } catch (Exception e) {
            Log.println("Exception:" + e);
            result = "";
        } finally {
            // Runs after the request and also after any exception, so the caller's list is empty
            // once this method returns.
            if (params != null)
                params.clear();
        }
        Log.i(Url + "resualt", result + " ");
        Message message = Message.obtain(handler, 0, result);
        message.sendToTarget();
        return result;
    }

    /**
     * PUT counterpart of postJsonFromParams. The name/value pairs become one flat JSON object of
     * string values sent as application/json, no token headers are sent, and params is cleared in
     * finally as in post(List).
     */
    public static String putJsonFromParams(String Url, List<NameValuePair> params, Handler handler) {
        String result = "";
        HttpPut httpPut = new HttpPut(Url);
        httpPut.addHeader("charset", "UTF-8");
        httpPut.addHeader("app_a",  Version.getVersionName(MainApplication.getApplication()));
        httpPut.addHeader("ant_key", RSAHelper.getAntKey());
        Log.i("post-url", Url);
        try {
            if (params != null && !params.equals("") && params.size() != 0) {
                // Pairs are added in list order, so a repeated name keeps its last value:
                // [(a,"1"),(a,"2")] sends {"a":"2"}.
                JSONObject jsonObject = new JSONObject();
                for (NameValuePair nameValuePair : params) {
                    // A pair whose put throws JSONException is printed and skipped, and the other
                    // pairs still go into the body.
                    try {
                        jsonObject.put(nameValuePair.getName(), nameValuePair.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.e("json", jsonObject.toString());
                // StringEntity encodes the JSON text as UTF-8; setContentType then labels it
                // application/json with no charset parameter.
                StringEntity s = new StringEntity(jsonObject.toString(), "UTF-8");
                s.setContentType("application/json");
                httpPut.setEntity(s);
            }
            // 30-second PUT through getHttpResponse(HttpPut).
            HttpResponse httpResponse = HttpUtil.getHttpResponse(httpPut);
            if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                if (httpEntity != null) {
                    httpEntity.consumeContent();
                }
            } else if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "服务器出错");
                result = errorObject.toString();
            } else {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "错误" + httpResponse.getStatusLine().getStatusCode());
                result = errorObject.toString();
            }
            Log.println("error:" + httpResponse.getStatusLine().getStatusCode());
        } catch (SocketTimeoutException e) {
            Log.println("SocketTimeoutException:" + e);
            result = "socketTimeOut";
        } catch (HttpHostConnectException e) {
            Log.println("HttpHostConnectException:" + e);
            result = "socketHost";
        } catch (Exception e) {
            Log.println("Exception:" + e);
            result = "";
        } finally {
            if (params != null)
                params.clear();
        }
        Log.i(Url + "resualt", result + " ");
        Message message = Message.obtain(handler, 0, result);
        message.sendToTarget();
        return result;
    }

    /**
     * Posts a JSON body to Url with the current uid appended as ?uid=, so Url must not contain a
     * query of its own. Unlike postJsonFromParams, it carries both access-token headers.
     */
    public static String postAvatar(String Url, JSONObject jsonObject, Handler handler) {
        String result = "";
        // The uid comes from MainApplication at call time, so it reflects whoever is logged in
        // when the request is built.
        HttpPost httpPost = new HttpPost(Url + "?uid=" + MainApplication.getApplication().getUid());
        httpPost.addHeader("charset", "UTF-8");
        httpPost.addHeader("access_token", MainApplication.getApplication().getAccess_token());
        httpPost.addHeader("Access-token", MainApplication.getApplication().getAccess_token());
        httpPost.addHeader("app_a",  Version.getVersionName(MainApplication.getApplication()));
        httpPost.addHeader("ant_key", RSAHelper.getAntKey());
        Log.i("post-url", Url);
        try {
            // jsonObject is first used inside the try, so a null object reaches the generic catch
            // and yields "" rather than throwing to the caller.
            Log.e("json", jsonObject.toString());
            StringEntity s = new StringEntity(jsonObject.toString(), "UTF-8");
            s.setContentType("application/json");
            httpPost.setEntity(s);
            HttpResponse httpResponse = HttpUtil.getHttpResponse(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                if (httpEntity != null) {
                    httpEntity.consumeContent();
                }
            } else if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "服务器出错");
                result = errorObject.toString();
            } else {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "错误" + httpResponse.getStatusLine().getStatusCode());
                result = errorObject.toString();
            }
            Log.println("error:" + httpResponse.getStatusLine().getStatusCode());
        } catch (SocketTimeoutException e) {
            Log.println("SocketTimeoutException:" + e);
            result = "socketTimeOut";
        } catch (HttpHostConnectException e) {
            Log.println("HttpHostConnectException:" + e);
            result = "socketHost";
        } catch (Exception e) {
            Log.println("Exception:" + e);
            result = "";
        } finally {

        }
        Log.i(Url + "resualt", result + " ");
        Message message = Message.obtain(handler, 0, result);
        message.sendToTarget();
        return result;
    }

    /**
     * Same request as postAvatar without the uid query: JSON body, token headers, 30-second
     * timeouts, and the usual mapping of 200, 500 and other statuses.
     */
    public static String postJson(String Url, JSONObject jsonObject, Handler handler) {
        String result = "";
        HttpPost httpPost = new HttpPost(Url);
        httpPost.addHeader("charset", "UTF-8");
        httpPost.addHeader("access_token", MainApplication.getApplication().getAccess_token());
        httpPost.addHeader("Access-token", MainApplication.getApplication().getAccess_token());
        httpPost.addHeader("app_a",  Version.getVersionName(MainApplication.getApplication()));
        httpPost.addHeader("ant_key", RSAHelper.getAntKey());
        Log.i("post-url", Url);
        try {
            // The full request body is written to the log at error level.
            Log.e("json", jsonObject.toString());
            StringEntity s = new StringEntity(jsonObject.toString(), "UTF-8");
            s.setContentType("application/json");
            httpPost.setEntity(s);
            HttpResponse httpResponse = HttpUtil.getHttpResponse(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                if (httpEntity != null) {
                    httpEntity.consumeContent();
                }
            } else if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "服务器出错");
                result = errorObject.toString();
            } else {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "错误" + httpResponse.getStatusLine().getStatusCode());
                result = errorObject.toString();
            }
            Log.println("error:" + httpResponse.getStatusLine().getStatusCode());
        } catch (SocketTimeoutException e) {
            Log.println("SocketTimeoutException:" + e);
            result = "socketTimeOut";
        } catch (HttpHostConnectException e) {
            Log.println("HttpHostConnectException:" + e);
            result = "socketHost";
        } catch (Exception e) {
            Log.println("Exception:" + e);
            result = "";
        } finally {

        }
        Log.i(Url + "resualt", result + " ");
        Message message = Message.obtain(handler, 0, result);
        message.sendToTarget();
        return result;
    }


    /**
     * POST form of putJsonFromParams. It flattens params into a JSON object of string values,
     * sends no token headers and clears params in finally; a null or empty list gives a POST with
     * no body.
     */
    public static String postJsonFromParams(String Url, List<NameValuePair> params, Handler handler) {
        String result = "";
        HttpPost httpPost = new HttpPost(Url);
        httpPost.addHeader("charset", "UTF-8");
        httpPost.addHeader("app_a", Version.getVersionName(MainApplication.getApplication()));
        httpPost.addHeader("ant_key", RSAHelper.getAntKey());
        Log.i("post-url", Url);
        try {
            if (params != null && !params.equals("") && params.size() != 0) {
                JSONObject jsonObject = new JSONObject();
                for (NameValuePair nameValuePair : params) {
                    try {
                        jsonObject.put(nameValuePair.getName(), nameValuePair.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.e("json", jsonObject.toString());
                StringEntity s = new StringEntity(jsonObject.toString(), "UTF-8");
                s.setContentType("application/json");
                httpPost.setEntity(s);
            }
            HttpResponse httpResponse = HttpUtil.getHttpResponse(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                if (httpEntity != null) {
                    httpEntity.consumeContent();
                }
            } else if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "服务器出错");
                result = errorObject.toString();
            } else {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "错误" + httpResponse.getStatusLine().getStatusCode());
                result = errorObject.toString();
            }
            Log.println("error:" + httpResponse.getStatusLine().getStatusCode());
        } catch (SocketTimeoutException e) {
            Log.println("SocketTimeoutException:" + e);
            result = "socketTimeOut";
        } catch (HttpHostConnectException e) {
            Log.println("HttpHostConnectException:" + e);
            result = "socketHost";
        } catch (Exception e) {
            Log.println("Exception:" + e);
            result = "";
        } finally {
            if (params != null)
                params.clear();
        }
        Log.i(Url + "resualt", result + " ");
        Message message = Message.obtain(handler, 0, result);
        message.sendToTarget();
        return result;
    }

    /**
     * POST whose parameters travel in the query string built from values, with no request body. It
     * uses its own DefaultHttpClient with a 15-second connect and 30-second read timeout instead
     * of getHttpClient, asks for gzip, and decompresses only when the response says it is gzipped.
     */
    public static String post(String Url, Map<String, Object> values, Handler handler) {
        String result = "";
        try {
            if (values != null) {
                List<String> valueStrings = (List<String>) values.get("values");
                if (valueStrings != null && valueStrings.size() > 0) {
                    for (int i = 0; i < valueStrings.size(); i++) {
                        if (i == 0) {
                            Url = Url + "?" + valueStrings.get(i) + "=" + values.get(valueStrings.get(i));
                        } else {
                            Url = Url + "&" + valueStrings.get(i) + "=" + values.get(valueStrings.get(i));
                        }
                    }
                }
            }
            Log.println("post-url:" + Url);
            // getHttpPost only wraps new HttpPost, so the query built above goes in unescaped,
            // spaces included.
            HttpPost request = HttpUtil.getHttpPost(Url);
            // Accept-Encoding only asks for gzip. The server may still reply in plain text, which
            // is why the response headers are checked below before any decompression.
            request.addHeader("Accept-Encoding", "gzip");
            request.addHeader("access_token", MainApplication.getApplication().getAccess_token());
            request.addHeader("Access-token", MainApplication.getApplication().getAccess_token());
            request.addHeader("app_a",  Version.getVersionName(MainApplication.getApplication()));
            request.addHeader("ant_key", RSAHelper.getAntKey());
            // A new default client per call, so these timeouts apply to this request only.
            HttpClient client = new DefaultHttpClient();
            client.getParams().setIntParameter("http.connection.timeout", 15000);
            client.getParams().setIntParameter("http.socket.timeout", 30000);
            HttpResponse response = client.execute(request);
            // isGizp becomes true if any header is named exactly "Content-Encoding" with the exact
            // value "gzip". Both comparisons are case-sensitive, so "content-encoding" or "GZIP"
            // leave the plain-text path in use.
            boolean isGizp = false;
            Header[] headers = response.getAllHeaders();
            if (headers != null && headers.length > 0) {
                for (int i = 0; i < headers.length; i++) {
                    if ("Content-Encoding".equals(headers[i].getName()) && "gzip".equals(headers[i].getValue())) {
                        isGizp = true;
                    }
                }
            }
            if (isGizp) {
                int errorCode = response.getStatusLine().getStatusCode();
                // Holds the decompressed bytes; ByteArrayBuffer grows beyond its initial 4096 as
                // chunks are appended.
                ByteArrayBuffer bt = new ByteArrayBuffer(4096);
                if (errorCode == HttpURLConnection.HTTP_OK) {
                    GZIPInputStream gis = new GZIPInputStream(response
                            .getEntity().getContent());
                    byte[] tmp = new byte[4096];
                    int l;
                    // Reads up to 4096 bytes at a time until the gzip stream returns -1 at its
                    // end.
                    while ((l = gis.read(tmp)) != -1) {
                        bt.append(tmp, 0, l);
                    }
                    // The bytes are decoded once, after all of them are read, so a multi-byte
                    // UTF-8 character split across two 4096-byte reads still decodes correctly.
                    result = new String(bt.toByteArray(), "utf-8");
                } else if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    JSONObject errorObject = new JSONObject();
                    errorObject.put("error_code", "XXX");
                    errorObject.put("error_description", "服务器出错");
                    result = errorObject.toString();
                } else {
                    JSONObject errorObject = new JSONObject();
                    errorObject.put("error_code", "XXX");
                    errorObject.put("error_description", "错误"
                            + response.getStatusLine().getStatusCode());
                    result = errorObject.toString();
                }
                // The status is logged in both branches, success included.
                Log.println("error:" + response.getStatusLine().getStatusCode());
            } else {
                // Plain-text branch: the same 200/500/other mapping as the other request methods.
                if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                    HttpEntity httpEntity = response.getEntity();
                    result = EntityUtils.toString(response.getEntity(), "UTF-8");
                    if (httpEntity != null) {
                        httpEntity.consumeContent();
                    }
                } else if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    JSONObject errorObject = new JSONObject();
                    errorObject.put("error_code", "XXX");
                    errorObject.put("error_description", "服务器出错");
                    result = errorObject.toString();
                } else {
                    JSONObject errorObject = new JSONObject();
                    errorObject.put("error_code", "XXX");
                    errorObject.put("error_description", "错误"
                            + response.getStatusLine().getStatusCode());
                    result = errorObject.toString();
                }
                Log.println("error:" + response.getStatusLine().getStatusCode());
            }
        } catch (SocketTimeoutException e) {
            Log.println("SocketTimeoutException:" + e);
            result = "socketTimeOut";
        } catch (HttpHostConnectException e) {
            Log.println("HttpHostConnectException:" + e);
            result = "socketHost";
        } catch (Exception e) {
            Log.println("Exception:" + e);
            result = "";
        } finally {
        }
        // Logged under a get- prefix even though this is a POST.
        Log.println("get-result:" + result);
        Message message = Message.obtain(handler, 0, result);
        message.sendToTarget();
        return result;
    }

    /**
     * HEAD 请求：未修改返回 "304"，成功返回 Last-Modified，其余情况返回 "500"
     */
    public static String checkImage(String Url, String if_modified_since) {
        String result = "";
        try {
            // getHeetHead only wraps new HttpHead. A HEAD request returns headers without a body,
            // so there is no body to read or consume.
            HttpHead request = HttpUtil.getHeetHead(Url);
            // With no date the request is unconditional and cannot produce the "304" branch below.
            if (if_modified_since != null)
                request.addHeader("If-Modified-Since", if_modified_since);
            // getHttpResponse2 gives this check shorter limits than the data requests: 5 seconds
            // to connect and 15 to read.
            HttpResponse response = HttpUtil.getHttpResponse2(request);
            if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                return "304";
            } else if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                // Returns the value of the first header named exactly "Last-Modified", matched
                // case-sensitively. A 200 without that header falls through to the final "500".
                Header[] headers = response.getAllHeaders();
                if (headers.length > 0) {
                    for (int i = 0; i < headers.length; i++) {
                        if (headers[i].getName() != null) {
                            if (headers[i].getName().equals("Last-Modified"))
                                return headers[i].getValue();
                        }
                    }
                }
            } else if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                // For 500 and other statuses, the JSON built here only feeds the log line below.
                // The caller gets "500" either way, and logged exceptions also end in "500".
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "服务器出错");
                result = errorObject.toString();
            } else {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "错误" + response.getStatusLine().getStatusCode());
                result = errorObject.toString();
            }
            Log.println("error:" + response.getStatusLine().getStatusCode());
        } catch (SocketTimeoutException e) {
            Log.println("SocketTimeoutException:" + e);
            result = "socketTimeOut";
        } catch (HttpHostConnectException e) {
            Log.println("HttpHostConnectException:" + e);
            result = "socketHost";
        } catch (Exception e) {
            Log.println("Exception:" + e);
            result = "";
        } finally {
        }
        Log.i(Url + "resualt", result + " ");
        // Reached by every path that did not return above: error statuses, exceptions, and a 200
        // with no Last-Modified header.
        return "500";
    }

    /**
     * GET without a Handler. It builds the query, escapes spaces, sends the token headers and maps
     * the status as get2 does, but only returns the result and posts no Message; hpAd depends on
     * that.
     */
    public static String get(String Url, Map<String, Object> values) {
        String result = "";
        try {
            if (values != null) {
                List<String> valueStrings = (List<String>) values.get("values");
                if (valueStrings != null && valueStrings.size() > 0) {
                    for (int i = 0; i < valueStrings.size(); i++) {
                        if (i == 0) {
                            Url = Url + "?" + valueStrings.get(i) + "=" + values.get(valueStrings.get(i));
                        } else {
                            Url = Url + "&" + valueStrings.get(i) + "=" + values.get(valueStrings.get(i));
                        }
                    }
                }
            }
            Log.i("get-url", Url);
            HttpGet request = HttpUtil.getHttpGet(Url.replaceAll(" ", "%20"));
            request.addHeader("access_token", MainApplication.getApplication().getAccess_token());
            request.addHeader("Access-token", MainApplication.getApplication().getAccess_token());
            request.addHeader("app_a",  Version.getVersionName(MainApplication.getApplication()));
            request.addHeader("ant_key", RSAHelper.getAntKey());
            // 30-second GET through getHttpResponse(HttpGet).
            HttpResponse response = HttpUtil.getHttpResponse(request);
            if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                HttpEntity httpEntity = response.getEntity();
                result = EntityUtils.toString(response.getEntity(), "UTF-8");
                if (httpEntity != null) {
                    httpEntity.consumeContent();
                }
            } else if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "服务器出错");
                result = errorObject.toString();
            } else {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "错误" + response.getStatusLine().getStatusCode());
                result = errorObject.toString();
            }
            Log.println("error:" + response.getStatusLine().getStatusCode());
        } catch (SocketTimeoutException e) {
            Log.println("SocketTimeoutException:" + e);
            result = "socketTimeOut";
        } catch (HttpHostConnectException e) {
            Log.println("HttpHostConnectException:" + e);
            result = "socketHost";
        } catch (Exception e) {
            Log.println("Exception:" + e);
            result = "";
        } finally {

        }
        // The log key is the full URL with its query, because Url was reassigned above.
        Log.i(Url + "resualt", result + " ");
        return result;
    }

    /**
     * Main GET with a Handler, reached through get(String, Map, Handler) and so by getGameList2
     * and getGameList3. It builds the query from values, escapes spaces, sends the token headers
     * with 30-second timeouts, and turns the outcome into a body, an error JSON or a sentinel,
     * which is returned and posted to handler.
     */
    public static String get2(String Url, Map<String, Object> values, Handler handler) {
        // The start time feeds the log line at the end that reports elapsed milliseconds.
        long start = System.currentTimeMillis();
        Log.e("start  " + Url, start + "");
        String result = "";
        try {
            if (values != null) {
                List<String> valueStrings = (List<String>) values.get("values");
                if (valueStrings != null && valueStrings.size() > 0) {
                    for (int i = 0; i < valueStrings.size(); i++) {
                        if (i == 0) {
                            Url = Url + "?" + valueStrings.get(i) + "=" + values.get(valueStrings.get(i));
                        } else {
                            Url = Url + "&" + valueStrings.get(i) + "=" + values.get(valueStrings.get(i));
                        }
                    }
                }
            }
            Log.i("get-url", Url);
            // Spaces are escaped only in the request URL; the logged Url keeps them raw.
            HttpGet request = HttpUtil.getHttpGet(Url.replaceAll(" ", "%20"));
            request.addHeader("access_token", MainApplication.getApplication().getAccess_token());
            request.addHeader("Access-token", MainApplication.getApplication().getAccess_token());
            request.addHeader("app_a",  Version.getVersionName(MainApplication.getApplication()));
            request.addHeader("ant_key", RSAHelper.getAntKey());
            HttpResponse response = HttpUtil.getHttpResponse(request);
            if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                HttpEntity httpEntity = response.getEntity();
                result = EntityUtils.toString(response.getEntity(), "UTF-8");
                if (httpEntity != null) {
                    httpEntity.consumeContent();
                }
            } else if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "服务器出错");
                result = errorObject.toString();
            } else {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "错误" + response.getStatusLine().getStatusCode());
                result = errorObject.toString();
            }
            Log.println("error:" + response.getStatusLine().getStatusCode());
        } catch (SocketTimeoutException e) {
            Log.println("SocketTimeoutException:" + e);
            result = "socketTimeOut";
        } catch (HttpHostConnectException e) {
            Log.println("HttpHostConnectException:" + e);
            result = "socketHost";
        } catch (UnknownHostException e) {
            Log.println("UnknownHostException:" + e);
            result = "unknowHost";
        } catch (Exception e) {
            Log.println("Exception:" + e);
            result = "";
        } finally {

        }
        Log.i(Url + "resualt", result + " ");
        Message message = Message.obtain(handler, 0, result);
        message.sendToTarget();
        // Elapsed wall time for the whole call, including query building and the message send.
        Log.e("end " + Url, (System.currentTimeMillis() - start) + "");
        return result;
    }

    /**
     * Delete
     */
    public static String delete2(String Url, Map<String, Object> values, Handler handler) {
        String result = "";
        try {
            // Same values-to-query convention as getLong, appended to the DELETE URL.
            if (values != null) {
                List<String> valueStrings = (List<String>) values.get("values");
                if (valueStrings != null && valueStrings.size() > 0) {
                    for (int i = 0; i < valueStrings.size(); i++) {
                        if (i == 0) {
                            Url = Url + "?" + valueStrings.get(i) + "=" + values.get(valueStrings.get(i));
                        } else {
                            Url = Url + "&" + valueStrings.get(i) + "=" + values.get(valueStrings.get(i));
                        }
                    }
                }
            }
            Log.i("delete-url", Url);
            // No Accept-Encoding and no token headers are sent here, so the body is read as plain
            // UTF-8 text, unlike delete, which decompresses.
            HttpDelete request = HttpUtil.getHttpDelete(Url);
            request.addHeader("app_a",  Version.getVersionName(MainApplication.getApplication()));
            request.addHeader("ant_key", RSAHelper.getAntKey());
            // Goes through getHttpResponse(HttpDelete) with 30-second timeouts.
            HttpResponse response = HttpUtil.getHttpResponse(request);
            if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                HttpEntity httpEntity = response.getEntity();
                result = EntityUtils.toString(response.getEntity(), "UTF-8");
                if (httpEntity != null) {
                    httpEntity.consumeContent();
                }
            } else if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "服务器出错");
                result = errorObject.toString();
            } else {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "错误" + response.getStatusLine().getStatusCode());
                result = errorObject.toString();
            }
            Log.println("error:" + response.getStatusLine().getStatusCode());
        } catch (SocketTimeoutException e) {
            Log.println("SocketTimeoutException:" + e);
            result = "socketTimeOut";
        } catch (HttpHostConnectException e) {
            Log.println("HttpHostConnectException:" + e);
            result = "socketHost";
        } catch (UnknownHostException e) {
            Log.println("UnknownHostException:" + e);
            result = "unknowHost";
        } catch (Exception e) {
            Log.println("Exception:" + e);
            result = "";
        } finally {

        }
        Log.i(Url + "resualt", result + " ");
        Message message = Message.obtain(handler, 0, result);
        message.sendToTarget();
        return result;
    }

    public static String get(String Url, Map<String, Object> values, Handler handler) {
        // Delegates directly, so this overload inherits get2's timing logs and its "unknowHost"
        // sentinel.
        return get2(Url, values, handler);
    }

    /**
     * Put
     */
    public static String putJson(String Url, JSONObject jsonObject, Handler handler) {
        // PUT with jsonObject's text as an application/json body and no token headers. A null
        // jsonObject fails inside the try and yields "".
        String result = "";
        HttpPut httpPut = new HttpPut(Url);
        httpPut.addHeader("charset", "UTF-8");
        httpPut.addHeader("app_a", Version.getVersionName(MainApplication.getApplication()));
        httpPut.addHeader("ant_key", RSAHelper.getAntKey());
        Log.i("post-url", Url);
        try {
            Log.e("json", jsonObject.toString());
            StringEntity s = new StringEntity(jsonObject.toString(), "UTF-8");
            s.setContentType("application/json");
            httpPut.setEntity(s);
            // 30-second PUT through getHttpResponse(HttpPut).
            HttpResponse httpResponse = HttpUtil.getHttpResponse(httpPut);
            if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                if (httpEntity != null) {
                    httpEntity.consumeContent();
                }
            } else if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "服务器出错");
                result = errorObject.toString();
            } else {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "错误" + httpResponse.getStatusLine().getStatusCode());
                result = errorObject.toString();
            }
            Log.println("error:" + httpResponse.getStatusLine().getStatusCode());
        } catch (SocketTimeoutException e) {
            Log.println("SocketTimeoutException:" + e);
            result = "socketTimeOut";
        } catch (HttpHostConnectException e) {
            Log.println("HttpHostConnectException:" + e);
            result = "socketHost";
        } catch (UnknownHostException e) {
            Log.println("UnknownHostException:" + e);
            result = "unknowHost";
        } catch (Exception e) {
            Log.println("Exception:" + e);
            result = "";
        } finally {

        }
        Log.i(Url + "resualt", result + " ");
        Message message = Message.obtain(handler, 0, result);
        message.sendToTarget();
        return result;
    }


    /**
     * PATCH to ip + id with no body and no token headers. It builds its own DefaultHttpClient with
     * 15- and 30-second timeouts and handles gzip exactly as post(Map) does.
     */
    public static String patchInfoFromId(String ip, String id, Handler handler) {
        String result = "";
        String Url = ip + id;
        HttpPatch httpPatch = new HttpPatch(Url);
        httpPatch.addHeader("charset", "UTF-8");
        httpPatch.addHeader("app_a", Version.getVersionName(MainApplication.getApplication()));
        httpPatch.addHeader("ant_key", RSAHelper.getAntKey());
        Log.i("post-url", Url);
        try {
            // request is the same object as httpPatch, so the gzip header is added to the request
            // that already carries app_a and ant_key.
            HttpPatch request = httpPatch;
            request.addHeader("Accept-Encoding", "gzip");
            HttpClient client = new DefaultHttpClient();
            client.getParams().setIntParameter("http.connection.timeout", 15000);
            client.getParams().setIntParameter("http.socket.timeout", 30000);
            HttpResponse response = client.execute(request);
            // The same case-sensitive Content-Encoding check as in post(Map).
            boolean isGizp = false;
            Header[] headers = response.getAllHeaders();
            if (headers != null && headers.length > 0) {
                for (int i = 0; i < headers.length; i++) {
                    if ("Content-Encoding".equals(headers[i].getName()) && "gzip".equals(headers[i].getValue())) {
                        isGizp = true;
                    }
                }
            }
            if (isGizp) {
                int errorCode = response.getStatusLine().getStatusCode();
                ByteArrayBuffer bt = new ByteArrayBuffer(4096);
                if (errorCode == HttpURLConnection.HTTP_OK) {
                    GZIPInputStream gis = new GZIPInputStream(response
                            .getEntity().getContent());
                    byte[] tmp = new byte[4096];
                    int l;
                    while ((l = gis.read(tmp)) != -1) {
                        bt.append(tmp, 0, l);
                    }
                    // The bytes are decoded once after the whole stream is read, so characters
                    // split across reads survive.
                    result = new String(bt.toByteArray(), "utf-8");
                } else if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    JSONObject errorObject = new JSONObject();
                    errorObject.put("error_code", "XXX");
                    errorObject.put("error_description", "服务器出错");
                    result = errorObject.toString();
                } else {
                    JSONObject errorObject = new JSONObject();
                    errorObject.put("error_code", "XXX");
                    errorObject.put("error_description", "错误"
                            + response.getStatusLine().getStatusCode());
                    result = errorObject.toString();
                }
                Log.println("error:" + response.getStatusLine().getStatusCode());
            } else {
                if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                    HttpEntity httpEntity = response.getEntity();
                    result = EntityUtils.toString(response.getEntity(), "UTF-8");
                    if (httpEntity != null) {
                        httpEntity.consumeContent();
                    }
                } else if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    JSONObject errorObject = new JSONObject();
                    errorObject.put("error_code", "XXX");
                    errorObject.put("error_description", "服务器出错");
                    result = errorObject.toString();
                } else {
                    JSONObject errorObject = new JSONObject();
                    errorObject.put("error_code", "XXX");
                    errorObject.put("error_description", "错误"
                            + response.getStatusLine().getStatusCode());
                    result = errorObject.toString();
                }
                Log.println("error:" + response.getStatusLine().getStatusCode());
            }
        } catch (SocketTimeoutException e) {
            Log.println("SocketTimeoutException:" + e);
            result = "socketTimeOut";
        } catch (HttpHostConnectException e) {
            Log.println("HttpHostConnectException:" + e);
            result = "socketHost";
        } catch (UnknownHostException e) {
            Log.println("UnknownHostException:" + e);
            result = "unknowHost";
        } catch (Exception e) {
            Log.println("Exception:" + e);
            result = "";
        } finally {
        }
        Log.i(Url + "resualt", result + " ");
        Message message = Message.obtain(handler, 0, result);
        message.sendToTarget();
        return result;
    }

    /**
     * Patch
     */
    public static String patch(String Url, Map<String, Object> values, Handler handler) {
        // PATCH whose parameters go in the query string built from values, with no body and no
        // token headers. Transport and gzip handling match post(Map).
        String result = "";
        try {
            if (values != null) {
                List<String> valueStrings = (List<String>) values.get("values");
                if (valueStrings != null && valueStrings.size() > 0) {
                    for (int i = 0; i < valueStrings.size(); i++) {
                        if (i == 0) {
                            Url = Url + "?" + valueStrings.get(i) + "=" + values.get(valueStrings.get(i));
                        } else {
                            Url = Url + "&" + valueStrings.get(i) + "=" + values.get(valueStrings.get(i));
                        }
                    }
                }
            }
            Log.i("patch-url", Url);

            // The query is not space-escaped on this path.
            HttpPatch request = HttpUtil.getHttpPatch(Url);
            request.addHeader("Accept-Encoding", "gzip");
            request.addHeader("app_a", Version.getVersionName(MainApplication.getApplication()));
            request.addHeader("ant_key", RSAHelper.getAntKey());
            HttpClient client = new DefaultHttpClient();
            client.getParams().setIntParameter("http.connection.timeout", 15000);
            client.getParams().setIntParameter("http.socket.timeout", 30000);
            HttpResponse response = client.execute(request);
            boolean isGizp = false;
            Header[] headers = response.getAllHeaders();
            if (headers != null && headers.length > 0) {
                for (int i = 0; i < headers.length; i++) {
                    if ("Content-Encoding".equals(headers[i].getName()) && "gzip".equals(headers[i].getValue())) {
                        isGizp = true;
                    }
                }
            }
            if (isGizp) {
                int errorCode = response.getStatusLine().getStatusCode();
                ByteArrayBuffer bt = new ByteArrayBuffer(4096);
                if (errorCode == HttpURLConnection.HTTP_OK) {
                    GZIPInputStream gis = new GZIPInputStream(response
                            .getEntity().getContent());
                    byte[] tmp = new byte[4096];
                    int l;
                    while ((l = gis.read(tmp)) != -1) {
                        bt.append(tmp, 0, l);
                    }
                    result = new String(bt.toByteArray(), "utf-8");
                } else if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    JSONObject errorObject = new JSONObject();
                    errorObject.put("error_code", "XXX");
                    errorObject.put("error_description", "服务器出错");
                    result = errorObject.toString();
                } else {
                    JSONObject errorObject = new JSONObject();
                    errorObject.put("error_code", "XXX");
                    errorObject.put("error_description", "错误"
                            + response.getStatusLine().getStatusCode());
                    result = errorObject.toString();
                }
                Log.println("error:" + response.getStatusLine().getStatusCode());
            } else {
                if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                    HttpEntity httpEntity = response.getEntity();
                    result = EntityUtils.toString(response.getEntity(), "UTF-8");
                    if (httpEntity != null) {
                        httpEntity.consumeContent();
                    }
                } else if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    JSONObject errorObject = new JSONObject();
                    errorObject.put("error_code", "XXX");
                    errorObject.put("error_description", "服务器出错");
                    result = errorObject.toString();
                } else {
                    JSONObject errorObject = new JSONObject();
                    errorObject.put("error_code", "XXX");
                    errorObject.put("error_description", "错误"
                            + response.getStatusLine().getStatusCode());
                    result = errorObject.toString();
                }
                Log.println("error:" + response.getStatusLine().getStatusCode());
            }
        } catch (SocketTimeoutException e) {
            Log.println("SocketTimeoutException:" + e);
            result = "socketTimeOut";
        } catch (HttpHostConnectException e) {
            Log.println("HttpHostConnectException:" + e);
            result = "socketHost";
        } catch (UnknownHostException e) {
            Log.println("UnknownHostException:" + e);
            result = "unknowHost";
        } catch (Exception e) {
            Log.println("Exception:" + e);
            result = "";
        } finally {
        }
        Log.i(Url + "resualt", result + " ");
        Message message = Message.obtain(handler, 0, result);
        message.sendToTarget();
        return result;
    }

    /**
     * Put
     */
    public static String put(String Url, Map<String, Object> values, Handler handler) {
        // PUT with query-string parameters and no body, handled the same way as patch except for
        // the app_a header value.
        String result = "";
        try {
            if (values != null) {
                List<String> valueStrings = (List<String>) values.get("values");
                if (valueStrings != null && valueStrings.size() > 0) {
                    for (int i = 0; i < valueStrings.size(); i++) {
                        if (i == 0) {
                            Url = Url + "?" + valueStrings.get(i) + "=" + values.get(valueStrings.get(i));
                        } else {
                            Url = Url + "&" + valueStrings.get(i) + "=" + values.get(valueStrings.get(i));
                        }
                    }
                }
            }
            Log.i("put-url", Url);
            HttpPut request = HttpUtil.getHttpPut(Url);
            request.addHeader("Accept-Encoding", "gzip");
            // Here app_a carries the numeric version code as a string, whereas the other requests
            // in this class send the version name.
            request.addHeader("app_a", "" + Version.getVersionCode(MainApplication.getApplication()));
            request.addHeader("ant_key", RSAHelper.getAntKey());
            HttpClient client = new DefaultHttpClient();
            // Own default client with a 15-second connect and 30-second read limit, independent of
            // getHttpClient.
            client.getParams().setIntParameter("http.connection.timeout", 15000);
            client.getParams().setIntParameter("http.socket.timeout", 30000);
            HttpResponse response = client.execute(request);
            boolean isGizp = false;
            Header[] headers = response.getAllHeaders();
            if (headers != null && headers.length > 0) {
                for (int i = 0; i < headers.length; i++) {
                    if ("Content-Encoding".equals(headers[i].getName()) && "gzip".equals(headers[i].getValue())) {
                        isGizp = true;
                    }
                }
            }
            if (isGizp) {
                int errorCode = response.getStatusLine().getStatusCode();
                ByteArrayBuffer bt = new ByteArrayBuffer(4096);
                if (errorCode == HttpURLConnection.HTTP_OK) {
                    GZIPInputStream gis = new GZIPInputStream(response
                            .getEntity().getContent());
                    byte[] tmp = new byte[4096];
                    int l;
                    while ((l = gis.read(tmp)) != -1) {
                        bt.append(tmp, 0, l);
                    }
                    result = new String(bt.toByteArray(), "utf-8");
                } else if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    JSONObject errorObject = new JSONObject();
                    errorObject.put("error_code", "XXX");
                    errorObject.put("error_description", "服务器出错");
                    result = errorObject.toString();
                } else {
                    JSONObject errorObject = new JSONObject();
                    errorObject.put("error_code", "XXX");
                    errorObject.put("error_description", "错误"
                            + response.getStatusLine().getStatusCode());
                    result = errorObject.toString();
                }
                Log.println("error:" + response.getStatusLine().getStatusCode());
            } else {
                if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                    HttpEntity httpEntity = response.getEntity();
                    result = EntityUtils.toString(response.getEntity(), "UTF-8");
                    if (httpEntity != null) {
                        httpEntity.consumeContent();
                    }
                } else if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    JSONObject errorObject = new JSONObject();
                    errorObject.put("error_code", "XXX");
                    errorObject.put("error_description", "服务器出错");
                    result = errorObject.toString();
                } else {
                    JSONObject errorObject = new JSONObject();
                    errorObject.put("error_code", "XXX");
                    errorObject.put("error_description", "错误"
                            + response.getStatusLine().getStatusCode());
                    result = errorObject.toString();
                }
                Log.println("error:" + response.getStatusLine().getStatusCode());
            }
        } catch (SocketTimeoutException e) {
            Log.println("SocketTimeoutException:" + e);
            result = "socketTimeOut";
        } catch (HttpHostConnectException e) {
            Log.println("HttpHostConnectException:" + e);
            result = "socketHost";
        } catch (UnknownHostException e) {
            Log.println("UnknownHostException:" + e);
            result = "unknowHost";
        } catch (Exception e) {
            Log.println("Exception:" + e);
            result = "";
        } finally {
        }
        Log.i(Url + "resualt", result + " ");
        Message message = Message.obtain(handler, 0, result);
        message.sendToTarget();
        return result;
    }

    /**
     * DELETE that carries a JSON body through HttpDeleteWithBody, because HttpDelete cannot take
     * an entity. No token headers are sent, and the outcome is mapped like the other JSON
     * requests.
     */
    public static String deleteJson(String Url, JSONObject jsonObject, Handler handler) {
        String result = "";
        HttpDeleteWithBody httpDelete = new HttpDeleteWithBody(Url);
        httpDelete.addHeader("charset", "UTF-8");
        httpDelete.addHeader("app_a",  Version.getVersionName(MainApplication.getApplication()));
        httpDelete.addHeader("ant_key", RSAHelper.getAntKey());
        Log.i("post-url", Url);
        try {
            Log.e("json", jsonObject.toString());
            StringEntity s = new StringEntity(jsonObject.toString(), "UTF-8");
            s.setContentType("application/json");
            httpDelete.setEntity(s);
            // Routed to the HttpDeleteWithBody overload of getHttpResponse, with 30-second
            // timeouts.
            HttpResponse httpResponse = HttpUtil.getHttpResponse(httpDelete);
            if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                if (httpEntity != null) {
                    httpEntity.consumeContent();
                }
            } else if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "服务器出错");
                result = errorObject.toString();
            } else {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "错误" + httpResponse.getStatusLine().getStatusCode());
                result = errorObject.toString();
            }
            Log.println("error:" + httpResponse.getStatusLine().getStatusCode());
        } catch (SocketTimeoutException e) {
            Log.println("SocketTimeoutException:" + e);
            result = "socketTimeOut";
        } catch (HttpHostConnectException e) {
            Log.println("HttpHostConnectException:" + e);
            result = "socketHost";
        } catch (UnknownHostException e) {
            Log.println("UnknownHostException:" + e);
            result = "unknowHost";
        } catch (Exception e) {
            Log.println("Exception:" + e);
            // Besides the log line, the stack trace is printed here.
            e.printStackTrace();
            result = "";
        } finally {

        }
        Log.i(Url + "resualt", result + " ");
        Message message = Message.obtain(handler, 0, result);
        message.sendToTarget();
        return result;
    }

    /**
     * Delete
     */
    public static String delete(String Url, Map<String, Object> values, Handler handler) {
        // DELETE with query-string parameters. On 200 the body is always read through
        // GZIPInputStream, so the server must send a gzip-encoded response.
        String result = "";
        try {
            if (values != null) {
                List<String> valueStrings = (List<String>) values.get("values");
                if (valueStrings != null && valueStrings.size() > 0) {
                    for (int i = 0; i < valueStrings.size(); i++) {
                        if (i == 0) {
                            Url = Url + "?" + valueStrings.get(i) + "=" + values.get(valueStrings.get(i));
                        } else {
                            Url = Url + "&" + valueStrings.get(i) + "=" + values.get(valueStrings.get(i));
                        }
                    }
                }
            }
            Log.i("delete-url", Url);
            HttpDelete request = HttpUtil.getHttpDelete(Url);
            // Allocated before the request is sent; it holds the decompressed body.
            ByteArrayBuffer bt = new ByteArrayBuffer(4096);
            // Asks for gzip, which the 200 branch below requires.
            request.addHeader("Accept-Encoding", "gzip");
            request.addHeader("app_a",  Version.getVersionName(MainApplication.getApplication()));
            request.addHeader("ant_key", RSAHelper.getAntKey());
            // Uses the shared 30-second HttpDelete path rather than a dedicated client.
            HttpResponse response = HttpUtil.getHttpResponse(request);
            int errorCode = response.getStatusLine().getStatusCode();
            if (errorCode == HttpURLConnection.HTTP_OK) {
                // There is no Content-Encoding check: a plain-text 200 body makes GZIPInputStream
                // throw an IOException, which the generic catch turns into "".
                GZIPInputStream gis = new GZIPInputStream(response
                        .getEntity().getContent());
                byte[] tmp = new byte[4096];
                int l;
                while ((l = gis.read(tmp)) != -1) {
                    bt.append(tmp, 0, l);
                }
                result = new String(bt.toByteArray(), "utf-8");
            } else if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "服务器出错");
                result = errorObject.toString();
            } else {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "错误"
                        + response.getStatusLine().getStatusCode());
                result = errorObject.toString();
            }
            Log.println("error:" + response.getStatusLine().getStatusCode());
        } catch (SocketTimeoutException e) {
            Log.println("SocketTimeoutException:" + e);
            result = "socketTimeOut";
        } catch (HttpHostConnectException e) {
            Log.println("HttpHostConnectException:" + e);
            result = "socketHost";
        } catch (UnknownHostException e) {
            Log.println("UnknownHostException:" + e);
            result = "unknowHost";
        } catch (Exception e) {
            Log.println("Exception:" + e);
            result = "";
        } finally {

        }
        Log.i(Url + "resualt", result + "");
        Message message = Message.obtain(handler, 0, result);
        message.sendToTarget();
        return result;
    }

    /**
     * GET whose connect and socket timeouts both equal timeout in milliseconds, e.g. 5000 allows
     * five seconds for each phase. It asks for gzip, decompresses every 200 body, and sends no
     * token headers.
     */
    public static String get(String Url, Map<String, Object> values,
                             Handler handler, int timeout) {
        String result = "";
        try {
            if (values != null) {
                List<String> valueStrings = (List<String>) values.get("values");
                if (valueStrings != null && valueStrings.size() > 0) {
                    for (int i = 0; i < valueStrings.size(); i++) {
                        if (i == 0) {
                            Url = Url + "?" + valueStrings.get(i) + "=" + values.get(valueStrings.get(i));
                        } else {
                            Url = Url + "&" + valueStrings.get(i) + "=" + values.get(valueStrings.get(i));
                        }
                    }
                }
            }
            Log.i("get-url", Url);
            // Unlike get2, spaces are not escaped, so a value containing one makes HttpGet throw
            // and the call yields "".
            HttpGet request = HttpUtil.getHttpGet(Url);
            request.addHeader("Accept-Encoding", "gzip");
            request.addHeader("app_a",  Version.getVersionName(MainApplication.getApplication()));
            request.addHeader("ant_key", RSAHelper.getAntKey());
            // A new default client per call, so the caller's timeout affects only this request.
            HttpClient client = new DefaultHttpClient();
            client.getParams().setIntParameter("http.connection.timeout", timeout);
            client.getParams().setIntParameter("http.socket.timeout", timeout);
            HttpResponse response = client.execute(request);
            int errorCode = response.getStatusLine().getStatusCode();
            ByteArrayBuffer bt = new ByteArrayBuffer(4096);
            if (errorCode == HttpURLConnection.HTTP_OK) {
                // Decompressed without checking Content-Encoding, as in delete; a 200 body that is
                // not gzip reaches the generic catch.
                GZIPInputStream gis = new GZIPInputStream(response.getEntity()
                        .getContent());
                byte[] tmp = new byte[4096];
                int l;
                while ((l = gis.read(tmp)) != -1) {
                    bt.append(tmp, 0, l);
                }
                result = new String(bt.toByteArray(), "utf-8");
            } else if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "服务器出错");
                result = errorObject.toString();
            } else {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "错误"
                        + response.getStatusLine().getStatusCode());
                result = errorObject.toString();
            }
            Log.println("error:" + response.getStatusLine().getStatusCode());
        } catch (SocketTimeoutException e) {
            Log.println("SocketTimeoutException:" + e);
            result = "socketTimeOut";
        } catch (HttpHostConnectException e) {
            Log.println("HttpHostConnectException:" + e);
            result = "socketHost";
        } catch (UnknownHostException e) {
            Log.println("UnknownHostException:" + e);
            result = "unknowHost";
        } catch (Exception e) {
            Log.println("Exception:" + e);
            result = "";
        } finally {

        }
        Log.i(Url + "resualt", result + " ");
        Message message = Message.obtain(handler, 0, result);
        message.sendToTarget();
        return result;
    }

    /**
     * GET of ip + id with no query map and no token headers; the status mapping and sentinels
     * match get2.
     */
    public static String getInfoFromId(String ip, String id, Handler handler) {
        String result = "";
        try {
            String Url = ip + id;
            Log.i("url", Url);
            HttpGet request = HttpUtil.getHttpGet(Url);
            request.addHeader("app_a",  Version.getVersionName(MainApplication.getApplication()));
            request.addHeader("ant_key", RSAHelper.getAntKey());
            HttpResponse response = HttpUtil.getHttpResponse(request);
            if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {

                // Without a charset argument, EntityUtils decodes with the charset the response
                // declares and falls back to ISO-8859-1, unlike the forced UTF-8 elsewhere in this
                // class.
                result = EntityUtils.toString(response.getEntity());
            } else if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "服务器出错");
                result = errorObject.toString();
            } else {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "错误"
                        + response.getStatusLine().getStatusCode());
                result = errorObject.toString();
            }
            Log.println("error:" + response.getStatusLine().getStatusCode());
        } catch (SocketTimeoutException e) {
            Log.println("SocketTimeoutException:" + e);
            result = "socketTimeOut";
        } catch (HttpHostConnectException e) {
            Log.println("HttpHostConnectException:" + e);
            result = "socketHost";
        } catch (UnknownHostException e) {
            Log.println("UnknownHostException:" + e);
            result = "unknowHost";
        } catch (Exception e) {
            Log.println("Exception:" + e);
            result = "";
        } finally {
        }
        Log.i("resualt", result + "");
        Message message = Message.obtain(handler, 0, result);
        message.sendToTarget();
        return result;
    }

    /**
     * 先下载到临时文件，长度与 Content-Length 一致时再改名为目标文件
     */
    public static boolean downlord(String mediaUrl, File file)
            throws IOException {
        // None of this is caught: a malformed URL, or a failed connect or open, reaches the caller
        // as an IOException.
        URL imgUrl = new URL(mediaUrl);
        URLConnection cn = imgUrl.openConnection();
        cn.connect();
        // Content-Length as reported by the server, or -1 when the response gives none. Comparing
        // against it is the only check that the download is complete.
        int urlLenth = cn.getContentLength();
        InputStream stream = cn.getInputStream();
        if (stream != null) {
            // Writes to a sibling temp file named after the target path plus the literal suffix
            // "huancun", e.g. /a/b.mp4 becomes /a/b.mp4huancun, so a partial download never
            // overwrites the target.
            File huancunFile = new File(file.getAbsolutePath() + "huancun");
            // Any temp file left over from an earlier run is deleted before writing starts.
            if (huancunFile.exists()) {
                huancunFile.delete();
            }
            FileOutputStream out2 = new FileOutputStream(huancunFile);
            try {
                // 16 KB chunks. The loop ends on the first read that returns 0 or -1.
                byte buf[] = new byte[16384];
                do {
                    int numread = stream.read(buf);
                    if (numread <= 0)
                        break;
                    // Write failures are swallowed and reading continues, so a failed write shows
                    // only as a shorter temp file that fails the length check below.
                    try {
                        out2.write(buf, 0, numread);
                    } catch (Exception e) {

                    }
                } while (true);
            } finally {
                // Both streams are closed even when a read throws, and the exception then reaches
                // the caller.
                out2.close();
                stream.close();
            }
            // Requires an exact byte count: Content-Length 2048 with a 2048-byte temp file moves
            // the file into place and returns true. A length of -1 can never match, so a server
            // that omits Content-Length always produces false.
            if (huancunFile.length() == urlLenth) {
                renameFile(huancunFile, file);
                // Any temp file still present after renameFile is removed; the true result does
                // not depend on it.
                if (huancunFile.exists()) {
                    huancunFile.delete();
                }
                return true;
            } else {
                // A size mismatch discards the temp file and leaves the target untouched.
                if (huancunFile.exists()) {
                    huancunFile.delete();
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Deletes an existing target first, then renames only when the source is an existing regular
     * file. The result of renameTo is discarded and exceptions are swallowed, so success can only
     * be seen by checking the files afterwards.
     */
    public static void renameFile(File oldfile, File newfile) {
        try {
            if (newfile.exists())
                newfile.delete();
            if (oldfile.exists() && oldfile.isFile()) {
                oldfile.renameTo(newfile);
            }
        } catch (Exception e) {
        }
    }

    /**
     * GET of a complete URL with no query map and no token headers; the 200/500/other mapping and
     * the sentinels match get2.
     */
    public static String get(String Url, Handler handler) {
        String result = "";
        try {
            Log.i("url", Url);
            HttpGet request = HttpUtil.getHttpGet(Url);
            request.addHeader("app_a", Version.getVersionName(MainApplication.getApplication()));
            request.addHeader("ant_key", RSAHelper.getAntKey());
            HttpResponse response = HttpUtil.getHttpResponse(request);
            if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                HttpEntity httpEntity = response.getEntity();
                result = EntityUtils.toString(response.getEntity(), "UTF-8");
                if (httpEntity != null) {
                    httpEntity.consumeContent();
                }
            } else if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "服务器出错");
                result = errorObject.toString();
            } else {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "错误" + response.getStatusLine().getStatusCode());
                result = errorObject.toString();
            }
            Log.println("error:" + response.getStatusLine().getStatusCode());
        } catch (SocketTimeoutException e) {
            Log.println("SocketTimeoutException:" + e);
            result = "socketTimeOut";
        } catch (HttpHostConnectException e) {
            Log.println("HttpHostConnectException:" + e);
            result = "socketHost";
        } catch (UnknownHostException e) {
            Log.println("UnknownHostException:" + e);
            result = "unknowHost";
        } catch (Exception e) {
            Log.println("Exception:" + e);
            result = "";
        }
        Log.i("resualt", result + "");
        Message message = Message.obtain(handler, 0, result);
        message.sendToTarget();
        return result;
    }

    /**
     * 不跟随重定向，返回 Location 头
     */
    public static String get302(String Url, Map<String, Object> values, Handler handler, Activity activity) {
        String result = "";
        try {
            // Same values-to-query convention as the other Map-taking methods, with no escaping of
            // spaces.
            if (values != null) {
                List<String> valueStrings = (List<String>) values.get("values");
                if (valueStrings != null && valueStrings.size() > 0) {
                    for (int i = 0; i < valueStrings.size(); i++) {
                        if (i == 0) {
                            Url = Url + "?" + valueStrings.get(i) + "=" + values.get(valueStrings.get(i));
                        } else {
                            Url = Url + "&" + valueStrings.get(i) + "=" + values.get(valueStrings.get(i));
                        }
                    }
                }
            }
            URL serverUrl = new URL(Url);

            HttpURLConnection conn = (HttpURLConnection) serverUrl
                    .openConnection();
            conn.setRequestMethod("GET");
            // Redirects are not followed, so a 301 or 302 reply keeps its Location header readable
            // instead of the connection moving on to the target.
            conn.setInstanceFollowRedirects(false);
            // These request headers make the request look like it comes from a desktop browser.
            conn.addRequestProperty("Accept-Charset", "UTF-8;");
            conn.addRequestProperty(
                    "User-Agent",
                    "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2.8) Firefox/3.6.8");
            conn.addRequestProperty("Referer", "http://zuidaima.com/");
            // Sends the request; the status code itself is never read.
            conn.connect();
            // getHeaderField returns null when there is no Location, e.g. on a plain 200, so both
            // the return value and the message's obj can be null.
            String location = conn.getHeaderField("Location");
            result = location;
        } catch (SocketTimeoutException e) {
            Log.println("SocketTimeoutException:" + e);
            result = "socketTimeOut";
        } catch (HttpHostConnectException e) {
            Log.println("HttpHostConnectException:" + e);
            result = "socketHost";
        } catch (UnknownHostException e) {
            Log.println("UnknownHostException:" + e);
            result = "unknowHost";
        } catch (Exception e) {
            Log.println("Exception:" + e);
            result = "";
        }

        // Unlike most methods here, the result is not logged before it is sent.
        Message message = Message.obtain(handler, 0, result);
        message.sendToTarget();
        return result;
    }

    /**
     * 获取游戏列表
     */
    public static String getGameList2(Handler handler, Context context) {
        // Passes null as values because the key parameter is already in the URL; a non-null values
        // map would add a second "?".
        return get(getMATCH_IP2(context) + HttpUtil.MATCHGAMELIST + "?key=YOUR_API_KEY", null, handler);
    }

    /**
     * v3 variant of the same request without the key parameter; both go through get2.
     */
    public static String getGameList3(Handler handler, Context context) {
        return get(getMATCH_IP3(context) + HttpUtil.MATCHGAMELIST, null, handler);
    }

    /**
     * Thin request factories. The request methods call these get-prefixed names, and checkImage
     * uses getHeetHead.
     */
    public static HttpHead getHeetHead(String url) {
        return new HttpHead(url);
    }

    public static HttpPatch getHttpPatch(String url) {
        return new HttpPatch(url);
    }

    public static HttpPut getHttpPut(String url) {
        return new HttpPut(url);
    }

    public static HttpGet getHttpGet(String url) {
        return new HttpGet(url);
    }

    public static HttpDelete getHttpDelete(String url) {
        return new HttpDelete(url);
    }

    public static HttpPost getHttpPost(String url) {
        return new HttpPost(url);
    }

    /**
     * Each getHttpResponse builds a fresh client from getHttpClient and overrides its 10-second
     * defaults, here with 30 seconds for both connecting and reading. The client is not kept, so
     * connections are not pooled across calls.
     */
    public static HttpResponse getHttpResponse(HttpPut request) throws ClientProtocolException, IOException {
        HttpClient client = getHttpClient();
        client.getParams().setParameter("http.connection.timeout", 30000);
        client.getParams().setParameter("http.socket.timeout", 30000);
        return client.execute(request);
    }

    /**
     * The same 30-second setup for DELETE requests that carry a body.
     */
    public static HttpResponse getHttpResponse(HttpDeleteWithBody request) throws ClientProtocolException, IOException {
        HttpClient client = getHttpClient();
        client.getParams().setParameter("http.connection.timeout", 30000);
        client.getParams().setParameter("http.socket.timeout", 30000);
        return client.execute(request);
    }

    /**
     * The same 30-second setup for DELETE without a body, used by delete and delete2.
     */
    public static HttpResponse getHttpResponse(HttpDelete request) throws ClientProtocolException, IOException {
        HttpClient client = getHttpClient();
        client.getParams().setParameter("http.connection.timeout", 30000);
        client.getParams().setParameter("http.socket.timeout", 30000);
        return client.execute(request);
    }

    /**
     * Shorter limits of 5 seconds to connect and 15 to read; checkImage uses the HEAD version
     * below.
     */
    public static HttpResponse getHttpResponse2(HttpGet request) throws ClientProtocolException, IOException {
        HttpClient client = getHttpClient();
        client.getParams().setIntParameter("http.connection.timeout", 5000);
        client.getParams().setIntParameter("http.socket.timeout", 15000);
        return client.execute(request);
    }

    /**
     * HEAD version of the short-timeout path, used by checkImage.
     */
    public static HttpResponse getHttpResponse2(HttpHead request) throws ClientProtocolException, IOException {
        HttpClient client = getHttpClient();
        client.getParams().setIntParameter("http.connection.timeout", 5000);
        client.getParams().setIntParameter("http.socket.timeout", 15000);
        return client.execute(request);
    }

    /**
     * The caller chooses one timeout, in milliseconds, for both phases; getLong passes 90000.
     */
    public static HttpResponse getHttpResponse(HttpGet request, int time) throws ClientProtocolException, IOException {
        HttpClient client = getHttpClient();
        client.getParams().setIntParameter("http.connection.timeout", time);
        client.getParams().setIntParameter("http.socket.timeout", time);
        return client.execute(request);
    }

    /**
     * Default GET path with 30 seconds for each phase, used by get2 and most GET methods.
     */
    public static HttpResponse getHttpResponse(HttpGet request) throws ClientProtocolException, IOException {
        HttpClient client = getHttpClient();
        client.getParams().setIntParameter("http.connection.timeout", 30000);
        client.getParams().setIntParameter("http.socket.timeout", 30000);
        return client.execute(request);
    }

    /**
     * Default POST path with 30 seconds for each phase, used by the JSON and form posts and the
     * token requests.
     */
    public static HttpResponse getHttpResponse(HttpPost request) throws ClientProtocolException, IOException {
        HttpClient client = getHttpClient();
        client.getParams().setParameter("http.connection.timeout", 30000);
        client.getParams().setParameter("http.socket.timeout", 30000);
        return client.execute(request);
    }

    /**
     * Builds an HTTP/1.1 client with UTF-8 content charset and 10-second default timeouts. It
     * registers plain sockets on port 80 and the default SSL socket factory on 443 behind a
     * ThreadSafeClientConnManager. If any step throws, a default DefaultHttpClient is returned
     * instead, so a client is returned either way.
     */
    public static HttpClient getHttpClient() {
        DefaultHttpClient client;
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            // These 10-second values are only defaults; every getHttpResponse variant overwrites
            // them on the returned client.
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 10000);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            client = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            client = new DefaultHttpClient();
        }
        return client;
    }

    /**
     * Joins gamesids with commas and no trailing comma, e.g. {"3","7","9"} gives "3,7,9". A single
     * element gives that element alone, an empty array gives "", and a null array throws.
     */
    public static String getGamesidString(String[] gamesids) {
        String string = "";
        for (int i = 0; i < gamesids.length; i++) {
            if (i == gamesids.length - 1) {
                string = string + gamesids[i];
            } else {
                string = string + gamesids[i] + ",";
            }
        }
        return string;
    }

    /**
     * 先获取 OSS 上传凭证，再以 multipart 表单把文件上传到 OSS
     */
    public static String postFile(String actionUrl, String newName,
                                  String uploadFile, Handler handler, String type) {
        // Step one requests an upload token from getOSS_TOKEN with the current uid appended.
        String Url = getOSS_TOKEN() + MainApplication.getApplication().getUid();
        String result = "";
        HttpPost httpPost = new HttpPost(Url);
        httpPost.addHeader("charset", "UTF-8");
        httpPost.addHeader("app_a", Version.getVersionName(MainApplication.getApplication()));
        httpPost.addHeader("access_token", MainApplication.getApplication().getAccess_token());
        httpPost.addHeader("Access-token", MainApplication.getApplication().getAccess_token());
        httpPost.addHeader("ant_key", RSAHelper.getAntKey());
        Log.i("post-url", getOSS_TOKEN() + MainApplication.getApplication().getUid());
        try {
            // The token request body is {"type": type, "fetchNum": 1}, sent as UTF-8 JSON with the
            // token headers.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            jsonObject.put("fetchNum", 1);
            StringEntity s = new StringEntity(jsonObject.toString(), "UTF-8");
            s.setContentEncoding("UTF-8");
            s.setContentType("application/json");
            httpPost.setEntity(s);
            // 30-second POST through getHttpResponse; the status mapping below matches post(List).
            HttpResponse httpResponse = HttpUtil.getHttpResponse(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                if (httpEntity != null) {
                    httpEntity.consumeContent();
                }
            } else if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "服务器出错");
                result = errorObject.toString();
            } else {
                JSONObject errorObject = new JSONObject();
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "错误" + httpResponse.getStatusLine().getStatusCode());
                result = errorObject.toString();
            }
            Log.println("error:" + httpResponse.getStatusLine().getStatusCode());
        } catch (SocketTimeoutException e) {
            Log.println("SocketTimeoutException:" + e);
            result = "socketTimeOut";
            Message message = Message.obtain(handler, 0, result);
            message.sendToTarget();
            return result;
        } catch (HttpHostConnectException e) {
            Log.println("HttpHostConnectException:" + e);
            result = "socketHost";
            Message message = Message.obtain(handler, 0, result);
            message.sendToTarget();
            return result;
        } catch (UnknownHostException e) {
            Log.println("UnknownHostException:" + e);
            result = "unknowHost";
            Message message = Message.obtain(handler, 0, result);
            message.sendToTarget();
            return result;
        } catch (Exception e) {
            Log.println("Exception:" + e);
            result = "";
            Message message = Message.obtain(handler, 0, result);
            message.sendToTarget();
            return result;
        } finally {

        }
        Log.i(Url + "resualt", result + " ");
        // Step two runs only when getOssJson yields an object whose pass flag is set and whose
        // data.token exists. Otherwise the else branch below replaces result with the server-error
        // JSON, which also covers a non-200 token reply.
        OssJson ossJson = OssJson.getOssJson(JsonParser.decode(result));
        if (ossJson != null && ossJson.pass && ossJson.data != null && ossJson.data.token != null) {
            Log.e("1111111111111111111111", "---------------------------");
            String end = "\r\n";
            String twoHyphens = "--";
            // The multipart boundary is the 32-character MD5 hex digest of the current time in
            // milliseconds, so it changes from call to call.
            String boundary = MD5.hexdigest(System.currentTimeMillis() + "");
            HttpURLConnection con = null;
            OutputStream out = null;
            DataInputStream in = null;
            try {
                // The upload goes to the host named in the token, not to any base URL from this
                // class.
                URL url = new URL(ossJson.data.token.host);
                Log.e("url", ossJson.data.token.host);
                con = (HttpURLConnection) url.openConnection();
                // 10 seconds to connect and 30 to read the upload reply, separate from the token
                // request's limits.
                con.setConnectTimeout(10000);
                con.setReadTimeout(30000);
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                con.setRequestProperty("Accept-Language", "zh-Hans-CN;q=1, en-US;q=0.9");
                con.setRequestProperty("Connection", "keep-alive");
                con.setRequestProperty("Accept", "*/*");
                con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                // getOutputStream opens the connection, so every request property has to be set
                // before this line.
                out = new DataOutputStream(con.getOutputStream());
                StringBuffer sb = new StringBuffer();
                // Text fields come first, each written as "--boundary", a Content-Disposition
                // line, a blank line and the value. key takes the dir value from the token, and
                // policy, OSSAccessKeyId, callback, signature and x:verify are copied from the
                // token unchanged.
                sb.append(twoHyphens).append(boundary).append(end);
                sb.append("Content-Disposition: form-data; name=\"name\"").append(end).append(end);
                sb.append(new File(uploadFile).getName()).append(end);

                sb.append(twoHyphens).append(boundary).append(end);
                sb.append("Content-Disposition: form-data; name=\"key\"").append(end).append(end);
                sb.append(ossJson.data.token.dir).append(end);

                sb.append(twoHyphens).append(boundary).append(end);
                sb.append("Content-Disposition: form-data; name=\"policy\"").append(end).append(end);
                sb.append(ossJson.data.token.policy).append(end);

                sb.append(twoHyphens).append(boundary).append(end);
                sb.append("Content-Disposition: form-data; name=\"OSSAccessKeyId\"").append(end).append(end);
                sb.append(ossJson.data.token.accessid).append(end);

                sb.append(twoHyphens).append(boundary).append(end);
                sb.append("Content-Disposition: form-data; name=\"success_action_status\"").append(end).append(end);
                sb.append("200").append(end);

                sb.append(twoHyphens).append(boundary).append(end);
                sb.append("Content-Disposition: form-data; name=\"callback\"").append(end).append(end);
                sb.append(ossJson.data.token.callback).append(end);

                sb.append(twoHyphens).append(boundary).append(end);
                sb.append("Content-Disposition: form-data; name=\"signature\"").append(end).append(end);
                sb.append(ossJson.data.token.signature).append(end);

                sb.append(twoHyphens).append(boundary).append(end);
                sb.append("Content-Disposition: form-data; name=\"x:verify\"").append(end).append(end);
                sb.append(ossJson.data.token.verify).append(end);

                // getBytes uses the platform default charset, which is UTF-8 on Android.
                out.write(sb.toString().getBytes());


                // The part's Content-Type comes from FileUtils.getImageType, and the file name's
                // extension is rewritten to match it: image/png gives the name from
                // FileUtils.getFileNameNoEx plus ".png", and likewise ".jpg" and ".gif". Any other
                // type keeps the original name.
                String contentType = FileUtils.getImageType(uploadFile);
                String filename = new File(uploadFile).getName();
                if (contentType.equals("image/png")) {
                    filename = FileUtils.getFileNameNoEx(filename) + ".png";
                } else if (contentType.equals("image/jpeg")) {
                    filename = FileUtils.getFileNameNoEx(filename) + ".jpg";
                } else if (contentType.equals("image/gif")) {
                    filename = FileUtils.getFileNameNoEx(filename) + ".gif";
                }
                // The file part header follows all the text fields and carries the adjusted file
                // name and type.
                StringBuffer strBuf = new StringBuffer();
                strBuf.append("--").append(boundary).append("\r\n");
                strBuf.append("Content-Disposition: form-data; name=\"file\"; "
                        + "filename=\"" + filename + "\"\r\n");
                strBuf.append("Content-Type: " + contentType + "\r\n\r\n");
                out.write(strBuf.toString().getBytes());
                Log.e("imageType", FileUtils.getImageType(uploadFile) + "");
                in = new DataInputStream(new FileInputStream(
                        uploadFile));
                // Copies the file into the request stream in 1 KB chunks.
                int bytes;
                byte[] bufferOut = new byte[1024];
                while ((bytes = in.read(bufferOut)) != -1) {
                    out.write(bufferOut, 0, bytes);
                }
                in.close();
                // The CRLF before the closing delimiter ends the file bytes, and the trailing "--"
                // marks the end of the multipart body.
                byte[] endData = ("\r\n--" + boundary + "--\r\n").getBytes();

                out.write(endData);
                out.flush();
                // The body must be complete and the stream closed before getInputStream below
                // sends the request and waits for the reply.
                out.close();
                Log.e("1111111111111111111111", "33333-----------------------");
                StringBuffer strBuf1 = new StringBuffer();
                // The reply is read line by line and each line is followed by "\n", so a non-empty
                // reply comes back ending in a newline.
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        con.getInputStream()));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    strBuf1.append(line).append("\n");
                }
                // On success, handler receives the upload reply, not the token reply.
                Message message1 = Message.obtain(handler, 0, strBuf1.toString());
                message1.sendToTarget();
                reader.close();
                Log.e("response1212", strBuf1.toString());
                Log.e("1111111111111111111111", "3333---------------------");
                return strBuf1.toString();

            } catch (SocketTimeoutException e) {
                Log.println("SocketTimeoutException:" + e);
                Message message = Message.obtain(handler, 0, "socketTimeOut");
                message.sendToTarget();
                return "socketTimeOut";
            } catch (HttpHostConnectException e) {
                Log.println("HttpHostConnectException:" + e);
                Message message = Message.obtain(handler, 0, "socketHost");
                message.sendToTarget();
                return "socketHost";
            } catch (UnknownHostException e) {
                Log.println("UnknownHostException:" + e);
                result = "unknowHost";
                Message message = Message.obtain(handler, 0, result);
                message.sendToTarget();
            } catch (Exception e) {
                Log.e("fdfwef", e.toString());
                e.printStackTrace();
                Message message = Message.obtain(handler, 0, "");
                message.sendToTarget();
                return "";
            } finally {
                // Runs on every exit, including the early returns above, and disconnects whenever
                // a connection was opened.
                FileUtils.closeQuietly(in);
                FileUtils.closeQuietly(out);
                if (con != null)
                    con.disconnect();
            }
        } else {
            // Reached when the token reply is an error JSON or lacks a usable token. handler gets
            // a fixed server-error JSON, which is also returned.
            JSONObject errorObject = new JSONObject();
            try {
                errorObject.put("error_code", "XXX");
                errorObject.put("error_description", "服务器出错");
                result = errorObject.toString();
                Message message = Message.obtain(handler, 0, result);
                message.sendToTarget();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return result;
    }


    /**
     * 后台线程上传到 OSS，进度与结果通过 listening 回调到创建 Handler 的线程
     */
    public static void postFileOSS(String uploadFile, String type, UploadFileListening listening) {
        // Created on the calling thread, so this method has to be called from a thread with a
        // Looper, usually the main thread; every listening callback runs on that thread.
        Handler handler = new Handler();
        // The whole token-then-upload sequence runs on the application's shared executor, so this
        // method returns before any request is made.
        MainApplication.getApplication().executorService.execute(new Runnable() {
            @Override
            public void run() {
                // The token request is the same as postFile's first step: same URL, headers and
                // JSON body.
                String Url = HttpUtil.getOSS_TOKEN() + MainApplication.getApplication().getUid();
                String result = "";
                HttpPost httpPost = new HttpPost(Url);
                httpPost.addHeader("charset", "UTF-8");
                httpPost.addHeader("app_a", Version.getVersionName(MainApplication.getApplication()));
                httpPost.addHeader("access_token", MainApplication.getApplication().getAccess_token());
                httpPost.addHeader("Access-token", MainApplication.getApplication().getAccess_token());
                httpPost.addHeader("ant_key", RSAHelper.getAntKey());
                Log.i("post-url", HttpUtil.getOSS_TOKEN() + MainApplication.getApplication().getUid());
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", type);
                    jsonObject.put("fetchNum", 1);
                    StringEntity s = new StringEntity(jsonObject.toString(), "UTF-8");
                    s.setContentEncoding("UTF-8");
                    s.setContentType("application/json");
                    httpPost.setEntity(s);
                    HttpResponse httpResponse = HttpUtil.getHttpResponse(httpPost);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                        HttpEntity httpEntity = httpResponse.getEntity();
                        result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                        if (httpEntity != null) {
                            httpEntity.consumeContent();
                        }
                    } else if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                        JSONObject errorObject = new JSONObject();
                        errorObject.put("error_code", "XXX");
                        errorObject.put("error_description", "服务器出错");
                        result = errorObject.toString();
                    } else {
                        JSONObject errorObject = new JSONObject();
                        errorObject.put("error_code", "XXX");
                        errorObject.put("error_description", "错误" + httpResponse.getStatusLine().getStatusCode());
                        result = errorObject.toString();
                    }
                } catch (SocketTimeoutException e) {
                    Log.println("SocketTimeoutException:" + e);
                    result = "socketTimeOut";
                } catch (HttpHostConnectException e) {
                    Log.println("HttpHostConnectException:" + e);
                    result = "socketHost";
                } catch (UnknownHostException e) {
                    Log.println("UnknownHostException:" + e);
                    result = "unknowHost";
                } catch (Exception e) {
                    Log.println("Exception:" + e);
                    result = "";
                } finally {

                }
                OssJson ossJson = OssJson.getOssJson(JsonParser.decode(result));
                if (ossJson != null && ossJson.pass && ossJson.data != null && ossJson.data.token != null) {
                    String end = "\r\n";
                    String twoHyphens = "--";
                    String boundary = MD5.hexdigest(System.currentTimeMillis() + "");
                    HttpURLConnection con = null;
                    OutputStream out = null;
                    DataInputStream in = null;
                    try {
                        URL url = new URL(ossJson.data.token.host);
                        Log.e("url", ossJson.data.token.host);
                        con = (HttpURLConnection) url.openConnection();
                        con.setConnectTimeout(10000);
                        con.setReadTimeout(30000);
                        con.setDoInput(true);
                        con.setDoOutput(true);
                        // The one difference from postFile's connection setup is that caching is
                        // turned off.
                        con.setUseCaches(false);
                        con.setRequestMethod("POST");
                        con.setRequestProperty("Accept-Language", "zh-Hans-CN;q=1, en-US;q=0.9");
                        con.setRequestProperty("Connection", "keep-alive");
                        con.setRequestProperty("Accept", "*/*");
                        con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                        out = new DataOutputStream(con.getOutputStream());
                        StringBuffer sb = new StringBuffer();
                        // Same field order and values as in postFile.
                        sb.append(twoHyphens).append(boundary).append(end);
                        sb.append("Content-Disposition: form-data; name=\"name\"").append(end).append(end);
                        sb.append(new File(uploadFile).getName()).append(end);

                        sb.append(twoHyphens).append(boundary).append(end);
                        sb.append("Content-Disposition: form-data; name=\"key\"").append(end).append(end);
                        sb.append(ossJson.data.token.dir).append(end);

                        sb.append(twoHyphens).append(boundary).append(end);
                        sb.append("Content-Disposition: form-data; name=\"policy\"").append(end).append(end);
                        sb.append(ossJson.data.token.policy).append(end);

                        sb.append(twoHyphens).append(boundary).append(end);
                        sb.append("Content-Disposition: form-data; name=\"OSSAccessKeyId\"").append(end).append(end);
                        sb.append(ossJson.data.token.accessid).append(end);

                        sb.append(twoHyphens).append(boundary).append(end);
                        sb.append("Content-Disposition: form-data; name=\"success_action_status\"").append(end).append(end);
                        sb.append("200").append(end);

                        sb.append(twoHyphens).append(boundary).append(end);
                        sb.append("Content-Disposition: form-data; name=\"callback\"").append(end).append(end);
                        sb.append(ossJson.data.token.callback).append(end);

                        sb.append(twoHyphens).append(boundary).append(end);
                        sb.append("Content-Disposition: form-data; name=\"signature\"").append(end).append(end);
                        sb.append(ossJson.data.token.signature).append(end);

                        sb.append(twoHyphens).append(boundary).append(end);
                        sb.append("Content-Disposition: form-data; name=\"x:verify\"").append(end).append(end);
                        sb.append(ossJson.data.token.verify).append(end);

                        out.write(sb.toString().getBytes());


                        String contentType = FileUtils.getImageType(uploadFile);
                        String filename = new File(uploadFile).getName();
                        if (contentType.equals("image/png")) {
                            filename = FileUtils.getFileNameNoEx(filename) + ".png";
                        } else if (contentType.equals("image/jpeg")) {
                            filename = FileUtils.getFileNameNoEx(filename) + ".jpg";
                        } else if (contentType.equals("image/gif")) {
                            filename = FileUtils.getFileNameNoEx(filename) + ".gif";
                        }
                        StringBuffer strBuf = new StringBuffer();
                        strBuf.append("--").append(boundary).append("\r\n");
                        strBuf.append("Content-Disposition: form-data; name=\"file\"; "
                                + "filename=\"" + filename + "\"\r\n");
                        strBuf.append("Content-Type: " + contentType + "\r\n\r\n");
                        out.write(strBuf.toString().getBytes());
                        Log.e("imageType", FileUtils.getImageType(uploadFile) + "");
                        in = new DataInputStream(new FileInputStream(
                                uploadFile));
                        // 每写出 1% 的数据回调一次进度
                        long total = new File(uploadFile).length();
                        // Kept at least 1 so a file under 100 bytes still reports progress. An
                        // empty file never enters the read loop, so a total of 0 never reaches the
                        // division.
                        long base = Math.max(1, total / 100);
                        // Worked example: a 204800-byte file gives base 2048. After two 1024-byte
                        // reads addSize is 2048, giving progress 1. After the last read it is
                        // 204800, giving 100. addSize grows by the bytes each read returned.
                        long addSize = 0;
                        // The highest percentage reported so far, so each callback carries a
                        // larger value than the one before it.
                        int gress = 0;
                        int bytes;
                        byte[] bufferOut = new byte[1024];
                        while ((bytes = in.read(bufferOut)) != -1) {
                            out.write(bufferOut, 0, bytes);
                            // Flushing after each 1 KB chunk keeps the count in step with what has
                            // been handed to the connection's stream.
                            out.flush();
                            addSize += bytes;
                            if (addSize >= base) {
                                // addSize * 100 is computed as a long before the cast; in int
                                // arithmetic the product would overflow once addSize passed about
                                // 21 MB.
                                int progress = (int) (addSize * 100 / total);
                                if (progress > gress) {
                                    gress = progress;
                                    // progress is a new local in each pass of the loop, so each
                                    // posted Runnable reports the value from its own chunk even if
                                    // more chunks are written before it runs.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listening.onProgress(progress);
                                        }
                                    });
                                }
                            }
                        }
                        in.close();
                        byte[] endData = ("\r\n--" + boundary + "--\r\n").getBytes();

                        out.write(endData);
                        out.flush();
                        out.close();
                        StringBuffer strBuf1 = new StringBuffer();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(
                                con.getInputStream()));
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            strBuf1.append(line).append("\n");
                        }
                        // On success, result becomes the upload host's reply, with each line
                        // ending in "\n".
                        result = strBuf1.toString();
                        reader.close();
                    } catch (SocketTimeoutException e) {
                        Log.println("SocketTimeoutException:" + e);
                        result = "socketTimeOut";
                    } catch (HttpHostConnectException e) {
                        Log.println("HttpHostConnectException:" + e);
                        result = "socketHost";
                    } catch (Exception e) {
                        Log.e("fdfwef", e.toString());
                        e.printStackTrace();
                        result = "";
                    } finally {
                        FileUtils.closeQuietly(in);
                        FileUtils.closeQuietly(out);
                        if (con != null)
                            con.disconnect();
                    }
                } else {
                    // Token missing or rejected: result becomes the server-error JSON, is sent as
                    // a message to the local handler, and is then passed to onFinis.
                    JSONObject errorObject = new JSONObject();
                    try {
                        errorObject.put("error_code", "XXX");
                        errorObject.put("error_description", "服务器出错");
                        result = errorObject.toString();
                        Message message = Message.obtain(handler, 0, result);
                        message.sendToTarget();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Copied into a variable that is never reassigned, because the anonymous Runnable
                // can only capture effectively final locals and result is reassigned above.
                String finalResult = result;
                // Posted once per call, after any progress callbacks posted from the loop, so on
                // the Handler's thread the listener sees progress first and the result last.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listening.onFinis(finalResult);
                    }
                });
            }
        });
    }

    /**
     * Callbacks for postFileOSS, delivered on the thread that called it. onProgress receives
     * rising percentages, from 1 up to 100, while the file is written; onFinis is called once with
     * the upload reply, a sentinel such as "socketTimeOut", "", or a server-error JSON.
     */
    public interface UploadFileListening {
        public void onProgress(int progress);

        public void onFinis(String result);
    }


    /**
     * Single-part multipart upload straight to actionUrl with the access token in the query
     * string. One part named "file", with filename newName, holds the bytes of uploadFile under a
     * fixed boundary. The reply text is returned and posted to handler, and failures give the
     * sentinels or "".
     */
    public static String postFile(String actionUrl, String newName,
                                  String uploadFile, Handler handler) {
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        HttpURLConnection con = null;
        DataOutputStream ds = null;
        FileInputStream fStream = null;
        try {
            // actionUrl must not contain a query of its own, since "?access_token=" is appended to
            // it.
            URL url = new URL(actionUrl
                    + "?access_token=" + MainApplication.getApplication().getAccess_token());
            Log.e("url", actionUrl);
            con = (HttpURLConnection) url.openConnection();
            // 10 seconds each for connecting and reading, shorter than the 30-second read limit of
            // the token-based uploads.
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            // The boundary is the fixed string "*****", so it is the same on every call.
            con.setRequestProperty("Content-Type", "multipart/form-data;"
                    + "boundary=" + boundary);
            ds = new DataOutputStream(con.getOutputStream());
            // writeBytes writes only the low byte of each char, so newName has to be plain ASCII
            // to reach the server intact.
            ds.writeBytes(twoHyphens + boundary + end);
            ds.writeBytes("Content-Disposition: form-data; "
                    + "name=\"file\";filename=\"" + newName + "\"" + end);
            // The blank line ends the part headers; the file part has no Content-Type line.
            ds.writeBytes(end);

            fStream = new FileInputStream(uploadFile);
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int length = -1;

            while ((length = fStream.read(buffer)) != -1) {
                ds.write(buffer, 0, length);
            }
            // CRLF followed by "--*****--" closes the multipart body.
            ds.writeBytes(end);
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

            fStream.close();
            ds.flush();

            // Reading the reply sends the request. The body is read one byte at a time, and each
            // byte becomes one char.
            InputStream is = con.getInputStream();
            int ch;
            StringBuffer b = new StringBuffer();
            while ((ch = is.read()) != -1) {
                b.append((char) ch);
            }

            // The message goes out before the output stream is closed; finally closes it again
            // along with the file stream.
            Message message = Message.obtain(handler, 0, b.toString());
            message.sendToTarget();
            ds.close();
            Log.e("response", b.toString());
            return b.toString();

        } catch (SocketTimeoutException e) {
            Log.println("SocketTimeoutException:" + e);
            {
                Message message = Message.obtain(handler, 0, "socketTimeOut");
                message.sendToTarget();
                return "socketTimeOut";
            }
        } catch (HttpHostConnectException e) {
            Log.println("HttpHostConnectException:" + e);
            Message message = Message.obtain(handler, 0, "socketHost");
            message.sendToTarget();
            return "socketHost";
        } catch (UnknownHostException e) {
            Log.println("UnknownHostException:" + e);
            Message message = Message.obtain(handler, 0, "unknowHost");
            message.sendToTarget();
            return "unknowHost";
        } catch (Exception e) {
            Message message = Message.obtain(handler, 0, "");
            message.sendToTarget();
            return "";
        } finally {
            // Runs on every exit, including each catch's early return.
            FileUtils.closeQuietly(fStream);
            FileUtils.closeQuietly(ds);
            if (con != null)
                con.disconnect();
        }
    }

    /**
     * Maps a result string from the request methods to a user message. The sentinels
     * "socketTimeOut", "socketHost", "unknowHost" and "" become connection timed out, network
     * exception, network error and connection failed. A JSON with error_code yields its
     * error_description if that is a String, and "数据异常" (data error) otherwise; anything else,
     * including a successful body, yields "连接失败".
     */
    public static String getErrorDescription(String data) {
        // Decoding runs before the sentinel checks, and data.equals is called right after, so data
        // must not be null.
        Map<String, Object> map = JsonParser.decode(data);
        if (data.equals("socketTimeOut")) {
            return "连接超时";
        } else if (data.equals("socketHost")) {
            return "网络异常";
        } else if (data.equals("unknowHost")) {
            return "网络错误";
        } else if (data.equals("")) {
            return "连接失败";
        } else if (map != null && map.get("error_code") != null) {
            if (map.get("error_description") != null && map.get("error_description") instanceof String)
                return (String) map.get("error_description");
            else
                return "数据异常";
        } else {
            return "连接失败";
        }
    }

    /**
     * Returns true when data can be used. The four sentinels give false with an optional throttled
     * toast. A session error while a user is logged in triggers UserInfo.unregister and gives
     * false with no toast. With checkErrorCode set, any error_code other than REP000 gives false
     * and, if needToast is set, a toast of its description.
     */
    public static boolean checkError(final String data, boolean checkErrorCode, boolean needToast, boolean needLogin) {
        Map<String, Object> map = JsonParser.decode(data);
        if (data.equals("socketTimeOut")) {
            // The throttle is shared through errorTime by all four sentinel cases. A timeout at t
            // and a host error at t+400 ms show one toast; a third failure at t+1200 ms shows
            // another.
            if (needToast&&System.currentTimeMillis()-errorTime>1000) {
                errorTime = System.currentTimeMillis();
                // Toasts are shown on MainApplication.currentActivity and must be raised on a
                // thread with a Looper, so checkError belongs in the Handler callback rather than
                // on the request thread.
                Toast.makeText(MainApplication.currentActivity, "连接超时！", Toast.LENGTH_SHORT).show();
            }
            return false;
        } else if (data.equals("socketHost")) {
            if (needToast&&System.currentTimeMillis()-errorTime>1000) {
                errorTime = System.currentTimeMillis();
                Toast.makeText(MainApplication.currentActivity, "网络异常！", Toast.LENGTH_SHORT).show();
            }
            return false;
        } else if (data.equals("unknowHost")) {
            if (needToast&&System.currentTimeMillis()-errorTime>1000) {
                errorTime = System.currentTimeMillis();
                Toast.makeText(MainApplication.currentActivity, "网络错误！", Toast.LENGTH_SHORT).show();
            }
            return false;
        } else if (data.equals("")) {
            if (needToast&&System.currentTimeMillis()-errorTime>1000) {
                errorTime = System.currentTimeMillis();
                Toast.makeText(MainApplication.currentActivity, "连接失败！", Toast.LENGTH_SHORT).show();
            }
            return false;
        } else if (map != null && map.get("error_code") != null && map.get("error_code").equals("SYS101")
                && MainApplication.getApplication().isLogin()) {
            // SYS101 while logged in ends the session and returns false without a toast. When no
            // one is logged in, this check falls through to the later cases.
            UserInfo.unregister(MainApplication.currentActivity);
            return false;
        } else if (map != null && map.get("error_description") != null
                && map.get("error_description").equals("错误401")
                && MainApplication.getApplication().isLogin()) {
            // Matches the error JSON that the request methods build for an HTTP 401, whose
            // description is "错误401". Like SYS101, it forces a logout only when a user is logged
            // in.
            UserInfo.unregister(MainApplication.currentActivity);
            return false;
        } else if (checkErrorCode && map != null && map.get("error_code") != null && !map.get("error_code").equals("REP000")) {
            if (needToast) {
                // These toasts are not limited by errorTime, so repeated server errors each show
                // one.
                if (map.get("error_description") != null)
                    Toast.makeText(MainApplication.currentActivity, (String) map.get("error_description"), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(MainApplication.currentActivity, "数据异常！", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        // Also reached for text that does not parse as JSON, such as a plain success body, since
        // every later check needs map to be non-null.
        return true;
    }

    /**
     * Starts a background GET to url after putting the current time in milliseconds wherever the
     * literal marker attrtimestampattr appears. The reply is discarded and no Handler is involved.
     */
    public static void hpAd(String url) {
        // The empty map has no "values" list, so no query is appended to the URL.
        final Map<String, Object> map = new HashMap<>();
        // replaceAll takes a regular expression, but the marker is plain letters, so it matches
        // literally and every occurrence is replaced.
        final String u = url.replaceAll("attrtimestampattr", System.currentTimeMillis()+"");
        Log.e("", url);
        Log.e("u", u);
        // A new raw thread rather than the application executor, started and never joined, so hpAd
        // returns immediately.
        new Thread() {
            @Override
            public void run() {
                // Resolves to the get overload without a Handler, which only returns its result,
                // so nothing is posted anywhere.
                HttpUtil.get(u, map);
            }
        }.start();
    }
}
