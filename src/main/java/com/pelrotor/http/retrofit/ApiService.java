/*
 * Declares the app's HTTP API as a Retrofit interface: Retrofit generates the implementation, and
 * each method becomes one request whose method and path come from its annotation. Each call
 * returns an RxJava Observable, so the Retrofit instance needs an RxJava call adapter, plus a
 * converter that can produce both String and the bean types. Paths without a leading slash resolve
 * under the base URL's path. Paths starting with "/" resolve from the host root and drop that
 * path: with a base path of /api/, "v1/getKey" goes to /api/v1/getKey, but "/v1/user/access/info"
 * goes to /v1/user/access/info. The access token travels either as an access_token header or as an
 * access_token query value, depending on the endpoint, so callers must match each method's
 * signature. get(@Url) skips the base URL entirely and requests whatever full address it is given.
 */
package com.pelrotor.http.retrofit;

import com.pelrotor.bean.Ad;
import com.pelrotor.bean.Chat;
import com.pelrotor.bean.ConfigFiles;
import com.pelrotor.bean.Country;
import com.pelrotor.bean.Esoteric;
import com.pelrotor.bean.EsotericHero;
import com.pelrotor.bean.FollowuUser;
import com.pelrotor.bean.FollowuUserAndAt;
import com.pelrotor.bean.Forum.ForumBean;
import com.pelrotor.bean.Forum.ForumGame;
import com.pelrotor.bean.Game;
import com.pelrotor.bean.HotWords;
import com.pelrotor.bean.Image;
import com.pelrotor.bean.Info;
import com.pelrotor.bean.Inline;
import com.pelrotor.bean.Key;
import com.pelrotor.bean.MatchUserRank;
import com.pelrotor.bean.NeoResponse;
import com.pelrotor.bean.PersonInfo;
import com.pelrotor.bean.PostDetail;
import com.pelrotor.bean.ReMessage;
import com.pelrotor.bean.RecommendList;
import com.pelrotor.bean.SearchUser;
import com.pelrotor.bean.ServerTime;
import com.pelrotor.bean.TitleDetail;
import com.pelrotor.bean.TitleDetailUnfinished;
import com.pelrotor.bean.TopicComment;
import com.pelrotor.bean.TopicList;
import com.pelrotor.bean.UserAccess;
import com.pelrotor.bean.UserAllTitles;
import com.pelrotor.bean.UserFansData;
import com.pelrotor.bean.UserTitleData;
import com.pelrotor.bean.advert.AdvertData;
import com.pelrotor.bean.weesoteric.WEEsoteric;
import com.pelrotor.user.UserShow;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Api请求
 *
 */

public interface ApiService {

    /**
     * 按完整地址发起GET请求
     */

    @GET
    Observable<String> get(@Url String baseUrl);


    /**
     * 获取Key
     */
    @GET("v1/getKey")
    Observable<Key> getKey();


    /**
     * 应用动态启动图片
     */
    @GET("/v2/advert-banner/list")
    Observable<AdvertData> getAdvertData(@Header("access_token") String token, @Query("page_no") int page_no, @Query("page_size") int page_size);



    /**
     * 获取广告
     *
     * @param w 屏幕宽
     * @param h 屏幕高
     */

    @GET("v1/periodicationee/android")
    Observable<Ad> getAd(@Query("w") int w, @Query("h") int h);



    /**
     * 获取版本
     */

    @GET("v1/varia/app_version/version_info")
    Observable<String> getVersion();


    /**
     * 获取游戏列表
     */

    @GET("v2/match/game/all")
    Observable<ArrayList<Game>> getGameList(@Query("key") String key);


    /**
     * 获取国家列表
     */

    @GET("v1/match/baseinfo/country")
    Observable<ArrayList<Country>> getCountry();



    /**
     * 获取服务器时间
     */

    @GET("v1/server/time")
    Observable<ServerTime> getServerTime();

    /**
     * 获取游戏封面
     */

    @GET("v2/cover/random")
    Observable<Image> getGameBg(@Query("game_id") long gameid, @Query("index") int index);


    /**
     * 获取用户发布的数据
     */

    @GET("v2/activity/user/list")
    Observable<List<Inline>> getMyDynamic(@Query("uid") long uid, @Query("time") long time, @Query("size") int size);


    /**
     * 获取appVersion才能请求的文件列表,包括不限于：比赛规则列表，地区列表，英雄(球员)列表,版本号等
     */
    @GET("/v1/app/resource/list/files")
    Observable<ConfigFiles> getAppResourcListFile();


    /**
     * 获取LPL玩法规则
     */
    @GET("v1/match/vs/app/lpl_rules")
    Observable<String> getAppLplRuleList();




    /**
     * 获取服务器信息
     */

    @GET("v1/info")
    Observable<Info> getInfo();


    /**
     * 微信登录
     */
    @POST("oauth/login")
    Observable<String> postOauthLogin(@Body RequestBody requestBody);


    /**
     * PIN登录获取手机验证码
     *
     * @param mobile
     */
    @GET("pin-login/pin")
    Observable<String> getPinLoginPin(@Query("mobile") String mobile);


    /**
     * PIN登录
     *
     * @param requestBody
     */
    @POST("pin-login/login")
    Observable<String> postPinLoginLogin(@Body RequestBody requestBody);

    /**
     * 注册,并绑定
     *
     * @param requestBody
     */
    @POST("oauth/register")
    Observable<String> postOauthRegister(@Body RequestBody requestBody);

    /**
     * 验证用户手机号
     *
     * @param mobile
     * @param type   1:微信注册,2:QQ注册,3:微信绑定手机号,4:QQ绑定手机号,5:验证码登录
     */
    @GET("oauth/register-pin")
    Observable<String> getOauthRegisterPin(@Query("mobile") String mobile, @Query("open_id") String openid, @Query("access_token") String access_token, @Query("type") String type);



    /**
     * 创建新的赛事
     */

    @POST("v3/match/builder/rule")
    Observable<ReMessage> postMatchBuilderRule3(@Body RequestBody requestBody);




    /**
     * 创建新的赛事2
     */

    @POST("v4/match/builder/rule")
    Observable<ReMessage> postMatchBuilderRule4(@Body RequestBody requestBody);


    /**
     * 创建新的赛事3
     */

    @POST("v5/match/builder/content")
    Observable<ReMessage> postMatchBuilderContent(@Body RequestBody requestBody);


    /**
     * 获得最简单的赛事框架
     */

    @GET("v3/match/builder/query")
    Observable<String> getMatchBuilderQuery(@Query("uid") long uid, @Query("access_token") String access_token);


    /**
     * 获取比赛信息
     */

    @GET("v2019/match/detail/mobile")
    Observable<String> getMatchDetail2019(@Query("id") long matchId, @Query("enroll_show_count") long enroll_show_count);


    /**
     * 获取比赛信息2，适用于报名之前
     */

    @GET("v1/match/detail")
    Observable<String> getMatchDetailed1(@Query("id") long matchId);

    /**
     * 获取比赛信息2，适用于报名之前，带Token
     */

    @GET("v1/match/detail")
    Observable<String> getMatchDetailed1(@Query("id") long matchId, @Query("access_token") String access_token, @Query("uid") long uid);


    /**
     * 获取比赛信息3
     */
    @GET("v3/match/app/detail")
    Observable<String> getMatchDetailed3(@Query("id") long matchId, @Query("enroll_show_count") long enroll_show_count);

    /**
     * 获取比赛信息3,带token
     */
    @GET("v3/match/app/detail")
    Observable<String> getMatchDetailed3(@Query("id") long matchId, @Query("access_token") String access_token, @Query("uid") long uid, @Query("enroll_show_count") long enroll_show_count);

    /**
     * 加入比赛
     */

    @GET("v3/match/join")
    Observable<String> getMatchJoin(@Query("access_token") String access_token, @Query("id") long matchid, @Query("uid") long uid);

    /**
     * 关闭比赛
     */

    @PATCH("v1/match/close")
    Observable<ReMessage> postMatchClose(@Query("id") long id, @Query("access_token") String access_token);


    /**
     * 开始比赛报名
     */

    @PATCH("v1/match/enroll_start")
    Observable<ReMessage> postMatchEnrollStart(@Query("id") long id, @Query("access_token") String access_token);


    /**
     * 关闭比赛报名
     */

    @PATCH("v2/match/enroll_end")
    Observable<ReMessage> postMatchEnrollEnd(@Query("id") long id, @Query("access_token") String access_token);

    /**
     * 开始比赛比赛
     */

    @PATCH("v1/match/start")
    Observable<ReMessage> postMatchStart(@Query("id") long id, @Query("access_token") String access_token);

    /**
     * 比赛提前结束
     */

    @PATCH("v1/match/end")
    Observable<ReMessage> postMatchEnd(@Query("id") long id, @Query("access_token") String access_token);

    /**
     * 审核比赛
     */

    @PATCH("v1/match/verify")
    Observable<ReMessage> postMatchVerify(@Query("id") long id, @Query("access_token") String access_token);


    /**
     * 比赛报名
     *
     * @param requestBody
     */
    @POST("v1/match/enroll")
    Observable<ReMessage> postMatchEnroll(@Body RequestBody requestBody);

    /**
     * 比赛报名APP
     *
     * @param requestBody
     */
    @POST("v1/match/enroll/app")
    Observable<ReMessage> postMatchEnrollApp(@Body RequestBody requestBody);

    /**
     * 获取比赛报名信息APP
     */
    @GET("v1/match/enroll/app")
    Observable<String> getMatchErnollApp(@Query("matchid") long matchId, @Query("uid") long uid, @Query("access_token") String access_token);

    /**
     * 开始阶段赛
     */

    @POST("v1/match/stage_start")
    Observable<ReMessage> postMatchStageStart(@Body RequestBody requestBody);


    /**
     * 获取赛事我vs - 已结束
     */


    @GET("v1/match/myvs/app/finishlist")
    Observable<String> getMatchMyvsFinishlist(@Query("match_id") long match_id, @Query("page") int page, @Query("page_count") int page_count);


    /**
     * Authenticated overload of the finished-list request: same path, with uid and access_token
     * added as query values. Java picks the overload at compile time by argument count and types,
     * so the three-argument form sends no identity at all. Retrofit writes query values in
     * parameter order and URL-encodes them. For example, match 5, uid 7, page 1, page_count 20 and
     * token t give
     * v1/match/myvs/app/finishlist?match_id=5&uid=7&page=1&page_count=20&access_token=t. A null
     * access_token is left out of the query, while the primitive numbers are always sent.
     */
    @GET("v1/match/myvs/app/finishlist")
    Observable<String> getMatchMyvsFinishlist(@Query("match_id") long match_id, @Query("uid") long uid, @Query("page") int page, @Query("page_count") int page_count, @Query("access_token") String access_token);


    /**
     * 获取赛事我vs - 未结束
     */

    @GET("v1/match/myvs/app/processlist")
    Observable<String> getMatchMyvsProcesslist(@Query("match_id") long match_id, @Query("page") int page, @Query("page_count") int page_count);

    /**
     * Authenticated overload of the in-progress list, mirroring the finished-list pair above: uid
     * and access_token are added, and the path is unchanged. uid is a long placed before the int
     * page, and an int argument widens to long without complaint. A call that puts page in the uid
     * slot still compiles, so the argument order has to be checked by hand. When access_token is
     * null, Retrofit drops that parameter, and the request carries only uid as identity.
     */
    @GET("v1/match/myvs/app/processlist")
    Observable<String> getMatchMyvsProcesslist(@Query("match_id") long match_id,@Query("uid") long uid, @Query("page") int page, @Query("page_count") int page_count,@Query("access_token") String access_token);


    /**
     * 未提交列表
     */


    @GET("v1/match/todo/app/unsubmit")
    Observable<String> getMatchTodoAppUnsubmit(@Query("uid") long uid, @Query("page") long page, @Query("page_count") long page_count);


    /**
     * 未裁决摇号列表
     */


    @GET("v1/match/todo/app/arbitrate")
    Observable<String> getMatchTodoAppArbitrate(@Query("access_token") String access_token, @Query("uid") long uid, @Query("lastTime") long lastTime, @Query("count") long count);


    /**
     * 待比赛列表摇号刷新
     */


    @GET("v1/match/todo/app/player")
    Observable<String> getNextMatchTodoAppPlayer(@Query("access_token") String access_token, @Query("uid") long uid, @Query("lastTime") long lastTime, @Query("count") long count);


    /**
     * 获得历史记录LPL - BO问题
     */


    @GET("v1/match/app/mydjq/arbitrate")
    Observable<String> getmatchAppMydjqArbitrate(@Query("match_id") long lastTime, @Query("lastTime") long uid, @Query("count") int count, @Query("access_token") String access_token);


    /**
     * 获取某个报名信息
     */

    @GET("v1/match/enroll/id")
    Observable<String> getEnrollInfo(@Query("access_token") String access_token, @Query("id") long enroll_id);



    /**
     * 获取某个报名信息：APP
     */

    @GET("v1/match/enroll/id/app")
    Observable<String> getEnrollInfoApp(@Query("access_token") String access_token, @Query("id") long enroll_id);




    /**
     * 赛事event
     */


    @GET("v1/match/event")
    Observable<String> getMatchEvent(@Query("uid") long uid, @Query("page_count") int page_count, @Query("page") int page, @Query("access_token") String access_token);


    /**
     * Same event endpoint as the four-argument overload, with a timestamp query value appended
     * last, so calls to the shorter form are unaffected. Unlike most list calls here, page_count
     * comes before page. Both are ints, so swapping them compiles and silently requests the wrong
     * page size and offset. For example, calling it with uid 3, page_count 20, page 2, a token and
     * timestamp 0 sends ...?uid=3&page_count=20&page=2&access_token=...&timestamp=0; timestamp is
     * a primitive long, so it is sent even when it is 0.
     */
    @GET("v1/match/event")
    Observable<String> getMatchEvent(@Query("uid") long uid, @Query("page_count") int page_count, @Query("page") int page, @Query("access_token") String access_token, @Query("timestamp") long timestamp);

    /**
     * 赛事event全部已读
     */

    @GET("v1/matchEventReadall")
    Observable<String> getMatchEventReadall(@Query("uid") long uid, @Query("access_token") String access_token);


    /**
     * 获取赛事头像列表
     *
     * @param match_id
     */
    @GET("v1/match/vs/app/list")
    Observable<String> getMatchVsAppList(@Query("type") String type, @Query("id") String access_token, @Query("pattern_id") String uid, @Query("page") int page, @Query("page_count") int page_count, @Query("pattern_seq") int pattern_seq, @Query("match_id") long match_id);


    /**
     * 获取赛事头像列表search_vs
     *
     * @param match_id
     */
    @GET("v1/match/vs/app/search_vs")
    Observable<String> getMatchVsAppList(@Query("type") String type, @Query("id") String access_token, @Query("pattern_id") String uid, @Query("enroll_ids") String enroll_ids, @Query("page") int page, @Query("page_count") int page_count, @Query("pattern_seq") int pattern_seq, @Query("match_id") long match_id);

    /**
     * 查询某场VS
     */
    @GET("v3/match/vs/query")
    Observable<String> getMatchVs(@Query("id") String id, @Query("access_token") String access_token, @Query("uid") long uid, @Query("match_id") long match_id);

    /**
     * 上传比赛场次数据
     *
     * @param requestBody
     */
    @POST("v2/match/vs/result")
    Observable<ReMessage> postMatchVsResult(@Body RequestBody requestBody);


    /**
     * 报名信息列表
     */

    @GET("v1/match/vs/app/patterns")
    Observable<String> getMatchVsAppPatterns(@Query("match_id") long enroll_id);

    /**
     * 报名信息列表，search_pattern
     */

    @GET("v1/match/vs/app/search_pattern")
    Observable<String> getMatchVsAppPatterns(@Query("match_id") long enroll_id, @Query("enroll_ids") String enroll_ids);


    /**
     * 作废VS
     */

    @POST("v1/match/vs/invalidvs")
    Observable<ReMessage> postMatchVsInvalid(@Body RequestBody requestBody);

    /**
     * Posts to the v2 invalidvs path, while postMatchVsInvalid posts the same kind of raw
     * RequestBody to the v1 path. Retrofit sends the body unchanged with the content type it was
     * created with, so the caller is responsible for building the fields the server expects. The
     * reply is parsed into ReMessage by the registered converter. The two methods differ only in
     * the path version, so switching a caller from one to the other changes which server route
     * handles the request.
     */
    @POST("v2/match/vs/invalidvs")
    Observable<ReMessage> postMatchVsInvalid2(@Body RequestBody requestBody);


    /**
     * 根据昵称搜索某次赛事报名
     *
     * @param match_id
     */
    @GET("v1/match/vs/app/search_enroll")
    Observable<String> getVsAppSearchEnroll(@Query("match_id") long match_id, @Query("key") String type, @Query("type") String id);






    /**
     * 退赛APP - 多对多换组
     */

    @POST("v1/match/vs/player/app/change/group")
    Observable<ReMessage> postMatchVsChangeGroup(@Body RequestBody requestBody);


    /**
     * 退赛APP - 多对多
     */

    @POST("v1/match/vs/player/app/change/multi")
    Observable<ReMessage> postMatchVsChangeMULTI(@Body RequestBody requestBody);


    /**
     * 退赛APP - 单败多败
     */

    @POST("v1/match/vs/player/app/change/player")
    Observable<ReMessage> postMatchVsChangePlayer(@Body RequestBody requestBody);





    /**
     * app邀请裁判
     *
     * @param requestBody
     */
    @POST("v2/match/vs/apply_referee")
    Observable<ReMessage> postMatchVsApplyReferee(@Body RequestBody requestBody);


    /**
     * 根据规则获取参赛者列表
     */
    @GET("v3/match/app/name_list")
    Observable<String> getMatchNameList(@Query("id") long matchId, @Query("access_token") String token);


    /**
     * 删除报名
     */
    @POST("v3/match/enroll/delete/app")
    Observable<ReMessage> matchEnrollDelete(@Body RequestBody requestBody);


    /**
     * 获取个人战绩信息
     */
    @GET("/v1/user/access/info")
    Observable<UserAccess> getAccess(@Header("access_token") String apptoken);



    /**
     * 获取用户创建的帖子
     */
    @GET("v2/activity/user/creatation/topic/list")
    Observable<String> getCreatation(@Query("uid") long uid, @Query("time") long time, @Query("size") int size);


    /**
     * 根据赛事查询比赛排行
     */
    @GET("/v1/player-rank/list")
    Observable<MatchUserRank> getMatchUserRank(@Query("match_id") long matchId);


    /**
     * 更新比赛排行
     */
    @POST("/v1/player-rank/update")
    Observable<String> updateMatchUserRank(@Header("access_token") String apptoken, @Query("match_id") long matchId, @Body RequestBody requestBody);

    /**
     * 提交赛事单场结果图片
     */
    @POST("v2/match/vs/result/img")
    Observable<ReMessage> postmatchVsResultImg(@Body RequestBody requestBody);


    /**
     * 确认某一局的结果
     */
    @POST("v2/match/vs/confirm_result")
    Observable<ReMessage> postMatchVsConfrimResult(@Body RequestBody requestBody);


    /**
     * 重置BO
     */
    @POST("v2/match/vs/reset")
    Observable<ReMessage> postMatchVsReset(@Query("vs_id") String vs_id, @Query("access_token") String token, @Query("uid") long uid, @Query("match_id") long match_id);

    /**
     * 创建赛事 - 最简单体
     */
    @POST("v3/match/editer/min")
    Observable<ReMessage> postMATCH_EDITER_MIN(@Body RequestBody requestBody);


    /**
     * 获取比赛选手列表
     */
    @GET("v1/match/vs/player/app/list")
    Observable<String> getMatchVsPlayerAppList(@Query("match_id") long matchId, @Query("access_token") String token);

    /**
     * 提交举报
     *
     * @param requestBody
     */
    @POST("v1/app/accusation/submit")
    Observable<NeoResponse> postMatchAccusation(@Body RequestBody requestBody);

    /**
     * 终止比赛
     */
    @POST("v1/match/vs/invalidsingle")
    Observable<ReMessage> postMatchVsInvalidsingle(@Body RequestBody requestBody);

    /**
     * 查询个人中心比赛列表
     */
    @GET("v2/match/app/mydjq4new")
    Observable<String> getUserCenterMatchList(@Query("uid") long uid,
                                              @Query("page") int page,
                                              @Query("page_count") int page_count);

    /**
     * 根据昵称查找用户详细信息
     */
    @GET("v1/user/person/nickname/info")
    Observable<PersonInfo> getPersonInfoByNickName(@Query("nick_name") String nick_name);

    /**
     * 根据phone获取nickName
     */
    @GET("v1/match/user/nickname")
    Observable<String> getNickNameFromPhone(@Query("access_token") String apptoken, @Query("phone") String phone);


    /**
     * 创建比赛
     */
    @POST("v2019/match/detail/mobile/create")
    Observable<String> postMatchDetialMobileCreate2019(@Body RequestBody requestBody);


    /**
     * 更新比赛信息
     */
    @POST("v2019/match/detail/mobile/update")
    Observable<String> postMatchDetailMoblileUpdate2019(@Body RequestBody requestBody);


    /**
     * 比赛报名（组队）
     */
    @POST("/v2019/match/enroll/mobile/joinByTeam")
    Observable<String> postMatchEnrollMobileJoinByTeam(@Body RequestBody requestBody);


    /**
     * 比赛报名（个人）
     */
    @POST("/v2019/match/enroll/mobile/joinByUser")
    Observable<String> postMatchEnrollMobileJoinByUser(@Body RequestBody requestBody);


    /**
     * 根据比赛获得赛事玩法列表
     */
    @GET("v2019/match/vs/mobile/patterns")
    Observable<String> getMatchVsMobilePatterns2019(@Query("match_id") long match_id);

    /**
     * 更新比赛信息（最简）
     */
    @POST("v2019/match/detail/mobile/update_min")
    Observable<String> postMatchDetailMobileUpdateMin2019(@Body RequestBody requestBody);


    /**
     * 根据比赛与参赛名搜索玩法列表
     */
    @GET("v2019/match/vs/mobile/search_pattern")
    Observable<String> getMatchVsMobileSearchPattern2019(@Query("match_id") long match_id, @Query("enroll_ids") String enroll_ids);


    /**
     * 根据比赛获得赛事选手信息片段
     */
    @GET("/v2019/match/enroll/mobile/detailById")
    Observable<String> getMatchEnrollMobileDetailById(@Query("match_id") long match_id, @Query("enroll_id") long enroll_id);


    /**
     * 根据比赛获得赛事选手信息-user
     */
    @GET("/v2019/match/enroll/mobile/user/detail")
    Observable<String> getMatchEnrollMobileUserDetail(@Query("match_id") long match_id);

    /**
     * 根据比赛获得赛事选手信息-team
     */
    @GET("/v2019/match/enroll/mobile/team/detail")
    Observable<String> getMatchEnrollMobileTeamDetail(@Query("match_id") long match_id);


    /**
     * 根据比赛获得赛事参赛名单
     */
    @GET("v2019/match/enroll/mobile/name_list")
    Observable<String> getMatchEnrollMobileNameList2019(@Query("id") long match_id);

    /**
     * 比赛详情动态
     */
    @GET("v1/match/vs/dynamic")
    Observable<String> getMatchVsDynamic(@Query("id") String accecc_token, @Query("match_id") long match_id, @Query("access_token") String uid, @Query("page") long page, @Query("page_count") long page_count);


    /**
     * 关注用户
     */
    @POST("/v1/user/follow")
    Observable<String> followUser(@Header("access_token") String access_token, @Query("follow_uid") String follow_uid);

    /**
     * 取消关注用户
     */
    @POST("/v1/user/unfollow")
    Observable<String> unfollowUser(@Header("access_token") String access_token, @Query("follow_uid") String follow_uid);

    /**
     * 查关注
     */
    @GET("/v1/user/listBy/followed")
    Observable<FollowuUser> getFollowuUser(@Header("access_token") String access_token, @Query("page") int page, @Query("page_count") int page_count);


    /**
     * 查关注
     */
    @GET("/v1/user/listBy/followed")
    Observable<UserFansData> getUserFollow(@Header("access_token") String access_token,@Query("uid") long uid, @Query("page") int page, @Query("page_count") int page_count);

    /**
     * 查粉丝
     */
    @GET("/v1/user/listBy/followed/me")
    Observable<UserFansData> getUserFans(@Header("access_token") String access_token, @Query("uid") long uid,  @Query("page") int page, @Query("page_count") int page_count);


    /**
     * 查关注
     */
    @GET("/v1/user/listBy/followedAndAt")
    Observable<FollowuUserAndAt> getFollowuUserAt(@Header("access_token") String access_token, @Query("page") int page, @Query("page_count") int page_count);

    /**
     * 查用户信息
     */
    @GET("/v1/user/person/info")
    Observable<PersonInfo> getPersonInfo(@Header("access_token") String access_token, @Query("uid") long uid);







    /**
     * 发帖子
     */
    @POST("v1/topic/create?source=android")
    Observable<String> createPost(@Body RequestBody requestBody, @Header("access_token") String access_token, @Query("forumId") String forum_id);

    /**
     * 更新帖子
     */
    @POST("/v1/topic/content/update")
    Observable<String> updatePost(@Body RequestBody requestBody, @Header("access_token") String access_token, @Query("topicId") String topicId);

    /**
     * 查版块最新帖子
     */
    @GET("/v1/topic/forum/listByNew")
    Observable<TopicList> getForumListByNew(@Header("access_token") String access_token, @Query("forumId") String forumId, @Query("page") int page, @Query("pageCount") int pageCount);

    /**
     * 查帖子详情
     */
    @GET("/v1/topic/detail")
    Observable<PostDetail> getTopicDetail(@Header("access_token") String access_token, @Query("topicId") String topicId);


    /**
     * 赞帖子
     */
    @POST("/v1/topic/thumbsUp")
    Observable<String> thumbsUpTopic(@Header("access_token") String access_token, @Query("topicId") String topicId);


    /**
     * 取消赞帖子
     */
    @POST("/v1/topic/unthumbsUp")
    Observable<String> unthumbsUpTopic(@Header("access_token") String access_token, @Query("topicId") String topicId);


    /**
     * 收藏帖子
     */
    @POST("/v1/topic/favorite")
    Observable<String> favoriteTopic(@Header("access_token") String access_token, @Query("topicId") String topicId);



    /**
     * 取消收藏帖子
     */
    @POST("/v1/topic/unfavorite")
    Observable<String> unfavoriteTopic(@Header("access_token") String access_token, @Query("topicId") String topicId);



    /**
     * 根据热度查评论
     */
    @GET("/v1/comment/topic/detail/listByHot")
    Observable<TopicComment> getCommentListByHot(@Header("access_token") String access_token, @Query("topicId") String topicId, @Query("page") Integer page, @Query("pageCount") Integer pageCount);

    /**
     * 根据时间查评论
     */
    @GET("/v1/comment/topic/detail/listByNew")
    Observable<TopicComment> getCommentListByNew(@Header("access_token") String access_token, @Query("topicId") String topicId,@Query("page") Integer page,@Query("pageCount") Integer pageCount,@Query("order") String order);


    /**
     * 发评论
     */
    @POST("/v1/comment/topic/post")
    Observable<String> topicPost(@Header("access_token") String access_token, @Query("topicId") String topicId, @Body RequestBody requestBody);


    /**
     * 发评论，回复别人的评论
     */
    @POST("/v1/comment/topic/comment/post")
    Observable<String> topicCommentPost(@Header("access_token") String access_token, @Query("topicId") String topicId, @Query("commentId") String commentId, @Query("parentUId") long parentUId, @Body RequestBody requestBody);

    /**
     * 删除评论
     */
    @POST("/v1/comment/set_delete")
    Observable<String> topicCommentDel(@Header("access_token") String access_token, @Query("topicId") String topicId, @Query("commentId") String commentId);

    /**
     * 赞评论
     */
    @POST("/v1/comment/thumbsUp")
    Observable<String> thumbsUpComment(@Header("access_token") String access_token, @Query("commentId") String commentId);

    /**
     * 取消赞评论
     */
    @POST("/v1/comment/unthumbsUp")
    Observable<String> unthumbsUpComment(@Header("access_token") String access_token, @Query("commentId") String commentId);

    /**
     * 查全部游戏模块
     */
    @GET("/v1/forum/game/list/all")
    Observable<List<ForumGame>> getForumGameAll(@Header("access_token") String access_token);


    /**
     * 查模块列表
     *
     * @param access_token
     */
    @GET("/v1/forum/list")
    Observable<List<ForumBean>> getForumList(@Header("access_token") String access_token);

    /**
     * 查子评论
     */
    @GET("/v1/comment/topic/comment/detail/listByNew")
    Observable<TopicComment> getCommentSubList(@Header("access_token") String access_token, @Query("topicId") String topicId, @Query("commentId") String commentId,
                                               @Query("page") int page, @Query("pageCount") int pageCount);



    /**
     * 查头衔详情
     */
    @GET("/v1/user/person/title/detail")
    Observable<TitleDetail> getUserTitleDetail(@Header("access_token") String access_token, @Query("title_id") long title_id);


    /**
     * 查询所有的title
     */
    @GET("/v1/user/person/all_titles")
    Observable<UserAllTitles> getUserAllTitle(@Header("access_token") String access_token);
    /**
     * 领取头衔
     */
    @POST("/v1/user/person/titles/gain")
    Observable<String> userTitleGain(@Header("access_token") String access_token, @Query("title_id") long title_id);


    /**
     * 查所有头衔
     */
    @GET("/v1/user/person/titles")
    Observable<UserTitleData> getUserTitle(@Header("access_token") String access_token);


    /**
     * 更换使用的头衔
     */
    @POST("/v1/user/person/titles/select")
    Observable<String> selectUesrTitle(@Header("access_token") String access_token, @Query("title_id") int title_id);


    /**
     * 查推荐的人
     */
    @GET("/v1/user/listByRecommend")
    Observable<RecommendList> getUserListByRecommend(@Header("access_token") String access_token, @Query("page") int page, @Query("pageCount") int pageCount);


    /**
     * 修改个人信息
     */
    @POST("/v2/user/info/base/update")
    Observable<String> updateUserInfo(@Header("access_token") String access_token, @Body RequestBody requestBody);

    /**
     * 查未完成头衔详情
     */
    @GET("/v1/user/person/unfinished_title/detail")
    Observable<TitleDetailUnfinished> getUnFinishedTitleDetail(@Header("access_token") String access_token, @Query("title_id") long title_id);

    /**
     * 搜索用户
     */

    @GET("/v1/user/search")
    Observable<SearchUser> getSearchUser(@Header("access_token") String access_token, @Query("key") String key, @Query("page") int page, @Query("page_count") int pageCount);


    /**
     * 发热词
     */
    @POST("/v1/hotword/save")
    Observable<String> saveHotWord(@Query("key") String key);


    /**
     * 查热词
     */
    @GET("/v1/hotword/list")
    Observable<HotWords> getHotWordList(@Query("page") int page, @Query("page_count") int page_count);


    /**
     * 查比赛用户的历史详情
     */
    @GET("v1/match/user/show")
    Observable<UserShow> getUserShow(@Query("access_token") String apptoken, @Query("uid") long uid);


    /**
     * 收藏帖子列表
     */
    @GET("v1/favor/topic/list")
    Observable<String> getUserFavorList(@Query("uid") long uid, @Query("page") int page, @Query("page_count") int page_count);



    /**
     * 关注列表
     *
     * @param apptoken
     * @param time
     * @param size
     */
    @GET("/v1/activity/followed/user/list")
    Observable<List<Inline>> getFollowedUserList(@Header("access_token") String apptoken, @Query("time") long time, @Query("size") int size);


    /**
     * 分享帖子
     */
    @POST("/v1/topic/share")
    Observable<String> postTopicShare(@Header("platform") String platform, @Header("access_token") String access_token, @Query("topic_id") String topicId, @Query("type") String type, @Query("identity_info") String identityInfo);


    /**
     * 删帖子
     */

    @POST("/v1/topic/delete")
    Observable<String> deleteTopic(@Header("access_token") String access_token, @Query("topicId") String topicId);


    /**
     * 记录已读帖子
     */
    @POST("/v1/topic/read")
    Observable<String> topicRead(@Header("access_token") String access_token, @Header("platform") String platform, @Query("topic_id") String topicId, @Query("page") String page, @Query("identity_info") String identityInfo);


    /**
     * 创建避司帖子
     */
    @POST("/v1/esoteric/topic/create?source=android")
    Observable<String> createStrategyPost(@Body RequestBody requestBody, @Header("access_token") String token, @Query("forumId") String topicId);


    /**
     * 更新避司帖子
     */
    @POST("/v1/esoteric/topic/content/update")
    Observable<String> updateStrategyPost(@Body RequestBody requestBody, @Header("access_token") String token, @Query("topicId") String topicId);



    /**
     *  求推荐
     */
    @GET("/v1/topic/recommend/rec")
    Observable<TopicList> getRecommendRes(@Header("access_token") String token, @Query("size") int size);



    /**
     *  查对象聊天
     */
    @GET("v1/chatrecord")
    Observable<List<Chat>> getChatList(@Query("user_name") String myId, @Query("to_user_name") String toId, @Query("start_count") int start_count, @Query("end_count") int end_count);


    /**
     *  清除聊天小红点
     */
    @DELETE("v1/chatclick")
    Observable<String> deleteChatclick(@Query("id") String chatId);


    /**
     *  查聊天状态
     */
    @GET("v1/chatclick")
    Observable<String> getChatclick(@Query("user_name") String myId, @Query("to_user_name") String toId);




    /**
     *  关注版块
     */
    @POST("/v1/forum/follow/save")
    Observable<String> ForumSave(@Header("access_token") String apptoken, @Body RequestBody requestBody);

    /**
     *  帖子详情
     */
    @GET("/v1/esoteric/topic/detail")
    Observable<PostDetail> getEsotericTopic(@Header("access_token") String token, @Query("topicId") String topicId);

    /**
     *  WE避司
     */
    @GET("/v1/weesoteric/detail")
    Observable<WEEsoteric> getWEEsotericDetail(@Header("access_token") String token, @Query("esoteric_id") String esoteric_id);

    /**
     *  避司帖子详情
     */
    @GET("/v1/weesoteric/topic/detail")
    Observable<PostDetail> getWeEsotericTopicDetail(@Header("access_token") String token, @Query("topicId") String topicId);

    /**
     *  避司详情
     */
    @GET("/v1/esoteric/detail")
    Observable<Esoteric> getCatalogDetail(@Header("access_token") String token, @Query("esoteric_id") String esoteric_id, @Query("catalog_id") String catalog_id,
                                          @Query("level_deep") int level_deep, @Query("image_folder_count") int image_folder_count, @Query("topic_count") int topic_count);

    /**
     *  英雄
     */
    @GET("/v1/esoteric/hero/list")
    Observable<EsotericHero> getHeroCategoty(@Header("access_token") String token, @Query("esoteric_id") String esoteric_id, @Query("catalog_id") String catalog_id);


}
