package com.calbetra.forms.vouchers.tree;

/**
 * How a voucher's value is entered: a check box, or a text.
 */
public enum VoucherFieldType {
	/**
	 * Any type in the data other than "checkbox" reads as TEXT.
	 */
	CHECKBOX, TEXT
}
