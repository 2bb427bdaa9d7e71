/*
 * Stores string properties as a Parse "Properties" object, saving local state after each write.
 * Its local key joins the class name with the current user's ID, so findLocalObject reloads the
 * properties of whoever is current. It returns null when nothing is stored or parsing fails.
 */
package in.veltafen.games.impl;

import android.util.Log;

import com.parse.ParseClassName;

import org.json.JSONObject;

@ParseClassName("Properties")
public class PropertiesParseObject extends SocialSdkParseObject
{
	protected static final String PARSE_CLASS_PROPERTIES = "Properties";
	public PropertiesParseObject()
	{
	}
	
	public void setProperty(String name, String val)
	{
		// Both accessors add the "PROP_" prefix, so getProperty("X") reads "PROP_X" and gives null
		// when it is unset.
		super.setStringObject("PROP_"+name, val);
		saveState();
	}
	
	public String getProperty(String name)
	{
		return super.getStringValue("PROP_"+name, null);
	}
	
	
	
	protected String getKey()
	{
		return getPropObjectKey();
	}

	private static String getPropObjectKey()
	{
		return PARSE_CLASS_PROPERTIES + "_" + ParseGamesUser.getCurrentGameUser().getUserFBId();
	}
	
	

	public static PropertiesParseObject findLocalObject()
	{
		PropertiesParseObject retObject = null;
		
		String key = getPropObjectKey(); 
		{
			
			try
			{
				JSONObject localObject =  SocialSdkParseObject.getLocalStateObject(key);
				
				retObject = (localObject==null) ? null : new PropertiesParseObject(localObject);
				
			}
			catch (Exception e)
			{
				Log.e("SocialSDK: ", "Error in parsing localObject for "+ key, e);
				retObject = null;
			}
		}
		
		return retObject;
	}
	
	
	
	protected PropertiesParseObject(JSONObject jsonObj) throws Exception
	{
		super(jsonObj);
	}
}
