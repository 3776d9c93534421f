/*
 * Shows one web page as a card: setArguments stores the URL, onCreateView inflates the layout and
 * keeps its WebView, and onActivityCreated applies WebConfig settings before loading that URL, so
 * all three must run in that order.
 */
package com.ixsara.niuniuapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixsara.framework.web.WebConfig;
import com.ixsara.niuniuapp.R;
import com.ixsara.framework.views.BaseCardFragment;

public class WebFragment extends BaseCardFragment{
	WebView webView = null;
	String url = null;
	
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// args must not be null; without a "url" key, url stays null.
		url = args.getString("url");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_pureweb, null);
		webView = (WebView) view.findViewById(R.id.webView1);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		WebConfig.setIKAWebSetting(this.getActivity(), webView, true);
		Log.v("WebFragment", "loadurl="+url);
		webView.loadUrl(url);
		// Concatenation turns a null url into the tag text "null".
		webView.setTag(""+url);
		
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		Log.v("WebFragment", "onResume"+url);
		super.onResume();
	}
}
