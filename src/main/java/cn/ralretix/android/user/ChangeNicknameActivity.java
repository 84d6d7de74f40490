/*
 * Lets the user edit their nickname. The field is prefilled from MainApplication. The save button
 * validates the text, then posts access_token, nick_name and uid on the shared executorService.
 * postSetNickNameHandler takes the reply on the main thread, stores the new nickname and returns
 * it to the caller. progressDialog is shared between the click that shows it and the handler that
 * dismisses it.
 */
package cn.ralretix.android.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.pelrotor.bean.ReMessage;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChangeNicknameActivity extends DJQBaseActivity{
	private EditText nickname;
	private View back;
	private View save;
	private Dialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changenickname);
		nickname = (EditText) findViewById(R.id.changepassword_old);
		back = findViewById(R.id.changepassword_back);
		save = findViewById(R.id.changepaaaword_save);
		
		if(MainApplication.getApplication().getNickname()!=null)
		{
			nickname.setText(MainApplication.getApplication().getNickname());
		}
		// Places the cursor after the prefilled text; with no stored nickname the length is 0 and
		// the cursor sits at the start.
		nickname.setSelection(nickname.getText().length());
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes with the slide-out animation only when ClickUtil.isFastDoubleClick
				// returns false for this view.
				if (!ClickUtil.isFastDoubleClick(v,ChangeNicknameActivity.this)) {
					finish();
					overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
				}
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (!ClickUtil.isFastDoubleClick(v)) {
					// Checks run in order: empty text first, then a character count below 2 or a
					// StringUtils.checkNickNameLenth value above 30. A one-character name such as
					// "a" fails the second check and the field regains focus.
					if (nickname.getText().toString().length() == 0) {
						Toast.makeText(ChangeNicknameActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
					}else if(nickname.getText().length()<2 || StringUtils.checkNickNameLenth(nickname.getText().toString())>30)
					{
						Toast.makeText(ChangeNicknameActivity.this, "昵称为2~30字节", Toast.LENGTH_SHORT).show();
						nickname.requestFocus();
					}
					else {
						progressDialog = DialogUtil.showLoadingDialog(ChangeNicknameActivity.this, progressDialog);
						// The request runs off the main thread; postSetNickNameHandler is handed
						// to HttpUtil and reads the response text from msg.obj.
						MainApplication.getApplication().executorService.execute(new Runnable() {
							@Override
							public void run() {
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("access_token", MainApplication.getApplication().getAccess_token()));
								params.add(new BasicNameValuePair("nick_name", nickname.getText().toString()));
								
								params.add(new BasicNameValuePair("uid",MainApplication.getApplication().getUid()+""));
								HttpUtil.postJsonFromParams(HttpUtil.getMATCH_IP(ChangeNicknameActivity.this)+HttpUtil.MATCH_USER_NICKNAME, params, postSetNickNameHandler);
							}
						});
					}
				}
			}
		});
	}
	/**
	 * Created on the main thread without a Looper argument, so handleMessage runs there and may
	 * touch views. The loading dialog is dismissed first for every reply. Only an error_code of
	 * REP000 updates MainApplication, returns the nickname under the "nickname" extra with
	 * RESULT_OK and closes; otherwise the screen stays open.
	 */
	private Handler postSetNickNameHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(progressDialog!=null)
			{
				DialogUtil.dismissDialog(progressDialog);
			}
			if (msg != null && msg.obj != null) {
				String str = msg.obj.toString();
				if (HttpUtil.checkError(str,true, true, false)) {
					ReMessage remsg=ReMessage.getReMessage(JsonParser.decode(str));
					if("REP000".equals(remsg.error_code))
					{
						MainApplication.getApplication().setNickname(nickname.getText().toString());
						Intent intent = new Intent();
						intent.putExtra("nickname", nickname.getText().toString());
						setResult(RESULT_OK, intent);
						finish();
						overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
					}
				}
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Records this screen as MainApplication.currentActivity and starts MobclickAgent page
		// tracking, which onPause ends with the same simple class name.
		MainApplication.currentActivity = ChangeNicknameActivity.this;
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(ChangeNicknameActivity.this);
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(ChangeNicknameActivity.this);
	};
}
