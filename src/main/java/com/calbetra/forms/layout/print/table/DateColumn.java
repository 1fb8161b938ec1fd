package com.calbetra.forms.layout.print.table;

import com.calbetra.presentation.table.TableCell;

import org.w3c.dom.Element;

/**
 * A column whose cells are PrintDateCells, printed with the print-date-format pattern
 * (java.text.SimpleDateFormat) when one is given.
 */
public class DateColumn extends PrintColumn {
	private String pattern;

	@Override
	public TableCell createCell() {
		PrintDateCell cell = new PrintDateCell();
		cell.setModelId(getModelId());
		// The pattern is copied when the cell is made, so readAttributes must run before cells are
		// created.
		cell.setPattern(pattern);
		return cell;
	}

	@Override
	public String getTypeName() {
		return "date-column";
	}

	@Override
	public void readAttributes(Element e) {
		super.readAttributes(e);
		// Without the attribute, the earlier pattern (null at first) stays. getAttribute would
		// give an empty string instead.
		if (e.hasAttribute("print-date-format")) {
			pattern = e.getAttribute("print-date-format");
		}
	}
}
