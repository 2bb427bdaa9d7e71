/*
 * Receives +1 button clicks, records the click intent's action on the helper, and starts that
 * intent for a result under the helper's +1 request code, so the helper can later tell a +1 from
 * an undo.
 */
package in.veltafen.plusone;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.plus.PlusOneButton;

public class PlusOneClickListnerImpl implements PlusOneButton.OnPlusOneClickListener
{
	public static final int PLUS_ONE_DONE = 10000; 
	Activity ctx;
	PlusOneStatusChangeListener changeListener;
	PlusOneButtonHelper buttonHelper;
	
	
	public PlusOneClickListnerImpl(Activity ctx,PlusOneButtonHelper buttonHelper) {
		this.ctx = ctx;
		this.buttonHelper = buttonHelper;
	}

	@Override
	public void onPlusOneClick(Intent result) {
		if(result!=null)
		{
			Log.d("PlusOneClickListnerImpl", "onPlusOneClick: action="+result.getAction());
			
			buttonHelper.action= result.getAction();
			ctx.startActivityForResult(result, PlusOneButtonHelper.REQUEST_CODE_PLUS_ONE);
		}
	}

}
