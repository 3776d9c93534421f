/*
 * Listens to chat events by registering itself with JMessageClient when constructed. The SDK then
 * calls the onEvent overload matching each event's type. Each handler only writes a log line. The
 * try/catch around it keeps a null field or failed call inside an event from propagating to the
 * SDK's dispatch.
 */
package com.ixsara.niuniuapp.plugin;

import android.content.Context;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.ContactNotifyEvent;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.ixsara.framework.util.IKALog;

import java.util.List;
import java.util.Locale;

public class JMessageEventReceiver{
    public static final String TAG = "JMessageEventReceiver";

    private Context mContext;

    public JMessageEventReceiver(Context context) {
      this.mContext = context;
      //注册监听
      JMessageClient.registerEventReceiver(this);
    }

    public void onEvent(MessageEvent event) {
    	try {
	      // Only the received message's JSON is logged; nothing is stored or forwarded.
	      Message msg = event.getMessage();

		      IKALog.v(TAG, String.format(Locale.SIMPLIFIED_CHINESE,
		                        "JMessageEventReceiver收到一条来自%s的在线消息。\n", msg.toJson()));
			} catch (Exception e) {
				e.printStackTrace();
			}
    }

    public void onEvent(OfflineMessageEvent event) {
    	try {
	      Conversation conv = event.getConversation();
	      // The log counts the messages this one conversation received while offline, labelled
	      // with its title.
	      List<Message> newMessageList = event.getOfflineMessageList();//获取此次离线期间会话收到的新消息列表

		      IKALog.v(TAG, String.format(Locale.SIMPLIFIED_CHINESE,
		                        "JMessageEventReceiver收到%d条来自%s的离线消息。\n",
		                        newMessageList.size(), conv.getTitle()));
	    	
    	} catch (Exception e) {
			e.printStackTrace();
		} 
    }
    
    public void onEvent(ConversationRefreshEvent event) {
    	try {
	      //获取事件发生的会话对象
	      Conversation conversation = event.getConversation();

	      //获取发生的事件
	      ConversationRefreshEvent.Reason reason = event.getReason();

	      // Logs the target id of the conversation to refresh and, in a separate line, the reason
	      // the SDK gave.
	      IKALog.v(TAG, String.format(Locale.SIMPLIFIED_CHINESE,
	                        "JMessageEventReceiver收到ConversationRefreshEvent事件," 
	    		  			+ "待刷新的会话是%s.\n",
	                        conversation.getTargetId()));
	      IKALog.v(TAG, "事件发生的原因 : " + reason);
	    	
    	} catch (Exception e) {
			e.printStackTrace();
		} 
    }    

    public void onEvent(ContactNotifyEvent event) {
    	try {
		  // Logs the reason plus the sender's user name and app key; no reply or contact change is
		  // made here.
		  IKALog.v(TAG, "reason=" + event.getReason()+",fromUsername="+event.getFromUsername()+",appkey="+event.getfromUserAppKey());
    	} catch (Exception e) {
			e.printStackTrace();
		} 
    }
        
}
