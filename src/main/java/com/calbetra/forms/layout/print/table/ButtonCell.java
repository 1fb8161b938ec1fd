package com.calbetra.forms.layout.print.table;

import com.calbetra.forms.layout.print.PrintButton;
import com.calbetra.forms.layout.print.PrintStyles;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.SwingConstants;

/**
 * A button in a table row: prints its caption, centred in a 60-unit high box, unless its display
 * mode keeps it off print.
 */
public class ButtonCell extends PrintButton implements PrintableCell {

	@Override
	public void draw(PagePainter painter, PrintColumn column, Rectangle bounds) {
		if (isPrinted() && getCaption() != null) {
			// This sets the height on the caller's rectangle, so the box always gets the standard
			// cell height, matching getPreferredHeight.
			bounds.height = PrintStyles.STANDARD_CELL_HEIGHT;
			painter.setFontStyle(column.getFontSize(), false, false);
			painter.setTextColor(Color.black, false);
			painter.drawText(PrintStyles.insetCellBounds(bounds), getCaption(), SwingConstants.CENTER, true);
		}
	}

	@Override
	public int getPreferredHeight(PrintColumn column, PrintContext context) {
		// The height is fixed whatever the caption, so the cell never widens a row.
		return PrintStyles.STANDARD_CELL_HEIGHT;
	}

	@Override
	public boolean isMultiLine() {
		return false;
	}
}
