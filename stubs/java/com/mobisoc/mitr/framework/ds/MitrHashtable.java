// Stand-in for the Mitr framework's data structures (outside code that no registry serves).
package com.mobisoc.mitr.framework.ds;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

/**
 * Values by name, written as a count and then each name (writeUTF)
 * with its value. A null value is not kept.
 */
public class MitrHashtable extends MitrObject {

	private final Hashtable<String, MitrObject> table = new Hashtable<String, MitrObject>();

	public MitrObject get(String key) {
		return table.get(key);
	}

	public void put(String key, MitrObject value) {
		if (value != null) {
			table.put(key, value);
		}
	}

	int tag() {
		return HASHTABLE;
	}

	void writeContent(DataOutputStream out) throws IOException {
		out.writeInt(table.size());
		for (Map.Entry<String, MitrObject> entry : table.entrySet()) {
			out.writeUTF(entry.getKey());
			write(out, entry.getValue());
		}
	}
}
