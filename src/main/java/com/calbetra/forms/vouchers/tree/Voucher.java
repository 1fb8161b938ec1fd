package com.calbetra.forms.vouchers.tree;

import java.util.HashMap;
import java.util.Map;

/**
 * A chapter, which groups vouchers, or a voucher: a text and the value entered for it.
 */
public class Voucher {

	public enum Kind {
		CHAPTER, VOUCHER
	}

	private final Kind kind;
	private final String text;
	private final VoucherFieldType type;
	private final Object value;
	/**
	 * Never filled from the JSON; entries come only through setProperty.
	 */
	private final Map<String, String> properties = new HashMap<String, String>();

	/**
	 * @param value the entered value, null when there is none
	 */
	public Voucher(Kind kind, String text, VoucherFieldType type, Object value) {
		this.kind = kind;
		this.text = text;
		this.type = type;
		this.value = value;
	}

	public boolean isType(Kind kind) {
		return this.kind == kind;
	}

	public String getText() {
		return text;
	}

	public VoucherFieldType getType() {
		return type;
	}

	/**
	 * @return the value when it is printed: a check box's only when it is checked (true), another
	 *         value when it is not empty; null otherwise
	 */
	public Object getPrintedValue() {
		if (type == VoucherFieldType.CHECKBOX) {
			// Only Boolean.TRUE counts as checked; a string "true" or Boolean.FALSE gives null.
			return Boolean.TRUE.equals(value) ? value : null;
		}
		// Tests toString(), so any value whose text is empty is not printed; 0 and false still
		// are.
		return value == null || value.toString().isEmpty() ? null : value;
	}

	/**
	 * @return the voucher's text, then its value
	 */
	public Object[] getValues() {
		// Gives the raw value, not the printed one, so an unchecked box still yields false.
		return new Object[] { text, value };
	}

	public String getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, String value) {
		properties.put(key, value);
	}
}
