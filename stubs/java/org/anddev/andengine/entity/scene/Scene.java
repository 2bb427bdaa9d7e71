// Stand-in for AndEngine (org.anddev.andengine): an engine is not rebuilt here.
package org.anddev.andengine.entity.scene;

import org.anddev.andengine.entity.Entity;

/**
 * Stand-in: the root of the entities shown together.
 */
public class Scene extends Entity {
}
