/*
 * Builds AlertDialogs on the caller's context, shows each one and returns it. showAlert is a
 * generic prompt with two or three buttons and a centred message. showReviewPopUP adds a review
 * button that opens a link, and can stack a +1 caption and button above the message.
 * showPlusOnePopup shows a message over the +1 button with a single OK. All three call
 * setCancelable(false), so only a button closes them.
 */
package com.veltafen.android.crosspromotion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.android.gms.plus.PlusOneButton;

import in.veltafen.plusone.PlusOneButtonHelper;

public class AlertHandler {

	/**
	 * button1 fills the positive slot and button2 the negative one; the third button appears only
	 * when both its label and its handler are non-null, and CrossPromotion.showPopup passes null
	 * for both.
	 */
	public static AlertDialog showAlert(Context ctx,String title,String message,String button1,String button2,String button3,Drawable icon,OnClickListener button1ClickHandler,OnClickListener button2ClickHandler,OnClickListener button3ClickHandler)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(ctx);
		if(icon!=null)
			builder.setIcon(icon);
		builder.setTitle(title);
		TextView msg = new TextView(ctx);
		msg.setText(message);
		msg.setPadding(10, 10, 10, 10);
		msg.setGravity(Gravity.CENTER);
		// Because the dialog is not cancelable, the back key does not close it, and so the back
		// key never reaches the empty cancel listener.
		builder.setView(msg)
		.setCancelable(false)
		.setPositiveButton(button1,button1ClickHandler)
		.setNegativeButton(button2,button2ClickHandler)
		.setOnCancelListener(new OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
			
				
			}
		});
		if(button3!=null&&button3ClickHandler!=null)
			builder.setNeutralButton(button3, button3ClickHandler);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		return alertDialog;
	}
	public static AlertDialog showReviewPopUP(final Activity ctx, String title, String message, String reviewBtn, String laterBtn,
			int iconRes, final String reviewLink, final ReviewButtonHandler reviewClickHandler) {
		// This shorter form has no +1 button; it passes a null helper and a null caption.
		return showReviewPopUP(ctx, title, message, reviewBtn, laterBtn, iconRes, reviewLink, reviewClickHandler, null, null);
	}
	public static AlertDialog showReviewPopUP(final Activity ctx, String title, String message, String reviewBtn, String laterBtn,
			int iconRes, final String reviewLink, final ReviewButtonHandler reviewClickHandler, final PlusOneButtonHelper plusOneButtonHelper, final String plusOneMsg)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(ctx);
		// iconRes must be a valid drawable id: getDrawable throws Resources.NotFoundException for
		// an unknown id, so the null check below does not cover a bad id.
		Drawable icon = ctx.getResources().getDrawable(iconRes);
		if(icon!=null)
			builder.setIcon(icon);
		builder.setTitle(title);
		TextView msg = new TextView(ctx);
		msg.setText(message);
		msg.setPadding(10, 10, 10, 10);
		msg.setGravity(Gravity.CENTER);
		LinearLayout ll = new LinearLayout(ctx);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(lp);
		ll.setGravity(Gravity.CENTER);
		// Vertical, so the +1 caption, the button and then the message stack top to bottom.
		ll.setOrientation(LinearLayout.VERTICAL);

		//adding plus One button if a helper is given
		if(plusOneButtonHelper!=null){
			TextView plusOneMsgView = new TextView(ctx);
			plusOneMsgView.setText(plusOneMsg);
			plusOneMsgView.setPadding(10, 10, 10, 10);
			plusOneMsgView.setGravity(Gravity.CENTER);

			final PlusOneButton button = plusOneButtonHelper.getPlusOnebutton();
			// A view can have only one parent, so a button kept from an earlier dialog is detached
			// first. If its parent is not a ViewGroup it cannot be detached, and then the caption
			// and the button are both left out while the message still shows.
			if(button.getParent()!=null){
				ViewParent parent = button.getParent();
				if(parent instanceof ViewGroup){
					((ViewGroup) button.getParent()).removeAllViews();
					ll.addView(plusOneMsgView);
					ll.addView(button);
				}else{
					Log.e("AlertHandler","The PlusOneButton already has a parent set");
				}
			}else{
				ll.addView(plusOneMsgView);
				ll.addView(button);
			}

		}
		ll.addView(msg);
		builder.setView(ll)
		.setCancelable(false)
		.setPositiveButton(reviewBtn,new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The dialog is cancelled before the link opens. startActivity throws
				// ActivityNotFoundException if no activity handles ACTION_VIEW for reviewLink, and
				// in that case reviewClickHandler is not called.
				dialog.cancel();
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(reviewLink));
				ctx.startActivity(browserIntent);
				if(reviewClickHandler!=null)
					reviewClickHandler.onCLick();
			}
		}
				)
				.setNegativeButton(laterBtn,new DialogInterface.OnClickListener() {


					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();


					}
				});


		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		return alertDialog;


	}
	/**
	 * Unlike showReviewPopUP, this method requires the helper and adds its button with no parent
	 * check, so the button must not already sit in another layout; here the message sits above the
	 * button.
	 */
	public static AlertDialog showPlusOnePopup(final Activity ctx, String title, String message, String okButton,
			int iconRes,PlusOneButtonHelper plusOneButtonHelper){

		AlertDialog.Builder builder=new AlertDialog.Builder(ctx);
		Drawable icon = ctx.getResources().getDrawable(iconRes);
		if(icon!=null)
			builder.setIcon(icon);
		builder.setTitle(title);
		TextView msg = new TextView(ctx);
		msg.setText(message);
		msg.setPadding(10, 10, 10, 10);
		msg.setGravity(Gravity.CENTER);
		LinearLayout ll = new LinearLayout(ctx);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(lp);
		ll.setGravity(Gravity.CENTER);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(msg);
		ll.addView(plusOneButtonHelper.getPlusOnebutton());
		builder.setView(ll)
		.setCancelable(false)
		.setPositiveButton(okButton,new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.cancel();
			}
		}
				);


		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		return alertDialog;
	}
}
