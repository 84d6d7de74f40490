/*
 * Hosts a MyInfoFragment in profile-viewing mode for the uid and nick_name from the intent. It
 * sets userType to 0 when either value matches the logged-in user and to 1 otherwise. Then it adds
 * the fragment to ll_root.
 */
package cn.ralretix.android.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.fragment.main.MyInfoFragment;

public class TAUserActivity extends FragmentActivity {
    ImmersionBar immersionBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ta_user);
        immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar()
                .statusBarDarkFont(false)
                .keyboardEnable(true).init();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        myInfoFragment = new MyInfoFragment();
        myInfoFragment.isTAUser = true;  //他人的信息
        // The int extra is read first; the long extra is consulted only when that read gives 0.
        long uid = getIntent().getIntExtra("uid",0);
        if (uid == 0)
            uid = getIntent().getLongExtra("uid", 0);  //uid 也可能以 long 传入
        String    nick_name = getIntent().getStringExtra("nick_name");

        // Because of the "" + nick_name concatenation, a missing nick_name is compared as the text
        // "null"; either a uid match or a nickname match marks the profile as the user's own.
        if (uid == MainApplication.getApplication().getUid() || (MainApplication.getApplication().getNickname().equals("" + nick_name))) {
            myInfoFragment.userType = 0;     //自己
        } else {
            myInfoFragment.userType = 1;     //他人
        }
        // The fragment's fields are assigned before the transaction is committed.
        myInfoFragment.uid = uid;
        myInfoFragment.nickName = nick_name;
        transaction.add(R.id.ll_root, myInfoFragment);
        transaction.commit();
    }

    private MyInfoFragment myInfoFragment;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null)
        immersionBar.destroy();
    }
}
