/*
 * Attaches a message listener to every new Smack chat. Each incoming message is logged. Those with
 * a non-null body are also shown as a short toast. The toast is posted through the activity's
 * runOnUiThread, because a toast must be shown from the UI thread and processMessage gives no such
 * guarantee.
 */
package com.example.smackdemo.util;

import android.app.Activity;
import android.widget.Toast;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

public class MyChatManagerListener implements ChatManagerListener {
	private String tag="MyChatManagerListener";
	
	private Activity cxt;
	public MyChatManagerListener(Activity cxt) {
		this.cxt = cxt;
	}

	@Override
	public void chatCreated(Chat chat, boolean arg1) {
		chat.addMessageListener(new MessageListener() {
			@Override
			public void processMessage(Chat c, final Message msg) {
				
				SLog.i(tag, msg.getFrom()+" 说："+msg.getBody());
				// The log line above also runs for messages without a body and prints "null" for
				// them; only messages with a body reach the toast.
				if(msg.getBody()!=null)
				{
					cxt.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(cxt, msg.getFrom()+" 说："+msg.getBody(), Toast.LENGTH_SHORT).show();
						}
					});
					
				}
				
			}
		});
	}
}
