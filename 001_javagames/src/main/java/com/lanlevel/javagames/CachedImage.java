package com.lanlevel.javagames;

/**
 * Pairs an image name with a value; the name is fixed after construction, the value can be
 * replaced.
 */
class CachedImage {
	private final ImageStore store;
	private String name;
	private Object value;
	
	CachedImage(ImageStore store, String name, Object value) {
		this.store = store;
   this.name = null;
   this.value = null;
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
