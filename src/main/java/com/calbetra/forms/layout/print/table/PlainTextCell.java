/*
 * Prints a text field's print text as a single-line table cell in black at the column's font size;
 * StringColumn creates these cells. Null or empty text draws nothing.
 */
package com.calbetra.forms.layout.print.table;

import java.awt.Color;
import java.awt.Rectangle;

import com.calbetra.forms.layout.print.TextField;
import com.calbetra.forms.layout.print.PrintStyles;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;

public class PlainTextCell extends TextField implements PrintableCell {

    @Override
    public void draw(PagePainter painter, PrintColumn column, Rectangle bounds) {
        bounds.height = PrintStyles.STANDARD_CELL_HEIGHT;
        bounds = PrintStyles.insetCellBounds(bounds);
        String value = toPrintText(painter);
        if (value != null && value.length() > 0) {
            Boolean bold = isBold();
            Boolean italic = isItalic();
            // When the column's cell style is overridden it decides bold and italic for every cell
            // of the column; otherwise the field's own conditions apply.
            RowGroup rg = column.getCellStyle();
            if (rg != null && rg.isOverridden()) {
                bold = rg.getBoldCondition();
                italic = rg.getItalicCondition();
            }

            painter.setFontStyle(column.getFontSize(), bold, italic);
            painter.setTextColor(Color.black, false);
            painter.drawText(bounds, value, getAlignment(), true);
        }
    }

    /**
     * Returning false keeps this cell out of PrintRow's height measurement, so its row stays at
     * the standard height unless another cell is taller.
     */
    @Override
    public boolean isMultiLine() {
        return false;
    }

    @Override
    public int getPreferredHeight(PrintColumn column, PrintContext context) {
        return PrintStyles.STANDARD_CELL_HEIGHT;
    }
}
