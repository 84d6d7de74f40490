/*
 * Acts as the process-wide Application object: it starts push, crash reporting, networking and
 * image loading, tracks whether any activity is in the foreground, and serves as a shared store
 * for the rest of the app. Most getters and setters are thin wrappers over the private "config"
 * SharedPreferences file, each committing synchronously, with separate "vod" and "modified_time"
 * files for playback positions and per-URL timestamps. Static members, reached through
 * mApplication, hold cached game data lists, the synced server clock and build flags; the static
 * preference helpers depend on onCreate having stored the instance first. When the first activity
 * starts, a background request fetches the server time, and the Handler field writes the parsed
 * value into serverTime.
 */
package cn.ralretix.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;

import cn.ralretix.android.main.MainNewActivity;
import cn.ralretix.android.rn.RnActivity;
import cn.jpush.android.api.JPushInterface;

import com.RNFetchBlob.RNFetchBlobPackage;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.frontia.FrontiaApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.shell.MainReactPackage;
import com.google.gson.Gson;
import com.horcrux.svg.SvgPackage;
import com.pelrotor.bean.Adverts;
import com.pelrotor.bean.AppLplRuleList;
import com.pelrotor.bean.Country;
import com.pelrotor.bean.Equip;
import com.pelrotor.bean.Equips;
import com.pelrotor.bean.ErrorData;
import com.pelrotor.bean.Expressions;
import com.pelrotor.bean.Game;
import com.pelrotor.bean.Hero;
import com.pelrotor.bean.Heros;
import com.pelrotor.bean.Info;
import com.pelrotor.bean.Key;
import com.pelrotor.bean.Rune;
import com.pelrotor.bean.Runes;
import com.pelrotor.bean.ServerTime;
import com.pelrotor.bean.Skill;
import com.pelrotor.bean.Skills;
import com.pelrotor.bean.WeChat;
import com.pelrotor.fragment.main.CommunityFragment;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.rn.RNTestPackage;
import com.pelrotor.rn.rnapplication.MyReactApplication;
import com.pelrotor.rn.rnapplication.MyReactNativeHost;
import com.pelrotor.service.PushService;
import com.pelrotor.user.ExpressionInfo;
import com.pelrotor.user.UserShow;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.FileUtils;
import com.pelrotor.util.Log;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Extends FrontiaApplication, whose own attachBaseContext and onCreate run first through the super
 * calls below, and implements MyReactApplication so code holding the Application can obtain a
 * React Native host from getReactNativeHost.
 */
public class MainApplication extends FrontiaApplication implements MyReactApplication {
    public RnActivity rnActivity;
    public static Expressions expressions = new Expressions();

    public MainNewActivity mainNewActivity;
    public static ErrorData errorData;

    public static final String PREF_KEY_FIRST = "application_first";
    public static final int M_STD = 1;//标清
    public static final int M_HIGH = 2;//高清
    public static final int M_SUPER = 3;//超清
    public static final int SEND_COMMENT = 1;//发送评论
    public static final int SEND_NEWSHARE = 2;//发布新热点
    public static final int SEND_GROUPPOST = 3;//发布帖子
    public static final int ATCODE = 17;//@别人
    public static final int ALBUM = 18;//相册
    public static final int CAMERA = 19;//照相机
    public static final int VOD_COMMENT = 0;//发布直播回放

    public static final int needRefresh = 255;

    /**
     * True while at least one activity is started; the lifecycle callbacks registered in onCreate
     * set it when mCount rises from 0 to 1 and clear it when mCount falls back to 0.
     */
    public boolean isOpen = false;

    public WeChat weChat;
    public int activityType = 1;
    /**
     * Changed only by those lifecycle callbacks, +1 in onActivityStarted and -1 in
     * onActivityStopped; only its 0 to 1 and 1 to 0 transitions have an effect.
     */
    private int mCount; //打开的Activity的个数

    public static Activity currentActivity;
    public HashMap<String, Activity> activityMap;
    public Adverts adverts;
    public RequestQueue mRequestQueue;
    public SendAuth.Resp sendResp;
    public Promise matchDetailPromise;

    public com.facebook.react.bridge.Callback matchCreatePromise;
    public Promise currentPromise;

    /**
     * Reference tables read by getEquip, getSkill, getHeroSkill and getRune; every lookup searches
     * only element 0 of its list, so the whole table has to sit in the first entry for a match to
     * be found.
     */
    public static List<Equips> equipss;
    public static List<Skills> skillss;
    public static List<Heros> heross;
    public static List<Runes> runess;
    /**
     * Assigned in onCreate and set to null by destory; getApplication, getContext and every static
     * preference helper read it, so those helpers throw NullPointerException if called before
     * onCreate or after destory.
     */
    public static MainApplication mApplication;
    public static Key rsakey;
    public static AppLplRuleList appLplRuleList;
    public static Info info;//直播
    public static long cancelPortTime;//竖屏左右切换后取消竖屏状态的时间
    public static String deviceUUID = "";//设备id
    public ReactContext reactContext;

    public static String OFFICIAL = "official";
    public static String TEST = "test";
    public static String ALPHA = "alpha";
    public static String BETA = "beta";
    /**
     * Starts as the device clock at class load and is overwritten whenever the handler parses a
     * server time reply; setLastSingTime stores whatever this holds at the moment it is called.
     */
    public static long serverTime = System.currentTimeMillis();
    public static String[] OTHER_CHANNEL = new String[]{
            "baidu"
            , "anzhuo"
            , "mumayi"
            , "360"
            , "yingyongbao"
            , "lianxiang"
            , "91"
            , "wandoujia"
            , "xiaomi"
            , "yingyonghui"
            , "jifeng"
            , "anzhi"
    };
    /**
     * Defaults to OFFICIAL; getChannel reads the manifest value but never assigns this field.
     */
    public static String CHANNEL = OFFICIAL;

    public static boolean isLog = false;
    /**
     * Read twice in onCreate: the crash reporter is initialised using the value it has at class
     * load, and only afterwards may the isEnv branch recompute it from the stored service type.
     */
    public static boolean isTest = false;
    /**
     * When true, onCreate derives isTest from the persisted service type, so a value saved through
     * setserviceType only takes effect on the next process start.
     */
    public static boolean isEnv = false;
    public static boolean videoReleaseIng = false;
    public static boolean videoResetIng = false;
    public String key = "YOUR_KEY";

    public IWXAPI wxapi;
    private DisplayImageOptions options;

    public DisplayImageOptions getOptions() {
        return options;
    }

    public ArrayList<Country> getCountries() {
        return countries;
    }

    String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    /**
     * Reads the UMENG_CHANNEL string from the application's manifest meta-data. Only a
     * NameNotFoundException from the package lookup falls back to TEST; a meta-data bundle without
     * that key makes Bundle.getString return null instead.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return MainApplication.TEST;
    }

    public void setOptions(DisplayImageOptions options) {
        this.options = options;
    }

    /**
     * Persists the current serverTime, not the device clock, under lastSignTime; getLastSignTime
     * returns 0 until this has run at least once.
     */
    public void setLastSingTime() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("lastSignTime", serverTime);
        editor.commit();
    }

    public long getLastSignTime() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getLong("lastSignTime", 0l);
    }

    /**
     * The config file is opened by name on each call; getSharedPreferences returns the same cached
     * instance for the same name within the process, and commit writes synchronously before
     * returning.
     */
    public String getNativeSearchWord() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getString("word", "");
    }

    public void setNativeSearchWord(String w) {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("word", w);
        editor.commit();
    }

    /**
     * Returns the stored config_files string, or an empty string when nothing has been saved; the
     * value is not interpreted here and only round-trips through setConfigFiles.
     */
    public String getConfigFiles() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getString("config_files", "");
    }

    public void setConfigFiles(String w) {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("config_files", w);
        editor.commit();
    }

    /**
     * Lazily loads the id from the baiduuserid key only while the field is null or empty, so after
     * the first non-empty read the preference is not consulted again.
     */
    public String getBaidu_user_id() {
        if (baidu_user_id == null || baidu_user_id.length() == 0) {
            SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
            baidu_user_id = settings.getString("baiduuserid", "");
        }
        return baidu_user_id;
    }


    /**
     * Updates only the in-memory field; nothing is written to the baiduuserid key, so after a
     * restart the getter returns whatever that key already held.
     */
    public void setBaidu_user_id(String baidu_user_id) {
        this.baidu_user_id = baidu_user_id;

    }

    /**
     * Same lazy pattern as getBaidu_user_id, backed by the baiduchannelid key.
     */
    public String getBaidu_channel_id() {
        if (baidu_channel_id == null || baidu_channel_id.length() == 0) {
            SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
            baidu_channel_id = settings.getString("baiduchannelid", "");
        }
        return baidu_channel_id;
    }

    /**
     * Like setBaidu_user_id, this changes only the field and does not persist the value.
     */
    public void setBaidu_channel_id(String baidu_channel_id) {
        this.baidu_channel_id = baidu_channel_id;
    }


    private String baidu_user_id;
    private String baidu_channel_id;
    private Bitmap gif;

    /**
     * Decodes ico_gif at full size on the first call and keeps the Bitmap in gif; every later call
     * returns that same instance, so a caller recycling it would break all other users.
     */
    public Bitmap getGifBitmap() {
        if (gif == null) {
            InputStream is = getResources().openRawResource(R.drawable.ico_gif);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Explicitly false so decodeStream returns pixel data rather than only filling in the
            // image dimensions.
            opt.inJustDecodeBounds = false;
            gif = BitmapFactory.decodeStream(is, null, opt);
            FileUtils.closeQuietly(is);
            return gif;
        } else {
            return gif;
        }
    }

    public String ad_topic_type;
    public String ad_topic_ad;

    /**
     * Decodes a fresh Bitmap on every call, with no caching. If the full-size decode runs out of
     * memory it retries with inSampleSize 2, halving width and height, so an image of 1080x1920
     * would come back as 540x960 with a quarter of the pixels; a second OutOfMemoryError is
     * swallowed and null is returned.
     */
    public Drawable getLoginBackground() {
        InputStream is = getResources().openRawResource(R.drawable.bg_login);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = false;
        BitmapDrawable bitmapDrawable = null;
        try {
            bitmapDrawable = new BitmapDrawable(BitmapFactory.decodeStream(is, null, opt));
        } catch (OutOfMemoryError e) {
            opt.inSampleSize = 2;
            // The failed decode may have consumed part of the stream, so it is closed and a new
            // stream opened from the start before retrying.
            FileUtils.closeQuietly(is);
            is = getResources().openRawResource(R.drawable.bg_login);
            try {
                bitmapDrawable = new BitmapDrawable(BitmapFactory.decodeStream(is, null, opt));
            } catch (OutOfMemoryError e1) {
            }
        }
        FileUtils.closeQuietly(is);


        return bitmapDrawable;
    }

    /**
     * Same two-step decode as getLoginBackground, applied to bg_startnew: full size first, half
     * size after an OutOfMemoryError, null if both attempts fail.
     */
    public Drawable getAppstartBackground() {
        InputStream is = getResources().openRawResource(R.drawable.bg_startnew);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = false;
        BitmapDrawable bitmapDrawable = null;
        try {
            bitmapDrawable = new BitmapDrawable(BitmapFactory.decodeStream(is, null, opt));
        } catch (OutOfMemoryError e) {
            opt.inSampleSize = 2;
            FileUtils.closeQuietly(is);
            is = getResources().openRawResource(R.drawable.bg_startnew);
            try {
                bitmapDrawable = new BitmapDrawable(BitmapFactory.decodeStream(is, null, opt));
            } catch (OutOfMemoryError e1) {
            }
        }
        FileUtils.closeQuietly(is);


        return bitmapDrawable;
    }


    private Bitmap homebg;
    private Bitmap mebg;

    /**
     * Decodes bg_home once at inSampleSize 2 and caches it in homebg. Every call wraps the cached
     * Bitmap in a new BitmapDrawable, so the drawables are distinct objects sharing the same
     * pixels; unlike the login background there is no OutOfMemoryError retry.
     */
    public Drawable getHomeBackground() {
        if (homebg == null) {
            InputStream is = getResources().openRawResource(R.drawable.bg_home);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = 2;
            homebg = BitmapFactory.decodeStream(is, null, opt);
            FileUtils.closeQuietly(is);
            return new BitmapDrawable(homebg);
        } else {
            return new BitmapDrawable(homebg);
        }
    }


    /**
     * Same caching as getHomeBackground, but the bg_search resource is decoded at full size and
     * held in mebg.
     */
    public Drawable getMeBackground() {
        if (mebg == null) {
            InputStream is = getResources().openRawResource(R.drawable.bg_search);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = false;
            mebg = BitmapFactory.decodeStream(is, null, opt);
            FileUtils.closeQuietly(is);
            return new BitmapDrawable(mebg);
        } else {
            return new BitmapDrawable(mebg);
        }
    }

    /**
     * Same uncached two-step decode as getLoginBackground for bg_lotterymain, returning null if
     * the half-size retry also runs out of memory.
     */
    public Drawable getLotteryMainBackground() {
        InputStream is = getResources().openRawResource(R.drawable.bg_lotterymain);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = false;
        BitmapDrawable bitmapDrawable = null;
        try {
            bitmapDrawable = new BitmapDrawable(BitmapFactory.decodeStream(is, null, opt));
        } catch (OutOfMemoryError e) {
            opt.inSampleSize = 2;
            FileUtils.closeQuietly(is);
            is = getResources().openRawResource(R.drawable.bg_lotterymain);
            try {
                bitmapDrawable = new BitmapDrawable(BitmapFactory.decodeStream(is, null, opt));
            } catch (OutOfMemoryError e1) {
            }
        }
        FileUtils.closeQuietly(is);


        return bitmapDrawable;
    }

    /**
     * Chooses sampling from the screen size: if either width or height is under 720 pixels the
     * image is decoded at half size from the start, so a 480x800 screen gives inSampleSize 2.
     */
    public Drawable getHelp4Drawable() {
        InputStream is = getResources().openRawResource(R.drawable.help_4);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = false;
        if (DeviceUtils.getScreenWidth(this) < 720 || DeviceUtils.getScreenHeight(this) < 720) {
            opt.inSampleSize = 2;
        }
        BitmapDrawable bitmapDrawable = null;
        try {
            bitmapDrawable = new BitmapDrawable(BitmapFactory.decodeStream(is, null, opt));
        } catch (OutOfMemoryError e) {
            // Doubles whatever factor was chosen above, so a small screen that already used 2
            // retries at 4, a quarter of the width and height.
            opt.inSampleSize = opt.inSampleSize * 2;
            FileUtils.closeQuietly(is);
            is = getResources().openRawResource(R.drawable.help_4);
            try {
                bitmapDrawable = new BitmapDrawable(BitmapFactory.decodeStream(is, null, opt));
            } catch (OutOfMemoryError e1) {
            }
        }
        FileUtils.closeQuietly(is);


        return bitmapDrawable;
    }

    /**
     * Makes a single decode attempt; an OutOfMemoryError leaves the result null with no
     * reduced-size retry.
     */
    public Drawable getGuideBackGroud() {
        InputStream is = getResources().openRawResource(R.drawable.guide_bg);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = false;
        BitmapDrawable bitmapDrawable = null;
        try {
            bitmapDrawable = new BitmapDrawable(BitmapFactory.decodeStream(is, null, opt));
        } catch (OutOfMemoryError e) {
        }
        FileUtils.closeQuietly(is);
        return bitmapDrawable;
    }


    public CommunityFragment communityFragment;

    /**
     * Copies the profile into eleven separate config keys, each via its own setter and its own
     * synchronous commit. A null argument resets every one of those keys to 0, empty or false,
     * while the islogin flag and access_token are left untouched.
     */
    public void setUserShow(UserShow userShow) {
        if (userShow == null) {
            setUid(0);
            setUsername("");
            setNickname("");
            setTouxiang("");
            setCountry(0l);
            setMeBg("");
            setSex("");
            setV(false);
            setCertifiedReason("");
            setUserShowJson("");
            setWhiteList(false);
        } else {
            setUid(userShow.uid);
            setUsername(userShow.user_name);
            setNickname(userShow.nick_name);
            setTouxiang(userShow.avatar_url);
            setCountry(userShow.countryId);
            setV(userShow.is_certified);
            setMeBg(userShow.bg_img_url);
            setSex(userShow.gender_str);
            setCertifiedReason(userShow.certified_reason);
            // The whole profile is also serialised with Gson so getUserShow can hand it back as a
            // single JSON string.
            setUserShowJson(new Gson().toJson(userShow));
            setWhiteList(userShow.is_whitelist);
        }
    }

    /**
     * Static variant that reaches the config file through getApplication, so it needs onCreate to
     * have run.
     */
    public static void setIsDraughtRedPoint(boolean is) {
        SharedPreferences settings = getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("redPoint", is);
        editor.commit();
    }

    public static boolean getIsDraughtRedPoint() {
        SharedPreferences settings = getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getBoolean("redPoint", false);
    }

    /**
     * Written by setUserShow with either the profile JSON or an empty string, so getUserShow
     * returns empty both when no profile was set and after a reset.
     */
    public static void setUserShowJson(String usershow) {
        SharedPreferences settings = getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("usershow", usershow);
        editor.commit();
    }

    public static String getUserShow() {
        SharedPreferences settings = getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getString("usershow", "");
    }

    public static void setserviceType(String servicetype) {
        SharedPreferences settings = getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("serviceType", servicetype);
        editor.commit();
    }

    /**
     * Defaults to "beta". With isEnv set, onCreate makes isTest true for any value other than
     * "prod", including this default; only a stored "prod" turns it off.
     */
    public static String getServiceType() {
        SharedPreferences settings = getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getString("serviceType", "beta");
    }

    /**
     * Uses its own modified_time file keyed by the full URL string and returns null for a URL
     * never stored; each distinct URL adds one entry to that file.
     */
    public static String getImageModifiedTime(String url) {
        SharedPreferences settings = getApplication().getSharedPreferences("modified_time", Context.MODE_PRIVATE);
        return settings.getString(url, null);
    }

    public static void setImageModifiedTime(String url, String time) {
        SharedPreferences settings = getApplication().getSharedPreferences("modified_time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(url, time);
        editor.commit();
    }

    public String getPassword() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getString("password", "");
    }

    public void setPassword(String pwd) {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("password", pwd);
        editor.commit();
    }

    public void setCountry(long id) {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("country_id", id);
        editor.commit();
    }

    /**
     * Returns 0 when no country is stored, the same value setUserShow(null) writes.
     */
    public long getCountry() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getLong("country_id", 0l);
    }

    public void setSex(String sex) {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("sex", sex);
        editor.commit();
    }

    public String getSex() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getString("sex", "");
    }

    public void setUsername(String username) {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("username", username);
        editor.commit();
    }

    public String getUsername() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getString("username", "");
    }


    /**
     * Returns 0 until setGameId has stored an id.
     */
    public int getGameId() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getInt("gameid", 0);
    }

    public void setGameId(int id) {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("gameid", id);
        editor.commit();
    }

    /**
     * Returns an empty string until a name has been stored under gamename.
     */
    public String getGameName() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getString("gamename", "");
    }

    private void setGameName(String gamename) {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("gamename", gamename);
        editor.commit();
    }

    public String getGameIco() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getString("gameico", "");
    }

    private void setGameIco(String gameico) {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("gameico", gameico);
        editor.commit();
    }

    public String getNickname() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getString("nickname", "");
    }

    public void setNickname(String nickname) {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("nickname", nickname);
        editor.commit();
    }

    public void setV(boolean is_certified) {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("is_certified", is_certified);
        editor.commit();
    }

    public void setMeBg(String mebg) {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("mebg", mebg);
        editor.commit();
    }

    /**
     * Reads the is_certified flag written by setV; false when never set.
     */
    public boolean getV() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getBoolean("is_certified", false);
    }

    public String getTouxiang() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getString("touxiang", "");
    }

    public String getMeBg() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getString("mebg", "");
    }

    public void setTouxiang(String touxiang) {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("touxiang", touxiang);
        editor.commit();
    }

    public void setCertifiedReason(String certified_reason) {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("certified_reason", certified_reason);
        editor.commit();
    }

    public String getCertifiedReason() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getString("certified_reason", "");
    }

    public void setLastAdIndex(int index) {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("last_ad_index", index);
        editor.commit();
    }

    /**
     * Returns -1 until setLastAdIndex has stored a value, so a stored index of 0 can be told apart
     * from nothing stored.
     */
    public int getLastAdIndex() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getInt("last_ad_index", -1);
    }


    public void setWhiteList(boolean is_whitelist) {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("is_whitelist", is_whitelist);
        editor.commit();
    }

    /**
     * Reads the is_whitelist flag that setUserShow copies from the profile; false when never set.
     */
    public boolean isWhiteList() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getBoolean("is_whitelist", false);
    }

    public boolean isLogin() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getBoolean("islogin", false);
    }

    /**
     * Besides persisting islogin, it sets MainNewActivity.crt to 1 and, when the shared
     * rnTestPackage already has an event emitter, calls sendLogin so React Native code is
     * notified; without an emitter only the preference and crt change.
     */
    public void setLogin(boolean isLogin) {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("islogin", isLogin);
        editor.commit();
        MainNewActivity.crt = 1l;
        if (rnTestPackage.eventEmitterManager != null) {
            if (isLogin)
                rnTestPackage.eventEmitterManager.sendLogin("");
            else
                rnTestPackage.eventEmitterManager.sendLogin("");
        }
    }

    public void setClipPathError() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("clippath", true);
        editor.commit();
    }

    /**
     * Returns true on any device whose Android release string is exactly 4.1.1, without reading
     * preferences. Elsewhere it returns the stored clippath flag, which setClipPathError can only
     * set to true, so once set it stays true.
     */
    public boolean getClipPathError() {
        if ("4.1.1".equals(Build.VERSION.RELEASE)) {
            return true;
        }
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getBoolean("clippath", false);
    }

    public void setHelpFind(boolean helpfind) {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("helpfind", helpfind);
        editor.commit();
    }

    /**
     * Each help flag defaults to true, so a hint counts as pending until its setter has stored
     * false.
     */
    public boolean getHelpFind() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getBoolean("helpfind", true);
    }


    public void setHelpHome(boolean helphome) {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("helphome", helphome);
        editor.commit();
    }

    public boolean getHelpHome() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getBoolean("helphome", true);
    }

    public void setHelpChannel(boolean helpchannel) {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("helpchannel", helpchannel);
        editor.commit();
    }

    public boolean getHelpChannel() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getBoolean("helpchannel", true);
    }

    public void setHelpGroup(boolean helpGroup) {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("helpgroup", helpGroup);
        editor.commit();
    }

    public boolean getHelpGroup() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getBoolean("helpgroup", true);
    }

    public void setHelpJb(boolean helpJb) {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("helpjb", helpJb);
        editor.commit();
    }

    public boolean getHelpJb() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getBoolean("helpjb", true);
    }

    public void setHelpChip(boolean helpChip) {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("helpchip", helpChip);
        editor.commit();
    }

    public boolean getHelpChip() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getBoolean("helpchip", true);
    }


    public void setHelpVodFull(boolean helpvodfull) {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("helpvodfull", helpvodfull);
        editor.commit();
    }

    public boolean getHelpVodFull() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getBoolean("helpvodfull", true);
    }


    public void setInit(boolean isInit) {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isinit", isInit);
        editor.commit();
    }

    /**
     * False on a fresh install until setInit(true) has been committed.
     */
    public boolean isInit() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getBoolean("isinit", false);
    }

    /**
     * Returns 0 when no user id is stored, which is also what setUserShow(null) writes.
     */
    public int getUid() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getInt("uid", 0);
    }

    public void setUid(int uid) {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("uid", uid);
        editor.commit();
    }

    /**
     * Returns an empty string when no token is stored; setUserShow never changes this key.
     */
    public String getAccess_token() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getString("access_token", "");
    }

    public void setAccess_token(String access_token) {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("access_token", access_token);
        editor.commit();
    }


    /**
     * While the cached array is null or empty, tries to rebuild it from the serialised userinfo
     * file; it only replaces the cache with a non-empty array, so the result can still be null or
     * empty if the file has none.
     */
    public String[] getExpressionNames() {
        if (expressionNames == null || expressionNames.length == 0) {
            ExpressionInfo saveInfo = new ExpressionInfo();
            try {
                // Any exception while loading or deserialising the file is printed and ignored,
                // leaving saveInfo as the empty default object.
                saveInfo = ExpressionInfo.getObjectFromBytes(FileUtils.load(this, "userinfo"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (saveInfo != null && saveInfo.expressionNames != null && saveInfo.expressionNames.length > 0) {
                setExpressionNames(saveInfo.expressionNames);
            }
        }
        return expressionNames;
    }

    public void setExpressionNames(String[] expressionNames) {
        this.expressionNames = expressionNames;
    }


    private String[] expressionNames;

    public void setCountries(ArrayList<Country> countries) {
        this.countries = countries;
    }

    /**
     * Starts as an empty list, so getCountries returns null only if setCountries(null) is called.
     */
    private ArrayList<Country> countries = new ArrayList<>();

    /**
     * Playback positions live in a separate vod file keyed by video id; getVodPosition returns 0
     * for ids never saved.
     */
    public void setVodPosition(String id, long pos) {
        SharedPreferences settings = getSharedPreferences("vod", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(id, pos);
        editor.commit();
    }

    public long getVodPosition(String id) {
        SharedPreferences settings = getSharedPreferences("vod", Context.MODE_PRIVATE);
        return settings.getLong(id, 0L);
    }

    /**
     * Returns the raw comma-joined string that setGameid writes, empty when nothing is stored.
     */
    public String getGameidd() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        return settings.getString("gameids", "");
    }

    /**
     * Splits the stored comma-joined ids back into an array; an id that itself contained a comma
     * would come back as two entries.
     */
    public String[] getGameid() {
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        String gameids = settings.getString("gameids", "");
        // String.split on an empty string yields one empty element, so this case returns a
        // zero-length array instead.
        if (gameids.equals("")) {
            return new String[]{};
        } else {
            return gameids.split(",");
        }
    }

    /**
     * Joins the ids with commas and no trailing separator: {"3","7","12"} is stored as "3,7,12",
     * and an empty array is stored as an empty string, which getGameid reads back as an empty
     * array.
     */
    public void setGameid(String[] gameid) {
        String gameids = "";
        for (int i = 0; i < gameid.length; i++) {
            if (i == 0) {
                gameids = gameids + gameid[i];
            } else {
                gameids = gameids + "," + gameid[i];
            }
        }
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("gameids", gameids);
        editor.commit();
    }

    public ArrayList<Game> getGames() {
        return games;
    }

    public void setGames(ArrayList<Game> games) {
        this.games = games;
    }

    private ArrayList<Game> games = new ArrayList<>();

    public Game getGame() {
        return game;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    private Game game;


    /**
     * True only if setShowHomeAdDate ran on the same calendar day, comparing yyyy-MM-dd strings in
     * the device's default time zone; a call just after midnight produces a new date string and
     * returns false.
     */
    public boolean isShowHomeAdDate() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = dateFormat.format(date);
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        String strAdDate = settings.getString("homeaddate", "");
        if (dateString != null && dateString.equals(strAdDate)) {
            return true;
        }
        return false;
    }

    /**
     * Records today's date in the same yyyy-MM-dd format that isShowHomeAdDate compares against.
     */
    public void setShowHomeAdDate() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = dateFormat.format(date);
        SharedPreferences settings = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("homeaddate", dateString);
        editor.commit();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Computed first so the device id is available before any other setup in this method.
        deviceUUID = DeviceUtils.getDeviceUUID(this);
        /**
         * 设置DEBUG标志，上线后应该为false
         */
        JPushInterface.setDebugMode(true);

        /**
         * 激活极光推送
         */
        JPushInterface.init(this);

        // Uses the value isTest has at class load; the isEnv recalculation below runs later and
        // does not affect crash reporting.
        if (isTest) {
            CrashReport.initCrashReport(getApplicationContext(), BUGLY_APP_ID, false);
        }
        // Must precede the isEnv check, because getServiceType is static and reaches the
        // preferences through mApplication.
        mApplication = this;
        // 调试包按设置页存的服务选正式或测试地址（重启后有效）
        if (isEnv) {
            isTest = !"prod".equals(getServiceType());
        }
        mRequestQueue = Volley.newRequestQueue(this);
        // Image loader keeps up to 4 MB of weakly referenced bitmaps in memory and gives downloads
        // a 5 second connect timeout and a 15 second read timeout.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .memoryCacheSize(1024 * 1024 * 4)
                .memoryCache(new WeakMemoryCache())
                .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 15 * 1000))
                .build();
        //Initialize ImageLoader with created configuration. Do it once.
        ImageLoader.getInstance().init(config);
        // The same singleton is stored in localImageLoader so getLocalImageLoader returns the
        // configured instance.
        localImageLoader = ImageLoader.getInstance();
        // Empties the image disk cache on every process start, so images cached in an earlier run
        // are fetched again.
        localImageLoader.clearDiskCache();
        SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

        // Cached pool creates threads on demand and reuses idle ones; it runs until destory calls
        // shutdown.
        executorService = Executors.newCachedThreadPool();
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                mCount++;
                // Only the 0 to 1 transition counts as coming to the foreground, so switching
                // between activities does not trigger another request.
                if (mCount == 1) {
                    Log.e("fffffa", "前台");
                    isOpen = true;
                    // 检测服务时间
                    new Thread() {
                        // The request runs on a new thread and is given the handler, whose
                        // handleMessage parses the reply and updates serverTime.
                        public void run() {
                            HttpUtil.get(HttpUtil.getMATCH_IP(getApplication()) + HttpUtil.SERVER_TIME, handler);
                        }
                    }.start();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                mCount--;
                // Reaching 0 means no activity remains started, so the app is treated as in the
                // background.
                if (mCount == 0) {
                    Log.e("fffffe", "后台");
                    isOpen = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }


    /**
     * Built once at class load from the external storage directory; the thumb and video folders
     * sit inside the djq base folder.
     */
    public static final String OPLAYER_CACHE_BASE = Environment.getExternalStorageDirectory() + "/djq";
    public static final String OPLAYER_VIDEO_THUMB = OPLAYER_CACHE_BASE + "/thumb/";
    public static final String OPLAYER_VIDEO_STREAM = OPLAYER_CACHE_BASE + "/video/";

    /**
     * Creates the base folder before its two subfolders, so the parent exists when the children
     * are made.
     */
    private void init() {
        FileUtils.createIfNoExists(OPLAYER_CACHE_BASE);
        FileUtils.createIfNoExists(OPLAYER_VIDEO_THUMB);
        FileUtils.createIfNoExists(OPLAYER_VIDEO_STREAM);
    }

    public ExecutorService executorService;

    /**
     * 获取MainApplication实例
     */
    public static MainApplication getApplication() {
        return mApplication;
    }

    /**
     * Returns the same object as getApplication, typed as a Context, and is likewise null before
     * onCreate or after destory.
     */
    public static Context getContext() {
        return mApplication;
    }

    public ArrayList<Game> getList_games() {
        return list_games;
    }

    public void setList_games(ArrayList<Game> list_games) {
        this.list_games = list_games;
    }

    private ArrayList<Game> list_games;

    private ImageLoader localImageLoader;

    public ImageLoader getLocalImageLoader() {
        return localImageLoader;
    }

    public void setLocalImageLoader(ImageLoader localImageLoader) {
        this.localImageLoader = localImageLoader;
    }

    /**
     * Clears the static instance and stops the executor from accepting new tasks; tasks already
     * submitted may still finish. Static helpers used after this throw NullPointerException.
     */
    public void destory() {
        mApplication = null;
        if (executorService != null)
            executorService.shutdown();
    }

    /**
     * One instance shared by the React Native package list and by setLogin, so login changes reach
     * the emitter this package holds.
     */
    public RNTestPackage rnTestPackage = new RNTestPackage();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes from secondary dex files can be
        // loaded by the time onCreate executes.
        MultiDex.install(base);
    }

    @Override
    public MyReactNativeHost getReactNativeHost() {
        // A new host object is built on every call; developer support is off, and the package list
        // ends with the shared rnTestPackage.
        return new MyReactNativeHost(this) {
            @Override
            public boolean getUseDeveloperSupport() {
                return false;
            }

            @Override
            protected List<ReactPackage> getPackages() {
                return Arrays.<ReactPackage>asList(
                        new SvgPackage(),
                        new MainReactPackage(),
                        new RNFetchBlobPackage(),
                        rnTestPackage
                );
            }
        };
    }


    public Map<Long, Country> countryMap = new HashMap<>();

    /**
     * Builds the id-to-country map from countries on first use and returns it unchanged once it
     * holds any entry, so a later setCountries call does not rebuild it. With duplicate ids the
     * last country in the list wins.
     */
    public Map<Long, Country> getCountryMap() {
        if (countryMap.size() > 0) {
            return countryMap;
        }

        if (countries != null && countries.size() > 0) {
            for (Country c : countries
                    ) {
                countryMap.put(c.id, c);
            }
        }

        return countryMap;
    }

    /**
     * Linear search of the first Equips entry for a matching id; returns null when the list is
     * null or empty or nothing matches, and a null id throws NullPointerException.
     */
    public Equip getEquip(String id) {
        if (equipss == null || equipss.size() == 0) {
            return null;
        }
        for (Equip e : equipss.get(0).equips
                ) {
            if (id.equals(e.id)) return e;
        }
        return null;
    }

    /**
     * Linear search of the first Skills entry by skill_id; null when the list is missing, empty or
     * has no match.
     */
    public Skill getSkill(String skill_id) {
        if (skillss == null || skillss.size() == 0) {
            return null;
        }
        for (Skill skill : skillss.get(0).skills
                ) {
            if (skill_id.equals(skill.skill_id)) return skill;

        }
        return null;
    }

    /**
     * Walks every hero in the first Heros entry and returns the first skill whose skill_id
     * matches, matching on skill_id alone; null when nothing matches.
     */
    public Skill getHeroSkill(String hero_id, String skill_id) {

        if (heross == null || heross.size() == 0) {
            return null;
        }
        for (Hero hero : heross.get(0).heros) {
            for (Skill skill : hero.skills
                    ) {
                if (skill_id.equals(skill.skill_id)) return skill;
            }
        }
        return null;

    }

    /**
     * Same first-entry linear search as getEquip, over the rune list.
     */
    public Rune getRune(String id) {
        if (runess == null || runess.size() == 0) {
            return null;
        }
        for (Rune e : runess.get(0).runes
                ) {
            if (id.equals(e.id)) return e;
        }
        return null;
    }

    /**
     * Linear scan of the games list by numeric id; returns null when the list is null, empty or
     * has no such game.
     */
    public Game getGame(int gameId) {
        if (games == null || games.size() == 0) {
            return null;
        }
        for (Game game : games
                ) {
            if (game.id == gameId) return game;
        }
        return null;
    }

    /**
     * Created while the Application is constructed on the main thread, so its messages are handled
     * there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg == null || msg.obj == null) {
                return;
            }
            final String data = msg.obj.toString();
            // Only when HttpUtil.checkError accepts the reply is it decoded; a reply that cannot
            // be parsed into a ServerTime leaves the previous serverTime in place.
            if (HttpUtil.checkError(data, true, false, false)) {
                ServerTime serverTime = ServerTime.getServerTime(JsonParser.decode(data));
                if (serverTime != null) {
                    MainApplication.serverTime = serverTime.server_current_time;
                }
            }
        }
    };

    /**
     * On each ACTION_TIME_TICK broadcast, which the system sends once a minute, checks whether
     * PushService is among the running services and starts it if it is not.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                ActivityManager myManager = (ActivityManager) MainApplication.getContext().getSystemService(ACTIVITY_SERVICE);
                // Integer.MAX_VALUE asks for every running service, so the scan cannot miss
                // PushService because of a size limit.
                List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
                boolean isServiceRunning = false;
                for (int i = 0; i < runningService.size(); i++) {
                    if ("com.pelrotor.service.PushService".equals(runningService.get(i).service.getClassName())) {
                        isServiceRunning = true;
                    }
                }
                // The match above compares full class names, so isServiceRunning stays false
                // unless an entry is exactly com.pelrotor.service.PushService.
                if (!isServiceRunning) {
                    Intent rsh = new Intent(context, PushService.class);
                    context.startService(rsh);
                }
            }
        }
    }

}
