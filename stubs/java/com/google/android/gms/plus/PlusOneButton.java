// Stand-in for Google Play services (com.google.android.gms.plus): a sign-in service is not rebuilt here.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Stand-in: a plain +1 button. Once initialized, a click hands the listener the +1 intent.
 */
public class PlusOneButton extends View {
	static final String ACTION_PLUS_ONE = "com.google.android.gms.plus.action.PLUS_ONE";

	public interface OnPlusOneClickListener {
		void onPlusOneClick(Intent intent);
	}

	private int size;
	private int annotation;

	public PlusOneButton(Context context) {
		super(context);
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setAnnotation(int annotation) {
		this.annotation = annotation;
	}

	public void initialize(PlusClient plusClient, String url, final OnPlusOneClickListener listener) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPlusOneClick(new Intent(ACTION_PLUS_ONE));
			}
		});
	}
}
