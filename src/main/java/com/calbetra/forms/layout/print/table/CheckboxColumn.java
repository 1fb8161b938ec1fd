package com.calbetra.forms.layout.print.table;

import com.calbetra.presentation.table.TableCell;

/**
 * A column whose cells are CheckboxCells: check boxes, selected when the value is true.
 */
public class CheckboxColumn extends PrintColumn {

	@Override
	public TableCell createCell() {
		CheckboxCell cell = new CheckboxCell();
		cell.setModelId(getModelId());
		return cell;
	}

	@Override
	public String getTypeName() {
		return "checkbox-column";
	}
}
