package com.calbetra.forms.layout.print;

import com.calbetra.forms.layout.print.table.PrintTable;

/**
 * interface for components that depend on everything printed before. Basically,
 * this is for totals and carryover sums up to the actual page.
 * 
 * 
 */
public interface PrintDynamicDependentComponent extends PrintBoundComponent {

	/**
	 * gets the ID of the actual target Table.
	 * 
	 */
	public String getTargetTableId();

	/**
	 * sets the totals
	 * 
	 * @param pt
	 *            - the PrintTable that is used as data source
	 * @param firstRow
	 *            - the start row
	 * @param lastRow
	 *            - the stop row
	 */
	public void update(PrintTable pt, int firstRow, int lastRow);
}
