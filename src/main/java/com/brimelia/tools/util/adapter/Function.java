/*
 * Converts one value of type F into one of type T.
 */
package com.brimelia.tools.util.adapter;

public interface Function<F, T> {

	/**
	 * Transform item
	 */
	public T apply(F item);
	
	@Override
	public boolean equals(Object object);
}
