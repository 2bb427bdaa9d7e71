// Stand-in for the Mitr framework's data structures (outside code that no registry serves).
package com.mobisoc.mitr.framework.ds;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An int value, written with writeInt.
 */
public class MitrInteger extends MitrObject {

	private final int value;

	public MitrInteger(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}

	public String toString() {
		return String.valueOf(value);
	}

	int tag() {
		return INTEGER;
	}

	void writeContent(DataOutputStream out) throws IOException {
		out.writeInt(value);
	}
}
