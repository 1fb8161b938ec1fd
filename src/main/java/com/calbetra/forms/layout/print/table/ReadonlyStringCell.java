/*
 * Prints a float field's print text as a single-line, black table cell at the column's font size,
 * with the same steps as IntegerCell and a different formatting superclass. An overridden column
 * cell style decides bold and italic.
 */
package com.calbetra.forms.layout.print.table;

import java.awt.Color;
import java.awt.Rectangle;

import com.calbetra.forms.layout.print.FloatField;
import com.calbetra.forms.layout.print.PrintStyles;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;

public class ReadonlyStringCell extends FloatField implements PrintableCell {

    @Override
    public void draw(PagePainter painter, PrintColumn column, Rectangle bounds) {
        bounds.height = PrintStyles.STANDARD_CELL_HEIGHT;
        bounds = PrintStyles.insetCellBounds(bounds); 
        String value = toPrintText(painter);
        if (value != null && value.length() > 0) {
            // On printer output "-1'234.50" prints as "- 1 234.50": apostrophes turn into spaces
            // and a leading minus is separated from the digits.
            if (painter.isPrinterOutput()) {
                value = value.replace('\'', ' ');
                if(value.startsWith("-")){
                    value = "- " + value.substring(1);
                }
            }

            Boolean bold = isBold();
            Boolean italic = isItalic();
            RowGroup rg = column.getCellStyle();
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
        // Setting readonly to true also marks the cell not printable, and false marks it
        // printable.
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
