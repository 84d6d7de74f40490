/*
 * Builds the app's single Retrofit client and exposes its ApiService, plus static helpers for JSON
 * request bodies, click tracking, error text and an image Last-Modified check. getInstance creates
 * the instance lazily through a holder class. The constructor wires an OkHttp client with a header
 * interceptor, basic logging, 10-second timeouts and system-default TLS trust, then binds Retrofit
 * to the test or production base URL. Tracking calls run on the application's executor and are
 * sent through HttpUtil rather than Retrofit.
 */
package com.pelrotor.http.retrofit;

import cn.ralretix.android.MainApplication;

import com.google.gson.Gson;
import com.pelrotor.bean.Version;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.util.RSAHelper;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpMethodUtils {

    public static String TEST_BASE_URL = "https://test-app.api.example/";  //测试环境

    public static String OnLine_BASE_URL = "https://prod-app.api.example/"; //正式环境

    private static Gson gson = new Gson();
    private Retrofit retrofit;
    /**
     * Created once in the constructor from the configured Retrofit, so every request made through
     * it shares the same headers, timeouts and TLS setup.
     */
    public ApiService apiService;

    //超时
    private static final int TIME_OUT = 4;

    private HttpMethodUtils() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Runs on every request, so the version name, ant key and access token are read at send
        // time; a token changed after login reaches the next request without rebuilding the
        // client.
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request()
                        .newBuilder()
                        .addHeader("charset", "UTF-8")
                        .addHeader("app_a", Version.getVersionName(MainApplication.getApplication()))
                        .addHeader("ant_key", RSAHelper.getAntKey())
                        .addHeader("Third-Party", "DJQ")
                        .addHeader("ZuulClientType", "APP")
                        .addHeader("Access-Token", MainApplication.getApplication().getAccess_token())
                        .build();
                return chain.proceed(request);
            }
        };
        builder.addInterceptor(interceptor);

        // Added after the header interceptor, and application interceptors run in the order added,
        // so the logger sees requests that already carry the extra headers.
        addLog(builder);


        builder.connectTimeout(10, TimeUnit.SECONDS);//设置超时时间
        builder.readTimeout(10, TimeUnit.SECONDS);//设置读取时间
        builder.writeTimeout(10, TimeUnit.SECONDS);//设置写入时间

        builder.hostnameVerifier(new SafeHostnameVerifier());
        // If building the TLS factory throws, the error is only printed and the builder keeps
        // OkHttp's own default socket factory.
        try {
            builder.sslSocketFactory(getSSLSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }


        OkHttpClient mOkHttpClient = builder.build();


        // Retrofit asks converter factories in the order they were added, so the string converter
        // gets the first chance at each type and Gson handles the rest. The base URL is fixed
        // here, once, so changing MainApplication.isTest later does not move an existing instance.
        retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(mOkHttpClient)
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    void addLog(OkHttpClient.Builder builder){
        HttpLoggingInterceptor mHttpLoggingInterceptor = new HttpLoggingInterceptor();
        // 只输出请求行和响应行，请求头中的令牌不写入日志
        mHttpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        builder.addInterceptor(mHttpLoggingInterceptor);
    }

    /**
     * Delegates to the platform's default verifier, so hostnames are checked the same way
     * HttpsURLConnection checks them.
     */
    private class SafeHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }


    /**
     * Sends a click event on the application executor. The map holds every parameter, and its
     * "values" entry lists the names of the parameters sent; uid and access_token are added to
     * both only when the user is logged in. For example, a logged-out call gives six names in the
     * list and seven map entries, counting the list itself; a logged-in call gives eight names and
     * nine entries.
     */
    public static void tracking(String actionOwner, String id, String ac_referer, long page_token) {
        MainApplication.getApplication().executorService.execute(new Runnable() {
            @Override
            public void run() {
                List<String> list = new ArrayList<>();
                list.add("ac");
                list.add("actionOwner");
                list.add("ac_val");
                list.add("from");
                list.add("ac_referer");
                list.add("page_token");

                if (MainApplication.getApplication().isLogin()) {
                    list.add("uid");
                    list.add("access_token");
                }
                HashMap<String, Object> values = new HashMap<>();
                values.put("ac", "click");
                values.put("actionOwner", actionOwner);
                values.put("ac_val", id);
                values.put("from", "android");
                values.put("ac_referer", ac_referer);
                values.put("page_token", page_token);
                if (MainApplication.getApplication().isLogin()) {
                    values.put("uid", MainApplication.getApplication().getUid() + "");
                    values.put("access_token", MainApplication.getApplication().getAccess_token());
                }

                values.put("values", list);
                HttpUtil.get(HttpUtil.getTRACKING_IP(),values);
            }
        });
    }

    /**
     * Works the same as the other overload, except that the action name ac comes from the caller
     * instead of being fixed to click.
     */
    public static void tracking(String ac, String actionOwner, String id, String ac_referer, long page_token) {
        MainApplication.getApplication().executorService.execute(new Runnable() {
            @Override
            public void run() {
                List<String> list = new ArrayList<>();
                list.add("ac");
                list.add("actionOwner");
                list.add("ac_val");
                list.add("from");
                list.add("ac_referer");
                list.add("page_token");

                if (MainApplication.getApplication().isLogin()) {
                    list.add("uid");
                    list.add("access_token");
                }
                HashMap<String, Object> values = new HashMap<>();
                values.put("ac", ac);
                values.put("actionOwner", actionOwner);
                values.put("ac_val", id);
                values.put("from", "android");
                values.put("ac_referer", ac_referer);
                values.put("page_token", page_token);
                if (MainApplication.getApplication().isLogin()) {
                    values.put("uid", MainApplication.getApplication().getUid() + "");
                    values.put("access_token", MainApplication.getApplication().getAccess_token());
                }

                values.put("values", list);
                HttpUtil.get(HttpUtil.getTRACKING_IP(),values);
            }
        });
    }

    /**
     * Passing a null KeyStore makes the factory use the platform's default trusted certificate
     * authorities, so servers are accepted exactly as the system accepts them.
     */
    public static SSLSocketFactory getSSLSocketFactory() throws Exception {
        //使用系统默认的证书信任管理器。
        final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);

        final SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
        return sslContext.getSocketFactory();
    }


    /**
     * The holder class is loaded on the first call, so the client is built lazily and JVM class
     * initialization guarantees a single instance across threads.
     */
    public static HttpMethodUtils getInstance() {
        return sinalInstance.instance;
    }

    private static class sinalInstance {
        public static final HttpMethodUtils instance = new HttpMethodUtils();
    }

    /**
     * Read only during construction, so the choice holds for the lifetime of the singleton.
     */
    private String getBaseUrl() {
        return MainApplication.isTest ? TEST_BASE_URL : OnLine_BASE_URL;
    }

    /**
     * Falls back to a generic label plus the code when no message exists; for example, null with
     * 404 gives 错误404. An empty message is returned as it is.
     */
    public static String getErrorDescription(int errorCode, String errorMsg) {
        return errorMsg == null ? "错误" + errorCode : errorMsg;
    }

    /**
     * Overloads are chosen by static type: a JSONObject is serialized with toString, a String is
     * sent verbatim, and anything else goes through the shared Gson instance.
     */
    public static RequestBody getfromJson(JSONObject json) {
        return RequestBody.create(MediaType.parse("application/json"), json.toString());
    }

    public static RequestBody getfromJson(String json) {
        return RequestBody.create(MediaType.parse("application/json"), json);
    }

    public static RequestBody getfromJson(Object object) {

        return RequestBody.create(MediaType.parse("application/json"), gson.toJson(object));
    }


    /**
     * 获取想要访问的地址的图片原图的last-modified
     */
    public static String checkImage(String Url, String if_modified_since) {
        Request request;
        Call call;
        Response response;
        String code;

        // Issues a plain GET with a fresh OkHttpClient rather than the configured one, so none of
        // the app headers or timeouts apply. The result is the Last-Modified header, null when the
        // response lacks that header, or the string 500 when the request throws.
        try {
            OkHttpClient client = new OkHttpClient();
            request = new Request.Builder().url(Url).build();
            call = client.newCall(request);
            response = call.execute();
            code = response.headers().get("Last-Modified");

            response.code();
            // Closing releases the connection even though the body is never read.
            response.close();

        } catch (Exception e) {
            e.printStackTrace();
            code = "500";
        }

        return code;
    }

}
