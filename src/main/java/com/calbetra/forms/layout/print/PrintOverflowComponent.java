package com.calbetra.forms.layout.print;

import com.calbetra.forms.layout.print.table.PrintTable;

/**
 * interface for overflow components that may be included before the actual
 * table
 * 
 * 
 */
public interface PrintOverflowComponent extends PrintBoundComponent {

	/**
	 * gets the ID of the actual target Table.
	 * 
	 */
	public String getTargetTableId();

	/**
	 * passes the data to the PrintOverflowComponent
	 * 
	 * @param pt -
	 *            the PrintTable that is used as data source
	 */
	public void updateOverflow(PrintTable pt);
}
