package in.veltafen.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Screen helpers shared by the activities.
 */
public class Util {

	/**
	 * Called from onDestroy: walks the activity's view tree and lets go of every background and
	 * image drawable, so that their bitmaps can be collected once the activity is gone.
	 */
	public static void unbindAllDrawables(Activity activity) {
		View root = activity.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		if (root != null)
			unbindDrawables(root);
	}

	private static void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
			view.setBackgroundDrawable(null);
		}
		if (view instanceof ImageView)
			((ImageView) view).setImageDrawable(null);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				unbindDrawables(group.getChildAt(i));
			// An AdapterView does not support removeAllViews.
			if (!(view instanceof AdapterView))
				group.removeAllViews();
		}
	}
}
