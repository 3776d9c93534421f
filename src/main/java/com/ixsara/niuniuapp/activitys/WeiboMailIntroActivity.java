/*
 * Opens a chat with one contact, identified by the gzid intent extra. A WeiboMailIntroFragment,
 * given the same gzid, sits in frame1 and shows the messages. Sending posts the typed text through
 * NetdataManager.weibo_domail with the "sixin" type. jbparser then handles the response: it shows
 * any server message and asks the fragment to reload.
 */
package com.ixsara.niuniuapp.activitys;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.data.NetdataManager;
import com.ixsara.niuniuapp.data.TitlebarManagerV2;
import com.ixsara.niuniuapp.model.DoInfo;
import com.ixsara.niuniuapp.utils.IKAClicker;
import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.util.loader.TextBaseParser;

public class WeiboMailIntroActivity extends FragmentActivity {
	public static final String TAG = "WeiboMailIntroActivity";

	public int mgzid = 0;
	public String nickname = null;
	
	WeiboMailIntroFragment bcf = null;
	ImageView button_talk = null;
	EditText edittext_talk = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_talk);
		initPageData();
		initViews();
	}

	public void initPageData() {
		// A missing gzid extra defaults to 0, and that value is passed to both the fragment and
		// the send call.
		mgzid = getIntent().getIntExtra("gzid", 0);
		nickname = getIntent().getStringExtra("nick");
	}

	private void initViews() {
		// The title includes the nickname when one was passed; otherwise the default caption is
		// shown.
		if(!TextUtils.isEmpty(nickname)){
			TitlebarManagerV2.initTitlebar(this, "和"+nickname+"聊天", false);
		}else{
			TitlebarManagerV2.initTitlebar(this, "发蛋卷", false);
		}
		
		TitlebarManagerV2.initTitlebarBgColor(WeiboMailIntroActivity.this, Def.mainRedColor);
		bcf = new WeiboMailIntroFragment();
		// The fragment gets gzid through its arguments Bundle, so it receives the contact id when
		// the system creates or restores it.
		Bundle myArgs = new Bundle();
		myArgs.putInt("gzid", mgzid);
		bcf.setArguments(myArgs);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.frame1, bcf).commit();

		edittext_talk = (EditText)findViewById(R.id.edittext_talk);
		button_talk = (ImageView)findViewById(R.id.button_talk);
		button_talk.setOnClickListener(ocl);
	}

	View.OnClickListener ocl = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v==button_talk){
				String talkdata = edittext_talk.getText().toString();
				// Empty input sends nothing. The field is cleared as soon as the request is
				// issued, before any response arrives.
				if(!TextUtils.isEmpty(talkdata)){
					//发送
					NetdataManager.getDefault(getApplicationContext()).weibo_domail(Def.mUserInfo.markid, mgzid, "sixin", ""+talkdata, jbparser, false);
					edittext_talk.setText("");
				}
			}
		}
	};
	

	TextBaseParser jbparser = new TextBaseParser() {

		@Override
		public void parsetTextData(String url, String data, String tag,
				boolean fromCache) {
			IKALog.v("TextBaseParser", url+"data="+data);
			// Only responses tagged "weibo_domail" are handled; any other tag is ignored.
			if ("weibo_domail".equals(tag)) {
				try {
					IKALog.v("TextBaseParser", "data="+data);
					Gson gson = new Gson();
					final DoInfo finfo = gson.fromJson(data, DoInfo.class);
					// The toast is posted with runOnUiThread, so it shows on the main thread
					// whichever thread delivers the response; it appears only when resultcode is
					// above 0.
					runOnUiThread(new Runnable(){
						
						@Override
						public void run() {
							if(finfo != null && finfo.resultcode>0){
								Toast.makeText(WeiboMailIntroActivity.this, ""+finfo.msg, Toast.LENGTH_SHORT).show();
							}
						}});
					// netload(0, 0) asks the fragment to reload its messages, so the sent message
					// can appear.
					bcf.netload(0, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	};
	
	@Override
	public void onResume() {
		super.onResume();
		IKAClicker.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		IKAClicker.onPause(this);
	}
	

}
