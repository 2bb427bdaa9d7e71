/*
 * Starts a libGDX Android application whose listener is a SharkAttackLevelHandler built from fixed
 * numeric arguments. Every method of its DataCommunication callback is empty, so coin counts,
 * sounds, boosts and game over reach nothing outside the handler.
 */
package in.veltafen.sharkattack;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.commondata.BoostUsages;
import com.commondata.DataCommunication;

import in.veltafen.tiled.sharkattack.SharkAttackLevelHandler;

public class LevelRunner extends AndroidApplication {
	@Override
	public void onCreate (Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		SharkAttackLevelHandler levelHandler = new SharkAttackLevelHandler(0, new DataCommunication() {
			
			@Override
			public void updateBoosts() {}
			
			@Override
			public void setNoOfOxygen(int noOfOxygens) {}
			
			@Override
			public void setNoOfCoins(int noOfCoins) {}
			
			@Override
			public void setDiverOnDistanceIndicator(float diverX, float sharkX, float mapWidth) {}
			
			@Override
			public void removeLoadingScreen() {}
			
			@Override
			public void playSharkSwimSound() {}
			
			@Override
			public void playSharkBiteSound() {}
			
			@Override
			public void playCoinSound() {}
			
			@Override
			public void setDiverUp(boolean isDiverUp) {}
			
			@Override
			public void setBoostUsages(BoostUsages boostUsages) {}
			
			@Override
			public void gameOver(boolean isWin, int distanceInMeters) {}
		}, 1, 45, 2.f, 40, 2);
		// This call must come after super.onCreate because it creates the libGDX view, sets it as
		// the activity's content and from then on drives levelHandler's lifecycle.
		initialize(levelHandler, false);
	}
}
