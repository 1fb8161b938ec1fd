/*
 * Prints a checkbox as a single-line table cell: draw forces the standard cell height, insets the
 * bounds, stores them on the checkbox and exports it through the painter.
 */
package com.calbetra.forms.layout.print.table;

import java.awt.Rectangle;

import com.calbetra.forms.layout.print.PrintCheckBox;
import com.calbetra.forms.layout.print.PrintStyles;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;

public class CheckboxCell extends PrintCheckBox implements PrintableCell{
	public static final String TAGNAME = "checkbox";
	
	@Override
	public void draw(PagePainter painter, PrintColumn column,
			Rectangle bounds) {
           // Writes into the caller's rectangle, so the caller sees the standard height after the
           // call.
           bounds.height = PrintStyles.STANDARD_CELL_HEIGHT;
           
           bounds = PrintStyles.insetCellBounds(bounds);
           setBounds(bounds);
           
           export(painter);
	}

	@Override
	public int getPreferredHeight(PrintColumn c, PrintContext cx) {
		return PrintStyles.STANDARD_CELL_HEIGHT;
	}

	@Override
	public boolean isMultiLine() {
		return false;
	}

}
