package com.calbetra.forms.layout.print.table;

import com.calbetra.presentation.table.TableCell;

/**
 * A column whose cells are ReadonlyStringCells: decimal numbers.
 */
public class FloatColumn extends PrintColumn {

	@Override
	public TableCell createCell() {
		// Each call makes a fresh read-only cell that carries this column's model id.
		ReadonlyStringCell cell = new ReadonlyStringCell();
		cell.setModelId(getModelId());
		return cell;
	}

	@Override
	public String getTypeName() {
		// A table's child element with this tag name selects this column.
		return "float-column";
	}
}
