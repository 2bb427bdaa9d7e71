// Stand-in for the Mitr framework's data structures (outside code that no registry serves).
package com.mobisoc.mitr.framework.ds;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A typed record, written as its type id (writeInt) and its fields as a
 * MitrVector. Reading hands both to MitrStructHelper.makeStruct, which builds the subclass.
 */
public abstract class MitrStruct extends MitrObject {

	private final int structType;

	protected MitrStruct(int structType) {
		this.structType = structType;
	}

	/** The fields in the order the subclass's vector constructor reads them. */
	public abstract MitrVector getFields();

	int tag() {
		return STRUCT;
	}

	void writeContent(DataOutputStream out) throws IOException {
		out.writeInt(structType);
		write(out, getFields());
	}
}
