/*
 * Keeps a game player's Parse account and its three linked data objects (high score, achievements,
 * properties) in step with the server, and drives the Facebook dialogs and app requests for the
 * game. initialize either refreshes the current Parse user or signs up a new one whose username
 * and password are both the given id. refreshUser runs fetchAchObjs, fetchPropsObj and fetchHSObj
 * in that order, then loads local state and saves the user; offline it attaches locally stored
 * copies instead. Saves go through saveParseObject, which falls back to saveEventually and
 * notifies the objects through handleSaveCallback. The Facebook half builds WebDialog feed and
 * request dialogs and batches Graph GET requests for pending app requests, parsing each one into
 * an FBAppRequest.
 */
package in.veltafen.games.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;

import in.veltafen.games.FBAppRequest;
import in.veltafen.games.FBFeedShareCallback;
import in.veltafen.games.FBRequestCallback;
import in.veltafen.games.FBRequestlistener;
import in.veltafen.games.GameUtilsInitCallback;
import in.veltafen.games.GamesUtil;
import in.veltafen.logger.SpiceLoggerAgent;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamesUtilImpl implements GamesUtil {

	/**
	 * Keys on the ParseUser under which the three linked objects are stored; the fetch chain,
	 * handleRefreshCallback, handleSaveCallback and the getters and setters all look the objects
	 * up by these keys.
	 */
	protected static final String PARSEUSER_KEY_HIGHSCORE = "HIGHSCORE";
	protected static final String PARSEUSER_KEY_ACHIEVEMENTS = "ACHIEVEMENTS";
	protected static final String PARSEUSER_KEY_PROPERTIES = "PROPERTIES";

	/**
	 * Field name inside the JSON "data" payload attached to an outgoing request; getFBApprequest
	 * reads the same name back to recover the request type.
	 */
	private static final String APP_REUQEST_TYPE = "REQUEST_TYPE";
	private static final String APP_REQUEST_PARAM_DATA = "data";
	
	private static final String APP_REQUEST_PARAM_MSG = "message";
	

	/**
	 * Uses the id as both username and password, so a repeat sign-up for the same id can fall back
	 * to logging in with that pair. Success calls loginCbk directly, while an error whose message
	 * contains "already taken" logs in and refreshes the linked objects. Any other error, or a
	 * failed login, enables Parse's automatic user, so loginCbk is reached on every path.
	 */
	private static void setUpNewUser(final ParseUser newUser, final String uniqueUserId, final GameUtilsInitCallback loginCbk) {
		newUser.setUsername(uniqueUserId);
		newUser.setPassword(uniqueUserId);
			
		newUser.signUpInBackground(new SignUpCallback() {
			@Override
			public void done(ParseException error) {
				// Hooray! Let them use the app now.
				if(error == null) {
					loginCbk.done();
				} else if(error.getMessage().indexOf("already taken") != -1) {
					// A successful login goes through refreshUser, which fetches the linked
					// objects before loginCbk runs.
					ParseUser.logInInBackground(uniqueUserId, uniqueUserId, new LogInCallback() {
						@Override public void done(ParseUser parseUser, ParseException parseEx) {
							if (parseEx == null && parseUser != null)
								refreshUser(parseUser, loginCbk);
							else {
								ParseUser.enableAutomaticUser();
								loginCbk.done();
							}
						} 
					});
				} else {
					ParseUser.enableAutomaticUser();
					loginCbk.done();
				}
			}
		});
	}
	
	/**
	 * Saves in the background, and on failure queues saveEventually only when the current user
	 * already has a server objectId. handleSaveCallback runs only after a save succeeds, whether
	 * on the first attempt or the eventual one. A null obj is ignored.
	 */
	protected static void saveParseObject(final ParseObject obj) {
		if(obj != null) {
			obj.saveInBackground(new SaveCallback() {
				@Override
				public void done(ParseException error) {
					if (error != null) {
						if(ParseUser.getCurrentUser().getObjectId() != null)
							obj.saveEventually(new SaveCallback() {
								@Override
								public void done(ParseException error) {
									if(error == null)
										handleSaveCallback(obj);
								}
							});
					} else {
						handleSaveCallback(obj);
					}
				}
			});
		}
	}

	/**
	 * Runs after the fetch chain: each linked object that is present loads its local state and is
	 * then told it is done; absent ones are skipped.
	 */
	private static void handleRefreshCallback(final ParseUser user) {
		// After a failed fetch the objects later in the chain may not exist yet.
		HighScoreParseObject hsObj = ((HighScoreParseObject)user.getParseObject(PARSEUSER_KEY_HIGHSCORE));
		if(hsObj != null) {
			hsObj.populateLocalState();
			hsObj.done();
		}
		
		AchievementParseObject achObj = ((AchievementParseObject)user.getParseObject(PARSEUSER_KEY_ACHIEVEMENTS));
		if(achObj != null) {
			achObj.populateLocalState();
			achObj.done();
		}
		
		PropertiesParseObject propObj = ((PropertiesParseObject)user.getParseObject(PARSEUSER_KEY_PROPERTIES));
		if(propObj != null) {
			propObj.populateLocalState();
			propObj.done();
		}
	}

	/**
	 * An object that implements ParseObjectSaveListener is notified directly. A saved ParseUser
	 * instead notifies each of its three linked objects that is present. Because the listener
	 * check comes first, it takes precedence over the ParseUser branch.
	 */
	private static void handleSaveCallback(final ParseObject obj) {
		if(obj instanceof ParseObjectSaveListener){
			((ParseObjectSaveListener)obj).done();
		} else if(obj instanceof ParseUser) {
			ParseUser user = (ParseUser)obj;
			final HighScoreParseObject hsObj = ((HighScoreParseObject)user.getParseObject(PARSEUSER_KEY_HIGHSCORE));
			final AchievementParseObject achObj = ((AchievementParseObject)user.getParseObject(PARSEUSER_KEY_ACHIEVEMENTS));
			final PropertiesParseObject propObj = ((PropertiesParseObject)user.getParseObject(PARSEUSER_KEY_PROPERTIES));
			if(hsObj != null)
				hsObj.done();
			if(achObj != null)
				achObj.done();
			if(propObj != null)
				propObj.done();
		}
	}
	
	
	/**
	 * First step of the refresh chain. With no achievements object, an empty one is attached and
	 * the chain moves on without a network call; otherwise the object is fetched if needed. A
	 * fetch error ends the chain early through loginCbk, so the properties and high-score steps
	 * are skipped.
	 */
	private static void fetchAchObjs(final ParseUser parseUser, final GameUtilsInitCallback loginCbk) {
		AchievementParseObject achObj = ((AchievementParseObject)parseUser.getParseObject(PARSEUSER_KEY_ACHIEVEMENTS));
		if(achObj == null) {
			achObj = new AchievementParseObject();
			parseUser.put(PARSEUSER_KEY_ACHIEVEMENTS, achObj);
			fetchPropsObj(parseUser, loginCbk);
		} else {
			achObj.fetchIfNeededInBackground(new GetCallback<ParseObject>() {
				@Override
				public void done(ParseObject object, ParseException exception) {
					if(exception == null) {
						fetchPropsObj(parseUser, loginCbk);
					} else {
						loginCbk.done();
					}
				}
			});
		}
	}
	
	/**
	 * Second step, following the same pattern as fetchAchObjs; on success it moves on to
	 * fetchHSObj, and on error it ends the chain through loginCbk.
	 */
	private static void fetchPropsObj(final ParseUser parseUser, final GameUtilsInitCallback loginCbk) {
		PropertiesParseObject propObj = ((PropertiesParseObject)parseUser.getParseObject(PARSEUSER_KEY_PROPERTIES));
		if(propObj == null) {
			propObj = new PropertiesParseObject();
			parseUser.put(PARSEUSER_KEY_PROPERTIES, propObj);
			fetchHSObj(parseUser, loginCbk);
		} else {
			propObj.fetchIfNeededInBackground(new GetCallback<ParseObject>() {
				@Override
				public void done(ParseObject object, ParseException exception) {
					if(exception == null) {
						fetchHSObj(parseUser, loginCbk);
					} else {
						loginCbk.done();
					}
				}
			});
		}
	}

	/**
	 * Last step of the chain. Unlike the earlier steps it calls loginCbk whether the fetch
	 * succeeded or not, because nothing follows it.
	 */
	private static void fetchHSObj(final ParseUser parseUser, final GameUtilsInitCallback loginCbk) {
		HighScoreParseObject hsObj = ((HighScoreParseObject)parseUser.getParseObject(PARSEUSER_KEY_HIGHSCORE));
		if(hsObj == null) {
			hsObj = new HighScoreParseObject();
			parseUser.put(PARSEUSER_KEY_HIGHSCORE, hsObj);
			loginCbk.done();
		} else {
			hsObj.fetchIfNeededInBackground(new GetCallback<ParseObject>() {
				@Override
				public void done(ParseObject object, ParseException exception) {
						loginCbk.done();
				}
			});
		}
	}
	
	
	/**
	 * With network, the chain's final callback loads local state, starts saving the user and then
	 * calls loginCbk without waiting for that save to finish. Offline, any copy that
	 * findLocalObject returns replaces the user's link, keys with no local copy are left
	 * unchanged, and loginCbk runs at once.
	 */
	protected static void refreshUser(final ParseUser parseUser, final GameUtilsInitCallback loginCbk) {
		if (GamesUtilApp.getApp().isNetworkAvailable()) {
			fetchAchObjs(parseUser, new GameUtilsInitCallback() {
				
				@Override
				public void done() {
					handleRefreshCallback(parseUser);
					saveParseObject(parseUser);
					loginCbk.done();
				}
			});
		} else {
			final HighScoreParseObject hs = HighScoreParseObject.findLocalObject();
			final AchievementParseObject achObj = AchievementParseObject.findLocalObject();
			final PropertiesParseObject propObj = PropertiesParseObject.findLocalObject();
			if(hs != null)
				parseUser.put(PARSEUSER_KEY_HIGHSCORE, hs);
			if(achObj != null)
				parseUser.put(PARSEUSER_KEY_ACHIEVEMENTS, achObj);
			if(propObj != null)
				parseUser.put(PARSEUSER_KEY_PROPERTIES, propObj);
			loginCbk.done();
		}
	}

	/**
	 * Entry point. An existing current user is refreshed; otherwise, with network a new user is
	 * signed up under uniqueUserId, and offline Parse's automatic user is enabled. loginCbk is
	 * reached on each of these paths, failures included.
	 */
	public static void initialize(final GameUtilsInitCallback loginCbk, final String uniqueUserId) {
		ParseUser parseUser = ParseUser.getCurrentUser();
		
		if(parseUser != null) {
			refreshUser(parseUser, loginCbk);
		} else {
			if (GamesUtilApp.getApp().isNetworkAvailable()) {
				final ParseUser newUser = new ParseUser();
				setUpNewUser(newUser, uniqueUserId, new GameUtilsInitCallback() {
					
					@Override
					public void done() {
						loginCbk.done();
					}
				});
			} else {
				ParseUser.enableAutomaticUser();
				loginCbk.done();
			}

		}
	}

	/**
	 * Expects initialize to have set a current user. A missing achievements object is created,
	 * attached and saved with the user so the new link is stored. The achievement is then recorded
	 * and the achievements object itself is saved.
	 */
	@Override
	public void earnAchievement(String name) {
		AchievementParseObject achObj = ((AchievementParseObject)ParseUser.getCurrentUser().getParseObject(PARSEUSER_KEY_ACHIEVEMENTS));
		if(achObj == null) {
			achObj = new AchievementParseObject();
			ParseUser.getCurrentUser().put(PARSEUSER_KEY_ACHIEVEMENTS, achObj);
			saveParseObject(ParseUser.getCurrentUser());
		}
		achObj.earnAchievement(name);
		saveParseObject(achObj);
	}
	
	/**
	 * Copies every key of the achievements object into a fresh table; returns an empty table when
	 * the user has no achievements object.
	 */
	@Override
	public Hashtable<String, Integer> getAchievements() {
		Hashtable<String, Integer> ach = new Hashtable<String, Integer>();
		AchievementParseObject achObj = ((AchievementParseObject)ParseUser.getCurrentUser().getParseObject(PARSEUSER_KEY_ACHIEVEMENTS));
		if(achObj != null) {
			Vector<String> keys = achObj.keyVector();
			for(int i = 0 ; i < keys.size();i++) {
				ach.put(keys.get(i), achObj.getAchievement(keys.get(i)));
			}
		}
		return ach;
	}

	/**
	 * Caption fills both the "name" and "caption" fields. The callback gets cancelled on a user
	 * cancel, failure with the message on any other error, and success otherwise. An exception
	 * while building or showing the dialog also ends in failure, so the callback always hears
	 * back. Callers reach this through runOnUiThread.
	 */
	protected static void publishOnFBFeed(final Activity activity, String link, String caption, String description, String picture, final FBFeedShareCallback requestCbk) {
		try {
			final Bundle params = new Bundle();
			params.putString("link", link);
			params.putString("name", caption);
			params.putString("caption", caption);
			params.putString("description", description);
			params.putString("picture",picture);
			
			WebDialog feedDialog = (new WebDialog.Builder(activity, Session.getActiveSession(), "feed", params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
				@Override
				public void onComplete(Bundle values, FacebookException error) {
					if (error != null) {
						if (error instanceof FacebookOperationCanceledException) {
							requestCbk.cancelled();
						} else {
							requestCbk.failure(error.getMessage());
						}
					} else {
						requestCbk.success();
					}
				}
			}).build();
			feedDialog.show();
		} catch (Exception ex) {
			requestCbk.failure(ex.getMessage());
		}
	}
	
	/**
	 * The data payload is JSON of the form {"REQUEST_TYPE": requestName}, which getFBApprequest
	 * later parses on the receiving side. "to" is set only for a non-empty friendId; otherwise no
	 * recipient is preset.
	 */
	protected static void sendFBRequest(final Activity activity, final FBAppRequest fbApprequest, final FBRequestCallback requestCbk) {
		try {
			final Bundle params = new Bundle();
			params.putString(APP_REQUEST_PARAM_MSG, fbApprequest.msg);
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(APP_REUQEST_TYPE, fbApprequest.requestName);
			
			params.putString(APP_REQUEST_PARAM_DATA, jsonObj.toString());
			
			if(fbApprequest.friendId != null && fbApprequest.friendId.length() != 0) {
				params.putString("to", fbApprequest.friendId);
			}

			WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(activity, Session.getActiveSession(), params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
				@Override
				public void onComplete(Bundle values, FacebookException error) {
					if (error != null) {
						if (error instanceof FacebookOperationCanceledException) {
							requestCbk.cancelled();
						} else {
							requestCbk.failure(error.getMessage());
						}
					} else {
						// A completed dialog with no request id and no error is reported as
						// cancelled.
						final String requestId = values.getString("request");
						if (requestId != null) {
				            // Counts recipients by probing to[0], to[1] and so on until a key is
				            // missing, logging one sent notification per recipient. For example,
				            // keys to[0] and to[1] give success(2).
				            int friendCounter = 0;
				            while(values.getString("to[" + friendCounter + "]")  != null){
				            	friendCounter++;
				            	SpiceLoggerAgent.internalLogNotifSent(fbApprequest.requestName);
				            }	
							requestCbk.success(friendCounter);
						} else {
							requestCbk.cancelled();
						}
					}
				}
			}).build();
			requestsDialog.show();
		} catch (Exception ex) {
			requestCbk.failure(ex.getMessage());
		}
	}
	
	/**
	 * The "data" field is itself a JSON string, so it is parsed a second time to read the type.
	 * The id is cut at the first underscore, so "123_456" becomes "123". Returns null when "data"
	 * is absent or any expected field is missing, and logs a notification click only when parsing
	 * succeeds.
	 */
	private static FBAppRequest getFBApprequest(JSONObject graphObject) {
		if (graphObject.has("data")) {
			try {
				final JSONObject requestData = new JSONObject(graphObject.getString("data"));
				String reqType = requestData.getString(APP_REUQEST_TYPE);
				final JSONObject fromObject = graphObject.getJSONObject("from");
				String sender = fromObject.getString("name");
				String senderId = fromObject.getString("id");
				String msg = graphObject.getString(APP_REQUEST_PARAM_MSG);
				String currRequestId = graphObject.getString("id").split("_")[0];
				FBAppRequest request = new FBAppRequest(reqType, msg, sender, senderId, currRequestId);
				SpiceLoggerAgent.internalLogNotifClicked(reqType);
				return request;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;		
	}
	
	/**
	 * Works in two modes. Comma-separated ids from a notification become one GET per id, sent as a
	 * single batch. A null parameter fetches /me/apprequests once. The result lists are shared by
	 * all callbacks in the batch.
	 */
	private static void fetchFBRequestData(final String requestIdParam, final FBRequestlistener listener) {
		boolean notifClickedFlag = false;
		String[] requestIdArray;
		if(requestIdParam != null) {
			requestIdArray = requestIdParam.split(",");
			notifClickedFlag = true;
		} else {
			requestIdArray = new String[1];
			requestIdArray[0] = "/me/apprequests";
		}
		final boolean notifClicked = notifClickedFlag;
		final ArrayList<FBAppRequest> appRequests = new ArrayList<FBAppRequest>();
		final ArrayList<String> failedReq = new ArrayList<String>();
		final ArrayList<Request> requests = new ArrayList<Request>(); 
		for(int i = 0 ; i < requestIdArray.length; i++) {
			final String currRequestId = requestIdArray[i];
			Request request =  new Request(Session.getActiveSession(), requestIdArray[i], null, HttpMethod.GET, new Request.Callback() {
				
				@Override
				public void onCompleted(Response response) {
					final GraphObject graphObject = response.getGraphObject();
					if (graphObject != null) {
						if(notifClicked) {
							final JSONObject graphJSon = graphObject.getInnerJSONObject();
							final FBAppRequest fbAppReq = getFBApprequest(graphJSon);
							if(fbAppReq != null) {
								appRequests.add(fbAppReq);
							} else {
								failedReq.add(currRequestId);
							}
						
						} else {
							// In list mode one response carries every request, so the listener is
							// called here and the callback returns, even when the array is empty
							// or missing.
							final JSONArray respArr = (JSONArray) graphObject.getProperty("data");
							if(respArr != null && respArr.length() != 0) {
								for(int i = 0 ; i < respArr.length() ; i++) {
									try {
										final FBAppRequest fbAppReq = getFBApprequest(respArr.getJSONObject(i));
										if(fbAppReq != null) {
											appRequests.add(fbAppReq);
										} 
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								listener.onRequestreceived(appRequests);
								return ;
							} else {
								listener.onRequestreceived(appRequests);
								return ;
							}
						}
					} else {
						// A response without a graph object counts as failed in notification mode;
						// in list mode it falls through and reports the list, which is still
						// empty.
						failedReq.add(currRequestId);
					}
					
					if(notifClicked) {
						// Reports once every id has either parsed or failed. For "a,b,c" with b
						// unparsable, 2 parsed plus 1 failed equals 3, so the listener fires on
						// the last callback to finish.
						if((appRequests.size() + failedReq.size()) == requestIdArray.length)
							listener.onRequestreceived(appRequests);
					} else {
						listener.onRequestreceived(appRequests);
					}
				}
			});
			requests.add(request);
		}
		Request.executeBatchAsync(requests);
	}
	
	
	/**
	 * A non-empty request_ids extra marks a launch from a Facebook request notification. The fetch
	 * is scheduled on the UI thread in both cases, with null meaning all pending requests. The
	 * flag is returned immediately, without waiting for the listener.
	 */
	public static boolean checkForFBNotification(final Activity ctx, final FBRequestlistener listener) {
		final Intent intent = ctx.getIntent();
		boolean launchedFromFbNotifClick = false;
		String requestIdStr = null;
		if (intent.getExtras() != null) {
			requestIdStr = intent.getExtras().getString("request_ids");
			if(requestIdStr != null && requestIdStr.length() != 0) {
				launchedFromFbNotifClick = true;
			} else {
				launchedFromFbNotifClick = false;
				requestIdStr = null;
			}
		}
		
		final String requestIdParam = requestIdStr;
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				fetchFBRequestData(requestIdParam, listener);
			}
		});
		return launchedFromFbNotifClick;
	}

	/**
	 * A missing properties object is created and attached. Unlike earnAchievement, this saves the
	 * user rather than the properties object; a successful user save then notifies the linked
	 * objects.
	 */
	@Override
	public void setPropertyString(String name, String val) {
		PropertiesParseObject props = (PropertiesParseObject)ParseUser.getCurrentUser().getParseObject(PARSEUSER_KEY_PROPERTIES);
		if(props == null) {
			props = new PropertiesParseObject();
			ParseUser.getCurrentUser().put(PARSEUSER_KEY_PROPERTIES, props);
		}
		props.setProperty(name, val);
		saveParseObject(ParseUser.getCurrentUser());
	}

	/**
	 * Returns null when the user has no properties object.
	 */
	@Override
	public String getPropertyString(String name) {
		PropertiesParseObject props = (PropertiesParseObject)ParseUser.getCurrentUser().getParseObject(PARSEUSER_KEY_PROPERTIES);
		return props == null ? null : props.getProperty(name);
	}
	
	/**
	 * Issues a Graph DELETE for the request id; the response is ignored.
	 */
	@Override
	public void deleteRequest(String inRequestId) {
		Request request = new Request(Session.getActiveSession(), inRequestId, null, HttpMethod.DELETE, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
			}
		});
		Request.executeBatchAsync(request);
	}
}
