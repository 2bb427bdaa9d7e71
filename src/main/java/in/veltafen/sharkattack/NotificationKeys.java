/*
 * Defines the string values that name notification types, together with the key of the JSON field
 * that carries one of them. It holds only constants and has no behavior.
 */
package in.veltafen.sharkattack;

public interface NotificationKeys {

	/**
	 * Name of the JSON field whose value is one of the type strings below.
	 */
	public static final String JSON_KEY_NOTIFICATION_TYPE = "notif_type";

	public static final String TYPE_DAILY = "notif_daily";
	public static final String TYPE_NEW_RELEASE_AVAILABLE = "notif_new_release_available";	
	public static final String TYPE_HIGH_SCORE_BY_FRIEND = "notif_high_score_by_friend";
	public static final String TYPE_FACEBOOK_LIVES_RECEIVED = "notif_facebook_lives_received";
	public static final String TYPE_FACEBOOK_LIVES_REQUESTED = "notif_facebook_lives_requested";
	public static final String TYPE_APP_INVITATION_FROM_FRIEND = "notif_app_invitation_from_friend";
	public static final String TYPE_LIVES_UNLOCKED_BY_APP = "notif_lives_unlocked_by_app";
	public static final String TYPE_ACHIEVEMENTS_UNLOCKED = "notif_achievements_unlocked";
	public static final String TYPE_FRIEND_BEAT_YOU = "notif_friend_beat";
	public static final String TYPE_FRIEND_ACHIEVE_HIGH_SCORE = "notif_friend_achieve_high_score";
	public static final String TYPE_REGION_UNLOCKED = "notif_region_unlocked";
	public static final String TYPE_DAILY_PROMO = "notif_daily_promo";
	public static final String TYPE_CHALLENGE_PROMO = "notif_challenge_promo";
	public static final String TYPE_CLASSIC_PROMO = "notif_classic_promo";

	public static final String TYPE_FACEBOOK_NOTIFICATION = "notif_facebook";
	/**
	 * Eight type strings in a fixed order, written out as literals rather than referring to the
	 * constants above.
	 */
	public static final String[] notifications={
		"notif_daily",
		"notif_received_lives_from_fb_friends",
		"notif_app_invitation_from_friend",
		"notif_lives_unlocked_by_app",
		"notif_achievements_unlocked",
		"notif_friend_beat",
		"notif_friend_achieve_high_score",
		"notif_region_unlocked",
	};

	
}
