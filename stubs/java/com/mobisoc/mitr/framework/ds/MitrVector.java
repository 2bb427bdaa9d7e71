// Stand-in for the Mitr framework's data structures (outside code that no registry serves).
package com.mobisoc.mitr.framework.ds;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * An ordered list, written as a count and then each element.
 */
public class MitrVector extends MitrObject {

	private final Vector<MitrObject> elements = new Vector<MitrObject>();

	public void addElement(MitrObject element) {
		elements.addElement(element);
	}

	public MitrObject elementAt(int index) {
		return elements.elementAt(index);
	}

	public int size() {
		return elements.size();
	}

	int tag() {
		return VECTOR;
	}

	void writeContent(DataOutputStream out) throws IOException {
		out.writeInt(elements.size());
		for (MitrObject element : elements) {
			write(out, element);
		}
	}
}
