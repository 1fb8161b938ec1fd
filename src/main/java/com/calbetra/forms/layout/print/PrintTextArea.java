/*
 * Multi-line text field that wraps its model value to the component width and can split it over
 * printed segments by character index. computeStopIndex measures how many characters fit from a
 * start index, and export draws a start-to-stop range. Both go through printLines, which picks a
 * graphics source, keeps the lines within the height and max-lines, and may squeeze the full text
 * horizontally down to the scale setting. layoutLines does the breaking and counts the characters
 * and lines it handled, which callers read back through MutableInteger holders.
 */
package com.calbetra.forms.layout.print;

import com.calbetra.data.DataKey;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.util.MutableInteger;
import com.calbetra.util.TextUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;

import org.w3c.dom.Element;

public class PrintTextArea extends BasePrintField implements PrintDynamicComponent {

	public static final String	TAGNAME												= "text-area";
	protected int maxLines = 0;
	protected boolean scrollToVisible = true;

	public int getMaxLines() {
		return maxLines;
	}

	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
	}

	public boolean isScrollToVisible() {
		return scrollToVisible;
	}

	public void setScrollToVisible(boolean flag) {
		this.scrollToVisible = flag;
	}

	protected DataKey createOverflowKey() {
		return new DataKey(getEvalContext(), getModelId());
	}

	/**
	 * Measures from startIndex without drawing; the stop index is the start plus the characters
	 * that fit, with a negative start counted as 0, so start 120 with 80 characters fitting gives
	 * 180. avail is not read; printLines takes the size from getBounds.
	 */
	public int computeStopIndex(PrintContext context, int startIndex, Dimension avail) {
		MutableInteger numPrinted = new MutableInteger(0);
		printLines(context, null, startIndex, -1, numPrinted, null, false);

		int stopIndex = numPrinted.intValue() + Math.max(0, startIndex);

		if (getEvalContext() != null) {
			DataKey key = createOverflowKey();
			if (key != null && startIndex <= 0) {
				// Only the first segment records the overflow position: the stop index while text
				// remains, or 0 once the stop index reaches the text length, as when 300 of 300
				// characters fit.
				context.setOccurrenceIndex(key, (stopIndex < getTextLength(null)) ? stopIndex : 0);
			}
		}
		return stopIndex;
	}

	@Override
    public void export(PagePainter painter) {
		// a TextArea is Printable
		export(painter, 0, computeStopIndex(painter.getPrintContext(), 0, new Dimension(width, height)));
	}

	public void export(PagePainter painter, int startIndex, int stopIndex) {
		printLines(null, painter, startIndex, stopIndex, null, null, true);
	}

	protected int getLineHeight(FontMetrics metrics) {
		return metrics.getAscent() + metrics.getDescent() + metrics.getLeading();
	}

	protected int measureLineHeight(PrintContext context) {
		Graphics2D g2d = context.getGraphics();
		Font f = context.getFont(getFontSize(), isBold(), isItalic());

		if (f != null) {
			g2d.setFont(f);
		}

		return getLineHeight(g2d.getFontMetrics());

	}

	/**
	 * prints multiple text lines.
	 */
	protected void printLines(PrintContext context, PagePainter painter, int startIndex, int stopIndex, MutableInteger numCharsPrinted, MutableInteger numLinesPrinted, boolean doDraw) {
		Graphics2D g2d;

		Font f = null;

		// A painter takes priority; with only a context, a scaled copy of the context graphics is
		// used for measuring.
		if (painter != null) {
			painter.setFontStyle(getFontSize(), isBold(), isItalic());
			g2d = painter.createGraphics();
		} else if (context != null) {
			g2d = context.getGraphics();
			f = context.getFont(getFontSize(), isBold(), isItalic());

			// A copy is scaled as the painter will scale the page (its scale is 1 until it prints),
			// so lines break as painted and the shared context graphics keeps its transform.
			g2d = (Graphics2D) g2d.create();

			float scale = context.getScale();
			g2d.scale(scale, scale);
			if (f != null) {
				g2d.setFont(f);
			}
		} else {
			// With neither source nothing is counted, so the holders keep their previous values.
			getLogger().error("no graphics could be created: dynamicStartIndex:{} - linesPrinted:{} - doExport:{}", startIndex, numLinesPrinted, doDraw);
			return;
		}

		FontMetrics fm = g2d.getFontMetrics();

		float lineHeight = getLineHeight(fm);

		/**
		 * first get the lines from the text
		 */
		String value = getVisibleText(painter, startIndex, stopIndex);

		if (TextUtil.isEmpty(value)) {
			g2d.dispose();
			// When measuring, an empty value leaves the holders untouched, so computeStopIndex
			// returns its start and getHeight returns 0.
			if (painter == null) {
				// no value to output when not exporting
				return;
			}

			// just print grid lines
			if (painter.isFillEmptyRows() && isShowTemplate()) {
				// Empty template rows start at the top and repeat down to the height: a height of
				// 50 with a line height of 14 gives rows at 0, 14, 28 and 42.
				for (int yp = 0; yp < height; yp = (int) (yp + lineHeight)) {
					painter.drawRectangle(new Rectangle(0, yp, width, (int) lineHeight));
				}
			}

			return;
		}

		Dimension avail = getBounds().getSize();

		float xPos = 0;
		float yPos = fm.getAscent();

		int maxLines = Integer.MAX_VALUE;

		// max lines within a text area is relative to start index: each segment takes up to
		// max lines from where it starts
		if (getMaxLines() > 0) {
			maxLines = getMaxLines();
		}

		// The height limit is floor((height + leading) / lineHeight): a height of 60, a leading of
		// 2 and a line height of 14 give floor(62 / 14) = 4 lines.
		maxLines = Math.min(maxLines, Double.valueOf(Math.floor((avail.height + fm.getLeading()) / lineHeight)).intValue());

		float scale = 1f;

		// This is the painter's or context's scale when scaling is enabled there, else 1.
		float minScale = resolveScale(painter, context, scale);

		String[] lines = value.split("\n");

		// Squeezing is tried only when the visible text is the whole text; a segment cut out of
		// longer text always uses scale 1.
		if (value.length() == getTextLength(painter)) {
			// start with total text, no overflow

			// measure if we fit with minimum scale
			if (measureLines(scaledGraphics(g2d, minScale), lines, (avail.width / minScale), lineHeight, maxLines, xPos, yPos, numCharsPrinted, numLinesPrinted)) {

				// use the largest scale that fits
				float s;
				// Steps down from 1 in steps of 0.1 to the first scale that fits; with a minScale
				// of 0.75 the loop tries 1, 0.9 and 0.8, exits just below 0.7, and the max below
				// raises that to 0.75.
				for (s = 1f; s >= minScale; s -= 0.1f) {
					if (measureLines(scaledGraphics(g2d, s), lines, (avail.width / s), lineHeight, maxLines, xPos, yPos, numCharsPrinted, numLinesPrinted)) {
						break;
					}
				}

				scale = Math.max(minScale, s);
			}
		}

		// Lines break at avail.width / scale and x is then scaled by scale, so at 0.8 a box 200
		// wide breaks at 250 units that draw 200 wide.
		float scaledWidth = (avail.width / scale);

		if (doDraw) {
			g2d.setColor(getForeground());

			// Only x is scaled, so the text gets narrower while the line height stays the same.
			g2d.scale(scale, 1);
			drawLines(g2d, lines, scaledWidth, lineHeight, maxLines, xPos, yPos, numCharsPrinted, numLinesPrinted);
		} else {
			// This final pass sets the holders at the chosen scale, overwriting what the trial
			// passes stored.
			measureLines(scaledGraphics(g2d, scale), lines, scaledWidth, lineHeight, maxLines, xPos, yPos, numCharsPrinted, numLinesPrinted);
		}
		g2d.dispose();
	}

	private float resolveScale(PagePainter painter, PrintContext context, float defScale) {
		float scale = defScale;

		if (painter != null) {
			scale = painter.isScaleEnabled() ? painter.getScale() : defScale;
		} else if (context != null) {
			scale = (context.isScaleEnabled()) ? context.getScale() : defScale;
		}

		return scale;
	}

	/**
	 * returns a new graphic context for scaled text padding
	 */
	protected Graphics2D scaledGraphics(Graphics2D g2d, float scale) {
		// A copy is returned so that trial scales do not pile up on g2d's transform.
		Graphics2D scaleGraphics = (Graphics2D) g2d.create();

		scaleGraphics.scale(scale, 1);

		return scaleGraphics;
	}

	protected boolean measureLines(Graphics2D g2d, String[] lines, float scaledWidth, float lineHeight, int maxLines, float xPos, float yPos, MutableInteger numCharsPrinted, MutableInteger numLinesPrinted) {
		return layoutLines(g2d, lines, scaledWidth, lineHeight, maxLines, xPos, yPos, numCharsPrinted, numLinesPrinted, false);
	}

	/**
	 * draw lines into graphic context
	 */
	protected boolean drawLines(Graphics2D g2d, String[] lines, float scaledWidth, float lineHeight, int maxLines, float xPos, float yPos, MutableInteger numCharsPrinted, MutableInteger numLinesPrinted) {
		return layoutLines(g2d, lines, scaledWidth, lineHeight, maxLines, xPos, yPos, numCharsPrinted, numLinesPrinted, true);
	}

	/**
	 * draw/measure text lines into a scaled graphics context
	 */
	protected boolean layoutLines(Graphics2D g2d, String[] lines, float scaledWidth, float lineHeight, int maxLines, float xPos, float yPos, MutableInteger charsPrinted, MutableInteger linesPrinted, boolean doDraw) {
		int chars = 0;
		int numLines = 0;

		float startY = yPos;

		try {

			for (int i = 0; i < lines.length; i++) {

				// check for empty line
				if (lines[i].length() > 0) {
					AttributedString at = new AttributedString(lines[i]);
					at.addAttribute(TextAttribute.FONT, g2d.getFont());
					LineBreakMeasurer measurer = new LineBreakMeasurer(at.getIterator(), g2d.getFontRenderContext());
					TextLayout line = measurer.nextLayout(scaledWidth);

					while (line != null) {

						if (doDraw) {
							line.draw(g2d, xPos, yPos);
						}
						yPos += lineHeight;

						// count characters printed
						chars += line.getCharacterCount();

						line = measurer.nextLayout(scaledWidth);

						// Returns false, meaning the text did not fit, once maxLines lines are
						// laid out; the characters of that last line are already counted, but its
						// line feed is not.
						if (++numLines >= maxLines) {
							return false;
						}
					}
				} else if (yPos > startY) {
					// empty line
					yPos += lineHeight;
					numLines++;
				}
				// count as char for the line feed
				chars++;
			}

			return true;
		} finally {
			// Writing the holders in finally publishes the counts on both the normal return and
			// the early maxLines return.
			if (charsPrinted != null) {
				charsPrinted.setValue(chars);
			}

			if (linesPrinted != null) {
				linesPrinted.setValue(numLines);
			}
		}

	}

	protected String toPrintText(PagePainter painter) {
		return TextUtil.asString(getValue());
	}

	protected String getVisibleText(PagePainter painter, int start, int stop) {
		String text = toPrintText(painter);
		// A negative start returns the whole text whatever stop is; a start at or past the end
		// gives null, which printLines treats as empty.
		if (text == null || start < 0) {
			return text;
		} else if (start < text.length()) {
			if (stop < 0) {
				return text.substring(start);
			} else {
				return text.substring(start, Math.min(stop, text.length()));
			}
		}
		return null;
	}

	protected int getTextLength(PagePainter painter) {
		return TextUtil.length(toPrintText(painter));
	}

	@Override
    protected boolean isPrintable() {
		return true;
	}

	public void finishedPrinting(PrintContext context) {
		// nothing to do
	}

	public int getFinalStopIndex(PrintContext context) {
		return TextUtil.length(toPrintText(null));
	}

	public int getMinimumHeight(PrintContext context, int startIndex) {
		return measureLineHeight(context);
	}

	public int getHeight(PrintContext context, int startIndex, int stopIndex) {
		MutableInteger numLines = new MutableInteger(0);
		// Counts lines from startIndex to the end, capped by the height and max-lines; stopIndex
		// is not read, and 5 lines at a line height of 14 give 70.
		printLines(context, null, startIndex, -1, null, numLines, false);
		return numLines.intValue() * measureLineHeight(context);
	}

	public String getOverflowSourceKey() {
		return getModelId();
	}

	@Override
    public void readFromDOM(Element e, PrintContext context) {
		// Runs first, so the values set below take precedence for any attribute both read.
		super.readFromDOM(e, context);

		setModelId(e.getAttribute("model-id"));

		if (e.hasAttribute("context")) {
			setValueContext(e.getAttribute("context"));
		}

		// read bounds
		x = Integer.parseInt(e.getAttribute("x"));
		y = Integer.parseInt(e.getAttribute("y"));
		width = Integer.parseInt(e.getAttribute("width"));
		height = Integer.parseInt(e.getAttribute("height"));

		if (e.hasAttribute("show-template")) {
			// Any value other than "no" turns the template on; when the attribute is absent the
			// current setting stays.
			setShowTemplate(!"no".equals(e.getAttribute("show-template")));
		}

		if (e.hasAttribute("print")) {
			if ("no".equals(e.getAttribute("print")))
				setDisplayMode(DISPLAY_SCREEN);
		} else if (e.hasAttribute("display"))
			setDisplayMode(PrintStyles.parseDisplayMode(e.getAttribute("display")));

		int fontSize = PrintStyles.ELM_FONT_SIZE;

		if (e.hasAttribute("font-size")) {
			fontSize = Integer.parseInt(e.getAttribute("font-size"));
		}

		// The font size is always reset here, to ELM_FONT_SIZE when the attribute is absent.
		setFontSize(fontSize);

		if (e.hasAttribute("tooltip")) {
			setTooltip(e.getAttribute("tooltip"));
		}

		if (e.hasAttribute("dialog-class")) {
			setContextPath(e.getAttribute("dialog-class"));
		}

		if (e.hasAttribute("max-lines")) {
			// A value of 0 or less means no limit, because printLines applies max-lines only when
			// it is above 0.
			this.maxLines = Integer.parseInt(e.getAttribute("max-lines"));
		}

		if (e.hasAttribute("scroll-to-visible")) {
			this.scrollToVisible = "yes".equals(e.getAttribute("scroll-to-visible"));
		}

		if (e.hasAttribute("text-color")) {
			setForeground(new Color(Integer.parseInt(e.getAttribute("text-color"), 16)));
		}

	}

}
