package com.calbetra.forms.layout.print.table;

import com.calbetra.presentation.table.TableCell;

/**
 * A column whose cells are IntegerCells: whole numbers.
 */
public class IntegerColumn extends PrintColumn {

	@Override
	public TableCell createCell() {
		// Each call makes a fresh cell that carries this column's model id.
		IntegerCell cell = new IntegerCell();
		cell.setModelId(getModelId());
		return cell;
	}

	@Override
	public String getTypeName() {
		// A table's child element with this tag name selects this column.
		return "integer-column";
	}
}
