package com.calbetra.forms.barcode;

import com.calbetra.core.AppContext;
import com.calbetra.data.ContextScope;
import com.calbetra.data.DataSource;
import com.java4less.rbarcode.BarCode2D;

/**
 * Makes the PDF417 bar codes of the barcode components from the data.
 */
public class BarcodeFactory {
	/**
	 * The characters one PDF417 segment holds; a longer text is split into as many segments as it
	 * needs.
	 */
	public static final int SEGMENT_LENGTH = 400;

	private static final BarcodeFactory INSTANCE = new BarcodeFactory();

	public static BarcodeFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * @param formula the id of the data to code: a field's value, or a group as its JSON text
	 *            (empty when the data has none)
	 */
	public BarCode2D createBarcode(AppContext context, String formula, DataSource data) {
		// Only the top level is read, never a group entry.
		Object value = data.get(ContextScope.GLOBAL, formula);
		BarCode2D barcode = new BarCode2D();
		barcode.code = value == null ? "" : value.toString();
		// This is ceiling division with at least one segment: 0 characters give 1, 400 give 1, and
		// 401 give 2.
		barcode.PDFMacroSegmentCount = Math.max(1, (barcode.code.length() + SEGMENT_LENGTH - 1) / SEGMENT_LENGTH);
		return barcode;
	}
}
