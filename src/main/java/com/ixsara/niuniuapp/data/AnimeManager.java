package com.ixsara.niuniuapp.data;

import android.app.Service;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimeManager {

	/**
	 * Shakes the view along a diagonal between -2 and +2 pixels. Does nothing for a null view.
	 */
	public static void startShockAnime(View view, int count) {
		if (null == view)
			return;
		try {
			TranslateAnimation shakeanime = new TranslateAnimation(-2, 2, -2, 2);
			shakeanime.setInterpolator(new OvershootInterpolator());
			shakeanime.setDuration(30);
			// REVERSE mode makes each repeat run back the other way, so count repeats give count+1
			// legs of 30 ms each.
			shakeanime.setRepeatCount(count);
			shakeanime.setRepeatMode(Animation.REVERSE);
			view.startAnimation(shakeanime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void startVibrator(Context context, int count) {
		try {
			Vibrator vib = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
			// The first entry is the delay before vibrating, then on and off times alternate, all
			// in milliseconds: count pulses of 30 ms, 20 ms apart.
			long[] pattern = new long[2 * count + 1]; // OFF/ON/OFF/ON...
			for (int i = 0; i < pattern.length; i++)
				pattern[i] = i % 2 == 0 ? 20 : 30;
			// The second argument is an index into the pattern, not a repeat count: -1 plays the
			// pattern once.
			vib.vibrate(pattern, -1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
