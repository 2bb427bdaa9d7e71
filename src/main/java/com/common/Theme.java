/*
 * Maps a theme number from 1 to 3 to its display name and to either a background file name or a
 * drawable id. The three static arrays are parallel, so index n in each describes the same theme.
 * The constructor fixes all values once, and the getters only return them.
 */
package com.common;

import android.content.Context;
import android.media.MediaPlayer;

import in.veltafen.sharkattack.R;

public class Theme 
{
	/**
	 * Names, file names and drawable ids must stay in the same order, since one index selects from
	 * all three.
	 */
	private static final String[] 	themeNames		=	{"CARIBBEAN ISLAND","ARCTIC ISLAND","INDIAN ISLAND"};
	private static final String[]	themeBgImages	=	{"caribbean_island.png","arctic_island.png","indian_island.png"};
	private static final int[]		themeBgIds		=	{R.drawable.caribbean_island,R.drawable.arctic_island,R.drawable.indian_island};

	private int				themeNumber;
	private String			currentTheme;
	private String		 	themeBgImage;
	private int				themeBgId;
	private boolean			isSoundOn		=	true;
	private MediaPlayer		backgroundMusic;
	private Context context;
	
	/**
	 * themeNumber must be 1 to 3, or the lookup throws. complete selects the file name, otherwise the
	 * drawable id, and the unselected one stays null or 0.
	 */
	public Theme(int themeNumber,boolean complete,Context context)
	{
		this.themeNumber=themeNumber;
		this.context=context;
		CommonTools.printMessageOnScreen("themenm...."+themeNumber);
		// Subtracting one turns the 1-based theme number into an array index, so theme 2 gives
		// "ARCTIC ISLAND".
		currentTheme=themeNames[themeNumber-1];
		if(complete)
		{
			themeBgImage=themeBgImages[themeNumber-1];
		}
		else
		{
			themeBgId=themeBgIds[themeNumber-1];
		}
	}
	
	public String getBackGroundImage()
	{
		return themeBgImage;
	}
	
	public int getBackgroundId()
	{
		return themeBgId;
	}

	public String getThemeName()
	{
		return currentTheme;
	}
}
