/*
 * Shows a web page inside a card fragment and reloads it when another screen asks for a refresh.
 * The URL comes from the argument bundle in setArguments, which must run before onActivityCreated
 * loads it. The page view is inflated in onCreateView. On resume, the static flag
 * Def.TAG_WEBVEIW_BACKREFLASH triggers a reload with a timestamp parameter and is then cleared.
 */
package com.ixsara.niuniuapp.activitys;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.views.BaseCardFragment;
import com.ixsara.framework.web.WebConfig;
import com.ixsara.niuniuapp.BaseMainActivity;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.data.Def;

public class WebFragment extends BaseCardFragment {

	WebView webView1 = null;
	String url = null;
	
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// args is dereferenced directly, so a null bundle throws here.
		url = args.getString("url");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_pureweb, null);
		
		webView1 = (WebView) view.findViewById(R.id.webView1);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// webView1 was assigned in onCreateView, which the fragment lifecycle runs before
		// onActivityCreated.
		WebConfig.setIKAWebSetting(getActivity(), webView1, true);
		Log.v("WebFragment", "loadurl="+url);
		
		webView1.loadUrl(url);
		webView1.setTag(""+url);
		
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		Log.v("WebFragment", "onResume"+url+",isshow="+Def.MAINPAGE_SELECTINDEX+","+Def.MAINTAB_SELECTINDEX);
		super.onResume();
		
		if(Def.TAG_WEBVEIW_BACKREFLASH){
			getActivity().runOnUiThread(new Runnable() { 
	            public void run() { 
	            	// The flag is static and WebFullShowActivity reads it too, so whichever
	            	// resumed screen runs first takes the refresh.
	            	Def.TAG_WEBVEIW_BACKREFLASH = false;
	            	// The timestamp makes each reload URL distinct, e.g. url "p?a=1" becomes
	            	// "p?a=1&reflash=<millis>"; appending "&" assumes url already has a query.
	            	String url2 = url+"&reflash="+System.currentTimeMillis();
	            	if(webView1!=null){
	            		IKALog.v(TAG, "TAG_WEBVEIW_BACKREFLASH="+url2);
	            		webView1.setTag(""+url2);
	            		webView1.loadUrl(""+url2);
						if(getActivity() instanceof BaseMainActivity){
							((BaseMainActivity) getActivity()).reflashWebFrangment();
						}
	            	}
	            }
	        });
		}
	}
	
	

}
