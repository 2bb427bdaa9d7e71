// Stand-in for the SessionM SDK (com.sessionm.api): a rewards service is not rebuilt here.
package com.sessionm.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in: the rewards portal button, a plain view laid out from XML.
 */
public class PortalButton extends View {

	public PortalButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
