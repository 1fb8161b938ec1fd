/*
 * Integer field whose value is a column subtotal over a range of a table's rows. readFromDOM
 * records the target table and column names, and update sums that column between the given rows
 * and stores the result as a Long.
 */
package com.calbetra.forms.layout.print;

import com.calbetra.forms.layout.print.table.PrintTable;
import com.calbetra.forms.layout.print.table.PrintTableModel;
import com.calbetra.forms.print.PrintContext;

import org.w3c.dom.Element;

public class IntPageTotalField extends IntegerPrintField implements PrintDynamicDependentComponent {
	public static final String TAGNAME = "int-page-total";
	private String targetTableId = null;
	private String targetColumn = null;

	public IntPageTotalField() {
		super();
	}

	/** @inheritDoc */
	public void readFromDOM(Element source, PrintContext ctx) {
		super.readFromDOM(source, ctx);
		// getAttribute returns an empty string for a missing attribute, so after reading, both
		// names are non-null even when absent.
		setTargetTableId(source.getAttribute("target-table"));
		setTargetColumn(source.getAttribute("target-column"));
	}

	/* (non-Javadoc)
	 * @see com.calbetra.forms.layout.print.PrintDynamicDependentComponent#getTargetTableId()
	 */
	@Override
	public String getTargetTableId() {
		return targetTableId;
	}
	public void setTargetTableId(String targetTableId) {
		this.targetTableId = targetTableId;
	}

	public String getTargetColumn() {
		return targetColumn;
	}
	public void setTargetColumn(String targetColumn) {
		this.targetColumn = targetColumn;
	}

	/* (non-Javadoc)
	 * @see com.calbetra.forms.layout.print.PrintDynamicDependentComponent#update(com.calbetra.forms.layout.print.table.PrintTable, int, int)
	 */
	@Override
	public void update(PrintTable table, int startRow, int endRow) {
		PrintTableModel printData = table.getTable().getTableModel();
		Number sum = printData.getSubtotal(printData.getColumnIndex(targetColumn), startRow, endRow);
		// longValue truncates, so a subtotal of 12.7 is stored as 12 and -3.9 as -3; a null
		// subtotal stays null.
		setValue(sum == null ? null : sum.longValue());
	}
}
