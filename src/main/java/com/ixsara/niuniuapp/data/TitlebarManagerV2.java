/*
 * Static helpers that find title-bar views by resource id in an Activity or a root View and set
 * their text, visibility, click listeners and icons. Balance counts are read from the shared
 * static Def.mUserInfo, so they show whatever was last loaded there. Most methods wrap their work
 * in try/catch and only print the stack trace, so a layout missing a view usually turns the call
 * into a partial or silent no-op. initTitlebar hides the tool-button bar and ends by calling
 * updateTitlebar; showToolButton makes that bar visible again, so it is meant to run after
 * initTitlebar.
 */
package com.ixsara.niuniuapp.data;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsara.framework.util.SharedPreferencesManager;
import com.ixsara.framework.util.StringUtil;
import com.ixsara.framework.views.PagerSlidingTabStrip;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.activitys.UserPaymoneyActivity;

public class TitlebarManagerV2 {
	/**
	 * Writes money1 to money4 of Def.mUserInfo into the four balance TextViews and makes the title
	 * icon open the recharge screen. Balances are written only when both the yin and jin views
	 * exist and user info is loaded; the point and hongbao views are optional.
	 */
	public static void updateMainpageTitlebar(final Activity activity){
		try{
			TextView textView_yin = (TextView) activity.findViewById(R.id.textView_yin);
			TextView textView_jin = (TextView) activity.findViewById(R.id.textView_jin);
			 TextView textView_point = (TextView) activity.findViewById(R.id.textView_point);
			 TextView textView_hongbao = (TextView) activity.findViewById(R.id.textView_hongbao);
			
			//跳转到充值页面，未登录则先登录
			final View.OnClickListener to_phonemall_click = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Def.isPhoneLogined(activity)) {
						Intent i = new Intent();
						i.setClass(activity, UserPaymoneyActivity.class);
						activity.startActivity(i);
					}else{
						Def.gotoLogin(activity);
					}
				}
			};
			
			// The "" + prefix turns each money field into a string for setText. When user info is
			// not loaded, the previous text is left in place.
			if(textView_yin != null && textView_jin!=null){
				
				if(Def.mUserInfo != null){
					textView_jin.setText(""+Def.mUserInfo.money2);
					textView_yin.setText(""+Def.mUserInfo.money1);
					if(textView_point != null) textView_point.setText(""+Def.mUserInfo.money3);
					if(textView_hongbao != null) textView_hongbao.setText(""+Def.mUserInfo.money4);
				}
			}
			
			final ImageView imageView_titleicon = (ImageView) activity.findViewById(R.id.imageView_titleicon);		
			// setOnClickListener replaces any earlier listener, so whichever of this method and
			// initTitlebar runs last decides whether the icon recharges or finishes the activity.
			if(imageView_titleicon != null){
				imageView_titleicon.setOnClickListener(to_phonemall_click);
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * @param l1 搜索按钮点击
	 * @param l2 消息按钮点击
	 */
	public static void updateMainpageTitlebarV4_single(View rootView, String title, boolean isshowbutton, View.OnClickListener l1, View.OnClickListener l2){
		// Shows or hides the search and mail icons, attaches their listeners and sets the title
		// text under rootView.
		try{		
			ImageView imageView_searchicon = (ImageView) rootView.findViewById(R.id.imageView_searchicon);		
			ImageView imageView_mailicon = (ImageView) rootView.findViewById(R.id.imageView_mailicon);		
			TextView titlebar_text=(TextView) rootView.findViewById(R.id.titlebar_text);	
			
			// INVISIBLE keeps the icons' layout space, so the title does not shift when they are
			// hidden.
			if(isshowbutton){
				if(imageView_searchicon != null) imageView_searchicon.setVisibility(View.VISIBLE);
				if(imageView_mailicon != null) imageView_mailicon.setVisibility(View.VISIBLE);
			}else{
				if(imageView_searchicon != null) imageView_searchicon.setVisibility(View.INVISIBLE);
				if(imageView_mailicon != null) imageView_mailicon.setVisibility(View.INVISIBLE);
			}
			
			// A null listener is skipped rather than cleared, so an icon keeps whatever listener
			// it had before.
			if(imageView_searchicon != null && l1 != null){
				imageView_searchicon.setOnClickListener(l1);
			}
			if(imageView_mailicon != null && l2 != null){
				imageView_mailicon.setOnClickListener(l2);
			}
			
			if(titlebar_text != null){
				titlebar_text.setText(title);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Same icon handling as updateMainpageTitlebarV4_single, but the title text is left untouched.
	 */
	public static void updateMainpageTitlebarV4_mult(View rootView,boolean isshowbutton, View.OnClickListener l1, View.OnClickListener l2){
		try{
			ImageView imageView_searchicon = (ImageView) rootView.findViewById(R.id.imageView_searchicon);		
			ImageView imageView_mailicon = (ImageView) rootView.findViewById(R.id.imageView_mailicon);		
			
			if(isshowbutton){
				if(imageView_searchicon != null) imageView_searchicon.setVisibility(View.VISIBLE);
				if(imageView_mailicon != null) imageView_mailicon.setVisibility(View.VISIBLE);
			}else{
				if(imageView_searchicon != null) imageView_searchicon.setVisibility(View.INVISIBLE);
				if(imageView_mailicon != null) imageView_mailicon.setVisibility(View.INVISIBLE);
			}
			
			if(imageView_searchicon != null && l1 != null){
				imageView_searchicon.setOnClickListener(l1);
			}
			if(imageView_mailicon != null && l2 != null){
				imageView_mailicon.setOnClickListener(l2);
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns null both when the view is absent and when the cast fails, because the
	 * ClassCastException is caught. Callers must null-check the result.
	 */
	public static PagerSlidingTabStrip getMainpageTitlebarV4Tabs(View rootView){	
		try{
			PagerSlidingTabStrip titlebar_pagertabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.titlebar_pagertabs);	
			return titlebar_pagertabs;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	//设置titlebar背景色
	public static void initTitlebarBgColor(Activity activity, int backgroundcolor){
		// backgroundcolor is passed to setBackgroundColor, so it must be a packed ARGB colour
		// value, not a colour resource id.
		try{
		RelativeLayout actionbarLayoutId = (RelativeLayout) activity.findViewById(R.id.actionbarLayoutId);
		if(actionbarLayoutId != null){
			actionbarLayoutId.setBackgroundColor(backgroundcolor);
		}
		
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Sets the title, turns the title icon into a back button that finishes the activity, and
	 * hides the button bar and all three tool buttons. It then hands the sub-bar to
	 * updateTitlebar. The icon, bar and button lookups are not null-checked, so when a layout
	 * lacks one of them the exception is caught and the remaining steps, including updateTitlebar,
	 * do not run.
	 */
	public static void initTitlebar(final Activity activity, String title, boolean isShow){
		try{
			TextView tv = (TextView) activity.findViewById(R.id.toobar_title);
			if(tv != null && title != null){
				tv.setText(title);
			}
			
			ImageView imageView_titleicon = (ImageView) activity.findViewById(R.id.imageView_titleicon);		
			imageView_titleicon.setVisibility(View.VISIBLE);		
			imageView_titleicon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
			
			LinearLayout lay = (LinearLayout) activity.findViewById(R.id.toobar_buttonsbar);
			// INVISIBLE rather than GONE keeps the bar's space until showToolButton sets it
			// VISIBLE.
			lay.setVisibility(View.INVISIBLE);
			ImageView but0 = (ImageView) activity.findViewById(R.id.imageView_but0);			
			ImageView but1 = (ImageView) activity.findViewById(R.id.imageView_but1);			
			TextView but2 = (TextView) activity.findViewById(R.id.textView_but2);			
			
			but0.setVisibility(View.GONE);
			but1.setVisibility(View.GONE);
			but2.setVisibility(View.GONE);
			
			updateTitlebar(activity, isShow);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * When ishongbaobar is false, hides the yin count and its submoeny1 icon; when true, hides the
	 * hongbao count and submoeny4. It only ever hides views. The lookups sit outside the try, so a
	 * null activity throws to the caller.
	 */
	public static void updateMoneyBar(final Activity activity, boolean ishongbaobar){
		TextView textView_yin = (TextView) activity.findViewById(R.id.textView_yin);
		TextView textView_jin = (TextView) activity.findViewById(R.id.textView_jin);
		TextView textView_point = (TextView) activity.findViewById(R.id.textView_point);
		TextView textView_hongbao = (TextView) activity.findViewById(R.id.textView_hongbao);
		ImageView submoney1 = (ImageView) activity.findViewById(R.id.submoeny1);
		ImageView submoney2 = (ImageView) activity.findViewById(R.id.submoeny2);
		ImageView submoney3 = (ImageView) activity.findViewById(R.id.submoeny3);
		ImageView submoney4 = (ImageView) activity.findViewById(R.id.submoeny4);
		if(!ishongbaobar){
			try{
				if(textView_yin != null && submoney1 != null){
					textView_yin.setVisibility(View.GONE);
					submoney1.setVisibility(View.GONE);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}else{
			try{
			if(textView_hongbao != null && submoney4 != null){
				textView_hongbao.setVisibility(View.GONE);
				submoney4.setVisibility(View.GONE);
			    }
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	
	/**
	 * Shows or hides the subtitle bar and refreshes the balances when it is shown. Only yin and
	 * jin are null-checked. If point is missing, jin and yin are already set when the exception is
	 * thrown, and hongbao stays stale.
	 */
	public static void updateTitlebar(final Activity activity, boolean isShow){
		try{
			
			LinearLayout lay = (LinearLayout) activity.findViewById(R.id.toobar_subtitlebar);
			if(lay != null){
				if(!isShow){
					lay.setVisibility(View.GONE);
				}else{
					lay.setVisibility(View.VISIBLE);
					
					TextView textView_yin = (TextView) activity.findViewById(R.id.textView_yin);
					TextView textView_jin = (TextView) activity.findViewById(R.id.textView_jin);
				     TextView textView_point = (TextView) activity.findViewById(R.id.textView_point);
				     TextView textView_hongbao = (TextView) activity.findViewById(R.id.textView_hongbao);
					if(textView_yin != null && textView_jin!=null){
						if(Def.mUserInfo != null){
							textView_jin.setText(""+Def.mUserInfo.money2);
							textView_yin.setText(""+Def.mUserInfo.money1);
							textView_point.setText(""+Def.mUserInfo.money3);
							textView_hongbao.setText(""+Def.mUserInfo.money4);
						}
					}
				}
			}		
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	
	/**
	 * Hides the three tool buttons but leaves the bar's own visibility as it was.
	 */
	public static void clearButton(Activity activity){
		try {
			ImageView but0 = (ImageView) activity.findViewById(R.id.imageView_but0);
			ImageView but1 = (ImageView) activity.findViewById(R.id.imageView_but1);
			TextView but2 = (TextView) activity.findViewById(R.id.textView_but2);
			but0.setVisibility(View.GONE);
			but1.setVisibility(View.GONE);
			but2.setVisibility(View.GONE);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * index 0 maps to imageView_but0 and 1 to imageView_but1. Any other index returns after the
	 * bar has already been made visible; for example, index 2 shows an empty bar.
	 */
	public static void showToolButton(Activity activity, int index, int resicon, View.OnClickListener click){
		try{
			LinearLayout lay = (LinearLayout) activity.findViewById(R.id.toobar_buttonsbar);
			lay.setVisibility(View.VISIBLE);
			ImageView button;
			if(index == 0){				
				button = (ImageView) activity.findViewById(R.id.imageView_but0);
			}else if(index == 1){
				button = (ImageView) activity.findViewById(R.id.imageView_but1);
			}else{
				return;
			}
			button.setVisibility(View.VISIBLE);
			button.setImageResource(resicon);
			button.setOnClickListener(click);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * The "" + text prefix means a null text is shown as "null".
	 */
	public static void showToolButton(Activity activity, String text, View.OnClickListener click){
		try{
			LinearLayout lay = (LinearLayout) activity.findViewById(R.id.toobar_buttonsbar);
			lay.setVisibility(View.VISIBLE);
			TextView button = (TextView) activity.findViewById(R.id.textView_but2);
			button.setVisibility(View.VISIBLE);
			button.setText(""+text);
			button.setOnClickListener(click);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Posts the work to the UI thread, so it may be called from background threads; a null
	 * activity is ignored. isShow selects the v3_titlebutton_mail2 drawable for both mail icons,
	 * otherwise v3_titlebutton_mail.
	 */
	public static void updateButtonNoti(final Activity activity, final boolean isShow){ 
		
		if(activity != null){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try{
						ImageView imageView_mailicon = (ImageView) activity.findViewById(R.id.imageView_mailicon);
						ImageView imageView_mail = (ImageView) activity.findViewById(R.id.imageView_mail);
						if(isShow){
							if(imageView_mailicon != null){imageView_mailicon.setImageResource(R.drawable.v3_titlebutton_mail2);} 
							if(imageView_mail != null){imageView_mail.setImageResource(R.drawable.v3_titlebutton_mail2);} 
							
						}else{
							if(imageView_mailicon != null){imageView_mailicon.setImageResource(R.drawable.v3_titlebutton_mail);}
							if(imageView_mail != null){imageView_mail.setImageResource(R.drawable.v3_titlebutton_mail);}
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			});
			
		}
		
	}
	
	/**
	 * Only mailnum > 0 selects v3_titlebutton_mail2: 3 gives mail2, while 0 or a negative value
	 * gives mail. Unlike updateButtonNoti, this runs on the caller's thread, so the caller must
	 * already be on the UI thread.
	 */
	public static void updateMailNoti(View convertview, int mailnum){
		try{
			//消息数
			boolean isShow = false;
			if(mailnum > 0){
				isShow = true;
			}
			
			ImageView imageView_mailicon = (ImageView) convertview.findViewById(R.id.imageView_mailicon);
			ImageView imageView_mail = (ImageView) convertview.findViewById(R.id.imageView_mail);
			if(isShow){
				if(imageView_mailicon != null){imageView_mailicon.setImageResource(R.drawable.v3_titlebutton_mail2);} 
				if(imageView_mail != null){imageView_mail.setImageResource(R.drawable.v3_titlebutton_mail2);} 
				
			}else{
				if(imageView_mailicon != null){imageView_mailicon.setImageResource(R.drawable.v3_titlebutton_mail);}
				if(imageView_mail != null){imageView_mail.setImageResource(R.drawable.v3_titlebutton_mail);}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Converts gonggaoid and talkid from Def.mUserInfo with StringUtil.getStringToInt and stores
	 * them in the "dancool" preferences under lastgonggaoid and lasttalkid. If user info is null,
	 * the exception is caught and nothing is saved.
	 */
	public static void saveNotiFlag(final Activity activity){
		try{
			//保存公告和私信
			int lastgonggaoid = StringUtil.getStringToInt(Def.mUserInfo.gonggaoid);
			int lasttalkid = StringUtil.getStringToInt(Def.mUserInfo.talkid);
			SharedPreferencesManager.getInstance(activity).saveData("dancool", "lastgonggaoid", lastgonggaoid);
			SharedPreferencesManager.getInstance(activity).saveData("dancool", "lasttalkid", lasttalkid);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
}
