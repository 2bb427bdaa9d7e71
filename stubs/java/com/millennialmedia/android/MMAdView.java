// Stand-in for the Millennial Media SDK (com.millennialmedia.android): an ad service is not rebuilt here.
package com.millennialmedia.android;

import android.content.Context;
import android.view.View;

/**
 * Stand-in: an empty banner view. It only keeps its settings: the project's code never asks it
 * for an ad, so no request is made and the listener is never called.
 */
public class MMAdView extends View implements MMAd {
	private String apid;
	private MMRequest request;
	private RequestListener listener;
	private int adWidth;
	private int adHeight;

	public MMAdView(Context context) {
		super(context);
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public void setMMRequest(MMRequest request) {
		this.request = request;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public void setWidth(int width) {
		this.adWidth = width;
	}

	public void setHeight(int height) {
		this.adHeight = height;
	}
}
