/*
 * Builds one pager page per theme in the constructor and hands those same views to a ViewPager.
 * Each page is a frame, the theme picture, a lock icon and the theme name, all sized as
 * percentages of the CommonTools screen size. Whether a theme is unlocked is read from tbl_themes
 * by its 1-based theme number. Clicking an unlocked page plays a sound, opens LevelsScreen with
 * that number and closes the current activity. Pager keys are the page position written as a
 * string.
 */
package in.veltafen.common.themes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.CommonTools;
import com.common.GlobalVariables;
import com.common.SoundManager;

import in.veltafen.sharkattack.LevelsScreen;
import in.veltafen.sharkattack.R;

public class ViewPagerAdapter extends PagerAdapter {

	/**
	 * Pages indexed by pager position; built once in the constructor and only added to or removed
	 * from the pager, never rebuilt.
	 */
	RelativeLayout themes[] = null;

	/**
	 * The page count follows themeImagesId, so themeNames needs at least as many entries.
	 */
	public ViewPagerAdapter(final Activity context, int[] themeImagesId,
			String[] themeNames, final SoundManager soundManager) {
		themes = new RelativeLayout[themeImagesId.length];

		for (int i = 0; i < themeImagesId.length; i++) {
			RelativeLayout singleTheme = new RelativeLayout(context);
			// Page width is 78% of the screen, a little wider than the frame, which spans 4% + 70%
			// = 74%.
			RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(
					78 * CommonTools.SCREEN_WIDTH / 100,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			singleTheme.setLayoutParams(relativeParam);
			themes[i] = singleTheme;

			ImageView imgFrame = new ImageView(context);
			ImageView imgTheme = new ImageView(context);
			ImageView imgLock = new ImageView(context);
			TextView themeName = new TextView(context);

			// Each index++ selects the next entry, one per child, in the order the children are
			// set up.
			RelativeLayout.LayoutParams[] param = new RelativeLayout.LayoutParams[5];
			int index = -1;

			index++;
			param[index] = new RelativeLayout.LayoutParams(
					70 * CommonTools.SCREEN_WIDTH / 100,
					50 * CommonTools.SCREEN_HEIGHT / 100);
			param[index].leftMargin = 4 * CommonTools.SCREEN_WIDTH / 100;
			imgFrame.setLayoutParams(param[index]);
			imgFrame.setBackgroundResource(R.drawable.theme_board);

			index++;
			// The picture sits 2% inside the frame on every side: left 6% against 4%, width 66%
			// against 70%, top 2% and height 46% of a 50% frame.
			param[index] = new RelativeLayout.LayoutParams(
					66 * CommonTools.SCREEN_WIDTH / 100,
					46 * CommonTools.SCREEN_HEIGHT / 100);
			param[index].leftMargin = 6 * CommonTools.SCREEN_WIDTH / 100;
			param[index].topMargin = 2 * CommonTools.SCREEN_HEIGHT / 100;
			imgTheme.setLayoutParams(param[index]);
			imgTheme.setBackgroundResource(themeImagesId[i]);

			index++;
			// The lock is a square whose side is 20% of screen height. With a 1000x600 screen the
			// side is 120, and the left margin is 40 + (700 - 120) / 2 = 330.
			param[index] = new RelativeLayout.LayoutParams(
					20 * CommonTools.SCREEN_HEIGHT / 100,
					20 * CommonTools.SCREEN_HEIGHT / 100);
			// center the lock horizontally over the frame
			param[index].leftMargin = 4 * CommonTools.SCREEN_WIDTH / 100
					+ (70 * CommonTools.SCREEN_WIDTH / 100 - 20
							* CommonTools.SCREEN_HEIGHT / 100) / 2;
			param[index].topMargin = 15 * CommonTools.SCREEN_HEIGHT / 100;
			imgLock.setLayoutParams(param[index]);
			imgLock.setBackgroundResource(R.drawable.lock_theme);
			// The lock is hidden only if an unlocked row exists for theme i+1; a missing row shows
			// the lock. This is read once here, so the icon keeps this state while the adapter
			// lives.
			if (CommonTools.dbObj
					.selectToRecordExists("SELECT * FROM tbl_themes WHERE isThemeLock=0 AND theme="
							+ (i + 1)))
				imgLock.setVisibility(View.INVISIBLE);
			else
				imgLock.setVisibility(View.VISIBLE);

			index++;
			param[index] = new RelativeLayout.LayoutParams(
					70 * CommonTools.SCREEN_WIDTH / 100,
					12 * CommonTools.SCREEN_HEIGHT / 100);
			// The name starts at 51% of the height, just below the frame, which ends at 50%.
			param[index].topMargin = 51 * CommonTools.SCREEN_HEIGHT / 100;
			param[index].leftMargin = 4 * CommonTools.SCREEN_WIDTH / 100;
			themeName.setLayoutParams(param[index]);
			themeName.setText(themeNames[i]);
			themeName.setGravity(Gravity.CENTER_HORIZONTAL);
			themeName.setTextColor(Color.WHITE);
			themeName.setTextSize(1.5f * CommonTools.TEXT_SIZE);
			themeName.setTypeface(GlobalVariables.fontGrobold,
					android.graphics.Typeface.BOLD);

			// Add order sets drawing order, since later children draw on top: picture over frame,
			// then lock over picture.
			singleTheme.addView(imgFrame);
			singleTheme.addView(imgTheme);
			singleTheme.addView(imgLock);
			singleTheme.addView(themeName);
			singleTheme.setGravity(Gravity.CENTER_HORIZONTAL);

			// A final copy for the listener, since it cannot capture the changing loop variable i.
			final int themeNumber = i + 1;
			singleTheme.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					soundManager.playSound(1);
					// The database is asked again on each click, so a theme unlocked since
					// construction opens. A locked theme only plays the sound.
					if (CommonTools.dbObj
							.selectToRecordExists("SELECT * FROM tbl_themes WHERE isThemeLock=0 AND theme="
									+ themeNumber)) {
						Intent levelIntent = new Intent(context,
								LevelsScreen.class);
						levelIntent.putExtra("theme_number", themeNumber);
						context.startActivity(levelIntent);
						context.finish();
					}
				}
			});
		}

	}

	/**
	 * The key returned is the position as a string. isViewFromObject and destroyItem parse it back
	 * to index themes.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(themes[position]);
		return "" + position;
	}

	@Override
	public int getCount() {
		return themes.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Example: key "2" parses to 2 and matches only the view stored in themes[2].
		int index = Integer.parseInt((String) object);
		RelativeLayout chosenView = themes[index];
		return chosenView == view;

	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		int index = Integer.parseInt((String) object);
		RelativeLayout view = themes[index];
		((ViewPager) container).removeView(view);
	}

}
