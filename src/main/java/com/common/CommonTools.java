/*
 * Holds screen and density-derived sizes that init computes once per process, plus static helpers
 * for text styling, random numbers, banner ads and downsampled bitmap loading. Call init before
 * using the helpers, since setShadowOnText reads TEXT_SIZE and the ad sizes stay 0 until then. Ads
 * flow from setAds through adInit to showAd, which adds the mediation view to the given container.
 * decodeSampledBitmapFromResource decodes twice, using calculateInSampleSize in between to shrink
 * the result.
 */
package com.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.spice.admediation.AdMediation;

import java.util.Random;

public class CommonTools {
	public static DataBaseHandling	dbObj;
	public static int				ADMOB_HEIGHT;
	public static int				ADMOB_RECT_HEIGHT;
	public static int				ADMOB_RECT_WIDTH;
	public static int				SCREEN_HEIGHT;
	public static int				SCREEN_WIDTH;
	public static int				DENSITY;
	public static float				TEXT_SIZE;
	public static int				TOP_MARGIN;
	public static int				LEFT_MARGIN;
	public static boolean			confirmDialogStatus	= false;
	private static boolean			adMediationNotInitiated;
	private static boolean initialized = false;

	public static void init(Context context, boolean force) {
		
		// Later calls do nothing unless force is true, and a forced call also replaces dbObj with
		// a new handler.
		if (!initialized || force) {
			initialized = true;
			
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			SCREEN_WIDTH = display.getWidth(); // deprecated
			SCREEN_HEIGHT = display.getHeight(); // deprecated
			dbObj = new DataBaseHandling(context);
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			DENSITY = metrics.densityDpi;
			// The sum is integer arithmetic before widening to float, so it truncates: a height of
			// 1920 at 480 dpi gives 1920*6/480 = 24, while 800 at 240 dpi gives exactly 20.
			TEXT_SIZE = (SCREEN_HEIGHT * 6) / DENSITY;
			// Converts 50 dp to pixels against the 160 dpi baseline: at 480 dpi, 480*50/160 = 150.
			ADMOB_HEIGHT = (DENSITY * 50) / DisplayMetrics.DENSITY_DEFAULT;
			/* Rect width and height of 300x250 banner */
			ADMOB_RECT_HEIGHT = (DENSITY * 250) / DisplayMetrics.DENSITY_DEFAULT;
			// At 480 dpi the 300-dp width becomes 480*300/160 = 900 pixels.
			ADMOB_RECT_WIDTH = (DENSITY * 300) / DisplayMetrics.DENSITY_DEFAULT;
		}
	}
	
	public static void printMessageOnScreen(String message) {
		System.out.println("Test: " + message);
	}

	// Sets boarder for TextView
	public static TextView setBorder(TextView txtView, RelativeLayout layout,
			float textSize, String color, float borderWidth) {
		// Builds a stroke-only copy of the text in the same layout, then brings the original in
		// front, so the copy shows as an outline behind it.
		TextView stroketext = new TextView(layout.getContext());

		stroketext.setText(txtView.getText());
		stroketext.setLayoutParams(txtView.getLayoutParams());
		stroketext.setTextSize(textSize);
		// Color.parseColor throws IllegalArgumentException for an unrecognised colour string.
		stroketext.setTextColor(Color.parseColor(color));
		stroketext.setGravity(txtView.getGravity());
		stroketext.setTypeface(txtView.getTypeface());
		Paint paint = stroketext.getPaint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderWidth);

		layout.addView(stroketext);
		txtView.bringToFront();
		return stroketext;
	}

	// Returns Random integer value b/w the given range.
	public static int showRandomInteger(int aStart, int aEnd, Random aRandom) {
		// Gives an int from aStart up to aEnd - 1: for 2 and 5, nextInt(3000) yields 0..2999,
		// /1000 gives 0..2, so 2..4. If aEnd <= aStart the bound is not positive and nextInt
		// throws; a range over about 2.1 million overflows the bound.
		return aRandom.nextInt((aEnd - aStart) * 1000) / 1000 + aStart;
	}

	public static void setShadowOnText(TextView view) {
		// Offsets the shadow one twelfth of TEXT_SIZE left and down: with TEXT_SIZE 24 that is -2
		// and 2.
		view.setShadowLayer(0.8f, -CommonTools.TEXT_SIZE / 12,
				CommonTools.TEXT_SIZE / 12, Color.BLACK);
	}

	public static void setAds(Activity activity, int adSize,
			ViewGroup frame, AdMediation adMediation) {
		if (frame != null) {
			adInit(activity, adSize, frame, adMediation);
		}
	}

	private static void showAd(Activity activity, AdMediation mediation,
			int adSize, ViewGroup view) {
		View ad = mediation.getAd(activity, adSize);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// These rules only take effect when the container is a RelativeLayout.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ad.setLayoutParams(params);
		view.addView(ad);
	}

	public static void adInit(Activity activity, int adSize,
			ViewGroup view, AdMediation adMediation) {
		showAd(activity, adMediation, adSize, view);
	}
	
	public static Bitmap decodeSampledBitmapFromResource(Resources res,
			int resId, int reqWidth, int reqHeight) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}
	
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int heightRatio;
		int widthRatio;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			heightRatio = Math.round((float) height / (float) reqHeight);
			widthRatio = Math.round((float) width / (float) reqWidth);

			// Takes the smaller rounded ratio so neither side drops much below the request:
			// 2000x1000 into 500x500 gives heightRatio 2 and widthRatio 4, so 2.
			if (heightRatio < widthRatio) {
				inSampleSize = heightRatio;
			} else {
				inSampleSize = widthRatio;
			}
		}

		return inSampleSize;
	} 
}
