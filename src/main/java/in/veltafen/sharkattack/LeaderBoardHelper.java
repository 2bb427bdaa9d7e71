package in.veltafen.sharkattack;

import in.veltafen.games.FBUtil;

/** Class Designed to carry Key for storing the coins*/
public class LeaderBoardHelper {
	
	/**Database String Keys*/
	public static final String KEY_FINAL_COINS = "KEY_FINAL_COINS";

	/**FBUtil helper*/
	public static FBUtil fbUtils;

	/**
	 * @param currentTheme that is key returned for different level for different theme
	 * @return level key appended with theme number
	 */
	public static String getCurrentLevelKey(int currentTheme){
		// One key per theme, for example theme 2 gives "level_on_theme_2".
		return("level_on_theme_"+currentTheme);
	}
}
