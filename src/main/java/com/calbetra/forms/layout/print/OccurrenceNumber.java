/*
 * Prints the one-based index of the current occurrence by substituting it into the element's text
 * template, on printer output only.
 */
package com.calbetra.forms.layout.print;

import javax.swing.SwingConstants;

import com.calbetra.forms.print.PagePainter;
import com.calbetra.util.QString;

public class OccurrenceNumber extends PrintText {
    public OccurrenceNumber() {
        setAlignment(SwingConstants.RIGHT);
        setDisplayMode(DISPLAY_PRINTER);
    }

    public static final String TAGNAME = "occurrence-number";

    @Override
    protected String getExportText(PagePainter painter) {
        String text = getText();
        if (text != null && text.length() > 0) {
            int occurrence = painter.getOccurrenceIndex();
            // The painter's index counts from zero, so index 2 is inserted as "3".
            String[] infix = { String.valueOf(occurrence + 1) };
            return QString.replaceArgs(text, infix);
        }
        return null;
    }
}
