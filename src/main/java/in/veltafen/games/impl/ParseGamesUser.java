/*
 * Wraps the current Parse user as one shared GameUser, taking identity from the Facebook session
 * and a profile JSON stored on the user. Login starts with initiateFbLogin, which clones the
 * current user's achievements, properties and high-score objects and then logs in through
 * ParseFacebookUtils. For a brand-new linked user the clones are reattached, and a Graph "me"
 * request fills the profile and saves the user. The installation's "user" field is then pointed at
 * the current user. Friend IDs from the Graph API are stored as one comma-joined property and
 * split again on read.
 */
package in.veltafen.games.impl;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;

import in.veltafen.games.FriendsListListener;
import in.veltafen.games.GameUser;
import in.veltafen.games.GameUserLoginCallBack;
import in.veltafen.games.GameUserLogoutCallback;
import in.veltafen.games.GameUtilsInitCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseGamesUser implements GameUser {
	
	public static final int REQUEST_CODE_FBUTIL = 11000;

	/**
	 * Created on first use by getCurrentGameUser; the instance has no fields of its own, so all
	 * state lives in the Parse user and the Facebook session.
	 */
	private static ParseGamesUser gameUser = null;
	
	
	public static ParseGamesUser getCurrentGameUser()
	{
		if (gameUser == null) gameUser = new ParseGamesUser();
		
		return gameUser;
	}

	private ParseGamesUser()
	{
		
	}
	
	
	/**
	 * True only for an active Facebook session that is open; a closed or absent session counts as
	 * not connected.
	 */
	public boolean isUserFbConnected()
	{
		Session sess = Session.getActiveSession();
		if (sess!=null && sess.isOpened()) return true;
		else return false;
	}
	
	
	/**
	 * Gives the profile's "name" when connected, "Error" when the profile or its name is missing,
	 * and "Anonymous" when no session is open.
	 */
	public String getUserName()
	{
		String user_name = null;
		if (isUserFbConnected()) 
		{
			JSONObject object = ParseUser.getCurrentUser().getJSONObject(USER_PROP_KEY_PROFILE);
			if (object!=null)
			{
				try
				{
					user_name = object.getString("name");
				}
				catch (Exception e)
				{
					System.err.println("ERROR in parsing fb-user-name from profile jsonobject");
				}
			}
			 
			if (user_name==null) user_name = "Error";
		}
		else
		{
			user_name = "Anonymous";
		}
		
		return user_name;
	}
	
	/**
	 * Connected users are identified by the profile's facebookId. Others fall back to the Parse
	 * username, then the object id, then "Anonymous". The same ID keys property objects and cached
	 * scores, so the key changes with connection state.
	 */
	public String getUserFBId()
	{
		if (isUserFbConnected()) 
		{
			JSONObject object = ParseUser.getCurrentUser().getJSONObject(USER_PROP_KEY_PROFILE);
			
			if (object!=null)
			{
				try
				{
					return object.getString("facebookId");
				}
				catch (Exception e)
				{
					System.err.println("ERROR in parsing fb-user-id from profile jsonobject");
				}
			}
			
			return "Error";
		}
		else
		{
			String ret = ParseUser.getCurrentUser().getUsername();
			if (ret==null) ret = ParseUser.getCurrentUser().getObjectId();
			if (ret==null) ret = "Anonymous";
			
			return ret;
		}
	}
	
	public static final String USER_PROP_KEY_PROFILE = "profile";
	
	
	
	/**
	 * Null means nothing is stored yet. An empty string means zero friends and gives an empty
	 * list. "12,34" gives ["12","34"].
	 */
	public List<String> getFriendsFBIds()
	{
		String strFriends =  getPropertyString("FRIENDS_LIST");
		
		if (strFriends==null) return null;
		else
		{
			ArrayList<String > retList = new ArrayList<String >();
			
			// Splitting "" on commas would give one empty element, so the empty case is handled
			// separately.
			String[] ids = strFriends.length() == 0 ? new String[0] : strFriends.split(",");
			for (int i=0;i<ids.length;i++)
			{
				retList.add(ids[i]);
			}
			
			return retList;
		}
		
		
	}
	
	
	/**
	 * Copies data so it can be carried to another user. SocialSdkParseObject subclasses use their
	 * own cloneObject and fall back to an empty object of the same class if that throws. Other
	 * objects get each key's value put as-is into a new object. Null gives null.
	 */
	private static ParseObject cloneObject(ParseObject obj)
	{
		ParseObject ret_clone = null;
		if (obj==null) return null;
		
		if (obj instanceof SocialSdkParseObject)
		{
			try
			{
				ret_clone = ((SocialSdkParseObject)obj).cloneObject();
			}
			catch (Exception e)
			{
				Log.e("SocialSDK: ", "Error while cloning ", e);
				ret_clone = ParseObject.create(obj.getClassName());
			}
		}
		else
		{
			Iterator<String> itr = obj.keySet().iterator();
			ret_clone = new ParseObject(obj.getClassName());
			
			while (itr.hasNext())
			{
				String next_key = itr.next();
				ret_clone.put(next_key, obj.get(next_key));
			}
		}
		return ret_clone;
	}
	
	
	/**
	 * After the caller's done callback runs, the installation's "user" field is set to the
	 * now-current Parse user and saved; cancellation passes straight through.
	 */
	public static void initiateFbLogin(final Activity activity, final GameUserLoginCallBack cbk)
	{
		
		initiateFbLoginInternal(activity, new GameUserLoginCallBack()
		{
			public void done(GameUser user)
			{
				cbk.done(user);
				
				
				ParseInstallation.getCurrentInstallation().put("user", ParseUser.getCurrentUser());
				GamesUtilImpl.saveParseObject(ParseInstallation.getCurrentInstallation());
			}
			
			public void cancelled()
			{
				cbk.cancelled();
			}
		});
	}	
	
	
	/**
	 * Completes at once if the user is already linked. Otherwise the game objects are cloned
	 * first, because a successful login makes a different Parse user current.
	 */
	public static void initiateFbLoginInternal(final Activity activity, final GameUserLoginCallBack cbk)
	{
		if (ParseFacebookUtils.isLinked(ParseUser.getCurrentUser())) 
		{
			cbk.done(getCurrentGameUser());
		}
		else
		{
			// Make clones and store them back when linked.. only when anonymous.
			final AchievementParseObject achClone = (AchievementParseObject) cloneObject(ParseUser.getCurrentUser().getParseObject(GamesUtilImpl.PARSEUSER_KEY_ACHIEVEMENTS));
			final PropertiesParseObject propsClone = (PropertiesParseObject) cloneObject(ParseUser.getCurrentUser().getParseObject(GamesUtilImpl.PARSEUSER_KEY_PROPERTIES));
			final HighScoreParseObject highScoreClone = (HighScoreParseObject) cloneObject(ParseUser.getCurrentUser().getParseObject(GamesUtilImpl.PARSEUSER_KEY_HIGHSCORE));
			
			
			List<String> permissions = Arrays.asList("email","user_about_me","friends_about_me");
			ParseFacebookUtils.logIn(permissions, activity, REQUEST_CODE_FBUTIL, new LogInCallback() { 
				  @Override
				  public void done(ParseUser user, ParseException err) {
				    // No user means failure or cancel, reported as cancelled. A new user gets the
				    // clones; an existing user keeps its own data and is refreshed before
				    // completing.
				    if (user == null) {
				    	cbk.cancelled();
				    } else if (user.isNew()) {
				      
				      if (achClone!=null)
				      {
				    	  user.put(GamesUtilImpl.PARSEUSER_KEY_ACHIEVEMENTS, achClone);
				          GamesUtilImpl.saveParseObject(achClone);
				      }
				      if (propsClone!=null)
				      {
				    	  user.put(GamesUtilImpl.PARSEUSER_KEY_PROPERTIES, propsClone);
				          GamesUtilImpl.saveParseObject(propsClone);
				      }
				      // The high score is attached later, because its ID and name come from the
				      // profile that the "me" request fills in.
				      makeMeRequest(cbk, highScoreClone);
				      
				    } else {
				      GamesUtilImpl.refreshUser(user, new GameUtilsInitCallback()
				      {
				    	  public void done()
				    	  {
				    		  cbk.done(getCurrentGameUser());
				    	  }
				      });
				    }
				  }
				});
		}
	}
	
	
	/**
	 * Stores the friends' IDs as the FRIENDS_LIST property, e.g. "12,34", then reports true. A
	 * Graph error reports false. Zero friends stores "".
	 */
	private  void makeMyFriendsRequest(final FriendsListListener cbk) {
		Request friendsRequest = Request.newMyFriendsRequest(ParseFacebookUtils.getSession(), new Request.GraphUserListCallback() {
			
			public void onCompleted(List<GraphUser> users, Response response) {
				FacebookRequestError error = response.getError();
		        if (error != null) {
		        	System.err.println("Error in fetching friends: "+ error.getErrorMessage());
		        	cbk.done(false);
		        } else {
		        	StringBuffer friendsList = new StringBuffer();
		        	for (int i = 0; i < users.size(); i++) {
		        		friendsList.append(users.get(i).getId());
		        		// No separator follows the last ID, so the string splits back exactly in
		        		// getFriendsFBIds.
		        		if (i!=users.size()-1) friendsList.append(",");
		        	}
		        	
		        	setPropertyString("FRIENDS_LIST", friendsList.toString());
		        	cbk.done(true);
		        }
		    }
		});
		Bundle params = new Bundle();
		params.putString("fields", "name,first_name,last_name");
		friendsRequest.setParameters(params);
		friendsRequest.executeAsync();
	} 
	
	
	/**
	 * The profile must be put before the score is stamped, since getUserFBId and getUserName read
	 * it. With no user and an error the callback gets null; with neither it is not called.
	 */
	private static void makeMeRequest(final GameUserLoginCallBack cbk, final HighScoreParseObject gameScore) {
	    Request request = Request.newMeRequest(ParseFacebookUtils.getSession(),
	            new Request.GraphUserCallback() {
	              
	              public void onCompleted(GraphUser user, Response response) {
	            	
	                if (user != null) 
	                {
	                	JSONObject userProfile = new JSONObject();
	                	
	                	try
	                	{
	                		userProfile.put("facebookId", user.getId());
	                		userProfile.put("name", user.getName());
	                		if (user.getProperty("gender") != null) {
	                			userProfile.put("gender", (String)user.getProperty("gender"));
	                		}
	                		ParseUser.getCurrentUser().put(USER_PROP_KEY_PROFILE, userProfile);
	                	}
	                	catch (JSONException e)
	                	{
	                		System.err.println("ERROR PARSING FB PROFILE JSON");
	                	}
	                	
	                	
	                	if (gameScore!=null)
	                	{
	                		gameScore.setUserId(getCurrentGameUser().getUserFBId());
	                		gameScore.setUserName(getCurrentGameUser().getUserName());
	                		GamesUtilImpl.saveParseObject(gameScore);
	                		ParseUser.getCurrentUser().put(GamesUtilImpl.PARSEUSER_KEY_HIGHSCORE, gameScore);
	                	}
	                	
	                	// Now save and fire callback
	                	GamesUtilImpl.saveParseObject(ParseUser.getCurrentUser());
	                	cbk.done(getCurrentGameUser());
	                	
	                } 
	                else if (response.getError()!=null)
	                {
	                	cbk.done(null);
	                }
	               
	              }
	            });
	    request.executeAsync();

	} 
	
	public void fetchFriendsList(FriendsListListener cbk)
	{
		makeMyFriendsRequest(cbk);
	}
	
	
	/**
	 * Clears the Facebook token, logs out of Parse, then reinitialises with the Android ID. Once
	 * that finishes, the caller hears success and the installation is pointed at whichever user is
	 * then current.
	 */
	public void logoutFacebookUser(final GameUserLogoutCallback cbk)
	{
		System.out.println( "Before Success logout" + ParseUser.getCurrentUser().getObjectId());
		final Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
		ParseUser.logOut();
		GamesUtilImpl.initialize( new GameUtilsInitCallback()
		{
			public void done()
			{
				cbk.done(true);
				ParseInstallation.getCurrentInstallation().put("user", ParseUser.getCurrentUser());
				GamesUtilImpl.saveParseObject(ParseInstallation.getCurrentInstallation());
				System.out.println( "Success logout" + ParseUser.getCurrentUser().getObjectId());
				
			}
		}, GamesUtilApp.getApp().getAndroidId());
		
	}
	
	private void setPropertyString(String key, String val)
	{
		GamesSDKImpl.getGamesSdk().getGamesUtil().setPropertyString(key, val);
	}
	
	private String getPropertyString(String key)
	{
		return GamesSDKImpl.getGamesSdk().getGamesUtil().getPropertyString(key);
	}
	
}
