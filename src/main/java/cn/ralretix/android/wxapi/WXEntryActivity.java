/*
 * Receives WeChat SDK callbacks for this app. Each launch or new intent is handed to the IWXAPI,
 * which calls onReq or onResp on this activity. Every path ends with finish, so the screen never
 * stays visible. Only a SendAuth response writes the shared MainApplication.sendResp field.
 */
package cn.ralretix.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.ralretix.android.MainApplication;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页。微信授权登录的结果（SendAuth.Resp）放到 MainApplication.sendResp，
 * 登录页（LoginActivity / LoginNewActivity）回到前台时在 onResume 里读取；授权失败或取消时为 null。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // handleIntent returns false when the intent is not a WeChat callback, and the activity
        // then closes at once instead of showing an empty page.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see this callback rather than the one
        // that first created the activity.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // Non-auth responses leave sendResp unchanged. For auth, any errCode other than ERR_OK
            // stores null.
            MainApplication.getApplication().sendResp = resp.errCode == BaseResp.ErrCode.ERR_OK ? (SendAuth.Resp) resp : null;
        }
        finish();
    }
}
