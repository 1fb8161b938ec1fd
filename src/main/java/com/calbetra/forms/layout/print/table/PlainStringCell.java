/*
 * Prints an enum label's export text as a single-line table cell in black; nothing is drawn when
 * the text is null or empty. The font size comes from the column at draw time, and an overridden
 * column cell style replaces the label's own bold and italic settings.
 */
package com.calbetra.forms.layout.print.table;

import java.awt.Color;
import java.awt.Rectangle;

import com.calbetra.forms.layout.print.EnumLabel;
import com.calbetra.forms.layout.print.PrintStyles;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;

public class PlainStringCell extends EnumLabel implements PrintableCell {

    @Override
    public void draw(PagePainter painter, PrintColumn column, Rectangle bounds) {
        // Sets the height on the caller's rectangle before insetting, so the cell is laid out at
        // the standard height whatever the row height.
        bounds.height = PrintStyles.STANDARD_CELL_HEIGHT;
        bounds = PrintStyles.insetCellBounds(bounds);
        String value = getExportText(painter);
        if (value != null && value.length() > 0) {
            Boolean bold = isBold();
            Boolean italic = isItalic();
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

    @Override
    public boolean isMultiLine() {
        return false;
    }   

    @Override
    public int getPreferredHeight(PrintColumn column, PrintContext context) {
        return PrintStyles.STANDARD_CELL_HEIGHT;
    }
}
