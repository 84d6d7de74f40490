/*
 * Chains the app's startup requests through handlers. Each request runs on a short-lived thread,
 * and its handler parses the reply into MainApplication and starts the next step, so the handlers
 * set the order and no thread waits for another. onReceive stores the context that every later
 * handler and thread reads to reach the application object. The expression handler starts the
 * game-list thread. The game handler either calls start() directly or first fetches the user
 * through getUserInfo, and the user handler calls start() in both of its branches. The country
 * list and resource files fill MainApplication on the side and never call start().
 */
package com.pelrotor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.user.LoginActivity;

import com.pelrotor.bean.ConfigFile;
import com.pelrotor.bean.ConfigFiles;
import com.pelrotor.bean.Country;
import com.pelrotor.bean.Equips;
import com.pelrotor.bean.ErrorData;
import com.pelrotor.bean.Expression;
import com.pelrotor.bean.Expressions;
import com.pelrotor.bean.Game;
import com.pelrotor.bean.Heros;
import com.pelrotor.bean.Runes;
import com.pelrotor.bean.Skills;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.user.ExpressionInfo;
import com.pelrotor.user.UserInfo;
import com.pelrotor.user.UserShow;
import com.pelrotor.util.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives startup loading. The expression list comes first, then the country list, the resource
 * files (error descriptions, strategy-builder data) and the game list, then an optional check of
 * the saved login. Every path that
 * completes calls start(), which marks the app initialised and broadcasts
 * "cn.ralretix.android.netinit".
 */
public class ListenNetStateReceiver extends BroadcastReceiver {

    private boolean needLogin ;
    /**
     * Replaced on every onReceive. The handlers and threads read it only after the chain has
     * begun, so onReceive must run before any of them.
     */
    private Context context ;
    private ConnectivityManager connectivityManager;
    private NetworkInfo info;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Only the first request is made here; each later one is started by the previous handler.
        HttpGetExpressions();
    }

    /**
     * Each call sets the flag and sends one broadcast, so running the chain a second time sends
     * the broadcast again.
     */
    public void start() {
        ((MainApplication) context.getApplicationContext()).setInit(true);
        // 发送网络初始化完成的广播，通知
        Intent i = new Intent("cn.ralretix.android.netinit");
        context.sendBroadcast(i);
    }

    /**
     * Runs the user-show request on its own thread and hands the reply to userShowHandler. Called
     * only from gameHandler, after it has checked that a token and a positive uid are stored.
     */
    public void getUserInfo() {
        new Thread() {
            public void run() {
                // The request names access_token and uid under "values", and also sends the stored
                // uid and token themselves.
                List<String> filed = new ArrayList<String>();
                filed.add("access_token");
                filed.add("uid");
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("values", filed);
                params.put("uid", ((MainApplication) context.getApplicationContext()).getUid());
                params.put("access_token", ((MainApplication) context.getApplicationContext()).getAccess_token());
                HttpUtil.get(HttpUtil.getMATCH_IP(context) + HttpUtil.MATCH_USER_SHOW, params, userShowHandler);
            };

        }.start();

    }

    /**
     * Created with the no-argument constructor, like the other handlers, so it is bound to the
     * looper of the thread that builds the receiver. The parsing below runs there, not on the
     * request threads.
     */
    private Handler gameHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String result = msg.obj.toString();
                // A reply that checkError rejects ends the chain here: neither getUserInfo nor
                // start() is called.
                if (HttpUtil.checkError(result, true, true, false)) {
                    if (!TextUtils.isEmpty(result)) {
                        // 有值返回
                        List<Map<String, Object>> gameMaps = JsonParser.decodeList(result);
                        // The games list is replaced only when the reply decodes to at least one
                        // entry. An empty or undecodable reply keeps whatever list MainApplication
                        // already held, and the chain still continues below.
                        if (gameMaps != null && gameMaps.size() > 0) {
                            // 获取新游戏成功，需要保存
                            ((MainApplication) context.getApplicationContext()).setGames(new ArrayList<Game>());
                            for (int i = 0; i < gameMaps.size(); i++) {
                                ((MainApplication) context.getApplicationContext()).getGames().add(
                                        Game.getGame(gameMaps.get(i)));
                            }
                        }
                    }
                    // A user counts as logged in only with a non-null, non-empty token and a uid
                    // above zero. For example, uid 0 with any token goes straight to start().
                    if (((MainApplication) context.getApplicationContext()).getAccess_token() != null
                            && ((MainApplication) context.getApplicationContext()).getAccess_token().length() > 0 &&
                            ((MainApplication) context.getApplicationContext()).getUid() > 0) {
                        // 需要拿取用户信息
                        getUserInfo();
                    } else {
                        // 此时无用户登录，可以直接使用android初始化
                        start();
                    }
                }
            }
        };

    };

    private Handler userShowHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String result = msg.obj.toString();
                // msg is already known to be non-null here, so only checkError and the empty test
                // decide. A rejected reply returns without calling start().
                if (HttpUtil.checkError(result, false, true, false) && msg != null && !TextUtils.isEmpty(result)) {
                    Map<String, Object> datasMap = JsonParser.decode(result);
                    // Any error_code in the reply, whatever its value, is treated as an expired
                    // login.
                    if (datasMap.get("error_code") == null) {
                        UserShow userShow = UserShow.getUserShow(datasMap);
                        // A reply that parses to no UserShow still reaches start(), but leaves the
                        // login flag untouched.
                        if (userShow != null) {
                            ((MainApplication) context.getApplicationContext()).setLogin(true);
                            ((MainApplication) context.getApplicationContext()).setUserShow(userShow);
                        }
                        start();
                    } else {
                        // The saved login is cleared before start(), so listeners of the broadcast
                        // see the logged-out state.
                        UserInfo.unregister(context);
                        start();
                        // 登录过期，直接跳转登录界面
                        Toast.makeText(context, "登录已经过期，请重新登录！", Toast.LENGTH_SHORT).show();
                        // Opened from the application context, so in a new task. A failure to open
                        // the login screen is ignored, so the handler still returns normally.
                        try {
                            Intent intent=new Intent(context, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                }

            }
        };

    };
    /**
     * The requests run one after another off the main thread, so countryHandler and the resource
     * files are served before gameHandler.
     */
    private void HttpGetGameList() {
        new Thread() {
            @Override
            public void run() {
                HttpUtil.get(HttpUtil.getMATCH_IP(context) + HttpUtil.MATCH_BASEINFO_COUNTRY, countryHandler);
                getResourceFiles();
                HttpUtil.getGameList2(gameHandler,context);
            }
        }.start();

    }

    /**
     * Starts the chain. Its reply goes to expressionsHandler, which alone decides whether the game
     * list is loaded.
     */
    private void HttpGetExpressions() {
        new Thread() {
            @Override
            public void run() {
                HttpUtil.get(HttpUtil.getMATCH_IP(context) + HttpUtil.COM_EXPRESSIOINS, expressionsHandler);
            }
        }.start();
    }

    /**
     * The country list, kept as RegisterCountryActivity keeps it: only a non-empty list is set. A
     * failed request shows no toast, as with the error descriptions.
     */
    private Handler countryHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String result = msg.obj.toString();
                if (HttpUtil.checkError(result, true, false, false) && !TextUtils.isEmpty(result)) {
                    List<Map<String, Object>> list = JsonParser.decodeList(result);
                    if (list != null) {
                        ArrayList<Country> countries = new ArrayList<Country>();
                        // Entries that Country.getCountry cannot build are skipped, not stored as
                        // null.
                        for (Map<String, Object> map : list) {
                            Country country = Country.getCountry(map);
                            if (country != null) {
                                countries.add(country);
                            }
                        }
                        if (countries.size() > 0) {
                            ((MainApplication) context.getApplicationContext()).setCountries(countries);
                        }
                    }
                }
            }
        }
    };

    /**
     * The app's resource file list names the error descriptions ("error-desc.json") and the
     * strategy builders' hero, equipment, rune and skill files: each is fetched once and parsed
     * into MainApplication. Called on the loading thread: the list request and the files run there.
     */
    private void getResourceFiles() {
        // On success the observer replaces MainApplication's four builder lists. onFail leaves
        // them and the error data as they were, and nothing here calls start().
        HttpMethodUtils.getInstance().apiService.getAppResourcListFile()
                .subscribe(new BaseObserver<ConfigFiles>() {
                    @Override
                    public void onSuccess(ConfigFiles configFiles) {
                        // Fresh lists are filled and then assigned whole, so a file absent from
                        // the reply leaves its list empty instead of keeping older data.
                        List<Heros> heross = new ArrayList<Heros>();
                        List<Equips> equipss = new ArrayList<Equips>();
                        List<Runes> runess = new ArrayList<Runes>();
                        List<Skills> skillss = new ArrayList<Skills>();
                        List<String> names = Arrays.asList(ConfigFile.FILENAME_HERO, ConfigFile.FILENMAE_EQUIP,
                                ConfigFile.FILENAME_RUNES, ConfigFile.FILENAME_SKILL);
                        for (ConfigFile file : configFiles.files) {
                            if (ConfigFile.FILENAME_ERROR_DESC_JSON.equals(file.fileName)) {
                                // The error file goes through errorDataHandler and is parsed
                                // there. The four builder files below are instead parsed in place
                                // from the text that the call returns.
                                HttpUtil.get(file.url, errorDataHandler);
                            }
                            // Of the other files only the builders' four are fetched.
                            List<Map<String, Object>> maps = names.contains(file.fileName)
                                    ? JsonParser.decodeList(HttpUtil.get(file.url, (Map<String, Object>) null)) : null;
                            // maps is null for any name outside the four, so the loop body never
                            // runs for those files. That is why the final else only ever sees the
                            // skill file.
                            for (int i = 0; maps != null && i < maps.size(); i++) {
                                if (ConfigFile.FILENAME_HERO.equals(file.fileName)) heross.add(Heros.getHeros(maps.get(i)));
                                else if (ConfigFile.FILENMAE_EQUIP.equals(file.fileName)) equipss.add(Equips.getEquips(maps.get(i)));
                                else if (ConfigFile.FILENAME_RUNES.equals(file.fileName)) runess.add(Runes.getRunes(maps.get(i)));
                                else skillss.add(Skills.getSkills(maps.get(i)));
                            }
                        }
                        // Assigned to static fields, so the lists belong to the process rather
                        // than to an application instance.
                        MainApplication.heross = heross;
                        MainApplication.equipss = equipss;
                        MainApplication.runess = runess;
                        MainApplication.skillss = skillss;
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                    }
                });
    }

    private Handler errorDataHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String result = msg.obj.toString();
                if (HttpUtil.checkError(result, true, false, false) && !TextUtils.isEmpty(result)) {
                    // ErrorData replaces any earlier value; a rejected or empty reply leaves the
                    // previous one.
                    MainApplication.errorData = ErrorData.getErrorData(JsonParser.decode(result));
                }
            }
        }
    };
    private Handler expressionsHandler=new Handler(){
        public void handleMessage(Message msg) {
            if(msg!=null&&msg.obj!=null){
                String result=msg.obj.toString();
                // Only a reply that passes checkError goes on to the game list; a rejected one
                // stops the whole chain before start().
                if(HttpUtil.checkError(result, true, true, false)){
                    if(!TextUtils.isEmpty(result)){
                        // One document serves both forms: its categories and expressions are
                        // what the editors' panels read, and each expression's bins are saved.
                        Map<String, Object> expressionsMap = JsonParser.decode(result);
                        if (expressionsMap != null) {
                            // Expressions is set only when decoding succeeds; the per-expression
                            // list below is read from the same map.
                            MainApplication.expressions = Expressions.getExpressions(expressionsMap);
                        }
                        List<Map<String, Object>> expressionMaps = JsonParser.getMapsFromMap(expressionsMap, "expressions");
                        if(expressionMaps!=null && expressionMaps.size()>0){
                            // Expressions that fail to build are dropped, so the names array below
                            // is sized by the ones kept. For example, five entries with one
                            // unbuildable give an array of four.
                            final List<Expression> expressions=new ArrayList<Expression>();
                            for (int i = 0; i < expressionMaps.size(); i++) {
                                Expression expression=Expression.getExpression(expressionMaps.get(i));
                                if(expression!=null){
                                    expressions.add(expression);
                                }
                            }
                            if(expressions.size()>0){
                                // The files are written on a separate thread, so the handler
                                // returns at once and HttpGetGameList below does not wait for the
                                // saves.
                                new Thread(){
                                    @Override
                                    public void run() {
                                        ((MainApplication)context.getApplicationContext())
                                                .setExpressionNames(new String[expressions.size()]);
                                        // Each name is "code.ext" and is also the saved file name,
                                        // e.g. code "smile" with ext "png" gives "smile.png". The
                                        // file is saved privately and under djq/expression/, where
                                        // the editors' panels read it.
                                        String dir = FileUtils.createFileDir("expression");
                                        for (int i = 0; i < expressions.size(); i++) {
                                            ((MainApplication)context.getApplicationContext())
                                                    .getExpressionNames()[i] = expressions.get(i).code
                                                    + "." + expressions.get(i).ext;
                                            FileUtils.save(context,
                                                    expressions.get(i).bins,
                                                    expressions.get(i).code + "." + expressions.get(i).ext);
                                            FileUtils.saveConfig(expressions.get(i).bins,
                                                    dir + "/" + expressions.get(i).code + "." + expressions.get(i).ext);
                                        }
                                        // The finished name array is serialized into the private
                                        // file "userinfo". A failure there is only printed and
                                        // leaves the saved images in place.
                                        ExpressionInfo expressionInfo=new ExpressionInfo();
                                        expressionInfo.expressionNames=((MainApplication)context.getApplicationContext())
                                                .getExpressionNames();
                                        try {
                                            FileUtils.save(context,
                                                    ExpressionInfo.getBytesFromObject(expressionInfo), "userinfo");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    };
                                }.start();
                            }

                        }

                    }
                    // Reached even when the reply is empty, so the game list still loads when
                    // there are no expressions.
                    HttpGetGameList();
                }
            }
        };

    };
}
