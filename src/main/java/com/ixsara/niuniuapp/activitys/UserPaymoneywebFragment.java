/*
 * Shows the pay page in a WebView and runs the native payment step for it. buyItem stores an item
 * index and opens a dialog of payment types from PayDef.getMenu(); the chosen label starts the
 * Alipay or WeChat manager with the user's markid and that index. Each resume requests login data
 * again. jbparser copies balance and vip fields into the shared Def.mUserInfo and posts to
 * mhandler, which refreshes the title bar. initPayData runs in onActivityCreated, and the dialog
 * listener uses the managers it creates without null checks.
 */
package com.ixsara.niuniuapp.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixsara.framework.paysdk.PayDef;
import com.ixsara.framework.paysdk.alipay.AlipayV4Mananger;
import com.ixsara.framework.paysdk.wxmmpay.MMpayManager;
import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.util.StringUtil;
import com.ixsara.framework.util.SystemUtil;
import com.ixsara.framework.util.loader.TextBaseParser;
import com.ixsara.framework.views.BaseCardFragment;
import com.ixsara.framework.web.WebConfig;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.data.NetdataManager;
import com.ixsara.niuniuapp.data.TitlebarManagerV2;
import com.ixsara.niuniuapp.model.NUserInfo;
import com.ixsara.niuniuapp.utils.DialogUtils;

public class UserPaymoneywebFragment extends BaseCardFragment {
	int mid=0;
	WebView webView1=null;	
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// getInt returns 0 when the key is absent.
		mid=args.getInt("id");
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate your layout here.
        return inflater.inflate(R.layout.activity_pureweb, null);
    }	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	try {
    		// Looked up in the activity's view tree, which by this point contains this fragment's
    		// inflated layout.
    		webView1=(WebView)getActivity().findViewById(R.id.webView1);
        	WebConfig.setIKAWebSetting(getActivity(), webView1, true);
        	// Loads the shared user data when it is missing, because the URL below reads
        	// Def.mUserInfo.markid.
        	if(Def.mUserInfo==null){
        		Def.initAllData(getActivity());
        	}
        	
        	// The query carries markid and the app version code, followed by the suffix that
        	// DialogUtils.getFirstLoad returns for the key "paymoney".
        	String pageurl="https://api.shop-backend.example/niu/html5/webapp_paypage_android.php?markid="+Def.mUserInfo.markid+"&ver="+SystemUtil.getAppVersionCode(getContext())+DialogUtils.getFirstLoad(getContext(),"paymoney");	      
        	
        	IKALog.v(TAG, "paymoneyurl="+pageurl);
        	webView1.loadUrl(pageurl);    		
    		// If any earlier step throws, the catch skips this call and both pay managers stay
    		// null.
    		initPayData();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
        super.onActivityCreated(savedInstanceState);
    }	
    int paySelectedindex=0;
    public void buyItem(String args){
    	// Stored in a field because ptypeocl reads it later, when the user picks a payment type. A
    	// negative index with vip "1", "2" or "3" shows a notice instead of the list; a negative
    	// index with vip "0", or any index of 0 or more, goes straight to the list.
    	paySelectedindex=StringUtil.getStringToInt(args);
    	
    	
    	if(paySelectedindex<0){
    		if(Def.mUserInfo.vip!=null && (Def.mUserInfo.vip.equals("1")||Def.mUserInfo.vip.equals("2")||Def.mUserInfo.vip.equals("3"))){
    			try {
					AlertDialog.Builder mDialog = new AlertDialog.Builder(getActivity());
					mDialog.setMessage("您目前已是付费会员，请到期后再购买本服务");
					mDialog.setCancelable(true);
					mDialog.setPositiveButton("确认", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch(which){
							    case AlertDialog.BUTTON_POSITIVE:
							        dialog.dismiss();
							        break;
							    }
						}								
					}
					);							
					mDialog.show();
				} catch (Exception e) {
					   e.printStackTrace();
				}
    		}else{
    			showPaytypeListDialog();
    		}
    	}else{
    		showPaytypeListDialog();
    	}
		
	}
    AlertDialog mPaytypeListDialog=null;
    AlipayV4Mananger mAlipayManager=null;
    MMpayManager mMMpayManager=null;
    
    /**
     * Handles the login response; only the "autologin" tag is processed.
     */
    TextBaseParser jbparser=new TextBaseParser(){
        @Override
        public void parsetTextData(String url, String textdata,String tag, boolean isCache) { 
        	if(("autologin").equals(tag)){
        		NUserInfo info =null;
        		try {
        			info= new Gson().fromJson(textdata, NUserInfo.class);
    			}catch(Exception e){
    				e.printStackTrace();
    				info=null;
    			}
        		// Balances and vip fields are copied only when markid, memberid and nick are all
        		// non-empty, so a partial response leaves the stored values unchanged. The title
        		// refresh below is still posted for any non-null parse.
        		if(info!=null && !TextUtils.isEmpty(info.markid) && !TextUtils.isEmpty(info.memberid) && !TextUtils.isEmpty(info.nick))
        		{
        			Def.mUserInfo.money1=info.money1;
        			Def.mUserInfo.money2=info.money2;
        			Def.mUserInfo.money3=info.money3;
        			Def.mUserInfo.money4=info.money4;
        			Def.mUserInfo.vip=info.vip;
        			Def.mUserInfo.vipdate=info.vipdate;
        			Def.mUserInfo.vipstate=info.vipstate;
        		}
        		if(info!=null){
            		// Posted through mhandler so the title bar is updated on that handler's thread
            		// rather than inside the parser callback.
            		Message msg=new Message();
            		msg.what=1;
            		mhandler.sendMessage(msg);
        		}
        	}
        }        
    };
    Handler mhandler=new Handler(){
    	@Override
    	public void handleMessage(Message msg){
    		try{
    		if(msg.what==1){
    			// getActivity() returns null once the fragment is detached; the catch absorbs the
    			// failure that follows.
    			TitlebarManagerV2.updateTitlebar(getActivity(),false);
    		}
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    		super.handleMessage(msg);
    	}
    };
	public void initPayData(){
    	try{
    		mAlipayManager=new AlipayV4Mananger(getActivity());
    		// MMpayManager reports back through mHandlerCallback, which only logs the message
    		// code.
    		mMMpayManager=new MMpayManager(this.getActivity(),mHandlerCallback);
    	
    	}catch(Exception e){
    		e.printStackTrace();
    	}			
	}	
	public void showPaytypeListDialog(){
		try {
			AlertDialog.Builder mDialog = new AlertDialog.Builder(getActivity());
			// ptypeocl maps the clicked index back to a label through the same PayDef.getMenu()
			// array, so both must come from that source.
			mDialog.setItems(PayDef.getMenu(), ptypeocl);
			mDialog.setCancelable(true);							
			mPaytypeListDialog=mDialog.create();
			mPaytypeListDialog.show();
		} catch (Exception e) {
			   e.printStackTrace();
		}			
	}
	DialogInterface.OnClickListener ptypeocl= new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String [] menuStrings=PayDef.getMenu();
			// Choices are matched by label text; an item with any other label does nothing.
			if("支付宝".equals(menuStrings[which])){
				try{
					mAlipayManager.payV2_preorder(Def.mUserInfo.markid,paySelectedindex);
				}catch(Exception e){
					Toast.makeText(getActivity(),"支付宝支付异常,请确认是否安装支付宝钱包或者支付宝快捷支付客户端",Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}					
			}				
			if("微信支付".equals(menuStrings[which])){
				try{
					mMMpayManager.getPayPage(Def.mUserInfo.markid,paySelectedindex);
				}catch(Exception e){
					Toast.makeText(getActivity(),"微信支付异常",Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}					
			}
		}
	};	
    Handler mHandlerCallback=new Handler(){
    	@Override
    	public void handleMessage(Message msg){
    		IKALog.v(TAG,"mHandlerCallback="+msg.what);
    		super.handleMessage(msg);
    	}
    };
	@Override
	public void onResume(){		
    	super.onResume();
        if(getActivity()!=null){
        	// Runs on every resume, for example after returning from a payment app, so balances
        	// and vip state are fetched again. It reads Def.mUserInfo.markid directly.
        	NetdataManager.getDefault(getActivity()).getLogin(Def.mUserInfo.markid, 0, Def.getApplicationTaginfo(getActivity(), "JPUSH_CHANNEL"),jbparser );
        }		
	}
	public void pickupmoney(String args) {
		// Does nothing until initPayData has created the Alipay manager; args is not used.
		if(mAlipayManager!=null){
			mAlipayManager.payV2_prelogin(Def.mUserInfo.markid);
		}
	}	
}
