package com.calbetra.forms.layout.print.table;

import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.forms.layout.print.PrintStyles;
import com.calbetra.forms.layout.print.table.models.PrintNotesTableModel;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.model.CellModel;

import java.awt.Rectangle;

/**
 * A table model that is given no data, so it has no rows; it serves notes tables as their row
 * factory, making rows of one wrapped cell that shows the note's text over the table's width.
 */
public class EmptyTableModel extends DefaultPrintTableModel implements RowFactory {

	@Override
	public TableRow createRow(PrintTable2 table, int index) {
		// Each call makes a new row with its own column and cell, 17 units narrower than the
		// table's area; the index is not used.
		return new NoteRow(table.getAreaWidth() - 17);
	}

	private static class NoteRow implements TableRow {
		private final TextColumn column = new TextColumn();
		private final WrappedTextCell cell;

		/**
		 * The width and model id are set before createCell, so the cell is made from a fully set
		 * column.
		 */
		NoteRow(int width) {
			column.setWidth(width);
			column.setModelId(PrintNotesTableModel.TEXT_FIELD);
			// The cast throws ClassCastException if TextColumn's cell is not a WrappedTextCell.
			cell = (WrappedTextCell) column.createCell();
		}

		/**
		 * At least 60, as a PrintRow.
		 */
		@Override
		public int getHeight(PrintContext ctx) {
			// Never lower than STANDARD_CELL_HEIGHT, so a short or empty note still takes a full
			// row.
			return Math.max(PrintStyles.STANDARD_CELL_HEIGHT, cell.getPreferredHeight(column, ctx));
		}

		@Override
		public void printRow(PagePainter painter, int row, Rectangle bounds) {
			cell.draw(painter, column, bounds);
		}

		@Override
		public int getCellCount() {
			return 1;
		}

		@Override
		public void setCellValue(int col, Object value) {
			// The row has a single cell, so every col sets that one cell.
			cell.setValue(value);
		}

		@Override
		public void updateCell(CellModel cellModel, DataSource ds, DataContext ctx, int col) {
			cell.update(cellModel.getModel(), ds, ctx);
		}
	}
}
