package com.solvero;

/**
 * A value holder; NullConstants keeps the one that holds nothing.
 */
final class NullValue {

	final Object value;

	NullValue(Object value) {
		this.value = value;
	}
}
