/*
 * Represents one printed table row: it builds one cell per column of its table, measures its
 * height from the multi-line cells, and draws each cell into a pushed painter region. Cell i pairs
 * with column i of the table.
 */
package com.calbetra.forms.layout.print.table;

import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.forms.layout.print.PrintContextAwareComponent;
import com.calbetra.forms.layout.print.PrintStyles;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.model.CellModel;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class PrintRow implements TableRow {
	private int rowHeight = 0;
	private PrintTable2 table;
	List<PrintableCell> cells = new ArrayList<PrintableCell>();

	public PrintRow(PrintTable2 table) {
		this.table = table;
		// With a null table the row has no cells.
		if (this.table != null) {
			for (PrintColumn column : this.table.getColumns()) {
				// Every column's createCell must return a PrintableCell, or this cast fails.
				cells.add((PrintableCell) column.createCell());
			}
		}
	}

	/**
	 * Measures the height of this row from its multi-line cells.
	 */
	@Override
	public int getHeight(PrintContext cx) {
		// Rows are never shorter than STANDARD_CELL_HEIGHT; only multi-line cells can make them taller.
		int maxHeight = PrintStyles.STANDARD_CELL_HEIGHT;
		for (int i = 0; i < cellCount(); i++) {
			PrintableCell cell = getCell(i);
			if (cell.isMultiLine()) {
				PrintColumn column = getTable().getColumn(i);
				// For example, a wrapped cell that prefers 45 makes the row 45 tall when 45
				// exceeds the standard height.
				maxHeight = Math.max(maxHeight,
						cell.getPreferredHeight(column, cx));
			}
		}
		// printRow() uses this cached height for the clip in normal layout, so getHeight must run
		// before printRow.
		this.rowHeight = maxHeight;
		return rowHeight;
	}

	private int cellCount() {
		return cells.size();
	}

	private PrintableCell getCell(int index) {
		return cells.get(index);
	}

	/**
	 * A function for drawing printed cells
	 */
	@Override
	public void printRow(PagePainter p, int globalRowIndex, Rectangle rowBounds) {
		// One rectangle is reused for all cells, and the cells' draw methods overwrite its height,
		// so all four fields are reset for every cell.
		Rectangle bounds = new Rectangle();
		// Transposed tables lay each column out as a horizontal band at its Y offset, spanning the
		// full row width at the column's height.
		if (table != null && table.isTransposed()) {
			for (int col = 0; col < cellCount(); col++) {
				PrintableCell c = getCell(col);
				PrintColumn column = getTable().getColumn(col);
				p.pushRegion(0, column.getOffsetY(), rowBounds.width,
						column.getHeight());

				bounds.x = 0;
				bounds.y = 0;
				bounds.width = rowBounds.width;
				bounds.height = column.getHeight();
				// finally keeps region pushes and pops balanced even if a cell throws.
				try {
					c.draw(p, column, bounds);
				} finally {
					p.popRegion();
				}
			}
		} else {
			for (int col = 0; col < cellCount(); col++) {
				PrintableCell c = getCell(col);
				PrintColumn column = getTable().getColumn(col);
				p.pushRegion(column.getOffsetX(), 0, column.getWidth(),
						rowHeight);

				bounds.x = 0;
				bounds.y = 0;
				bounds.width = column.getWidth();
				bounds.height = rowBounds.height;
				try {
					c.draw(p, column, bounds);
				} finally {
					p.popRegion();
				}
			}
		}
	}

	public PrintTable2 getTable() {
		return table;
	}

	@Override
	public int getCellCount() {
		return this.cellCount();
	}

	@Override
	public void setCellValue(int idx, Object value) {
		this.cells.get(idx).setValue(value);
	}

	@Override
	public void updateCell(CellModel handler, DataSource source,
			DataContext modelResolver, int idx) {
		PrintableCell c = this.cells.get(idx);
		// Cells that are not PrintContextAwareComponents are left unchanged.
		if (c instanceof PrintContextAwareComponent) {
			((PrintContextAwareComponent) c).update(handler.getModel(), source,
					modelResolver);
		}
	}
}
