/*
 * Callback interface with one no-argument method, onUpdate, returning nothing.
 */
package in.veltafen.sharkattack;

public interface UpdateListener {
	void onUpdate();
}
