/*
 * Prints a combo box value in a table row as a single line of text. toPrintText formats the value,
 * and draw fixes the row height and then draws that text inside the inset cell bounds.
 */
package com.calbetra.forms.layout.print.table;

import com.calbetra.forms.layout.print.BasePrintField;
import com.calbetra.forms.layout.print.PrintStyles;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;

import java.awt.Color;
import java.awt.Rectangle;
import java.text.Format;

/**
 * A combo box in a table row: prints its value, through the column's format when there is one,
 * in a 60-unit high box.
 */
public class ComboCell extends BasePrintField implements PrintableCell {
	private boolean editable;
	private Format format;

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setFormat(Format format) {
		this.format = format;
	}

	@Override
	protected String toPrintText(PagePainter painter) {
		Object value = getValue();
		if (value == null) {
			return null;
		}
		// A null value gives null, so draw prints nothing.
		return format == null ? value.toString() : format.format(value);
	}

	@Override
	protected boolean isPrintable() {
		return true;
	}

	@Override
	public void draw(PagePainter painter, PrintColumn column, Rectangle bounds) {
		// This changes the caller's rectangle, so the fixed height applies even when nothing is
		// drawn.
		bounds.height = PrintStyles.STANDARD_CELL_HEIGHT;
		String text = toPrintText(painter);
		// Both null and empty text skip drawing.
		if (text != null && text.length() > 0) {
			painter.setFontStyle(getFontSize(), isBold(), isItalic());
			painter.setTextColor(Color.black, false);
			painter.drawText(PrintStyles.insetCellBounds(bounds), text, getAlignment(), true);
		}
	}

	@Override
	public int getPreferredHeight(PrintColumn column, PrintContext context) {
		return PrintStyles.STANDARD_CELL_HEIGHT;
	}

	@Override
	public boolean isMultiLine() {
		// A single-line cell keeps the row at the standard height.
		return false;
	}
}
