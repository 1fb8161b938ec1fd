package com.calbetra.forms.layout.print.table;

import com.calbetra.forms.conditions.Condition;
import com.calbetra.forms.conditions.Conditions;
import com.calbetra.forms.conditions.StringCondition;

import java.awt.Color;

import org.w3c.dom.Element;

/**
 * A column that gives its cells a background colour (fill-color, hex RRGGBB) and bold and
 * italic conditions ("yes", "no" or an expression).
 */
public abstract class StyledPrintColumn extends PrintColumn {
	private Color backgroundColor;
	/**
	 * Without the attributes, cells are never bold or italic.
	 */
	private Condition<Boolean> boldCondition = Conditions.FALSE;
	private Condition<Boolean> italicCondition = Conditions.FALSE;

	@Override
	public void readAttributes(Element e) {
		super.readAttributes(e);
		if (e.hasAttribute("fill-color")) {
			// Hexadecimal without # or 0x; e.g. FF8000 gives red 255, green 128, blue 0. A value
			// that is not hex throws NumberFormatException.
			backgroundColor = new Color(Integer.parseInt(e.getAttribute("fill-color"), 16));
		}
		if (e.hasAttribute("bold")) {
			boldCondition = parseCondition(e.getAttribute("bold"));
		}
		if (e.hasAttribute("italic")) {
			italicCondition = parseCondition(e.getAttribute("italic"));
		}
	}

	private static Condition<Boolean> parseCondition(String value) {
		if ("yes".equals(value)) {
			return Conditions.TRUE;
		}
		// Only the exact words yes and no are constants; anything else, Yes included, becomes an
		// expression evaluated to a Boolean.
		return "no".equals(value) ? Conditions.FALSE : new StringCondition<Boolean>(Boolean.class, value);
	}

	/**
	 * @return the cells' background, null for none
	 */
	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public Condition<Boolean> getBoldCondition() {
		return boldCondition;
	}

	public Condition<Boolean> getItalicCondition() {
		return italicCondition;
	}
}
