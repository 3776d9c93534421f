/*
 * Wraps the JMessage chat client in static methods that take plain strings, call the SDK and hand
 * back a JSON string, so callers never touch SDK objects or exceptions. Single chats are addressed
 * by user name under the fixed JPUSH_APPKEY, and groups by an id string parsed with
 * Long.parseLong. Failures are printed and turned into an empty string. Calls with no data to
 * return report {"result":"0"} when nothing threw. login and logout always return null.
 */
package com.ixsara.niuniuapp.plugin;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.util.NumberUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 说明：聊天云服务的 api
 */
public class JMessageApi {
    public static final String TAG = "JMessageApi";
    public static final String JPUSH_APPKEY="YOUR_JPUSH_APPKEY";

    /**
     * Starts the SDK login and returns null in every path. The response code and message reach
     * only the callback, which logs them, so the return value never says whether login worked.
     */
    public static String login(String accountId, String password) {
        try {
			JMessageClient.login(accountId, password, new BasicCallback(){
    		    public void gotResult(int responseCode, String responseMessage) {
    		    	IKALog.v(TAG, "BasicCallback="+responseCode+",,"+responseMessage);
    		    }
    		});
        	
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Returns null whether or not the SDK call throws.
     */
    public static String logout() {
        try {
        	JMessageClient.logout();        	
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }
    
    //获得会话列表
    
    public static String getConversationList() {
        // Serializes every conversation the client holds into one JSON string via the SDK's
        // collection helper; any failure gives "".
        try {
        	List<Conversation> ls = JMessageClient.getConversationList();
        	String json = Conversation.collectionToJson(ls);
        	return json;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    
  //创建单聊会话（如果会话已经存在，则直接返回）
    
    public static String createSingleConversation(String userName) {
        try {
        	// getMessagesFromNewest relies on this returning non-empty JSON to decide whether to
        	// retry.
        	Conversation conversation =  Conversation.createSingleConversation(userName, JPUSH_APPKEY);
        	
        	String json = conversation.toJson();
        	return json;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    
  //获取单个会话
    
    public static String getSingleConversation(String userName){
    	try {
    		// Calls the same create method as createSingleConversation, so asking for an absent
    		// conversation creates it rather than failing.
    		Conversation conversation =  Conversation.createSingleConversation(userName, JPUSH_APPKEY);
        	String json = conversation.toJson();
        	return json;
		} catch (Exception e) {
			 e.printStackTrace();
	         return "";
		}    				
    }
    
  //获取本地缓存的所有消息
    
    public static String getAllMessage(String userName){
    	try {
    		// Unlike getSingleConversation, this only looks the conversation up; when the lookup
    		// yields none, calling getAllMessage throws and the method returns "".
    		Conversation conversation =  JMessageClient.getSingleConversation(userName, JPUSH_APPKEY);
    		List<Message> ls = conversation.getAllMessage();
    		String json = Message.collectionToJson(ls);
        	return json;
		} catch (Exception e) {
			 e.printStackTrace();
	         return "";
		}    				
    }
    //分页加载消息（默认每页10条），失败时先创建会话再重试
    public static String getMessagesFromNewest(String userName, String from, String limit){
    	String json = "";
    	// The offset and page size come in as strings; from "20" with limit "10" asks for the 21st
    	// to 30th newest messages.
    	int offect = NumberUtil.getInt(from, 0);
    	int size = NumberUtil.getInt(limit, 10);
    	try {
    		Conversation conversation =  JMessageClient.getSingleConversation(userName, JPUSH_APPKEY);
    		// Every page load marks the conversation as read, later pages included.
    		conversation.resetUnreadCount();
    		List<Message> ls = conversation.getMessagesFromNewest(offect, size);
    		json = Message.collectionToJson(ls);
    		IKALog.vLongLog(TAG, json);
		} catch (Exception e) {
			// The conversation is created first so that the repeated call can find it; the
			// repeated call's result replaces the empty json. When it cannot be created (e.g.
			// not logged in), the json stays empty instead of repeating without end.
			if (!"".equals(createSingleConversation(userName)))
				json = getMessagesFromNewest(userName, from, limit);
			e.printStackTrace();
		}    				
    	return json;    
    }
    
  //发文字消息给指定用户
    
    public static String createSingleTextMessage(String userName, String text){
    	try {
    		IKALog.v(TAG, "createSingleTextMessage=="+userName+",,,"+text);
    		// The message is built for this app key, sent, then serialized; the JSON describes the
    		// local message object, and no send result is checked here.
    		Message msg = JMessageClient.createSingleTextMessage(userName,JPUSH_APPKEY, text);
    		JMessageClient.sendMessage(msg);
    		return msg.toJson();
		} catch (Exception e) {
    		 e.printStackTrace();
   		  	return "";
		}    				
    }
    
  //发图片消息给指定用户
    
    public static String createSingleImageMessage(String userName, String path){
    	try {
    		// A File is built from path as given; a missing file makes the SDK throw, which ends
    		// in "".
    		Message msg = JMessageClient.createSingleImageMessage(userName,JPUSH_APPKEY, new File(path));
    		JMessageClient.sendMessage(msg);
    		return msg.toJson();
		} catch (Exception e) {
    		 e.printStackTrace();
   		  	return "";
		}    				
    }
    
  //发自定义消息给指定用户
    
    public static String createSingleCustomMessage(String userName, Map<String, String> map){
    	try {
    		// The map becomes the custom message's key-value content.
    		Message msg = JMessageClient.createSingleCustomMessage(userName,JPUSH_APPKEY, map);
    		JMessageClient.sendMessage(msg);
    		return msg.toJson();
		} catch (Exception e) {
    		 e.printStackTrace();
   		  	return "";
		}    				
    }
    
  //进入某用户的单聊会话
    
    public static String enterSingleConversation(String userName){
    	try {
    		// Tells the SDK which single chat is open; the fixed result JSON only means no
    		// exception was thrown.
    		JMessageClient.enterSingleConversation(userName, JPUSH_APPKEY);   		
    		return "{\"result\":\"0\"}";  
		} catch (Exception e) {
    		 e.printStackTrace();
   		  	return "";
		}    				
    }
    
  //进入群组聊天
    
    public static String enterGroupConversation(String gid){
    	try {
    		// A non-numeric gid makes Long.parseLong throw, so the result is "" rather than the
    		// success JSON.
    		JMessageClient.enterGroupConversation(Long.parseLong(gid));   		
    		return "{\"result\":\"0\"}";  
		} catch (Exception e) {
    		 e.printStackTrace();
   		  	return "";
		}    				
    }
    
  //退出某个会话
    
    public static String exitConversation(){
    	try {
    		// Takes no target, so it leaves whichever conversation was last entered through either
    		// enter method.
    		JMessageClient.exitConversation();   		
    		return "{\"result\":\"0\"}";  
		} catch (Exception e) {
    		 e.printStackTrace();
   		  	return "";
		}    				
    }
    
  //删除某个单聊会话    
    public static String deleteSingleConversation(String userName){
    	try {    		
    		// The SDK's boolean result is discarded, so {"result":"0"} does not say whether a
    		// conversation was actually deleted.
    		JMessageClient.deleteSingleConversation(userName, JPUSH_APPKEY);
    		return "{\"result\":\"0\"}";  
		} catch (Exception e) {
    		 e.printStackTrace();
   		  	return "";
		}    				
    }
    
  //删除某个群组会话    
    public static String deleteGroupConversation(String gid){
    	try {    		
    		JMessageClient.deleteGroupConversation(Long.parseLong(gid));
    		return "{\"result\":\"0\"}";  
		} catch (Exception e) {
    		 e.printStackTrace();
   		  	return "";
		}    				
    }
    
  //创建群组会话（如果会话已经存在，则直接返回）
    
    public static String createGroupConversation(String groupId) {
        try {        	
        	// Group ids are parsed as long: "123" becomes 123L, while "12a" throws and yields "".
        	Conversation conversation =  Conversation.createGroupConversation(Long.parseLong(groupId));
        	
        	String json = conversation.toJson();
        	return json;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    
  //获取群组会话
    
    public static String getGroupConversation(String groupId){
    	try {
    		// Same call as createGroupConversation, so a missing group conversation is created
    		// here too.
    		Conversation conversation =  Conversation.createGroupConversation(Long.parseLong(groupId));
         	String json = conversation.toJson();
         	return json;
		} catch (Exception e) {
			 e.printStackTrace();
	         return "";
		}    				
    }
    
  //获取本地缓存的所有消息
    
    public static String getGroupAllMessage(String groupId){
    	try {
    		// Looks up only; a group with no local conversation makes getAllMessage throw, and the
    		// result is "".
    		Conversation conversation =  JMessageClient.getGroupConversation(Long.parseLong(groupId));
    		List<Message> ls = conversation.getAllMessage();
    		String json = Message.collectionToJson(ls);
        	return json;
		} catch (Exception e) {
			 e.printStackTrace();
	         return "";
		}    				
    }
    
  //分页加载消息（默认每页10条）
    public static String getGroupMessagesFromNewest(String groupId, String from, String limit){
    	// Unlike the single-chat version there is no create-and-retry: any failure, including a
    	// bad groupId, returns this initial "".
    	String json = "";
    	int offect = NumberUtil.getInt(from, 0);
    	int size = NumberUtil.getInt(limit, 10);
    	try {
    		Conversation conversation =  JMessageClient.getGroupConversation(Long.parseLong(groupId));
    		conversation.resetUnreadCount();
    		List<Message> ls = conversation.getMessagesFromNewest(offect, size);
    		json = Message.collectionToJson(ls);    		
		} catch (Exception e) {
			e.printStackTrace();
		}    				
    	return json;    
    }
    
  //发文字消息给指定群组
    
    public static String createGroupTextMessage(String groupId, String text){
    	try {
    		IKALog.v(TAG, "createGroupTextMessage=="+groupId+",,,"+text);
    		Message msg = JMessageClient.createGroupTextMessage(Long.parseLong(groupId),text);
    		JMessageClient.sendMessage(msg);
    		return msg.toJson();
		} catch (Exception e) {
    	  	 e.printStackTrace();
   		  	return "";
		}    				
    }
    
  //删除群组会话并退出群组
    
    public static String exitGroup(String gid, BasicCallback cb){
    	try {
    	  	long gidl = Long.parseLong(gid); 
    	  	// The local conversation is removed before the exit request, so it is gone even if
    	  	// leaving the group later fails; flag is only logged.
    	  	boolean flag = JMessageClient.deleteGroupConversation(gidl);//删除会话
     		// The outcome of leaving reaches cb; the returned JSON means only that both calls were
     		// made without throwing.
     		JMessageClient.exitGroup(gidl,cb);   	
    	  	IKALog.v(TAG, "deleteGroupConversation="+gidl+"_"+flag);
    	  	return "{\"result\":\"0\"}";  
		} catch (Exception e) {
    	  	 e.printStackTrace();
		}    		
    	return "";
    }
        
  //发图片消息给指定群组
    
    public static String createGroupImageMessage(String groupId, String path){
    	try {
    		Message msg = JMessageClient.createGroupImageMessage(Long.parseLong(groupId),new File(path));
    		JMessageClient.sendMessage(msg);
    		return msg.toJson();
		} catch (Exception e) {
    		 e.printStackTrace();
   		  	return "";
		}    				
    }
    
    private static  void test(){
        JMessageClient.getSingleConversation("11111").getAllMessage();        	
    }	
    
    
}
