package com.calbetra.forms.layout.print.table;

/**
 * Makes the rows of a table whose rows are not built from its columns.
 */
public interface RowFactory {

	/**
	 * EmptyTableModel and TemplateRowFactory both ignore index and make alike rows.
	 */
	public TableRow createRow(PrintTable2 table, int index);
}
