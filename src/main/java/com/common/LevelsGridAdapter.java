/*
 * Builds the cells of a grid for picking levels within one theme. The constructor reads every
 * level row of that theme from the database once and splits its three columns into three parallel
 * lists, so list index n describes level n+1. getCount takes the grid size from those lists.
 * getView sizes each cell from the screen width and sets the level number and lock icon. It shows
 * stars only for levels the games SDK reports as already passed, so the grid depends on both the
 * database rows and the stored SDK property for the theme.
 */
package com.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.veltafen.games.impl.GamesSDKImpl;
import in.veltafen.sharkattack.LeaderBoardHelper;
import in.veltafen.sharkattack.R;

import java.util.ArrayList;

public class LevelsGridAdapter extends BaseAdapter implements GameVariables {

	private Context context;
	/**
	 * Parallel lists filled in step by the constructor, one entry per database row, so the same
	 * position indexes all three.
	 */
	private ArrayList<Integer> alLocked, 
	alCurrentLevel, 
	alStars;

	private int themeNumber;

	/**
	 * Pixel sizes computed once from the screen width and reused for every cell.
	 */
	private int eachCellWidth,paddingEachCell;

	// Constructor
	public LevelsGridAdapter(Context context,int themeNumber) {
		this.context 		= context;
		this.themeNumber	= themeNumber;
		// Multiplying before dividing keeps integer precision: with a screen width of 1000 and
		// four levels in a row this is 1000*84/100 = 840, then 840/4 = 210 pixels per square cell.
		eachCellWidth		= CommonTools.SCREEN_WIDTH*84/100/LEVELS_IN_A_ROW;
		paddingEachCell		= CommonTools.SCREEN_WIDTH*2/100;
		alLocked 			= new ArrayList <Integer> ();
		alCurrentLevel		= new ArrayList <Integer> ();
		alStars				= new ArrayList <Integer> ();

		// Each result row holds isLock, isCurrent and stars in that column order, which the switch
		// below depends on.
		ArrayList<ArrayList<Object>> 	themeLevelsInfo = CommonTools.dbObj.selectData("SELECT isLock,isCurrent,stars FROM tbl_themes_level WHERE theme="+themeNumber,new String []{"integer","integer","integer"});

		for(int i = 0; i < themeLevelsInfo.size(); i++) {
			ArrayList<Object> singleLevel = themeLevelsInfo.get(i);
			// Column index 0, 1 and 2 route to the lock, current and star lists; a theme with no
			// rows leaves all three empty and the grid shows no cells.
			for(int j = 0; j < singleLevel.size(); j++){
				switch(j)
				{
				case 0:
					alLocked.add((Integer) singleLevel.get(j));
					break;
				case 1:
					alCurrentLevel.add((Integer) singleLevel.get(j));
					break;
				case 2:
					alStars.add((Integer) singleLevel.get(j));
					break;
				}
			}
		}
	}

	@Override
	public int getCount() {
		// The lock list stands for all three, since every row adds one entry to each.
		return alLocked.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself instead of a level object, since getView reads the lists by
		// position directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps the sizes, visibility and images of the level it showed before, so
		// every property below is set again on each call.
		View v = convertView;

		if(v == null) {
			LayoutInflater li 	= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = li.inflate(R.layout.levels_grid_cell, null);
		}		
		RelativeLayout layout 		= 	(RelativeLayout) v.findViewById(R.id.LevelScreen_cellLayout);
		ImageView imgListItemBack 	= 	(ImageView) v.findViewById(R.id.LevelScreen_cellBg);
		TextView lblLevel 			= 	(TextView) v.findViewById(R.id.LevelScreen_lblLevelNum);
		ImageView imgStar1			=	(ImageView) v.findViewById(R.id.LevelScreen_star1);
		ImageView imgStar2			=	(ImageView) v.findViewById(R.id.LevelScreen_star2);
		ImageView imgStar3			=	(ImageView) v.findViewById(R.id.LevelScreen_star3);
		ImageView imgLock			=	(ImageView) v.findViewById(R.id.LevelScreen_imgLock);


		// Positions start at 0 but level labels start at 1, so position 0 shows "1".
		String level 		=	"" + (position+1);  
		int isLock 			=	alLocked.get(position);
		int isCurrentLevel	=	alCurrentLevel.get(position);
		int stars			= 	alStars.get(position);

		// Each child view gets its own new params object, because one params instance cannot be
		// shared between views.
		RelativeLayout.LayoutParams paramListItem[] = new RelativeLayout.LayoutParams[7];

		int i =-1;
		//layout
		paramListItem[++i] = new RelativeLayout.LayoutParams(eachCellWidth,eachCellWidth);		
		imgListItemBack.setLayoutParams(paramListItem[i]);
		imgListItemBack.setPadding(paddingEachCell, paddingEachCell, paddingEachCell, paddingEachCell);
		//layout


		//COUNTER-LEVEL
		paramListItem[++i] = new RelativeLayout.LayoutParams(eachCellWidth/2,eachCellWidth/2);
		paramListItem[i].topMargin 	= CommonTools.SCREEN_WIDTH*25/1000;
		paramListItem[i].leftMargin =CommonTools.SCREEN_WIDTH*35/1000;
		lblLevel.setLayoutParams(paramListItem[i]);
		lblLevel.setGravity(Gravity.CENTER);
		lblLevel.setTextSize(CommonTools.TEXT_SIZE*1.3f);
		lblLevel.setText(level);
		lblLevel.setTextColor(Color.parseColor("#ffd652"));
		lblLevel.setTypeface(GlobalVariables.fontGrobold, Typeface.BOLD);
		CommonTools.setShadowOnText(lblLevel);
		//COUNTER-LEVEL

		//lock
		paramListItem[++i] = new RelativeLayout.LayoutParams(CommonTools.SCREEN_WIDTH*35/1000,CommonTools.SCREEN_WIDTH*45/1000);
		paramListItem[i].topMargin 	= CommonTools.SCREEN_WIDTH*8/100;
		paramListItem[i].leftMargin = CommonTools.SCREEN_WIDTH*5/100;
		imgLock.setLayoutParams(paramListItem[i]);
		imgLock.setBackgroundResource(R.drawable.lock);

		// Any value other than 1 counts as unlocked; INVISIBLE hides the icon but keeps its space
		// in the layout.
		if(isLock == 1)
			imgLock.setVisibility(View.VISIBLE);
		else
			imgLock.setVisibility(View.INVISIBLE);
		//lock

		//Background
		imgListItemBack.setImageResource(R.drawable.bubble);
		//Background

		//stars
		String curlevel=GamesSDKImpl.getGamesSdk().getGamesUtil().getPropertyString(LeaderBoardHelper.getCurrentLevelKey(themeNumber));
		
		// Stays 0 when the SDK has no stored value or an empty one, and then no cell shows stars;
		// a stored value that is not a number makes parseInt throw.
		int curLevelInt=0;
		
		if(curlevel!=null&&!curlevel.equals(""))
			curLevelInt=Integer.parseInt(curlevel);
		
		// Stars are laid out only for unlocked cells below the stored level. With 4 stored, that
		// is positions 0 to 3. Other cells hide them, as a recycled cell may still show a level's.
		if(isLock!=1&&(position<curLevelInt))
		{
			// Stars are 35/1000 of the screen wide and each starts 35/1000 further right, so they
			// sit edge to edge: with a width of 1000 their left edges are at 18, 53 and 88.
			int starLeft=CommonTools.SCREEN_WIDTH*18/1000,starTop=CommonTools.SCREEN_WIDTH*8/100;
			paramListItem[++i] = new RelativeLayout.LayoutParams(CommonTools.SCREEN_WIDTH*35/1000,CommonTools.SCREEN_WIDTH*35/1000);
			paramListItem[i].topMargin 	= starTop;
			paramListItem[i].leftMargin = starLeft;
			imgStar1.setLayoutParams(paramListItem[i]);

			// The level marked current hides its stars, even when it falls below the stored level.
			if(isLock==1||isCurrentLevel==1)
				imgStar1.setVisibility(View.INVISIBLE);
			else
			{
				imgStar1.setVisibility(View.VISIBLE);
				if(stars>=1)
					imgStar1.setBackgroundResource(R.drawable.star_glow);
				else
					imgStar1.setBackgroundResource(R.drawable.star_dim);
			}

			starLeft=starLeft+CommonTools.SCREEN_WIDTH*35/1000;

			paramListItem[++i] = new RelativeLayout.LayoutParams(CommonTools.SCREEN_WIDTH*35/1000,CommonTools.SCREEN_WIDTH*35/1000);
			paramListItem[i].topMargin 	= starTop;
			paramListItem[i].leftMargin = starLeft;
			imgStar2.setLayoutParams(paramListItem[i]);

			if(isLock==1||isCurrentLevel==1)
				imgStar2.setVisibility(View.INVISIBLE);
			else
			{
				imgStar2.setVisibility(View.VISIBLE);
				// Stars fill in from left to right: a count of 2 gives glow, glow, dim, and 0
				// leaves all three dim.
				if(stars>=2)
					imgStar2.setBackgroundResource(R.drawable.star_glow);
				else
					imgStar2.setBackgroundResource(R.drawable.star_dim);
			}

			starLeft=starLeft+CommonTools.SCREEN_WIDTH*35/1000;

			paramListItem[++i] = new RelativeLayout.LayoutParams(CommonTools.SCREEN_WIDTH*35/1000,CommonTools.SCREEN_WIDTH*35/1000);
			paramListItem[i].topMargin 	= starTop;
			paramListItem[i].leftMargin = starLeft;
			imgStar3.setLayoutParams(paramListItem[i]);

			if(isLock==1||isCurrentLevel==1)
				imgStar3.setVisibility(View.INVISIBLE);
			else
			{
				imgStar3.setVisibility(View.VISIBLE);
				if(stars==3)
					imgStar3.setBackgroundResource(R.drawable.star_glow);
				else
					imgStar3.setBackgroundResource(R.drawable.star_dim);
			}

		}
		else
		{
			imgStar1.setVisibility(View.INVISIBLE);
			imgStar2.setVisibility(View.INVISIBLE);
			imgStar3.setVisibility(View.INVISIBLE);
		}
		//stars
		
		return v;
	}
}
