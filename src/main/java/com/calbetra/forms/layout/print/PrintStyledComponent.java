package com.calbetra.forms.layout.print;

import java.awt.Color;

/**
 * base class for components that own styles
 * 
 * 
 */
public abstract class PrintStyledComponent extends PrintBaseComponent {
	/**
	 * Font size of this component in layout units.
	 */
	private int fontSize;
	private boolean bold;
	private boolean italic;
	private int alignment;
	/**
	 * Null until it is set.
	 */
	private Color foreground;

	/**
	 * returns the font size for this component
	 * 
	 */
	public int getFontSize() {
		return fontSize;
	}

	/**
	 * sets the font size for this component
	 * 
	 * @param fontSize
	 *            the font size
	 */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * is this component printed in bold?
	 * 
	 */
	public boolean isBold() {
		return bold;
	}

	/**
	 * sets if this component is printed in bold
	 * 
	 */
	protected void setBold(boolean bold) {
		this.bold = bold;
	}

	/**
	 * is this component printed in italics?
	 * 
	 * @return
	 */
	public boolean isItalic() {
		return italic;
	}

	/**
	 * set whether this component is printed in italics
	 * 
	 * @param italic
	 */
	protected void setItalic(boolean italic) {
		this.italic = italic;
	}

	/**
	 * is this style printable, or is it only used for positioning, e.g. of the
	 * icons?
	 * 
	 * @return
	 */
	protected abstract boolean isPrintable();

	/**
	 * get the horizontal alignment of the component
	 * 
	 * @return alignment (one of the ALIGN_xxx constants
	 */
	public int getAlignment() {
		return alignment;
	}

	/**
	 * set the horizontal alignment of this component (one of the ALIGN_xxx
	 * constants)
	 */
	public void setAlignment(int newAlignment) {
		alignment = newAlignment;
	}

	/**
	 * returns the foreground color
	 * 
	 * @return
	 */
	public Color getForeground() {
		return foreground;
	}

	/**
	 * sets the foreground color
	 * 
	 * @param value
	 */
	public void setForeground(Color value) {
		this.foreground = value;
	}

}
