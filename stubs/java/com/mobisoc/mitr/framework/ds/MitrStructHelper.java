// Stand-in for the Mitr framework's data structures (outside code that no registry serves).
package com.mobisoc.mitr.framework.ds;

/**
 * Builds structs from their type id and fields while reading. An app
 * extends it for its own struct types.
 */
public class MitrStructHelper {

	public MitrStructHelper() {
	}

	/** Null for a type this helper does not know. */
	public MitrStruct makeStruct(int type, MitrVector vector) {
		if (type == MitrAdStruct.STRUCT_TYPE) {
			return new MitrAdStruct(vector);
		}
		return null;
	}
}
