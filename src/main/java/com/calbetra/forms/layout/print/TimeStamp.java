/*
 * Prints the time of printing, shifted to a fixed UTC offset, with a pattern chosen when each
 * instance is constructed from two static settings that all instances share.
 */
package com.calbetra.forms.layout.print;

import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import javax.swing.SwingConstants;

import com.calbetra.forms.print.PagePainter;

public class TimeStamp extends PrintText{
    /**
     * A custom pattern takes precedence over withTime; later changes to either static do not
     * affect formatters already built.
     */
    public TimeStamp(Locale l, int offset) {
        offsetSeconds = offset;
        if(m_customPattern != null) {
            formatter = DateTimeFormatter.ofPattern(m_customPattern, l);
        } else {
            formatter = withTime ? DateTimeFormatter.ofPattern(PATTERN_DATETIME, l) : DateTimeFormatter.ofPattern(PATTERN_DATE, l);
        }
        setAlignment(SwingConstants.LEFT);
    }

    private static boolean withTime = true;

    public static void setWithTime(boolean aValue) {
        withTime = aValue;
    }
    
    public static String m_customPattern;

    public static void setCustomPattern(String aDatePattern) {
        m_customPattern = aDatePattern;
    }

    public static final String TAGNAME = "time-stamp";
    public static final String PATTERN_DATE = "dd.MM.yyyy";
    public static final String PATTERN_DATETIME = "dd.MM.yyyy HH:mm:ss";
    private DateTimeFormatter formatter;
    private int offsetSeconds;

    @Override
    protected String getExportText(PagePainter painter) {
        // The offset is in seconds, e.g. 7200 turns a print time of 10:00 UTC into 12:00 before
        // formatting.
        return painter.getPrintTime().withOffsetSameInstant(ZoneOffset.ofTotalSeconds(offsetSeconds)).toLocalDateTime().format(formatter);
    }

}
