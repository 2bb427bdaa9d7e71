/*
 * Builds a looping AnimationDrawable from drawable resource ids, each shown for durationPerFrame
 * milliseconds, and sets it as the ImageView's background. The constructor starts playback itself,
 * after a 100 ms delay.
 */
package com.common;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;

public class FrameAnimation {
	final AnimationDrawable animation = new AnimationDrawable();

	public FrameAnimation(ImageView imgView, int[] frameImageIds, Context context, int durationPerFrame) {

		for (int i = 0; i < frameImageIds.length; i++) {
		    // Each id must resolve to a BitmapDrawable or the cast throws ClassCastException.
		    BitmapDrawable frame = (BitmapDrawable) context.getResources().getDrawable(frameImageIds[i]);
		    animation.addFrame(frame, durationPerFrame);
		}
		animation.setOneShot(false);
		imgView.setBackgroundDrawable(animation);
		startAnimation();
	}

	public AnimationDrawable getAnimationDrawable() {
		return animation;
	}

	public void startAnimation() {
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, such as the UI thread.
		new Handler().postDelayed(new Runnable() {
		    public void run() {
		        animation.start();
		}
		}, 100);
	}
}
