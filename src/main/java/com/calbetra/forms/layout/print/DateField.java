/*
 * Renders a model value held as a Calendar as a locale-dependent date string for print layouts,
 * configured from a date-field DOM element. readFromDOM reads geometry, display and date options.
 * The date length and the display-default-year flag together choose a DateFormat in getDateFormat,
 * and toPrintText uses that format for the value. Formats are cached in a static array that every
 * instance shares and that is indexed only by the DateLength code, so the locale and pattern first
 * built for a code are reused for that code afterwards.
 */
package com.calbetra.forms.layout.print;

import com.calbetra.date.DateParser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import javax.swing.SwingConstants;

import org.w3c.dom.Element;

import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;

public class DateField extends BasePrintField {
    /**
     * One slot per DateLength code from 0 to 4, filled lazily by getDateFormat and never cleared.
     */
    private static DateFormat[] formatCache = new DateFormat[5];

    public static final String TAGNAME = "date-field";
	
	private Calendar maxValue;
	private Calendar minValue;
	private Integer defaultYear;
	
	/**
	 * When false, getDateFormat uses the year-less slot 4, and setDisplayDefaultYear forces the
	 * length to SHORT.
	 */
	protected boolean displayDefaultYear = true;

	private DateLength dateLength = DateLength.MEDIUM;
	
	/**
	 * Matches the lowercase names produced by DateLength.toString, e.g. "short" gives SHORT; any
	 * other text, including null, gives MEDIUM.
	 */
	public static DateLength parseDateLength(String aDateLengthString) {
		for (int i = 0; i < DateLength.values().length; i++) {
			if (DateLength.values()[i].toString().equals(aDateLengthString)) {
				return DateLength.values()[i];
			}
		}
		return DateLength.MEDIUM;
	}
	
	public static String formatDateLength(DateLength aDateLength) {
		if (aDateLength != null) {
			return aDateLength.toString();
		} else {
			return DateLength.MEDIUM.toString();
		}
	}
	
	public DateField() {
	    setAlignment(SwingConstants.LEFT);
	}

    @Override
    public String toPrintText(PagePainter painter) {
        try {
            if (getValue() == null) {
                return null;
            }
            // Any exception here, such as a value that is not a Calendar, is logged and turned
            // into null, so a bad value prints as an empty field instead of stopping the page.
            return getDateFormat(painter).format(((Calendar) getValue()).getTime());
        } catch (Exception e) {
            getLogger().error("#getPrintText: error exporting '{}': cannot format {} as a Date", getModelId(), getValue(), e);
            return null;
        }
    }

    @Override
    public void readFromDOM(Element element, PrintContext context) {
        super.readFromDOM(element, context);
        setModelId(element.getAttribute("model-id"));
        if (element.hasAttribute("context"))
            setValueContext(element.getAttribute("context"));
        // These four attributes are required: parseInt throws NumberFormatException for a
        // non-numeric value.
        x = Integer.parseInt(element.getAttribute("x"));
        y = Integer.parseInt(element.getAttribute("y"));
        width = Integer.parseInt(element.getAttribute("width"));
        height = Integer.parseInt(element.getAttribute("height"));
        if (element.hasAttribute("show-template")) {
            String v = element.getAttribute("show-template");
            setShowTemplate(!"no".equals(v));
        }
        // "print" wins over "display": when "print" is present, "display" is ignored, and only the
        // value "no" changes the mode.
        if (element.hasAttribute("print")) {
            String v = element.getAttribute("print");
            if ("no".equals(v)) setDisplayMode(DISPLAY_SCREEN);
        } else if (element.hasAttribute("display")) {
            int displayMode = PrintStyles.parseDisplayMode(element.getAttribute("display"));
            setDisplayMode(displayMode);
        }
        int fontSize = PrintStyles.ELM_FONT_SIZE;
        if (element.hasAttribute("font-size"))
            fontSize = Integer.parseInt(element.getAttribute("font-size"));
        setFontSize(fontSize);
        if (element.hasAttribute("tooltip"))
            setTooltip(element.getAttribute("tooltip"));
        if (element.hasAttribute("align")) {
            int align = Integer.parseInt(element.getAttribute("align"));
            // LEADING is not allowed here => replace it by LEFT
            if (align == SwingConstants.LEADING)
                align = SwingConstants.LEFT;
            setAlignment(align);
        }
        if (element.hasAttribute("max-value")) {
        	setMaxValue(DateParser.parse(element.getAttribute("max-value"), false));
        }
        if (element.hasAttribute("min-value")) {
        	setMinValue(DateParser.parse(element.getAttribute("min-value"), false));
        }
        if (element.hasAttribute("default-year")) {
        	setDefaultYear(Integer.parseInt(element.getAttribute("default-year")));
        }
        if (element.hasAttribute("dialog-class")) {
            setContextPath(element.getAttribute("dialog-class"));
        }
        // Read before display-default-year, so a false flag read afterwards overrides this length
        // with SHORT.
        if (element.hasAttribute("date-length")) {
            setDateLength(parseDateLength(element.getAttribute("date-length")));
        }
        // Boolean.parseBoolean treats anything but "true" (ignoring case) as false, so a present
        // but misspelled value hides the year.
        if (element.hasAttribute("display-default-year")) {
            setDisplayDefaultYear(Boolean.parseBoolean(element.getAttribute("display-default-year")));
        }
    }

    public Calendar getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(Calendar aMaxValue) {
		this.maxValue = aMaxValue;
	}

	public Calendar getMinValue() {
		return minValue;
	}

	public void setMinValue(Calendar aMinValue) {
		this.minValue = aMinValue;
	}

	public Integer getDefaultYear() {
		return defaultYear;
	}

	public void setDefaultYear(Integer aDefaultYear) {
		this.defaultYear = aDefaultYear;
    }

	public DateLength getDateLength() {
		return dateLength;
	}

	public void setDateLength(DateLength aDateLength) {
		// MEDIUM_WITHOUT_YEAR is never stored here because code 4 is the cache slot for year-less
		// formats; it is mapped to SHORT, so "medium_without_year" in a layout ends up as SHORT.
		this.dateLength = (aDateLength == DateLength.MEDIUM_WITHOUT_YEAR) ? DateLength.SHORT : aDateLength;
	}

    @Override
    protected boolean isPrintable() {
        return false;
    }

    public boolean isDisplayDefaultYear() {
        return displayDefaultYear;
    }

    public void setDisplayDefaultYear(boolean aValue) {
        // Forcing SHORT before the flag is stored means getDateFormat builds year-less formats
        // from the SHORT pattern.
        if (!aValue) {
            setDateLength(DateLength.SHORT);
        }
        this.displayDefaultYear = aValue;
    }

    public DateFormat getDateFormat(PagePainter painter) {
        // The slot is the length code (FULL 0, LONG 1, MEDIUM 2, SHORT 3), or 4 when the year is
        // hidden.
        final int dlCode = (displayDefaultYear ? dateLength : DateLength.MEDIUM_WITHOUT_YEAR).getCode();
        if (formatCache[dlCode] == null) {
            final Locale        loc    = painter.getPrintContext().getLocale();
            // MEDIUM takes the format from DateFormats.getMediumDateFormat rather than the JDK
            // date instance.
            if (dateLength == DateLength.MEDIUM) {
                formatCache[dlCode]      = com.calbetra.util.DateFormats.getMediumDateFormat(loc);
            } else {
                formatCache[dlCode] = DateFormat.getDateInstance(dateLength.getCode(), loc);
                if (! displayDefaultYear) {
                    // Remove the year and its separators from the pattern
                    final SimpleDateFormat      sdf = (SimpleDateFormat)formatCache[dlCode];
                    final String                pat = sdf.toPattern();
                    // Removes each run of y letters together with the non-letter characters around
                    // it, e.g. the pattern dd.MM.yy becomes dd.MM, and the dot appended next makes
                    // it dd.MM.
                    final String                npat = pat.replaceAll("[^\\p{Alpha}]*y+[^\\p{Alpha}]*", "");
                    final String                opat = npat + ".";
                    sdf.applyPattern(opat);
                }
            }
        }
        return formatCache[dlCode];
    }

    /**
     * Maps the four DateFormat style constants and adds code 4 for the year-less cache slot;
     * toString gives the lowercase name used in layout attributes.
     */
    public enum DateLength {

	    FULL(DateFormat.FULL),
	    LONG(DateFormat.LONG),
	    MEDIUM(DateFormat.MEDIUM),
	    SHORT(DateFormat.SHORT),
        MEDIUM_WITHOUT_YEAR(4);

        private int code;

        DateLength(final int aCode) {
            code = aCode;
        }

        @Override
        public String toString() {
            return name().toLowerCase();
        }

        public int getCode() {
            return code;
        }
    }

}
