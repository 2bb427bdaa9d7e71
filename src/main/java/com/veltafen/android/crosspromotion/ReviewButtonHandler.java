package com.veltafen.android.crosspromotion;

/**
 * Told when the user chose to review, after the review link was opened.
 */
public interface ReviewButtonHandler {

	public void onCLick();
}
