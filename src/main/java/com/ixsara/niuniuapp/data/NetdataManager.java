/*
 * Builds request addresses for the app's backend, hands them to the framework loaders, and holds
 * the fixed page and API addresses the rest of the app opens. Every address is a static string
 * assembled from URL_HOST when the class initializes. Each request method builds a query string
 * from its arguments, URL-encoding only some free-text fields. It then calls NetLoader.loadUrl
 * with the shared MakeHttpHead and the caller's TextBaseParser, returning nothing and leaving the
 * response to that parser. member_notiunreadmsgcount differs: it fetches through NetQueueLoader
 * and parses the JSON itself, and the login requests append device fields built by getAdvertInfo.
 */
package com.ixsara.niuniuapp.data;

import android.content.Context;
import android.text.TextUtils;

import com.ixsara.framework.paysdk.alipay.Base64;
import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.util.StringUtil;
import com.ixsara.framework.util.SystemUtil;
import com.ixsara.framework.util.bxmljson.JsonDriver;
import com.ixsara.framework.util.coder.MD5Util;
import com.ixsara.framework.util.loader.NetLoader;
import com.ixsara.framework.util.loader.NetQueueLoader;
import com.ixsara.framework.util.loader.TextBaseParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Request methods need an instance only for its context and header maker; the URL constants are
 * static and can be read without one.
 */
public class NetdataManager {
	public static final String TAG = "NetdataManager";

	/**
	 * The API host; the JVM system property niuniuapp.api.host points it elsewhere (the tests' stand-in).
	 */
	public static final String URL_HOST = System.getProperty("niuniuapp.api.host", "https://api.eggapp.example");
	/**
	 * The base paths and every endpoint below are concatenated once, at class initialization, so
	 * the host property must be set before the class is first touched; changing it later leaves
	 * all these strings as they were.
	 */
	public static final String URL_BASEURL = URL_HOST + "/niu/";
	public static final String URL_BASEURLV2 = URL_HOST + "/weixinapp/";
	public static final String URL_IMAGEBASEURL = URL_HOST;
	/**
	 * getLoginWXunid requests the first of these and getloginphonewxunid the third.
	 */
	public static final String URL_APIV3_MEMBER_AUTONLOGIN_WXUNID= URL_BASEURL+"apiv3/member_autologin_wxunidv5.php";
	public static final String URL_APIV3_MEMBER_CHECKWXUNID= URL_BASEURL+"apiv3/member_checkwxunid.php";
	public static final String URL_APIV3_MEMBER_LOGIN_PHONE_WXUNID= URL_BASEURL+"apiv3/member_login_phone_wxunidv5.php";

	
	/**
	 * Endpoints under URL_BASEURL/api that the request methods below call, each with its own query
	 * string.
	 */
	public static final String URL_LOGIN = URL_BASEURL + "api/member_autologinv5.php";
	public static final String URL_DOPINGLUN = URL_BASEURL + "api/news_dopinglun.php";
	public static final String URL_LOGIN_SMS = URL_BASEURL + "api/member_login_smsv2.php";
	public static final String URL_LOGIN_PHONE = URL_BASEURL + "api/member_login_phonev5.php";
	public static final String URL_NIUDANDETAIL = URL_BASEURL + "api/niu_getdetail.php";
	public static final String URL_H5_PAYOVER = URL_BASEURL + "html5/app_addfahuoover.php";
	public static final String URL_GETSIGNLIST = URL_BASEURL + "api/member_getsignlist.php";
	public static final String URL_MEMBER_MONEYUPDATE = URL_BASEURL + "api/member_updatemoneyv5.php";
	public static final String URL_MEMBER_LOGOUT= URL_BASEURL + "api/member_logout.php";

	
	public static final String URL_NIU_GETFASTBACK= URL_BASEURL + "api/niu_getfastbackdialog.php";
	public static final String URL_WEIBO_GETMAILDETAIL = URL_BASEURL + "api/weibo_getmaildetail.php";
	public static final String URL_WEIBO_DOMAIL = URL_BASEURL + "api/weibo_domail.php";
	public static final String URL_WEIBO_DELMAIL = URL_BASEURL + "api/weibo_delmail.php";
	public static final String URL_WEIBO_DOPOST = URL_BASEURL + "api/weibo_dopost.php";
	
	public static final String URL_SHAREPIC = URL_BASEURL + "html5/images/logoicon.jpg";
	

	/**
	 * Fetched by getPicAuth as is, with no query parameters.
	 */
	public static final String URL_SYSTEM_PICAUTH = URL_BASEURL + "qiniu/php-sdk/examples/auth.php";

	/**
	 * Pages opened in the app; most live under URL_BASEURL/html5, while the few ending in .html
	 * come from URL_BASEURLV2's view tree.
	 */
	public static final String URL_WEBAPP_LIST_NIU = URL_BASEURL + "html5/webapp_list_niu.php";
	public static final String URL_WEBAPP_LIST_NIUYD2 = URL_BASEURL + "html5/webapp_list_niuyd2.php";
	public static final String URL_WEBAPP_LIST_HUODANV2 = URL_BASEURLV2 + "view/orderList/myOrder.html";
	public static final String URL_WEBAPP_LIST_CHAT_SINGLE = URL_BASEURL + "html5/webapp_list_chat_single.php";
	public static final String URL_WEBAPP_LIST_MYERSHOU = URL_BASEURL + "html5/webapp_list_myershou.php";
	public static final String URL_WEBAPP_LIST_MYERSHOU_FAV = URL_BASEURL + "html5/webapp_list_myershou_fav.php";
	public static final String URL_WEBAPP_LIST_NEWS = URL_BASEURL + "html5/webapp_list_news.php";
	public static final String URL_WEBAPP_LIST_SIGNUP = URL_BASEURLV2 + "view/signIn/signIn.html";
	
	public static final String URL_WEBAPP_SETTING_USER = URL_BASEURLV2 + "view/userInfo/userInfo.html";
	
	public static final String URL_WEBAPP_DETAIL_KU = URL_BASEURL + "html5/webapp_detail_ku.php";
	public static final String URL_WEBAPP_DETAIL_INVITE = URL_BASEURL + "html5/webapp_detail_invitev2.php";
	public static final String URL_WEBAPP_DETAIL_HP = URL_BASEURL + "html5/webapp_detail_hp.php";
	public static final String URL_WEBAPP_DETAIL_CHAT = URL_BASEURL + "html5/webapp_detail_chat.php";
	public static final String URL_WEBAPP_DETAIL_HUODAN = URL_BASEURL + "html5/webapp_detail_huodan.php";
	public static final String URL_WEBAPP_DETAIL_NEWS = URL_BASEURL + "html5/webapp_detail_news.php";
	public static final String URL_WEBAPP_DETAIL_YUDING = URL_BASEURL + "html5/webapp_detail_yuding.php";
	public static final String URL_WEBAPP_DETAIL_POSTERSHOU = URL_BASEURL + "html5/webapp_detail_postershou.php";
	public static final String URL_WEBAPP_DETAIL_XIANDAN = URL_BASEURL + "html5/webapp_detail_xiandan.php";
	public static final String URL_WEBAPP_DETAIL_XIANGTAN = URL_BASEURL + "html5/webapp_detail_xiangtan.php";
	
	public static final String URL_WEBAPP_HELP_HPSTORE= URL_BASEURL + "html5/webapp_help_hpstore.php";
	public static final String URL_WEBAPP_HELP_XIANDAN= URL_BASEURL + "html5/webapp_help_xiandan.php";
	public static final String URL_WEBAPP_HELP_ERSHOU_RULES= URL_BASEURL + "html5/webapp_help_ershou_rules.php";
	public static final String URL_PAGE_DANPOOLPAGE= URL_BASEURL + "html5/danpoolpage_centent.php";

	
	/**
	 * Pages of the second web app, all under URL_BASEURLV2/view/.
	 */
	public static final String URL_WEBAPPV2_MAIN_NIU = URL_BASEURLV2 + "view/index.html";
	public static final String URL_WEBAPPV2_MAIN_EGGTV = URL_BASEURLV2 + "view/eggTV/eggTV.html";
	public static final String URL_WEBAPPV2_MAIN_CD_SHEQU = URL_BASEURLV2 + "view/pullEgg/pullEgg.html";
	public static final String URL_WEBAPPV2_LIST_NOTI = URL_BASEURLV2 + "view/messagesV2/messageClassly.html";
	public static final String URL_WEBAPPV2_LIST_NIUHP = URL_BASEURLV2 + "view/HPStore/HPStore.html";
	public static final String URL_WEBAPPV2_LIST_SEARCH_NIU = URL_BASEURLV2 + "view/search/indexSearch.html";
	public static final String URL_WEBAPPV2_LIST_SEARCH_WEIBO = URL_BASEURLV2 + "view/search/pullEggSearch.html";
	public static final String URL_WEBAPPV2_LIST_JIHUANKA = URL_BASEURLV2 + "view/cardCenter/cardCenter.html";
	public static final String URL_WEBAPPV2_PAGE_MYEGGPOOL = URL_BASEURLV2 + "view/my/myEggPool.html";
	public static final String URL_WEBAPPV2_PAGE_CUPLIST = URL_BASEURLV2 + "view/cup/cupList.html";
	public static final String URL_WEBAPPV2_PAGE_DANJI_V3 = URL_BASEURLV2 + "view/danji/danji.html";
	public static final String URL_WEBAPPV2_PAGE_DANYOU = URL_BASEURLV2 + "view/messagesV2/linkman.html";
	public static final String URL_WEBAPPV2_PAGE_ADDRESSADMIN = URL_BASEURLV2 + "view/addressAdmin/addressAdmin.html";
	public static final String URL_WEBAPPV2_DETAIL_USERINFO = URL_BASEURLV2 + "view/personalCenter/userCenterV2.html";
	public static final String URL_WEBAPPV2_DETAIL_TOYS = URL_BASEURLV2 + "view/danji/commodityDetail.html";
	public static final String URL_WEBAPPV2_LIST_MYTITLE = URL_BASEURLV2 + "view/myTest/myTitle.html";
	public static final String URL_WEBAPPV2_DETAIL_USEDDETAIL = URL_BASEURLV2 + "view/pullEgg/usedDetail.html";
	public static final String URL_WEBAPPV2_DETAIL_BLACKLIST = URL_BASEURLV2 + "view/personalCenter/blackList.html";
	public static final String URL_WEBAPPV2_LIST_MESSAGE_INFORMMESSAGE = URL_BASEURLV2 + "view/messages/informMessage.html";
	
	
	public static final String URL_BASEURLV5 = URL_HOST + "/appPage/";
	//app页面
	public static final String URL_WEBAPPV5_INDEX = URL_BASEURLV5 + "index.html#/";
	public static final String URL_WEBAPPV5_USERINFO= URL_BASEURLV5 + "my.html#/userCenter";
	public static final String URL_WEBAPPV5_DANJI= URL_BASEURLV5 + "my.html#/myEggPool";
	public static final String URL_WEBAPPV5_ITEMCENTER= URL_BASEURLV5 + "my.html#/propCenter";
	public static final String URL_WEBAPPV5_MSG= URL_BASEURLV5 + "message.html#/";
	public static final String URL_WEBAPPV5_CHEDAN= URL_BASEURLV5 + "pullEgg.html#/";
	public static final String URL_WEBAPPV5_PAYHISTORY= URL_BASEURLV5 + "my.html#/businessRecord";
	public static final String URL_WEBAPPV5_DANYOU= URL_BASEURLV5 + "message.html#/linkman";
	public static final String URL_WEBAPPV5_USERUPDATA= URL_BASEURLV5 + "my.html#/userUpData";
	public static final String URL_WEBAPPV5_BLACKBOARD= URL_BASEURLV5 + "smallBlackboard.html#/";
	public static final String URL_WEBAPPV5_ABOUTUS= URL_BASEURLV5 + "systemInfo.html#/aboutUs";
	/**
	 * Not a fragment route: this one and URL_WEBAPPV6_YINSI resolve against URL_BASEURL, not
	 * URL_BASEURLV5.
	 */
	public static final String URL_WEBAPPV5_QA= URL_BASEURL + "html5/info_help.php";

	public static final String URL_WEBAPPV6_INDEX = URL_BASEURLV5 + "index.html#/indexV2";
	public static final String URL_WEBAPPV6_WODETIEZI = URL_BASEURLV5 + "my.html#/myInvition";
	public static final String URL_WEBAPPV6_WODESHOUCANG = URL_BASEURLV5 + "my.html#/myCollection";
	/**
	 * The ?active and ?tabActive parts here sit inside the fragment, so the page reads them and
	 * the server never sees them; these two open the same propCenter route with values 0 and 1.
	 */
	public static final String URL_WEBAPPV6_JINBIHONGBAO= URL_BASEURLV5 + "my.html#/propCenter?active=0";
	public static final String URL_WEBAPPV6_YOUHUIQUAN= URL_BASEURLV5 + "my.html#/propCenter?active=1";
	public static final String URL_WEBAPPV6_DAIFAHUO= URL_BASEURLV5 + "my.html#/myOrder?tabActive=1";
	public static final String URL_WEBAPPV6_YIFAHUO= URL_BASEURLV5 + "my.html#/myOrder?tabActive=2";
	public static final String URL_WEBAPPV6_JISHOUDINGDAN= URL_BASEURLV5 + "my.html#/mySendOrder";
	public static final String URL_WEBAPPV6_XIANDAN= URL_BASEURLV5 + "index.html#/saltedEgg";
	public static final String URL_WEBAPPV6_HP= URL_BASEURLV5 + "activity.html#/";
	public static final String URL_WEBAPPV6_CHENGJIUGUANLI= URL_BASEURLV5 + "achievement.html#/";
	public static final String URL_WEBAPPV6_LIST_MYTITLE = URL_BASEURLV5 + "achievement.html#/reward";
	public static final String URL_WEBAPPV6_TOUSUJIANYI= URL_BASEURLV5 + "my.html#/complaints";
	public static final String URL_WEBAPPV6_SETTING= URL_BASEURLV5 + "my.html#/setting";
	public static final String URL_WEBAPPV6_YINSI= URL_BASEURL + "html5/info_yinsizhengce.php?from=app";

	public static final String URL_WEBAPP_PAYPAGE_ANDROID = URL_BASEURL+"html5/webapp_paypage_android.php";
	public static final String URL_WEBAPP_PAYPAGE_PICUPMONEY = URL_BASEURL+"html5/webapp_paypage_pickupmoney.php";

	/**
	 * Shared instance, created on the first getDefault call and kept in a static field from then
	 * on.
	 */
	private static NetdataManager mSingleInstance;

	/**
	 * Always the application context, set once in the constructor and passed to every loader call
	 * and to MakeHttpHead.
	 */
	public Context mContext = null;
	/**
	 * Built once per instance and passed as the header source to each request.
	 */
	MakeHttpHead mMakeHttpHead = null;

	/**
	 * Only the context from the first call is used; later calls return the stored instance and
	 * ignore their argument. The constructor is public, so code calling it directly gets a
	 * separate instance with its own MakeHttpHead.
	 */
	public static NetdataManager getDefault(Context context) {
		if (mSingleInstance == null)
			mSingleInstance = new NetdataManager(context);

		return mSingleInstance;
	}

	public NetdataManager(Context context) {
		// Keeping the application context rather than the given one stops the long-lived instance
		// from holding on to an Activity or other short-lived context.
		mContext = context.getApplicationContext();
		mMakeHttpHead = new MakeHttpHead(mContext);
	}

	/**
	 * 获取返利弹出款or返币
	 * @param markid
	 * @param poolid
	 * @param toysid
	 * @param doset
	 * @param parser
	 * @param cacheInsteadOfNet
	 */
	public void niu_getfastback(String markid, String poolid, String toysid, String doset, TextBaseParser parser, boolean cacheInsteadOfNet) {
		// Parameters go out in the order poolid, toysid, markid, doset, none of them URL-encoded;
		// a null argument becomes the text "null" through string concatenation.
		String sUrl = URL_NIU_GETFASTBACK + "?poolid=" + poolid + "&toysid=" + toysid + "&markid=" + markid + "&doset="
				+ doset;
		NetLoader.getDefault(mContext).loadUrl(sUrl, null, mMakeHttpHead, parser, "niu_getfastback", cacheInsteadOfNet);
	}
	
	/**
	 * 七牛云上传授权码
	 * 
	 * 
	 * @param parser
	 * @param cacheInsteadOfNet
	 */
	public void getPicAuth(TextBaseParser parser, boolean cacheInsteadOfNet) {
		String sUrl = URL_SYSTEM_PICAUTH ;
		NetLoader.getDefault(mContext).loadUrl(sUrl, null, mMakeHttpHead, parser, "getPicAuth", cacheInsteadOfNet);
	}

	
	/**
	 * 免密码登陆
	 * 
	 * @param markid
	 * @param nan
	 * @param channel
	 * @param parser
	 */
	public void getLogin(String markid, int nan, String channel, TextBaseParser parser) {
		// TextUtils.isEmpty treats null and "" alike, so a missing markid falls back to the nan
		// variant. Example: markid "abc" with channel "c1" requests
		// URL_LOGIN?markid=abc&channel=c1&androidid=...&mac=...; with markid null and nan 1 it
		// sends nan=1 instead.
		if (!TextUtils.isEmpty(markid))
		{
			String sUrl = URL_LOGIN + "?markid=" + markid + "&channel=" + channel+"&"+getAdvertInfo();
			// Both branches use the label "autologin" and pass false for the cache flag, where
			// most methods here take that flag from the caller.
			NetLoader.getDefault(mContext).loadUrl(sUrl, null, mMakeHttpHead, parser,
					"autologin", false);
		}
		else {
			String sUrl = URL_LOGIN + "?nan=" + nan + "&channel=" + channel+"&"+getAdvertInfo();
			NetLoader.getDefault(mContext).loadUrl(sUrl, null, mMakeHttpHead, parser,
					"autologin", false);
		}
	}
	/**
	 * 免密码登陆,通过wxunid
	 * 
	 * @param wxunid
	 * @param channel
	 * @param parser
	 */
	public void getLoginWXunid(String wxunid, String channel, TextBaseParser parser) {
		// The wxunid argument is sent as the unid parameter, unencoded, followed by the same
		// device fields as getLogin.
		String sUrl = URL_APIV3_MEMBER_AUTONLOGIN_WXUNID + "?unid=" + wxunid + "&channel=" + channel+"&"+getAdvertInfo();
		NetLoader.getDefault(mContext).loadUrl(sUrl, null, mMakeHttpHead, parser,
					"autologinwx", false);
		
	}

	/**
	 * 获取手机验证码
	 * 
	 * 
	 * @param parser
	 * @param cacheInsteadOfNet
	 */
	public void getloginsms(String phonenumber,
			TextBaseParser parser, boolean cacheInsteadOfNet) {
		// The sign starts as the phone number followed by the current local time as
		// yyyyMMddHHmmss; an 11-digit number plus the 14-digit stamp gives 25 characters.
		String sign = phonenumber;
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",Locale.CHINESE);
		String datte = format.format(new Date(System.currentTimeMillis()));
		sign+=datte;
		
		byte[] array;
		try {
			// First pass: Base64 of the UTF-8 bytes, then the UTF-8 bytes of that text; with
			// standard padded Base64 the 25 characters become 36.
			array = Base64.encode(sign.getBytes("UTF-8")).getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// If the first pass throws, the sign's raw bytes in the platform default charset are
			// used, so the sign is then encoded only once.
			array = sign.getBytes();
		}
		
		
		// Second pass encodes those bytes again and prepends 8 characters from
		// StringUtil.getRandomString; in the example 36 bytes become 48 characters, giving a
		// 56-character sign. The timestamp comes from the device clock.
		sign = StringUtil.getRandomString(8)+Base64.encode(array);
		String sUrl = URL_LOGIN_SMS + "?phone=" + phonenumber+"&sign="+sign;
		NetLoader.getDefault(mContext).loadUrl(sUrl, null, mMakeHttpHead, parser,
				"getloginsms", cacheInsteadOfNet);
	}

	public void getloginphone(String phonenumber,
			String sms, String unid, TextBaseParser parser, boolean cacheInsteadOfNet)
	{
		// The sms argument goes out as pw and unid as invite, unencoded, followed by
		// getAdvertInfo's device fields.
		String sUrl = URL_LOGIN_PHONE + "?phone=" + phonenumber+"&pw="+sms+"&invite="+unid+"&"+getAdvertInfo();
		NetLoader.getDefault(mContext).loadUrl(sUrl, null, mMakeHttpHead, parser,
				"getloginphone", cacheInsteadOfNet);
	}

	/**
	 * 蛋详情
	 * 
	 * @param poolid
	 * @param parser
	 */
	public void getNiudanDetail(int poolid, TextBaseParser parser, boolean cacheInsteadOfNet) {
		// poolid is an int, so it goes out as its decimal text.
		String sUrl = URL_NIUDANDETAIL + "?poolid=" + poolid;
		NetLoader.getDefault(mContext).loadUrl(sUrl, null, mMakeHttpHead, parser,
				"getniudetail", cacheInsteadOfNet);
	}

	/**
	 * 发布新闻评论
	 * 
	 * @param markid
	 * @param target_type
	 * @param target_sub_type
	 * @param target_id
	 * @param title
	 *            回复留言标题
	 * @param content
	 *            内容
	 * @param star
	 *            评分
	 * @param parser
	 * @param cacheInsteadOfNet
	 */
	public void dopinglun(String markid, int target_type, int target_sub_type, int target_id, String title, String content, int star,
						  TextBaseParser parser, boolean cacheInsteadOfNet) {
		String encodedContent;
		try {
			// The comment body is URL-encoded here and the title below. UTF-8 is a charset every
			// Java platform must support, so the fallback to raw text should not be reached.
			encodedContent = URLEncoder.encode(content,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			encodedContent = content;
		}
		// Argument-to-parameter mapping: target_type is sent as from, target_sub_type as fromid,
		// target_id as fromid2 and content as intro. The title goes through urlEncode, which turns
		// null into an empty value, while content goes straight to URLEncoder.encode and so must
		// not be null.
		String sUrl = URL_DOPINGLUN + "?markid=" + markid + "&from=" + target_type + "&fromid=" + target_sub_type + "&fromid2="
				+ target_id + "&title=" + urlEncode(title) + "&star=" + star + "&intro=" + encodedContent;
		NetLoader.getDefault(mContext).loadUrl(sUrl, null, mMakeHttpHead, parser, "dopinglun",
				cacheInsteadOfNet);
	}

	/**
	 * 签到列表
	 * 
	 * @param markid
	 * @param type
	 * @param parser
	 * @param cacheInsteadOfNet
	 */
	public void member_getsignlist(String markid, int type, TextBaseParser parser,
			boolean cacheInsteadOfNet) {
		// Only markid and type are sent; type goes out as its decimal text.
		String sUrl = URL_GETSIGNLIST + "?markid=" + markid + "&type=" + type;
		NetLoader.getDefault(mContext).loadUrl(sUrl, null, mMakeHttpHead, parser,
				"exchangemoney", cacheInsteadOfNet);
	}
	public void member_updatemoney(String markid, TextBaseParser parser,boolean cacheInsteadOfNet)
	{
		// Sends markid alone; member_logout below builds the same one-parameter query for its own
		// endpoint.
		String sUrl = URL_MEMBER_MONEYUPDATE + "?markid=" + markid;
		NetLoader.getDefault(mContext).loadUrl(sUrl, null, mMakeHttpHead, parser,
				"member_updatemoney", cacheInsteadOfNet);
	}
	public void member_logout(String markid, TextBaseParser parser,boolean cacheInsteadOfNet)
	{
		String sUrl = URL_MEMBER_LOGOUT + "?markid=" + markid;
		NetLoader.getDefault(mContext).loadUrl(sUrl, null, mMakeHttpHead, parser,
				"member_logout", cacheInsteadOfNet);
	}
	/**
	 * 私信详情
	 * @param markid
	 * @param gzid
	 * @param lastid
	 * @param page
	 * @param parser
	 * @param cacheInsteadOfNet
	 */
	public void weibo_getmaildetail(String markid, int gzid, int lastid, int page, TextBaseParser parser, boolean cacheInsteadOfNet)
	{
		// markid is the only string here and is not encoded; gzid, lastid and page are ints
		// appended as decimal text.
		String sUrl = URL_WEIBO_GETMAILDETAIL + "?markid=" + markid + "&gzid=" + gzid + "&lastid=" + lastid + "&page=" + page;
		NetLoader.getDefault(mContext).loadUrl(sUrl, null, mMakeHttpHead, parser,
				"weibo_getmaildetail", cacheInsteadOfNet);
	}
	/**
	 * 发送私信
	 * @param markid
	 * @param gzid
	 * @param type
	 * @param content
	 * @param parser
	 * @param cacheInsteadOfNet
	 */
	public void weibo_domail(String markid, int gzid, String type, String content, TextBaseParser parser, boolean cacheInsteadOfNet)
	{
		// Only the message text is encoded, sent as intro; type is a String but is appended
		// unencoded.
		String sUrl = URL_WEIBO_DOMAIL + "?markid=" + markid + "&gzid=" + gzid + "&type=" + type + "&intro=" + urlEncode(content);
		NetLoader.getDefault(mContext).loadUrl(sUrl, null, mMakeHttpHead, parser,
				"weibo_domail", cacheInsteadOfNet);
	}
	public void weibo_delmail(String markid, int mailid, TextBaseParser parser, boolean cacheInsteadOfNet)
	{
		// The mailid argument is sent under the name id.
		String sUrl = URL_WEIBO_DELMAIL + "?markid=" + markid + "&id=" + mailid;
		NetLoader.getDefault(mContext).loadUrl(sUrl, null, mMakeHttpHead, parser,
				"weibo_delmail", cacheInsteadOfNet);
	}
	/**
	 * 发布扯蛋
	 * @param markid
	 * @param replyid
	 * @param content
	 * @param title
	 * @param pics 图片地址，以;分隔
	 * @param type
	 * @param parser
	 * @param cacheInsteadOfNet
	 */
	public void doWeibopost(String markid, int replyid, String content, String title, String pics, int type, TextBaseParser parser, boolean cacheInsteadOfNet)
	{
		// Title, content and pics all pass through urlEncode, so the ';' separators in pics are
		// sent as %3B: "a.jpg;b.jpg" becomes "a.jpg%3Bb.jpg". markid, replyid and type go out
		// unencoded.
		String sUrl = URL_WEIBO_DOPOST + "?markid=" + markid + "&replyid=" + replyid + "&title=" + urlEncode(title) + "&intro=" + urlEncode(content)
				+ "&pics=" + urlEncode(pics) + "&type=" + type;
		NetLoader.getDefault(mContext).loadUrl(sUrl, null, mMakeHttpHead, parser,
				"doweibopost", cacheInsteadOfNet);
	}
	/**
	 * Encodes text as UTF-8 form data, so "a b&c" becomes "a+b%26c"; null gives "", so the
	 * parameter is still sent but empty, and if UTF-8 were unsupported the text would come back
	 * unencoded.
	 */
	private static String urlEncode(String text)
	{
		try {
			return null == text ? "" : URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return text;
		}
	}
	/**
	 * 调起支付接口
	 * @param url
	 * @param parser
	 * */
	public void getprepay(String url ,
			TextBaseParser parser, boolean cacheInsteadOfNet) {
		// The caller supplies the complete address with any query string; nothing is added here,
		// not even the device fields.
		NetLoader.getDefault(mContext).loadUrl(url, null, mMakeHttpHead, parser,
				"getprepay", cacheInsteadOfNet);
	}
	
	public void getwxloginAuth(String url ,
			TextBaseParser parser, boolean cacheInsteadOfNet) {
		// Same pattern as getprepay, with the label "wxappauth".
		NetLoader.getDefault(mContext).loadUrl(url, null, mMakeHttpHead, parser,
				"wxappauth", cacheInsteadOfNet);
	}
	
	public void getloginphonewxunid(String telephone,
			String mobcode, String nickname, String faceurl, String openid,
			String unionid, String sex, String inviteunid, TextBaseParser parser,
			boolean cacheInsteadOfNet) {

		// the fourth argument is sent URL-encoded as the face image url
		String encodedFaceImage = faceurl;
		try {
			// If encoding fails, encodedFaceImage keeps its initial raw faceurl. A null faceurl
			// makes URLEncoder.encode throw NullPointerException, which this catch does not
			// handle, so faceurl must not be null.
			encodedFaceImage = URLEncoder.encode(faceurl,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Names differ from the arguments: mobcode is sent as pw, openid as openid2, unionid as
		// unid, sex as nan and inviteunid as invite. Only nickname and faceurl are encoded, and
		// faceurl comes last, after the device fields.
		String sUrl = URL_APIV3_MEMBER_LOGIN_PHONE_WXUNID+ "?phone=" + telephone+"&pw="+mobcode+"&nick="+urlEncode(nickname)+"&openid2="+openid+"&unid="+unionid+"&nan="+sex+"&invite="+inviteunid+"&"+
				getAdvertInfo()+ "&faceurl=" +encodedFaceImage;
		
		NetLoader.getDefault(mContext).loadUrl(sUrl, null, mMakeHttpHead, parser,
				"getloginphonewx", cacheInsteadOfNet);

	}

	
	
	
	/**
	 * 通知未读数量
	 * @param markid
	 */
	public int member_notiunreadmsgcount(String markid)
	{
		// Stays 0 unless both counts are read, because the sum is stored only after both reads
		// succeed.
		int iReturn=0;
		try {
			// This loader call returns the response as a UTF-8 string with caching off, and the
			// counts are parsed here rather than by a parser.
			String resultx = NetQueueLoader.getDefault(mContext).loadUrlStringData(URL_BASEURL + "apiv3/noti_allcount.php"
					+ "?markid=" + markid,null, mMakeHttpHead, "UTF-8", false);
			IKALog.v(TAG, "data="+resultx);
			// Expects an object whose data member holds integer gonggaocount and communitycount; a
			// missing field or a body that is not JSON throws and is caught below.
			JSONObject jso = JsonDriver.loadJSONObject(resultx).getJSONObject("data");
			int gonggaocount=jso.getInt("gonggaocount");
			int communitycount=jso.getInt("communitycount");
			IKALog.v(TAG, "member_notiunreadmsgcount="+gonggaocount+","+communitycount);
			// Example: {"data":{"gonggaocount":3,"communitycount":2}} returns 5.
			iReturn=gonggaocount+communitycount;
		} catch (Exception e) {
			// Any failure is printed and reported as 0, so a caller cannot tell an error from no
			// unread items.
			e.printStackTrace();
		}
		return iReturn;
	}
	/**
	 * 获取广告数据
	 * @return
	 */
	public String getAdvertInfo(){
		// A Def.isUseragreed above 0 selects values read from the device; zero or below selects
		// the fixed strings in the else branch. Either way the result reads
		// androidid=<md5>&mac=<md5> with no leading '&', which callers add themselves.
		if(Def.isUseragreed>0){
		String androidid = SystemUtil.getAndroidId(mContext);
		

		String mac = SystemUtil.getMAC(mContext);

		// Colons are stripped from the MAC before hashing, so "AA:BB:CC:DD:EE:FF" is hashed as
		// "AABBCCDDEEFF"; both digests are lowercased so the server gets lowercase text whatever
		// case MD5Util returns.
		String advertPart = "androidid=" + MD5Util.MD5(androidid).toLowerCase() + "&mac="
				+ MD5Util.MD5(mac.replaceAll(":", "")).toLowerCase() ;
		return advertPart;
		}
		else {
			// The fixed values go through the same colon removal, MD5 and lowercasing, so the
			// parameters keep the same names and form without any device identifier being read.
			String advertPart = "androidid=" + MD5Util.MD5("FFFFFFFFFFFFFFFF0000000000000000").toLowerCase() + "&mac="
					+ MD5Util.MD5("FF:FF:FF:FF:00:00:00:00".replaceAll(":", "")).toLowerCase() ;
			return advertPart;
		}
	}
}
