/*
 * Key-value persistence used by the logger, for example to keep the session counter across
 * launches.
 */
package in.veltafen.logger;

public interface StoreInterface {
	
	
	public int getInteger(String key, int defaultVal);
	public void setInteger(String key, int val);
	public String getString(String key);
	public void setString(String key, String val);
	public void setBoolean(String key, boolean val);
	public boolean getBoolean(String key, boolean defaultVal);

}
