package in.veltafen.games.impl;

import in.veltafen.games.GameUser;
import in.veltafen.games.GamesUtil;
import in.veltafen.games.ScoreHandler;

/**
 * The one entry to the game utilities of the process. Usable once GamesUtilApp has initialised,
 * when a Parse user exists.
 */
public class GamesSDKImpl {

	private static GamesSDKImpl gamesSdk = null;

	private final GamesUtilImpl gamesUtil = new GamesUtilImpl();
	// One handler for the process, as it caches the daily scores.
	private final ScoreHandlerImpl scoreHandler = new ScoreHandlerImpl();

	public static GamesSDKImpl getGamesSdk() {
		if (gamesSdk == null)
			gamesSdk = new GamesSDKImpl();
		return gamesSdk;
	}

	private GamesSDKImpl() {
	}

	public GamesUtil getGamesUtil() {
		return gamesUtil;
	}

	public ScoreHandler getScoreHandler() {
		return scoreHandler;
	}

	public GameUser getCurrentGameUser() {
		return ParseGamesUser.getCurrentGameUser();
	}
}
