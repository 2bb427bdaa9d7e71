package in.veltafen.logger;

/**
 * What a game-play event reports: the start of a game, or how it ended. The name is sent as the
 * event's ACTION.
 */
public enum Action {
	START, WIN, LOOSE, QUIT, RESTART
}
