package in.veltafen.games.impl;

/**
 * A Parse object told when its save has completed.
 */
public interface ParseObjectSaveListener {
	public void done();
}
