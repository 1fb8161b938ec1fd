package com.calbetra.forms.layout.print.table;

import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.presentation.table.TableCell;

import java.awt.Rectangle;

/**
 * A table cell that prints itself within the bounds its row gives it.
 */
public interface PrintableCell extends TableCell {

	/**
	 * Draws within bounds, using the column the cell belongs to.
	 */
	public void draw(PagePainter painter, PrintColumn column, Rectangle bounds);

	/**
	 * The height the cell needs; a row asks only its multi-line cells.
	 */
	public int getPreferredHeight(PrintColumn column, PrintContext context);

	/**
	 * True makes the row ask getPreferredHeight.
	 */
	public boolean isMultiLine();

	/**
	 * The value that the next draw shows.
	 */
	public void setValue(Object value);
}
