/*
 * A record filter that accepts a record only when its first byte equals the type given at
 * construction.
 */
package com.lanlevel.javagames;

import javax.microedition.rms.RecordFilter;

class RecordTypeFilter implements RecordFilter {
	private byte type;

	RecordTypeFilter(byte type) {
		this.type = type;
	}

	public boolean matches(byte[] candidate) {
		if (candidate[0] == type) {
			return true;
		}
		return false;
	}
}
