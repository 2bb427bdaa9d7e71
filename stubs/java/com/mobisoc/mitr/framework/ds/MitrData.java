// Stand-in for the Mitr framework's data structures (outside code that no registry serves).
package com.mobisoc.mitr.framework.ds;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The envelope of a call to a service. Written as callName,
 * mobiletName, id, version, userId, jadId and type (each as an object), then the payload: the
 * sender's postByte, which the reader gets back as byteArray.
 */
public class MitrData extends MitrObject {

	public MitrString callName;
	public MitrString mobiletName;
	public MitrInteger id;
	public MitrInteger version;
	public MitrInteger userId;
	public MitrInteger jadId;
	public MitrInteger type;
	/** The payload to send. */
	public byte[] postByte;
	/** The payload received. */
	public byte[] byteArray;

	public MitrData() {
	}

	int tag() {
		return DATA;
	}

	void writeContent(DataOutputStream out) throws IOException {
		MitrObject[] header = { callName, mobiletName, id, version, userId, jadId, type };
		for (MitrObject object : header) {
			write(out, object);
		}
		writeBytes(out, postByte);
	}

	static MitrData read(DataInputStream in, MitrStructHelper helper) throws IOException {
		MitrData data = new MitrData();
		data.callName = (MitrString) makeObject(in, helper);
		data.mobiletName = (MitrString) makeObject(in, helper);
		data.id = (MitrInteger) makeObject(in, helper);
		data.version = (MitrInteger) makeObject(in, helper);
		data.userId = (MitrInteger) makeObject(in, helper);
		data.jadId = (MitrInteger) makeObject(in, helper);
		data.type = (MitrInteger) makeObject(in, helper);
		data.byteArray = readBytes(in);
		return data;
	}
}
