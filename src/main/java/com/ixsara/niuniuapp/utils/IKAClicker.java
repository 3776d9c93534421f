/*
 * Entry points for recording analytics events and the lifecycle of screens, each checking the
 * user-consent flag Def.isUseragreed, where 0 means not agreed. Callers call onEvent for actions,
 * onResume and onPause from screen lifecycles, and onSysEvent for registration and login steps.
 * The consent branches hold no statements, so each call only reads the flag and, in the lifecycle
 * methods, the screen's class name. getTestDeviceInfo returns a two-slot array.
 */
package com.ixsara.niuniuapp.utils;

import android.content.Context;

import com.ixsara.framework.util.IKALog;
import com.ixsara.niuniuapp.BaseMainActivity;
import com.ixsara.niuniuapp.activitys.WebFullShowActivity;
import com.ixsara.niuniuapp.activitys.WebFullShowV2Activity;
import com.ixsara.niuniuapp.activitys.WebShowActivity;
import com.ixsara.niuniuapp.data.Def;

public class IKAClicker {

	/**
	 * bAgree is false only when isUseragreed is 0; any other value counts as agreement.
	 */
	public static void onEvent(Context context, String eventID) {

		boolean bAgree = true;
		if (Def.isUseragreed == 0) {
			bAgree = false;
		}
		if (bAgree == true) {

		}

	}

	/**
	 * Chooses a branch by the Context's exact kind: the three web screens first, then other
	 * screens, with BaseMainActivity screens skipped entirely.
	 */
	public static void onResume(Context context) {

		if (context instanceof WebShowActivity) {

			String classname = context.getClass().getSimpleName();
			WebShowActivity mcontext = (WebShowActivity) context;
			boolean bAgree = true;
			if (Def.isUseragreed == 0) {
				bAgree = false;
			}
			if (bAgree == true) {
			}

		} else if (context instanceof WebFullShowActivity) {
			String classname = context.getClass().getSimpleName();
			WebFullShowActivity mcontext = (WebFullShowActivity) context;
			boolean bAgree = true;
			if (Def.isUseragreed == 0) {
				bAgree = false;
			}
			if (bAgree == true) {
			}
		} else if (context instanceof WebFullShowV2Activity) {
			String classname = context.getClass().getSimpleName();
			WebFullShowV2Activity mcontext = (WebFullShowV2Activity) context;
			boolean bAgree = true;
			if (Def.isUseragreed == 0) {
				bAgree = false;
			}
			if (bAgree == true) {
			}
		} 
		else {
			// Main-screen contexts fall into this empty branch and do not even read the consent
			// flag.
			if (context instanceof BaseMainActivity) {
			}
			else{
				String classname = context.getClass().getSimpleName();
				boolean bAgree = true;
				if (Def.isUseragreed == 0) {
					bAgree = false;
				}
				if (bAgree == true) {
				}
			}
		}
	}

	/**
	 * Matches onResume's branching, except that BaseMainActivity screens are not skipped here and
	 * fall into the general branch.
	 */
	public static void onPause(Context context) {
		if (context instanceof WebShowActivity) {
			String classname = context.getClass().getSimpleName();
			WebShowActivity mcontext = (WebShowActivity) context;
			boolean bAgree = true;
			if (Def.isUseragreed == 0) {
				bAgree = false;
			}
			if (bAgree == true) {
			}
		} else if (context instanceof WebFullShowActivity) {
			String classname = context.getClass().getSimpleName();
			WebFullShowActivity mcontext = (WebFullShowActivity) context;
			boolean bAgree = true;
			if (Def.isUseragreed == 0) {
				bAgree = false;
			}
			if (bAgree == true) {
			}
		} else if (context instanceof WebFullShowV2Activity) {
			String classname = context.getClass().getSimpleName();
			WebFullShowV2Activity mcontext = (WebFullShowV2Activity) context;
			boolean bAgree = true;
			if (Def.isUseragreed == 0) {
				bAgree = false;
			}
			if (bAgree == true) {
			}
		} 
		else {
			String classname = context.getClass().getSimpleName();
			boolean bAgree = true;
			if (Def.isUseragreed == 0) {
				bAgree = false;
			}
			if (bAgree == true) {
			}
		}
	}

	/**
	 * Values for onSysEvent's type argument; any other value falls to the default case.
	 */
	public static final int SYSEVENT_REG = 0;
	public static final int SYSEVENT_LOGIN = 1;

	public static void onSysEvent(Context context, int type, String step,
			String detail) {

		try {
			switch (type) {
			case SYSEVENT_REG:
				boolean bAgree = true;
				if (Def.isUseragreed == 0) {
					bAgree = false;
				}
				if (bAgree == true) {
				}
				break;
			case SYSEVENT_LOGIN:
				boolean bAgree2 = true;
				if (Def.isUseragreed == 0) {
					bAgree2 = false;
				}
				if (bAgree2 == true) {
				}
				break;

			default:
				break;
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * The array always has two slots; with a null context both stay null, and otherwise both are
	 * set and logged, so callers should check for null entries.
	 */
	public static String[] getTestDeviceInfo(Context context) {
		String[] deviceInfo = new String[2];
		if (context != null) {

			try {
				deviceInfo[0] = "" ;
				deviceInfo[1] = "" ;
				IKALog.v("getTestDeviceInfo", "" );
				IKALog.v("getTestDeviceInfo", deviceInfo[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return deviceInfo;
	}
}
