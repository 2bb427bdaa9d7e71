// Stand-in for the Mitr framework's data structures (outside code that no registry serves).
package com.mobisoc.mitr.framework.ds;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A named binary resource such as an ad's image, written as its name,
 * its content type (writeUTF each) and its bytes.
 */
public class MitrResource extends MitrObject {

	private final String name;
	private final String contentType;
	private final byte[] data;

	public MitrResource(String name, String contentType, byte[] data) {
		this.name = name;
		this.contentType = contentType;
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	int tag() {
		return RESOURCE;
	}

	void writeContent(DataOutputStream out) throws IOException {
		out.writeUTF(name);
		out.writeUTF(contentType);
		writeBytes(out, data);
	}
}
