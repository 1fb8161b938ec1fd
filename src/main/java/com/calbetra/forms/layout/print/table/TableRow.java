package com.calbetra.forms.layout.print.table;

import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.model.CellModel;

import java.awt.Rectangle;

/**
 * One printed row of a PrintTable2, holding a cell per column.
 */
public interface TableRow {

	/**
	 * Measures the row; the row is printed with this height afterwards.
	 */
	public int getHeight(PrintContext ctx);

	/**
	 * Prints the row into the given bounds; the painter's region is the row's area.
	 */
	public void printRow(PagePainter painter, int row, Rectangle bounds);

	/**
	 * The col of setCellValue and updateCell runs from 0 to this count minus 1.
	 */
	public int getCellCount();

	public void setCellValue(int col, Object value);

	/**
	 * Lets the cell read its value from the model in the row's data context.
	 */
	public void updateCell(CellModel cellModel, DataSource ds, DataContext ctx, int col);
}
