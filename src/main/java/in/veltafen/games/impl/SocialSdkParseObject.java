/*
 * Wraps a Parse object so that every field write also lands in a JSON mirror. The mirror lets
 * values be read while the device is offline and kept between runs. Subclasses write only through
 * setStringObject and setIntObject, which update both the Parse fields and the mirror and mark the
 * object dirty; the public put, get, getInt, getString and keySet overrides throw to force that
 * path. Reads check network availability on each call: online they come from the Parse fields,
 * offline from the mirror. saveState stores the object id and the mirror's JSON as string
 * properties named from getKey(), and getLocalStateObject reads them back with the id added under
 * OBJECTID for the JSONObject constructor to rebuild a live object.
 */
package in.veltafen.games.impl;

import android.util.Log;

import com.parse.ParseObject;

import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Do not call put() directly on this object. Use specialized setters and getters
 *
 */
abstract public class SocialSdkParseObject extends ParseObject implements ParseObjectSaveListener{


	/**
	 * Mirror of every field set through this class; after initState it may also hold an OBJECTID
	 * entry, which is kept out of the Parse fields and out of offline key lists.
	 */
	private JSONObject localState	= new JSONObject();
	/**
	 * True once the mirror has changes that saveState has not yet written.
	 */
	private boolean dirty = false;

	
	public void done(){
		saveState();
	}
	@Override
	public void put(String key, Object value) {
		throw new RuntimeException("Not allowed. Use specialized setters and getters");		
	}
	
	@Override
	public Object get(String key){
		throw new RuntimeException("Not allowed. Use specialized setters and getters");
	}
	
	public int getInt(String key){
		throw new RuntimeException("Not allowed. Use specialized setters and getters");
	}

	public String getString(String key){
		throw new RuntimeException("Not allowed. Use specialized setters and getters");
	}
	
	public Set<String> keySet(){
		throw new RuntimeException("Not allowed. Use specialized keyVector() instead");	
	}

	
	public SocialSdkParseObject() {
	}

	public SocialSdkParseObject(JSONObject state) throws Exception{
		initState(state);
	}

	protected void setStringObject(String key, String val){
		super.put(key,val);
		putToLocalState(key,val);
		dirty = true;
	}

	protected void setIntObject(String key, int val){
		super.put(key,val);
		putToLocalState(key,val);
		dirty = true;
	}

	/**
	 * Online the keys come from the Parse fields; offline they come from the mirror with OBJECTID
	 * skipped, so both branches list field names only.
	 */
	public Vector<String> keyVector(){
		Vector<String> keys = new Vector<String>();
		if(GamesUtilApp.getApp().isNetworkAvailable()){
			Iterator<String> iter = super.keySet().iterator();
			while(iter.hasNext()){
				keys.add(iter.next());
			}
		}
		else{

			Iterator<String> iter = localState.keys();
			while(iter.hasNext())
			{
				String key  = iter.next();
				if(!key.equals("OBJECTID"))	
					keys.add(key);
			}
		}
		return keys;
	}

	protected void saveState(){
		// dirty is cleared at the end even when objId is null or the write throws, so nothing is
		// written again until a setter, populateLocalState or initState marks the object dirty.
		if(dirty){
			try{
				String key = getKey();
				String objId = super.getObjectId();
				// Without an object id nothing is stored, so an object that has no id yet leaves
				// no local copy.
				if(objId != null ){
					GamesUtilApp.getApp().setStringProperty("OBJECTID_" +  key, objId);
					GamesUtilApp.getApp().setStringProperty("OBJECT_STATE" +  key, localState.toString());
					Log.d("SocialSDK: ","Saving object :" + objId +" for " + key + " val " + localState.toString());
				}
				else{
					Log.d("SocialSDK: ","ObjId null: Not Saving object for " + key);
				}
			}
			catch(Exception e){
				Log.e("SocialSDK: ","Error in persisting",e);	
			}
			dirty=false;
		}
	}

	/**
	 * Returns null when no object id was stored for this key or the saved state can't be parsed;
	 * otherwise returns the saved JSON with OBJECTID added, the form initState reads.
	 */
	protected static JSONObject getLocalStateObject(String key){		JSONObject object ;
	String objectId = GamesUtilApp.getApp().getStringProperty("OBJECTID_" +  key);
	if (objectId == null ){
		object = null;
	}
	else{
		try{
			String savedState = GamesUtilApp.getApp().getStringProperty("OBJECT_STATE" +  key);

			object = new JSONObject(savedState);
			object.put("OBJECTID",objectId);
			Log.d("SocialSDK: ","Found object " + objectId +" for " + key + "val " + savedState);
		}
		catch(Exception e){
			Log.e("SocialSDK: ","Error in retrieving localObject for " + key,e);
			object = null;
		}
	}

	return object;
	}

	/**
	 * Reads give defVal when the key is absent or unreadable; offline they come from the local
	 * mirror.
	 */
	protected String getStringValue(String key, String defVal){
		if(GamesUtilApp.getApp().isNetworkAvailable()){
			String value = defVal;
			try{
				if(super.containsKey(key))
					value = super.getString(key);
			}
			catch(Exception e){
				Log.e("SocialSDK: ","Error in getting property from parseObject",e);
			}
			return value;
		}
		else{
			return getStringFromLocalState(key,defVal);
		}

	}

	protected int getIntValue(String key, int defVal){
		if(GamesUtilApp.getApp().isNetworkAvailable()){
			// Unlike getStringValue there is no try here, so an exception from getInt reaches the
			// caller.
			return super.containsKey(key) ? super.getInt(key) : defVal;
		}
		else{
			return getIntFromLocalState(key,defVal);
		}
	}


	private void putToLocalState(String key, String val){
		try{
			localState.put(key,val);
		}
		catch(Exception e){
			Log.e("SocialSDK: ","Error in saving local",e);
		}
	}

	private void putToLocalState(String key, int val){
		try{
			localState.put(key,val);
		}
		catch(Exception e){
			Log.e("SocialSDK: ","Error in saving local",e);
		}
	}

	private String getStringFromLocalState(String key, String defVal){
		try{
			if(localState.has(key)){
				defVal = localState.getString(key);
			}
		}
		catch(Exception e){
			Log.e("SocialSDK: ","Error in saving local",e);
		}

		return defVal;
	}

	private int getIntFromLocalState(String key, int defVal){
		try{
			if(localState.has(key)){
				defVal = localState.getInt(key);
			}
		}
		catch(Exception e){
			Log.e("SocialSDK: ","Error in saving local",e);
		}

		return defVal;
	}

	/**
	 * Copies the Parse fields into the mirror; null values are skipped, and any value that is not
	 * a String or Integer throws.
	 */
	protected void populateLocalState(){
		Iterator<String> iter = super.keySet().iterator();
		while(iter.hasNext()){
			String key = iter.next();
			Object val = super.get(key);
			if(val != null){
				if(val instanceof String ){
					putToLocalState(key,(String)val);
				}
				else if(val instanceof Integer){
					putToLocalState(key,((Integer)val).intValue());
				}
				else{
					throw new RuntimeException("Unsupported type "+val.getClass().getName() +" in " + getClass().getName());
				}
			}
		}

		// Marked dirty so the next saveState writes the refreshed mirror.
		dirty = true;
	}
	
	public SocialSdkParseObject cloneObject() throws Exception{
		// The clone is a new object of the same Parse class filled from a shallow copy of the
		// mirror; an OBJECTID entry in the mirror gives the clone the same object id.
		SocialSdkParseObject clone = (SocialSdkParseObject) ParseObject.create(getClassName());
		clone.initState(cloneLocalState());
		return clone;
	}

	protected JSONObject cloneLocalState(){
		JSONObject cloneState = new JSONObject();
		try{
			Iterator<String> iter = localState.keys();
			while(iter.hasNext()){
				String key = iter.next();
				Object val = localState.get(key);
				cloneState.put(key, val);
			}
		}
		catch(Exception e){
			Log.e("SocialSDK: ","Error in clone Local state",e);
		}
		return cloneState;
	}

	/**
	 * The given JSONObject itself becomes the mirror, not a copy, so later setter writes also
	 * change the caller's object; cloneObject passes a fresh copy, so a clone and its source don't
	 * share one.
	 */
	private void initState(JSONObject state) throws Exception{
		localState  = state;
		if(localState.has("OBJECTID")){
			setObjectId(localState.getString("OBJECTID"));
		}
		{
			Iterator<String> iter = localState.keys();
			while(iter.hasNext())
			{
				String key = iter.next();
				if(!key.equals("OBJECTID")){
					Object val = localState.get(key);
					// Each entry except OBJECTID goes straight to the Parse fields through
					// super.put, bypassing the throwing override.
					super.put(key, val);
				}
			}
		}
		dirty =true;
	}

	/**
	 * Names the stored properties used by saveState and getLocalStateObject, so objects returning
	 * the same key overwrite one stored copy.
	 */
	abstract protected String getKey();
}
