// Stand-in for AndEngine (org.anddev.andengine): an engine is not rebuilt here.
package org.anddev.andengine.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: a node of the scene graph, holding its children in the order they were attached.
 */
public class Entity {
	private Entity parent;
	private final List<Entity> children = new ArrayList<Entity>();

	public void attachChild(Entity child) {
		if (child.parent != null)
			throw new IllegalStateException("The child already has a parent");
		child.parent = this;
		children.add(child);
	}

	public int getChildCount() {
		return children.size();
	}

	public Entity getChild(int index) {
		return children.get(index);
	}
}
