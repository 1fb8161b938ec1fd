package com.calbetra.forms.layout.print.table;

import com.calbetra.presentation.table.ColumnRenderer;

/**
 * The header of a print column: its text, alignment and the insets around the text.
 */
public class HeaderRenderer implements ColumnRenderer {
	/**
	 * The insets are fixed when the renderer is made; alignment and text can change later.
	 */
	private final int insetX;
	private final int insetY;
	/**
	 * Until setAlignment is called this is 0, which is SwingConstants.CENTER.
	 */
	private int alignment;
	private String text;

	public HeaderRenderer(int insetX, int insetY) {
		this.insetX = insetX;
		this.insetY = insetY;
	}

	/**
	 * @param alignment a javax.swing.SwingConstants alignment code
	 */
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void setText(String text) {
		this.text = text;
	}
}
