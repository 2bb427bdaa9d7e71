// Stand-in for AndEngine (org.anddev.andengine): an engine is not rebuilt here.
package org.anddev.andengine.ui.activity;

import android.app.Activity;

/**
 * Stand-in: the activity that hosts an AndEngine game.
 */
public class BaseGameActivity extends Activity {
}
