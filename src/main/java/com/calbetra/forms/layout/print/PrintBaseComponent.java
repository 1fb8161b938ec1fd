/*
 * Holds the state shared by the print components here: bounds as x, y, width and height, a display
 * mode, a visibility flag and a tooltip. isPrinted combines the visibility flag with the display
 * mode, and cloneComponent casts the result of clone().
 */
package com.calbetra.forms.layout.print;

import com.calbetra.logging.PrintGroupHandler;

import java.awt.Rectangle;

public abstract class PrintBaseComponent implements PrintComponent, PrintGroupHandler {

	private int		displayMode	= DISPLAY_ALWAYS;

	private boolean	visible		= true;

	protected int	height;

	protected int	width;

	protected int	x;

	protected int	y;

	private String	tooltip;

	public int getDisplayMode() {
		return this.displayMode;
	}

	public boolean isVisible() {
		return this.visible;
	}

	/**
	 * A new Rectangle is built on each call, so a caller changing it does not move the component;
	 * only setBounds copies values back.
	 */
	public Rectangle getBounds() {
		return new Rectangle(x, y, width, height);
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setBounds(Rectangle bounds) {
		this.x = bounds.x;
		this.y = bounds.y;
		this.width = bounds.width;
		this.height = bounds.height;
	}

	/**
	 * DISPLAY_SCREEN is the value the readers set for print="no"; hidden components are never
	 * printed.
	 */
	public boolean isPrinted() {
		return this.visible && (getDisplayMode() != DISPLAY_SCREEN);
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public PrintComponent cloneComponent() throws CloneNotSupportedException {
		return (PrintComponent) clone();
	}
}
