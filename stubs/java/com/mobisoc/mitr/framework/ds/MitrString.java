// Stand-in for the Mitr framework's data structures (outside code that no registry serves).
package com.mobisoc.mitr.framework.ds;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A text value, written with writeUTF.
 */
public class MitrString extends MitrObject {

	private final String value;

	public MitrString(String value) {
		this.value = value;
	}

	public String toString() {
		return value;
	}

	int tag() {
		return STRING;
	}

	void writeContent(DataOutputStream out) throws IOException {
		out.writeUTF(value);
	}
}
