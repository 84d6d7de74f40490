/*
 * Resets the password for the phone number shown on screen through a chain of requests. Tapping
 * getcode opens an image-captcha dialog; a four-character answer posts the captcha token, the
 * answer, the mobile and type reset, and an accepted reply starts a 60-step countdown on the
 * getcode button. Tapping enter checks the SMS code and new password locally. validcode then posts
 * mobile and code, and only a REP000 reply triggers changepwd, whose REP000 reply opens
 * LoginNewActivity. Each request runs on MainApplication's executorService and reports to a
 * Handler created on the main thread, and progressDialog is shared between each request and its
 * handler.
 */
package cn.ralretix.android.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.pelrotor.bean.ImgCode;
import com.pelrotor.bean.ReMessage;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword2Activity extends DJQBaseActivity {
	private TextView getcode;
	private View back;
	private View enter;
	private TextView phone;
	private EditText code;
	private EditText password;
	private Dialog progressDialog;
	/**
	 * Latest captcha received by codeHandler. Its token is sent with the answer in postCode, and
	 * null means no image has loaded yet.
	 */
	private ImgCode imgCode;
	/**
	 * These five views belong to the dialog most recently built by getCode and are reassigned on
	 * each call.
	 */
	private ImageView dialog_verification_img;
	private EditText dialog_verification_code;
	private TextView dialog_verification_enter;
	private TextView dialog_verification_next;
	private TextView dialog_verification_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword2);
		back = findViewById(R.id.changepassword_back);
		getcode = (TextView) findViewById(R.id.changepassword_getcode);
		enter = findViewById(R.id.changepassword_enter);
		phone = (TextView) findViewById(R.id.changepassword_phone);
		code = (EditText) findViewById(R.id.changepassword_code);
		password = (EditText) findViewById(R.id.changepassword_newpwd);	
		
		
		// Colors only the single character right after the prefix, since the span runs from the
		// prefix length to one past it.
		SpannableString pwdhint = new SpannableString("请输入6-12位数字或字母组成的新密码");
		pwdhint.setSpan(new ForegroundColorSpan(MainApplication.getApplication().getResources().getColor(R.color.tr_red)), "请输入6-12位数字或字母组成的".length(), "请输入6-12位数字或字母组成的".length()+1,
				android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		password.setHint(pwdhint);
		
		phone.setText(MainApplication.getApplication().getUsername());
		getcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ClickUtil.isFastDoubleClick(v)) {
						getCode();
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ClickUtil.isFastDoubleClick(v,ChangePassword2Activity.this)) {
					finish();
					overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
				}
			}
		});
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (!ClickUtil.isFastDoubleClick(v)) {
					String username = phone.getText().toString();
					String pwd = password.getText().toString();
					String coder = code.getText().toString();
					// Checks run in order and stop at the first failure: empty SMS code, empty
					// password, then StringUtils.passwordFromat. Only when all pass is the code
					// checked with the server, and the password is not sent yet.
					if (coder == null || coder.length() == 0) {
						code.requestFocus();
						Toast.makeText(ChangePassword2Activity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					} else if (pwd == null || pwd.length() == 0) {
						password.requestFocus();
						Toast.makeText(ChangePassword2Activity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					} 
					else if (StringUtils.passwordFromat(pwd) == false) {
						password.requestFocus();
						Toast.makeText(ChangePassword2Activity.this, "密码为6~12位数字或者字母", Toast.LENGTH_SHORT).show();
					}
					else{
						validcode(username, coder);
					}
				}
			}
		});

	}
	/**
	 * Second request of the reset: posts the mobile and new password to MATCH_USER_PWD. It is
	 * called only from validecodeHandler after the code is accepted.
	 */
	private void changepwd(final String mobile, final String pwd) {
		progressDialog = DialogUtil.showLoadingDialog(ChangePassword2Activity.this, progressDialog);
		MainApplication.getApplication().executorService.execute(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("mobile", mobile));
				params.add(new BasicNameValuePair("pwd", pwd));
				HttpUtil.postJsonFromParams(
						HttpUtil.getMATCH_IP(ChangePassword2Activity.this) + HttpUtil.MATCH_USER_PWD, params, changepwdHandler);
			}
		});
	}
	/**
	 * First request of the reset: posts mobile and SMS code to MATCH_USER_VALIDCODE, and
	 * validecodeHandler decides from the reply whether changepwd follows.
	 */
	private void validcode(final String mobile, final String code) {
		progressDialog = DialogUtil.showLoadingDialog(ChangePassword2Activity.this, progressDialog);
		MainApplication.getApplication().executorService.execute(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("mobile", mobile));
				params.add(new BasicNameValuePair("code", code));
				HttpUtil.postJsonFromParams(
						HttpUtil.getMATCH_IP(ChangePassword2Activity.this) + HttpUtil.MATCH_USER_VALIDCODE, params, validecodeHandler);
			}
		});
	}
	/**
	 * A reply is acted on only when checkError accepts it and error_description is non-empty, even
	 * for REP000. REP000 then opens the login screen and finishes; any other code shows
	 * error_description as a toast.
	 */
	private Handler changepwdHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
			if (msg != null && msg.obj != null) {
				String str = msg.obj.toString();
				if (HttpUtil.checkError(str,false, true, false) && !TextUtils.isEmpty(str)) {
					Map<String, Object> collMap = null;
					collMap = JsonParser.decode(str);
					ReMessage remsg = ReMessage.getReMessage(collMap);
					if (remsg != null && remsg.error_description != null && remsg.error_description.length() > 0) {
						if ("REP000".equals(remsg.error_code)) {
							Toast.makeText(ChangePassword2Activity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(
									ChangePassword2Activity.this,
									LoginNewActivity.class);
							startActivity(intent);
							overridePendingTransition(
									R.anim.in_from_left,
									R.anim.out_of_right);
							ChangePassword2Activity.this.finish();
						}else{
							Toast.makeText(ChangePassword2Activity.this, remsg.error_description, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	};
	private Handler validecodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
			if (msg != null && msg.obj != null) {
				String str = msg.obj.toString();
				if (HttpUtil.checkError(str,false, true, false) && !TextUtils.isEmpty(str)) {
					Map<String, Object> collMap = null;
					collMap = JsonParser.decode(str);
					ReMessage remsg = ReMessage.getReMessage(collMap);
					if (remsg != null && remsg.error_description != null && remsg.error_description.length() > 0) {
						if ("REP000".equals(remsg.error_code)) {
							// Reads the phone and password from the views again at reply time, so
							// changepwd sends whatever the fields hold when the code check
							// returns.
							String username = phone.getText().toString();
							String pwd = password.getText().toString();
							changepwd(username, pwd);
						}else{
							Toast.makeText(ChangePassword2Activity.this, remsg.error_description, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	};
    /**
     * 获取验证码
     */
    public Handler codeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg!=null && msg.obj!=null){
                // Replaces imgCode with each fetched captcha and draws its image bytes into the
                // latest dialog's ImageView. A missing or empty image leaves the view unchanged.
                imgCode = ImgCode.getImgCode(JsonParser.decode(msg.obj.toString()));
                if(imgCode!=null && imgCode.img!=null && imgCode.img.length>0 && dialog_verification_img!=null){
                    dialog_verification_img.setImageBitmap(BitmapFactory.decodeByteArray(imgCode.img, 0, imgCode.img.length));
                }
            }
        }
    };
	
	@Override
	protected void onDestroy() {
		// Drops pending countdown messages so no delayed tick reaches getcode after the activity
		// is destroyed.
		getCodeHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Countdown driven by msg.what: each tick shows the value and reposts what minus 1 after 1000
	 * ms. Starting from 60 it shows 60 down to 2. The message with what 1 gives secend 0, which
	 * restores the label and re-enables the button about 59 seconds after the start.
	 */
	private Handler getCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what > 0) {
				int secend = msg.what - 1;
				if (getcode != null) {
					if (secend == 0) {
						getcode.setText("获取验证码");
						getcode.setEnabled(true);
					} else {
						getcode.setText(msg.what + "秒后\n重新发送");
						getCodeHandler.sendEmptyMessageDelayed(secend, 1000 / 1);
					}
				}
			}
		}
	};
	public Handler postCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.obj != null) {
				String str = msg.obj.toString();
				if (HttpUtil.checkError(str, true, false, false)) {
					// In MainApplication.isTest mode the SMS code field is filled from the reply:
					// a 4-character reply is used as the code itself, otherwise the "code" key of
					// the decoded JSON.
					if(MainApplication.isTest){
						if(str.length()==4){
							code.setText(str);
						}else if (JsonParser.decode(str) != null && JsonParser.decode(str).get("code") != null) {
							code.setText(JsonParser.decode(str).get("code").toString());
						}
					}
					Toast.makeText(ChangePassword2Activity.this, "已发送短信验证码，请耐心等候", Toast.LENGTH_SHORT).show();
					// Disabling getcode before the first tick keeps it unusable until the
					// countdown re-enables it.
					getcode.setEnabled(false);
					getCodeHandler.sendEmptyMessage(60);
				} else {
					// On a rejected reply, two exact error_description values get fixed messages
					// and any other non-null description is shown as is. The loading dialog is
					// dismissed below in both branches.
					ReMessage remessage = ReMessage.getReMessage(JsonParser.decode(str));
					if (remessage != null && remessage.error_description != null && remessage.error_description.equals("错误400")) {
						Toast.makeText(ChangePassword2Activity.this, "验证码输入错误", Toast.LENGTH_SHORT).show();
					} else if (remessage != null && remessage.error_description != null && remessage.error_description.equals("错误410")) {
						Toast.makeText(ChangePassword2Activity.this, "验证码过期", Toast.LENGTH_SHORT).show();
					} else if (remessage != null && remessage.error_description != null) {
						Toast.makeText(ChangePassword2Activity.this, remessage.error_description, Toast.LENGTH_SHORT).show();
					}
				}
			}
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
		}
	};
	
    public void postCode(final String mobile,final String code){
        // Copies imgCode before the background task starts, so the token sent belongs to the
        // captcha current at this call even if a refresh replaces imgCode meanwhile. A
        // JSONException is only printed, and the post still goes out.
        final ImgCode img = imgCode;
        progressDialog = DialogUtil.showLoadingDialog(ChangePassword2Activity.this, "获取中", progressDialog);
        MainApplication.getApplication().executorService.execute(new Runnable(){
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("token", img.token);
                    jsonObject.put("code", code);
                    jsonObject.put("mobile", mobile);
                    jsonObject.put("type", "reset");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HttpUtil.postJson(HttpUtil.getVERIFICATIONCODE_IP(ChangePassword2Activity.this), jsonObject, postCodeHandler);
            }
        });
    }
	
    /**
     * Builds a new captcha dialog on every call and fetches an image into codeHandler at the end.
     * Enter requires exactly four characters and a loaded imgCode before calling postCode. Next
     * clears the input and fetches another image, and cancel only closes the dialog.
     */
    public void getCode(){
    	View myView = LayoutInflater.from(ChangePassword2Activity.this).inflate(R.layout.dialog_verification, null);
    	final Dialog dialog = new Dialog(ChangePassword2Activity.this, R.style.Translucent_NoTitle);
        dialog.setContentView(myView);
        dialog_verification_img = (ImageView)myView.findViewById(R.id.dialog_verification_img);
        dialog_verification_code = (EditText)myView.findViewById(R.id.dialog_verification_code);
        dialog_verification_enter = (TextView)myView.findViewById(R.id.dialog_verification_enter);
        dialog_verification_next = (TextView)myView.findViewById(R.id.dialog_verification_next);
        dialog_verification_cancel = (TextView)myView.findViewById(R.id.dialog_verification_cancel);
        DialogUtil.showDialog(dialog);
        dialog_verification_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog_verification_code.getText().toString().length()==4){
					if (imgCode == null) {
						Toast.makeText(ChangePassword2Activity.this, "图片验证码未加载，请点击换一张", Toast.LENGTH_SHORT).show();
						return;
					}
					postCode(phone.getText().toString(),dialog_verification_code.getText().toString());	
					dialog.dismiss();
				}else{
					Toast.makeText(ChangePassword2Activity.this, "请输入4位验证码", Toast.LENGTH_SHORT).show();
				}
			}
		});
        dialog_verification_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ClickUtil.isFastDoubleClick(v)) {
					dialog_verification_code.setText("");
	    			MainApplication.getApplication().executorService.execute(new Runnable(){
	    				@Override
						public void run() {
							HttpUtil.get(HttpUtil.getVERIFICATIONCODE_IP(ChangePassword2Activity.this), codeHandler);
	    				}
	    			});
				}
			}
		});
        dialog_verification_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
        
        // Loads the first image for this dialog after all listeners are attached; codeHandler
        // draws it once the reply arrives.
        MainApplication.getApplication().executorService.execute(new Runnable(){
			@Override
			public void run() {
				HttpUtil.get(HttpUtil.getVERIFICATIONCODE_IP(ChangePassword2Activity.this), codeHandler);
			}
		});
    }
}
