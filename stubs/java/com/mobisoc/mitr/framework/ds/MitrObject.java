// Stand-in for the Mitr framework's data structures (outside code that no registry serves).
package com.mobisoc.mitr.framework.ds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A typed tree that writes itself to bytes and reads itself back. The wire format is this
 * project's own, shared by the app and the stand-in server (stubs.server.StandInServer): each
 * object is a tag byte and then its content (see the subclasses); a null object is tag 0 alone.
 */
public abstract class MitrObject {

	static final int NULL = 0;
	static final int STRING = 1;
	static final int INTEGER = 2;
	static final int VECTOR = 3;
	static final int HASHTABLE = 4;
	static final int RESOURCE = 5;
	static final int STRUCT = 6;
	static final int DATA = 7;

	abstract int tag();

	abstract void writeContent(DataOutputStream out) throws IOException;

	public byte[] toBytes(MitrStructHelper helper) throws IOException {
		return toBytes(this, helper);
	}

	public static byte[] toBytes(MitrObject object, MitrStructHelper helper) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		write(new DataOutputStream(bout), object);
		return bout.toByteArray();
	}

	/**
	 * Throws IllegalArgumentException when the bytes hold no whole object.
	 */
	public static MitrObject makeObject(byte[] bytes, MitrStructHelper helper) {
		try {
			return makeObject(new DataInputStream(new ByteArrayInputStream(bytes)), helper);
		} catch (IOException e) {
			throw new IllegalArgumentException("not a Mitr object", e);
		}
	}

	/**
	 * Structs are built by the helper from their type id and fields; a type the helper does not
	 * know is read as null.
	 */
	public static MitrObject makeObject(DataInputStream in, MitrStructHelper helper) throws IOException {
		int tag = in.readByte();
		switch (tag) {
		case NULL:
			return null;
		case STRING:
			return new MitrString(in.readUTF());
		case INTEGER:
			return new MitrInteger(in.readInt());
		case VECTOR:
			MitrVector vector = new MitrVector();
			for (int i = in.readInt(); i > 0; i--) {
				vector.addElement(makeObject(in, helper));
			}
			return vector;
		case HASHTABLE:
			MitrHashtable table = new MitrHashtable();
			for (int i = in.readInt(); i > 0; i--) {
				String key = in.readUTF();
				table.put(key, makeObject(in, helper));
			}
			return table;
		case RESOURCE:
			return new MitrResource(in.readUTF(), in.readUTF(), readBytes(in));
		case STRUCT:
			int type = in.readInt();
			MitrVector fields = (MitrVector) makeObject(in, helper);
			return helper == null ? null : helper.makeStruct(type, fields);
		case DATA:
			return MitrData.read(in, helper);
		default:
			throw new IOException("unknown Mitr tag " + tag);
		}
	}

	static void write(DataOutputStream out, MitrObject object) throws IOException {
		if (object == null) {
			out.writeByte(NULL);
		} else {
			out.writeByte(object.tag());
			object.writeContent(out);
		}
	}

	/** A length, -1 for null, then the bytes. */
	static void writeBytes(DataOutputStream out, byte[] bytes) throws IOException {
		out.writeInt(bytes == null ? -1 : bytes.length);
		if (bytes != null) {
			out.write(bytes);
		}
	}

	static byte[] readBytes(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length < 0) {
			return null;
		}
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return bytes;
	}
}
