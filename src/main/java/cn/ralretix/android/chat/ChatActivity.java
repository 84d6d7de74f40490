/*
 * Shows a one-to-one chat with the user whose username, nickname and avatar come from the
 * launching intent. History is fetched from the HTTP API in pages of 10: the first page on create,
 * and older pages on pull-to-refresh, which are prepended. Outgoing text goes out over a Smack
 * chat built from a connection fetched on a background executor. Incoming messages arrive as
 * app-local broadcasts handled by the inner Receiver. The shared chats list backs the adapter, and
 * each append is followed by a notifyDataSetChanged and a delayed scroll to the last row; a
 * chat-click record is registered on create and deleted on destroy.
 */
package cn.ralretix.android.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;

import com.example.smackdemo.util.XmppTool;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.ChatAdapter;
import com.pelrotor.bean.Chat;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.ui.view.MyBottomSheetDialog;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.XMPPUtils;
import com.pelrotor.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatActivity extends Activity {
    private View back;
    private TextView title;
    private MyListView chatListView;
    private EditText editText;
    private View send;
    private ChatAdapter chatAdapter;
    /**
     * Backing list of chatAdapter, oldest message first; it stays null until the first history
     * response is handled, and until then sent and received messages are not added locally.
     */
    private List<Chat> chats;
    private String other_nickname;
    private String other_avatar_url;
    /**
     * Used both to build the XMPP address for sending and to filter incoming broadcasts; all three
     * values are null if the intent lacks the extras.
     */
    private String other_username;
    /**
     * Loading dialog shown by getChatlist and dismissed when the first page succeeds or fails.
     */
    private Dialog progressDialog;
    private Receiver chatReceiver;

    /**
     * Overflow button that opens the bottom-sheet options menu.
     */
    private View ddd;
    private View top_view;
    private ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Intent intent = getIntent();
        if (intent != null) {
            other_nickname = intent.getStringExtra("other_nickname");
            other_avatar_url = intent.getStringExtra("other_avatar_url");
            other_username = intent.getStringExtra("other_username");
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(XMPPUtils.CHATMESSAGE);
        chatReceiver = new Receiver();
        // On API 33 and later the receiver is registered as not exported, so it only gets
        // broadcasts sent from within this app; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(chatReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(chatReceiver, intentFilter);
        }

        back = findViewById(R.id.chat_back);
        title = (TextView) findViewById(R.id.chat_title);
        chatListView = (MyListView) findViewById(R.id.chat_list);
        editText = (EditText) findViewById(R.id.chat_edittext);
        send = findViewById(R.id.chat_send);
        title.setText(other_nickname);

        ddd = findViewById(R.id.chat_ddd);

        top_view = findViewById(R.id.top_view);
        mImmersionBar = ImmersionBar.with(this);
        // Pads top_view to the status bar, uses dark status-bar text and lets the layout adjust
        // when the soft keyboard opens.
        mImmersionBar.statusBarView(top_view).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();

        // Registers the chat-click record for this pair of users; deleteChatclick in onDestroy is
        // its counterpart.
        getChatclick();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideSoftInput(ChatActivity.this, editText);
                // Rapid repeat taps are ignored, so the close animation is not started twice.
                if (!ClickUtil.isFastDoubleClick(v, ChatActivity.this)) {
                    finish();
                    overridePendingTransition(R.anim.no, R.anim.out_of_right);
                }
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v)) {
                    return;
                }
                // Only zero length is rejected with a toast; text made only of spaces is sent as
                // typed.
                if (editText.getText().toString().length() == 0) {
                    Toast.makeText(ChatActivity.this, "输入内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // chatManager is filled in by the executor task started further down, so a send
                // before that task finishes only shows the not-connected toast.
                if (chatManager == null) {
                    Toast.makeText(ChatActivity.this, "服务器未连接", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The address is the other username joined to XmppTool.HOST with "@". No message
                // listener is attached here; incoming messages are handled by Receiver instead.
                org.jivesoftware.smack.Chat chat1 = chatManager.createChat(other_username + "@" + XmppTool.HOST, null);
                Log.e("fewfwe", other_username + "@" + XmppTool.HOST);
                final org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();
                msg.setBody(editText.getText().toString());
                // The local record is built before sending, with the local user as sender and the
                // time formatted as "yyyy-MM-dd HH:mm:ss", so 2:05:09 in the afternoon shows as
                // "14:05:09".
                final Chat chat = new Chat();
                chat.username = MainApplication.getApplication().getUsername();
                chat.tousername = other_username;
                chat.chat = editText.getText().toString();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date();// 获取当前时间
                String time = sdf.format(date);
                chat.time = time;
                // An XMPPException is only logged, and the message is still cleared and appended
                // below; any other exception shows the failure toast and returns, leaving the text
                // in the box.
                try {
                    chat1.sendMessage(msg);
                    // The JSON {from, to, chat} is also passed to the event emitter; any exception
                    // from that step is caught here and does not stop the local append.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("from", MainApplication.getApplication().getUsername());
                        jsonObject.put("to", other_username);
                        jsonObject.put("chat", editText.getText().toString());
                        Log.e("mssss", jsonObject.toString());
                        MainApplication.getApplication().rnTestPackage.eventEmitterManager.sendMessage(jsonObject.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (XMPPException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Clearing the box and appending to chats puts the sent message at the bottom of
                // the list.
                editText.setText("");
                if (chats != null) {
                    chats.add(chat);
                }
                if (chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                    scrollMyListViewToBottom();
                }
            }
        });
        // Pull-to-refresh loads older history only after the first page has created chats.
        chatListView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (chats != null) {
                    getNextChatlist();
                }
            }
        });
        // The connection is fetched off the main thread; chatManager is written here and read on
        // the main thread by the send handler.
        MainApplication.getApplication().executorService.execute(new Runnable() {
            @Override
            public void run() {
                chatManager = XmppTool.getInstance().getCon().getChatManager();
            }
        });
        ddd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MyBottomSheetDialog dialog = new MyBottomSheetDialog(ChatActivity.this);
                View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_options, null);
                dialog.setContentView(view);
                // Makes the sheet container transparent so only the inflated layout's own
                // background shows; a failure here is just logged.
                try {
                    ((ViewGroup) view.getParent()).setBackgroundResource(android.R.color.transparent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TextView tvSelectCatalog = view.findViewById(R.id.tv_select_catalog);
                TextView tvGotoCatalog = view.findViewById(R.id.tv_goto_catalog);
                TextView tvCancel = view.findViewById(R.id.tv_cancel);
                TextView view1 = view.findViewById(R.id.tv_line);
                tvSelectCatalog.setText("拉黑");
                tvGotoCatalog.setText("举报");
                tvSelectCatalog.setTextColor(ChatActivity.this.getResources().getColor(R.color.tr_red));
                tvGotoCatalog.setTextColor(ChatActivity.this.getResources().getColor(R.color.tr_red));
                tvCancel.setTextColor(ChatActivity.this.getResources().getColor(R.color.tr_deep));
                // First option: closes the sheet, asks the event emitter, if present, to delete
                // this user's chat notification, then closes the chat screen.
                tvSelectCatalog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (MainApplication.getApplication().rnTestPackage.eventEmitterManager != null) {
                            MainApplication.getApplication().rnTestPackage.eventEmitterManager.deleteUserChatNotif(other_username);
                        }
                        finish();
                        overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                    }
                });
                // Second option opens ChatAccusationActivity with this user's avatar, nickname and
                // username and type "USER".
                tvGotoCatalog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ChatActivity.this, ChatAccusationActivity.class);
                        intent.putExtra("avatar_url", other_avatar_url);
                        intent.putExtra("nick_name", other_nickname);
                        intent.putExtra("user_name", other_username);
                        intent.putExtra("type", "USER");
                        startActivity(intent);
                        ChatActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                        dialog.dismiss();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // The first history page is requested last, after all listeners are set.
        getChatlist();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this activity as the app's current activity each time it returns to the
        // foreground.
        MainApplication.currentActivity = ChatActivity.this;
        // Analytics session and page timing, ended in onPause with the same simple class name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * Handles the first history page. Each item is inserted at index 0, so the response order is
     * reversed: a response [c3, c2, c1] becomes [c1, c2, c3], with the response's first item at
     * the bottom. Null items are skipped.
     */
    private void getChatListHandler(List<Chat> chatList) {
        if (progressDialog != null) {
            DialogUtil.dismissDialog(progressDialog);
        }
        if (chatList != null && chatList.size() > 0) {
            chats = new ArrayList<>();
            if (chats != null && chatList != null && chatList.size() > 0) {
                for (int i = 0; i < chatList.size(); i++) {
                    Chat chat = chatList.get(i);
                    if (chat != null) {
                        chats.add(0, chat);
                    }

                }
            }
            if (chatAdapter != null) {
                chatAdapter.notifyDataSetChanged();
            }
            // A fresh adapter is bound to the new list and the view scrolls to the newest message.
            chatAdapter = new ChatAdapter(ChatActivity.this, chats, false, other_avatar_url, other_nickname);
            chatListView.setAdapter(chatAdapter);
            scrollMyListViewToBottom();
        }
        // An empty or null first page still installs an empty list and adapter, so later sends and
        // received messages have somewhere to go.
        if (chats == null) {
            chats = new ArrayList<>();
            chatAdapter = new ChatAdapter(ChatActivity.this, chats, false, other_avatar_url, other_nickname);
            chatListView.setAdapter(chatAdapter);
        }
    }

    private void getNextChatlist() {
        // The offset is the current list size, including messages sent or received in this
        // session; with 25 rows shown, the request asks for 10 items starting at offset 25.
        HttpMethodUtils.getInstance().apiService.getChatList(MainApplication.getApplication().getUsername(), other_username, chats.size(), 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<List<Chat>>() {
            @Override
            public void onSuccess(List<Chat> chatList) {
                chatListView.onRefreshComplete();
                if (chats != null && chatList != null && chatList.size() > 0) {
                    for (int i = 0; i < chatList.size(); i++) {
                        Chat chat = chatList.get(i);
                        if (chat != null) {
                            // Older items are inserted at index 0 in turn, so they land above the
                            // existing rows with their order reversed, as in the first page.
                            chats.add(0, chat);
                        }

                    }
                }
                if (chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                }
                // Selecting the count of prepended rows keeps the previous top row in view: after
                // 10 rows are prepended, index 10 is the row that was first before.
                chatListView.setSelection(chatList != null ? chatList.size() : 0);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // On failure only the refresh indicator stops and the error text is shown; chats
                // is unchanged.
                chatListView.onRefreshComplete();
                Toast.makeText(ChatActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getChatlist() {
        // The current dialog is passed in and the returned one is stored, so the failure path and
        // getChatListHandler dismiss the same instance.
        progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
        HttpMethodUtils.getInstance().apiService.getChatList(MainApplication.getApplication().getUsername(), other_username, 0, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<List<Chat>>() {
            @Override
            public void onSuccess(List<Chat> chats) {
                getChatListHandler(chats);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (progressDialog != null) {
                    DialogUtil.dismissDialog(progressDialog);
                }
                Toast.makeText(ChatActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both callbacks are empty, so the server's answer is ignored.
     */
    public void getChatclick() {
        HttpMethodUtils.getInstance().apiService.getChatclick(MainApplication.getApplication().getUsername(), other_username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * Only the local username is sent; the result is ignored.
     */
    public void deleteChatclick() {
        HttpMethodUtils.getInstance().apiService.deleteChatclick(MainApplication.getApplication().getUsername())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * The selection happens about 500 ms after the call rather than immediately, through a
     * short-lived thread; an interrupted sleep is logged and the scroll still goes ahead.
     */
    private void scrollMyListViewToBottom() {
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                scrolltoBottmHandler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * Created as an instance field, so it is bound to the looper of the thread that constructs the
     * activity and runs handleMessage there.
     */
    private Handler scrolltoBottmHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Select the last row so it will scroll into view...
            chatListView.post(new Runnable() {
                @Override
                public void run() {
                    // Selects the last row: with 12 rows, index 11. Posting to the list runs this
                    // after any pending work already queued on the view.
                    chatListView.setSelection(chatAdapter.getCount() - 1);
                }
            });
        }
    };

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity by default; overridePendingTransition
        // then applies the slide-out-right animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no, R.anim.out_of_right);
    }

    /**
     * Null until the executor task in onCreate returns the connection's chat manager.
     */
    ChatManager chatManager;

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registration in onCreate; deleteChatclick is started before
        // super.onDestroy, and its result is ignored.
        unregisterReceiver(chatReceiver);
        deleteChatclick();
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * Receives the XMPPUtils.CHATMESSAGE broadcast, whose "phone" extra holds the sender's
     * username and whose "content" extra holds the text. Only messages from the user of this
     * screen are kept; they are stamped with the local time and the local user as recipient.
     */
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String phone = intent.getStringExtra("phone");
            String content = intent.getStringExtra("content");
            Log.e("chatrec", phone + ":" + content);
            if (other_username.equals(phone)) {
                final Chat chat = new Chat();
                chat.username = phone;
                chat.chat = content;
                chat.tousername = MainApplication.getApplication().getUsername();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date();// 获取当前时间
                String time = sdf.format(date);
                chat.time = time;
                // The message is dropped if the first history page has not created chats yet.
                if (chats != null && other_username.equals(chat.username)) {
                    chats.add(chat);
                    if (chatAdapter != null) {
                        // Refreshing goes through refreshChatsHandler, which is only messaged when
                        // an adapter exists.
                        refreshChatsHandler.sendEmptyMessage(0);
                    }
                }

            }

        }
    }

    /**
     * Notifies the adapter of the appended message and schedules the delayed scroll to the bottom.
     */
    Handler refreshChatsHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            chatAdapter.notifyDataSetChanged();
            scrollMyListViewToBottom();
        }
    };
}
