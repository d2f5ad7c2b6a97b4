/*
 * Holds a name fixed at construction together with a value that can be read and replaced later.
 */
package com.lanlevel.javagames;

class CachedImage {
	private String name;
	private Object value;
	
	CachedImage(String name, Object value) {
		this.name = name;
		this.value = value;
	}
	
	String getName() {
		return name;
	}
	
	void setValue(Object value) {
		this.value = value;
	}
	
	Object getValue() {
		return value;
	}
}
