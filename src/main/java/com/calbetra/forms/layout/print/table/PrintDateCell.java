package com.calbetra.forms.layout.print.table;

import com.calbetra.forms.layout.print.DateField;
import com.calbetra.forms.layout.print.PrintStyles;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;

import java.awt.Color;
import java.awt.Rectangle;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A print date cell.
 * 
 */
public class PrintDateCell extends DateField implements PrintableCell
{
    /** The date pattern used for printing. */
    private String pattern;

    /** Constructs the cell. */
    public PrintDateCell()
    {
    }

    /**
     * Prints the cell.
     * 
     * @param painter
     *            The print painter
     * @param col
     *            the print column
     * @param bounds
     *            The bounds of the cell.
     */
    @Override
    public void draw(PagePainter painter, PrintColumn col,
            Rectangle bounds)
    {
        // The cell height is fixed at 60, matching getPreferredHeight; the height that is passed in
        // is overwritten.
        bounds.height = PrintStyles.STANDARD_CELL_HEIGHT;
        Rectangle area = PrintStyles.insetCellBounds(bounds);
        String txt = null;
        if (pattern != null)
        {
            // A non-Calendar value throws ClassCastException here, outside the try.
            Calendar date = (Calendar) getValue();
            if (date != null)
            {
                try
                {
                    // An invalid pattern is logged and falls back to the default print text. A
                    // null date leaves the text null.
                    txt = (new SimpleDateFormat(pattern)).format(date.getTime());
                }
                catch (Exception ex)
                {
                    getLogger().error(
                            "PrintDateCell - export: The given " +
                                    "pattern '{}' is null or invalid", pattern);
                    txt = toPrintText(painter);
                }
            }

        }
        else
        {
            txt = toPrintText(painter);
        }

        // The component's bold and italic flags hold unless the column's row
        // group has a style.
        Boolean bold = isBold();
        Boolean italic = isItalic();
        
        RowGroup group = col.getCellStyle();
        if (group != null)
        {
            if (group.isOverridden())
            {
                bold = group.getBoldCondition();
                italic = group.getItalicCondition();
            }
        }
        painter.setFontStyle(col.getFontSize(), bold, italic);
        painter.setTextColor(Color.black, false);

        painter.drawText(area, txt, getAlignment(), false);

    }

    /**
     * Gets the print pattern.
     * 
     * @return The print pattern.
     */
    public String getPattern()
    {
        return pattern;
    }

    /**
     * Sets a print pattern.
     * 
     * @param pattern
     *            The pattern to use.
     */
    public void setPattern(String pattern)
    {
        this.pattern = pattern;
    }
    
    @Override
    public boolean isMultiLine()
    {
        return false;
    }
    
    /**
     * Always 60, so every date row has the same height as the bounds that draw forces.
     */
    @Override
    public int getPreferredHeight(PrintColumn col, PrintContext ctx)
    {
        return PrintStyles.STANDARD_CELL_HEIGHT;
    }
}
