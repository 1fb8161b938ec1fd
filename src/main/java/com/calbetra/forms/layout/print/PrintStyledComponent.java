package com.calbetra.forms.layout.print;

import java.awt.Color;

/**
 * base class for components that own styles
 * 
 * 
 */
public abstract class PrintStyledComponent extends PrintBaseComponent {
	/**
	 * Layer number of this component; only stored here, its effect on drawing order is decided
	 * elsewhere.
	 */
	private int layer;
	private boolean clipped;
	private boolean selectable;
	private int alignment;
	/**
	 * Null until it is set.
	 */
	private Color foreground;

	/**
	 * returns the layer for this component
	 * 
	 */
	public int getLayer() {
		return layer;
	}

	/**
	 * sets the layer for this component
	 * 
	 * @param layer
	 *            the layer
	 */
	public void setLayer(int layer) {
		this.layer = layer;
	}

	/**
	 * is this component clipped against page overflows,e.g. overflows that are
	 * wrapped to the rest of a part of a data template?
	 * 
	 */
	public boolean isClipped() {
		return clipped;
	}

	/**
	 * sets if this component is printed or clipped against data template
	 * overflow
	 * 
	 */
	protected void setClipped(boolean clipped) {
		this.clipped = clipped;
	}

	/**
	 * is this component selectable in a page preview?
	 * 
	 * @return
	 */
	public boolean isSelectable() {
		return selectable;
	}

	/**
	 * set whther this component can be selected in a page preview
	 * 
	 * @param selectable
	 */
	protected void setSelectable(boolean selectable) {
		this.selectable = selectable;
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
