/*
 * Prints an integer field as a single-line table cell in black, using the column's font size and
 * the column's cell style when that style is overridden; null or empty text draws nothing.
 */
package com.calbetra.forms.layout.print.table;

import java.awt.Color;
import java.awt.Rectangle;

import com.calbetra.forms.layout.print.IntegerPrintField;
import com.calbetra.forms.layout.print.PrintStyles;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;

public class IntegerCell extends IntegerPrintField implements PrintableCell {

    @Override
    public void draw(PagePainter painter, PrintColumn column, Rectangle bounds) {
        bounds.height = PrintStyles.STANDARD_CELL_HEIGHT;
        bounds = PrintStyles.insetCellBounds(bounds);
        String value = toPrintText(painter);
        if (value != null && value.length() > 0) {
            // For printer output, apostrophes become spaces and a leading minus gets a space after
            // it, so "-1'234" prints as "- 1 234".
            if (painter.isPrinterOutput()) {
                value = value.replace('\'', ' ');
                if(value.startsWith("-")){
                    value = "- " + value.substring(1);
                }
            }

            Boolean bold = isBold();
            Boolean italic = isItalic();
            RowGroup rg = column.getCellStyle();
            // An overridden row style replaces both bold and italic, even when it sets only one of
            // them.
            if (rg != null && rg.isOverridden()) {
                bold = rg.getBoldCondition();
                italic = rg.getItalicCondition();
            }

            painter.setFontStyle(column.getFontSize(), bold, italic);
            painter.setTextColor(Color.black, false);
            painter.drawText(bounds, value, getAlignment(), false);
        }
    }

    @Override
    public void setReadonly(boolean readonly) {
        super.setReadonly(readonly);
        // Readonly and printable are kept opposite: a readonly cell is marked not printable, a
        // writable one printable.
        setPrintable(!readonly);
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
