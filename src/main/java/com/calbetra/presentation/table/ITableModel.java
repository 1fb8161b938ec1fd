package com.calbetra.presentation.table;

/**
 * Rows and columns of a table, with the columns named by their model ids.
 */
public interface ITableModel {

	public int getRowCount();

	/**
	 * Column indexes are those getColumnIndex gives and TableColumn.getModelIndex holds; both use
	 * -1 for no column.
	 */
	public int getColumnCount();

	public Object getValueAt(int row, int col);

	/**
	 * @return the index of the column with the model id, -1 when there is none
	 */
	public int getColumnIndex(String columnId);

	/**
	 * @return the row at which the table broke onto a further page, the entry count when all rows
	 *         fit on the first page
	 */
	public int getOverflowRowIndex();

	/**
	 * @return the number of rows after the data rows (totals)
	 */
	public int getFooterRowCount();
}
