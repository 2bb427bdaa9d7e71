/*
 * Gameplay constants. As interface fields they are implicitly public static final, so any class
 * implementing the interface reads them unqualified. The longs and the int SPLASH_TIME hold
 * millisecond-style durations, and the floats hold times and speeds.
 */
package com.common;

public interface GameVariables {
	int		NO_OF_THEMES = 3;
	int		NO_OF_LEVELS = 20;
	int		LEVELS_IN_A_ROW = 6;

	int		GAME_START_COINS	= 1500;
	int		GAME_START_NETBOOST	= 1;
	int		GAME_START_OXYGENTANK	= 1;
	int 	GAME_START_SPEEDBOOST = 1;
	int		GAME_START_MULTIPLIERBOOST	= 1;

	int		VALUE_OF_NET_BOOST	= 100;
	int		VALUE_OF_OXYGEN_BOOST	= 200;
	int 	VALUE_OF_SPEED_BOOST = 200;
	int		VALUE_OF_MULTIPLIER_BOOST	= 150;
	
	long	TIME_FOR_GAME_OVER_POPUP = 1000;
	
	long TIME_TO_CHANGE_STORY_FRAME	= 4000;

	float	TIME_TO_COVER_SCREEN	= 5;
	float	DIVER_UP_DOWN_TIME = 0.2f;
	float 	SHARK_ATTACK_DURATION = 0.3f;

	int		SPLASH_TIME	= 3000;
	
	int		DISTANCE_FROM_SHIP = 20;
	long	DIVER_FRAME_DURATION = 200;
	long	SHARK_FRAME_DURATION = 400;
	long	HOME_BUTTONS_ANIMATION_TIME	= 250;

	float	DIVER_SPEED = 5.0f;
}
