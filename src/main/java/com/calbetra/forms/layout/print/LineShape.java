package com.calbetra.forms.layout.print;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;

import org.w3c.dom.Element;

import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;

/**
 * a vector line that can be horizontal, vertical or diagonal
 * 
 */

public class LineShape extends PrintBaseComponent {

	/**
	 * XML tag name
	 */
	public final static String TAGNAME = "line";

	protected int x1;
	protected int y1;
	protected int x2;
	protected int y2;
	protected int lineWidth = 1;
	protected boolean horizontal;
	protected boolean vertical;

	protected int dashId = -1;

	protected Color lineColor = SystemColor.textText;

	/**
	 * Dash and gap lengths in pairs; every pair sums to 30, so dash spacing is the same for all
	 * patterns.
	 */
	protected final static int[][] DASH_PATTERNS = { { 25, 5 }, { 20, 10 },
			{ 15, 15 }, { 10, 20 }, { 5, 25 } };

	/**
	 * renders the line
	 * 
	 * @param pp
	 */
	@Override
	public void export(PagePainter pp) {
		if ((dashId >= 0) && (dashId < DASH_PATTERNS.length)) {

			pp.setFillColor(getLineColor(), false);
			// The patterns are already ints, so round only widens and narrows back; the max keeps
			// every step at least one unit long.
			int dashLength = Math.max(1, Math.round(DASH_PATTERNS[dashId][0]));
			int gapLength = Math.max(1, Math.round(DASH_PATTERNS[dashId][1]));

			if (horizontal) {
				// Local coordinates: the dashes run from 0 over the length of the line.
				int end = Math.abs(x2 - x1);
				for (int i = 0; i < end; i += dashLength + gapLength)
					pp.fillRect(i, 0, dashLength, lineWidth, 0);
			} else if (vertical) {
				int end = Math.abs(y2 - y1);
				for (int i = 0; i < end; i += dashLength + gapLength)
					pp.fillRect(0, i, lineWidth, dashLength, 0);
			} else {
				// no diagonal dash lines supported, sorry. this would make
				// points
				// visible
			}

		} else // no dash line
		{

			// Shifts the endpoints so the smaller corner is at the painter origin; this keeps the
			// direction of diagonal lines.
			int zeroX = Math.min(x1, x2);
			int zeroY = Math.min(y1, y2);
			pp.setDrawColor(getLineColor(), false);
			pp.drawLine(x1 - zeroX, y1 - zeroY, x2 - zeroX, y2 - zeroY, lineWidth);
		}
	}

	/**
	 * initialize the line
	 * 
	 * @param e
	 * @param pc
	 */
	@Override
	public void readFromDOM(Element e, PrintContext pc) {

		// All four endpoints are required; a missing attribute makes parseInt throw.
		this.x1 = Integer.parseInt(e.getAttribute(X1_ATTR));
		this.y1 = Integer.parseInt(e.getAttribute(Y1_ATTR));

		this.x2 = Integer.parseInt(e.getAttribute(X2_ATTR));
		this.y2 = Integer.parseInt(e.getAttribute(Y2_ATTR));

		// print default to "yes"
		if (e.hasAttribute(PRINT_ATTR)) {
			if (VALUE_NO.equals(e.getAttribute(PRINT_ATTR))) {
				setDisplayMode(DISPLAY_SCREEN);
			}
		} else if (e.hasAttribute(DISPLAY_ATTR)) {
			setDisplayMode(PrintStyles.parseDisplayMode(e
					.getAttribute(DISPLAY_ATTR)));
		}

		if (e.hasAttribute(LINE_WIDTH_ATTR)) {
			lineWidth = Integer.parseInt(e.getAttribute(LINE_WIDTH_ATTR));
		}

		if (e.hasAttribute(LINE_COLOR_ATTR)) {
			int lc = Integer.parseInt(e.getAttribute(LINE_COLOR_ATTR), 16);
			lineColor = new Color(lc);
		}

		if (e.hasAttribute(DASH_ID_ATTR)) {
			dashId = Integer.parseInt(e.getAttribute(DASH_ID_ATTR));
		}

		// Computed after parsing so that a line with equal y values is drawn dashed along x; a
		// line where both pairs match counts as horizontal.
		horizontal = this.y1 == this.y2;
		vertical = this.x1 == this.x2;

	}

	/**
	 * Returns a string representation of this component and its values
	 * 
	 * @return
	 */
	@Override
	public String toString() {
		return new String("Line from (" + this.x1 + "," + this.y1 + ") to ("
				+ this.x2 + "," + this.y2 + ")");
	}

	/**
	 * sets the endpoints of the line
	 * 
	 * @param p1
	 * @param p2
	 */
	public void setEndpoints(Point p1, Point p2) {
		this.x1 = p1.x;
		this.y1 = p1.y;
		this.x2 = p2.x;
		this.y2 = p2.y;

		// Differences no larger than the line width are snapped to zero, so a nearly straight drag
		// becomes exactly horizontal or vertical.
		if (Math.abs(x1 - x2) <= lineWidth) {
			x2 = x1;
		}

		if (Math.abs(y1 - y2) <= lineWidth) {
			y2 = y1;
		}

		horizontal = this.y1 == this.y2;
		vertical = this.x1 == this.x2;

		Rectangle r = new Rectangle();
		r.x = Math.min(this.x1, this.x2);
		r.y = Math.min(this.y1, this.y2);
		// Width and height are at least 1, so a straight line still gets a non-empty bounding box.
		r.width = Math.max(1, Math.abs(x2 - x1));
		r.height = Math.max(1, Math.abs(y2 - y1));
		super.setBounds(r);
	}

	/**
	 * sets the bounds of the line
	 * 
	 * @param r
	 */
	@Override
	public void setBounds(Rectangle r) {
		// Keeps the existing direction of the line: whichever endpoint was smaller stays at the
		// rectangle origin.
		if (r.width <= lineWidth) {
			x1 = r.x;
			x2 = r.x;
		} else {
			if (x1 < x2) {
				x1 = r.x;
				x2 = r.x + r.width;
			} else {
				x2 = r.x;
				x1 = r.x + r.width;
			}
		}
		if (r.height <= lineWidth) {
			y1 = r.y;
			y2 = r.y;
		} else {
			if (y1 < y2) {
				y1 = r.y;
				y2 = r.y + r.height;
			} else {
				y2 = r.y;
				y1 = r.y + r.height;
			}
		}
		super.setBounds(r);
	}

	/**
	 * gets the line color
	 * 
	 * @return
	 */
	public Color getLineColor() {
		return lineColor;
	}

	/**
	 * sets the line color
	 * 
	 * @param value
	 */
	public void setLineColor(Color value) {
		this.lineColor = value;
	}

	/**
	 * computes the bounds of the line
	 * 
	 */
	@Override
	public Rectangle getBounds() {
		int xMin = Math.min(x1, x2);
		int yMin = Math.min(y1, y2);
		// The line width is added so a zero-length extent still covers its stroke; a horizontal
		// line 50 long and 2 wide gives 52 by 2. These bounds differ from the ones stored by
		// setBounds.
		int xMax = Math.abs(x1 - x2) + lineWidth;
		int yMax = Math.abs(y1 - y2) + lineWidth;
		return new Rectangle(xMin, yMin, xMax, yMax);
	}
}
