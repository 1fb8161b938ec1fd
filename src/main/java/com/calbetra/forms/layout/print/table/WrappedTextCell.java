/*
 * Prints text that wraps across several lines inside a table cell and measures the height that
 * text needs. drawWrapped and measureWrappedHeight both turn "<br>" into newlines, split on
 * newlines, break each piece with a LineBreakMeasurer and stop after maxLines lines; PrintRow uses
 * the measured height because isMultiLine returns true. In bullet mode a lone bullet character is
 * drawn as an outlined box instead of text.
 */
package com.calbetra.forms.layout.print.table;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;

import com.calbetra.forms.layout.print.PrintTextArea;
import com.calbetra.forms.layout.print.PrintStyles;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;

public class WrappedTextCell extends PrintTextArea implements PrintableCell {

    @Override
    public void draw(PagePainter painter, PrintColumn column, Rectangle bounds) {
        Boolean bold = isBold();
        Boolean italic = isItalic();
        RowGroup rg = column.getCellStyle();
        // An overridden column cell style replaces the cell's own bold and italic; since
        // drawWrapped takes primitive booleans, the chosen values must not be null.
        if (rg != null && rg.isOverridden()) {
            bold = rg.getBoldCondition();
            italic = rg.getItalicCondition();
        }
        drawWrapped(painter, bounds, column.getFontSize(), bold, italic, column.getWidth());
    }

    public void drawWrapped(PagePainter painter, Rectangle bounds, int fontHeight, boolean bold, boolean italic, int columnWidth) {
        String value = toPrintText(painter);
        bounds = PrintStyles.insetCellBounds(bounds);
        // The box is drawn at fixed coordinates rather than relative to the cell bounds.
        if (painter.isBulletMode() && "\u2022".equals(value)) {
            painter.setDrawColor(Color.BLACK, false);
            painter.setFillColor(null, false);

            painter.drawRectangle(5, 5, 30, 30, 1);
        } else {
            if (value != null && value.length() > 0) {
                // "<br>" counts as a line break, here and in measureWrappedHeight.
                value = value.replaceAll("<br>", "\n");
                painter.setFontStyle(fontHeight, bold, italic);
                // A separate Graphics2D is created for TextLayout drawing and is disposed in
                // finally even if drawing fails.
                Graphics2D g2 = painter.createGraphics();
                try {
                    String[] splittedValue = value.split("\n");
                    // The wrapping width is the column width less the inset left edge.
                    float maxW = columnWidth - (float) bounds.getX();
                    FontMetrics fm = g2.getFontMetrics();
                    float left = (float) bounds.getX();
                    // The first baseline sits one ascent below the top, and each line then
                    // advances by ascent plus descent plus leading.
                    float vpos = fm.getAscent();
                    int maxLines = getMaxLines();
                    int lines = 0;

                    for(int sv = 0; sv < splittedValue.length; sv++) {
                        // split drops trailing empty strings, so trailing newlines add no height;
                        // an empty piece between newlines advances one font height and counts as a
                        // line. For "a\n\nb" three lines are counted.
                        if(splittedValue[sv].length() > 0) {
                            AttributedString attrSt = new AttributedString(splittedValue[sv]);
                            attrSt.addAttribute(TextAttribute.FONT, g2.getFont());

                            LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(attrSt.getIterator(), g2.getFontRenderContext());
                            TextLayout layout = lineMeasurer.nextLayout(maxW);

                            while(layout != null) {
                                layout.draw(g2, left, vpos);
                                vpos += layout.getAscent() + layout.getDescent() + layout.getLeading();
                                layout = lineMeasurer.nextLayout(maxW);
                                lines++;
                                // lines is incremented before the check, so a maxLines of 0 or
                                // less never matches and all text is drawn; with maxLines 2 the
                                // second line triggers the break here and the outer check stops
                                // the remaining pieces.
                                if(lines == maxLines) break;
                            }
                        } else {
                            vpos += fm.getHeight();
                            lines++;
                        }
                        if(lines == maxLines) break;
                    }
                } finally {
                    g2.dispose();
                }
            }
        }
    }

    @Override
    public boolean isMultiLine() {
        return true;
    }


    @Override
    public int getPreferredHeight(PrintColumn column, PrintContext context) {
        // PrintRow.getHeight compares this measurement against the standard cell height.
        return measureWrappedHeight(
                context, column.getFontSize(), isBold(), isItalic(),
                column.getWidth());
    }

    public int measureWrappedHeight(PrintContext context, int fontHeight, boolean bold,
                                    boolean italic, int columnWidth) {
        String value = toPrintText(null);
        if (value != null && value.length() > 0) {
            // Fonts and metrics come from the print context, so the height can be measured without
            // a painter.
            Font f = context.getFont(fontHeight, bold, italic);
            FontMetrics fm = context.getFontMetrics(f);

            value = value.replaceAll("<br>", "\n");
            String[] splittedValue = value.split("\n");
            float maxW = columnWidth;
            float height = 0;
            int maxLines = getMaxLines();
            int lines = 0;

            for(int sv = 0; sv < splittedValue.length; sv++) {
                if(splittedValue[sv].length() > 0) {
                    AttributedString attrSt = new AttributedString(splittedValue[sv]);
                    attrSt.addAttribute(TextAttribute.FONT, f);

                    LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(attrSt.getIterator(), context.getFontRenderContext());
                    TextLayout layout = lineMeasurer.nextLayout(maxW);

                    while(layout != null) {
                        height += layout.getAscent() + layout.getDescent() + layout.getLeading();
                        layout = lineMeasurer.nextLayout(maxW);
                        lines++;
                        if(lines == maxLines) {
                            break;
                        }
                    }
                } else {
                    height += fm.getHeight();
                    lines++;
                }
                if(lines == maxLines) {
                    break;
                }
            }
            // Line heights are summed as floats and rounded up, so two lines of 13.6 give 27.2 and
            // a height of 28.
            return (int) Math.ceil(height);
        } else {
            // Null or empty text still reserves one standard cell height.
            return PrintStyles.STANDARD_CELL_HEIGHT;
        }
    }
}
