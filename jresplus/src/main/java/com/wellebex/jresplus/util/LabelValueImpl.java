/*
 * Holds a display label and a string value, both set once in the constructor and never changed.
 */
package com.wellebex.jresplus.util;

/**
 * 标签/值对
 */
public class LabelValueImpl implements LabelValue<String> {

	private final String label;
	private final String value;

	public LabelValueImpl(String label, String value) {
		this.label = label;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}
}
