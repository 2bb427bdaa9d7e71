/*
 * Pairs one setting name with its value and copies that pair into a log map under a prefixed key.
 */
package in.veltafen.logger;

import java.util.HashMap;

public class GameSettingsLogDS {
	

	public static final String SETTING_TYPE_MODE = "MODE";
	public static final String SETTING_TYPE_LANGUAGE = "LANGUAGE";
	public static final String SETTING_TYPE_SOUND = "SOUND";
		
	public static final String SETTING_OPTION_MODE_TIMER = "TIMER";
	public static final String SETTING_OPTION_MODE_CLASSIC = "CLASSIC";
	
	public static final String SETTING_OPTION_SOUND_ON = "ON";
	public static final String SETTING_OPTION_SOUND_OFF = "OFF";

	private String settingName;
	private String settingValue;

	public GameSettingsLogDS(String name,String value) {
		this.settingName=name;
		this.settingValue=value;
	}

	
	/**
	 * The key is "SETTING_" plus the name, so name MODE with value TIMER adds SETTING_MODE=TIMER;
	 * a repeated name overwrites the earlier entry.
	 */
	public void addLogs(HashMap<String, String> values) {
		values.put("SETTING_"+settingName, settingValue);
	}


	
	public String getVal() {
		return settingValue;
	}
	
	
}
