package com.calbetra.forms.layout.print.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.calbetra.forms.layout.print.FloatPageTotalField;
import com.calbetra.forms.layout.print.IntOverflowField;
import com.calbetra.forms.layout.print.IntPageTotalField;
import com.calbetra.forms.layout.print.PrintFloatOverflowField;
import com.calbetra.forms.layout.print.PrintOverflowComponent;
import com.calbetra.forms.print.PrintContext;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Column subtotals over a row range, and the totals that overflow fields carry.
 */
class TableTotalsTest {

	@Test
	void subtotalSumsTheColumnOverTheRowRange() throws Exception {
		// The quantities are 1, 2, 3, null, 5, so the amounts are 1.1, 2.2, 3.3, 0, 5.5.
		PrintContext pc = TableBreakTest.context(null, 1, 2, 3, null, 5);
		PrintTable table = TableBreakTest.table(pc, "print-total-row='yes'");
		PrintTableModel model = table.getTable().getTableModel();
		int qty = model.getColumnIndex("tblQty"), amount = model.getColumnIndex("tblAmount");
		// The end is exclusive: rows 1 and 2 give 2 + 3 = 5.
		assertEquals(5L, model.getSubtotal(qty, 1, 3));
		// the range is clamped to the entries, and an empty value is left out
		assertEquals(3L, model.getSubtotal(qty, -2, 2));
		assertEquals(5L, model.getSubtotal(qty, 3, 99));
		assertNull(model.getSubtotal(qty, 3, 4));
		// Rows 0 and 1 give 1.1 + 2.2 = 3.3, compared as BigDecimal.
		assertEquals(0, new BigDecimal("3.3").compareTo((BigDecimal) model.getSubtotal(amount, 0, 2)));
		// the totals row after the entries sums the whole column, also when all rows fit the page
		assertEquals(6, table.computeStopIndex(pc, 0, new Dimension(1000, 1000)));
		assertEquals(6, model.getRowCount());
		assertEquals(11L, model.getValueAt(5, qty));

		IntPageTotalField pageQty = new IntPageTotalField();
		pageQty.setTargetColumn("tblQty");
		// This is the same range as the subtotal above, so the value is 5.
		pageQty.update(table, 1, 3);
		assertEquals(5L, pageQty.getValue());
		FloatPageTotalField pageAmount = new FloatPageTotalField();
		pageAmount.setTargetColumn("tblAmount");
		pageAmount.update(table, 0, 2);
		assertEquals(3.3, (Double) pageAmount.getValue(), 1e-9);
	}

	@Test
	void overflowFieldsCarryTheRowsAfterTheBreak() throws Exception {
		PrintContext pc = TableBreakTest.context(null, 1, 2, 3, 4, 5);
		PrintTable table = TableBreakTest.table(pc, "");
		IntOverflowField carried = new IntOverflowField(), all = new IntOverflowField();
		PrintFloatOverflowField carriedAmount = new PrintFloatOverflowField(), allAmount = new PrintFloatOverflowField();
		carried.setTargetColumn("tblQty");
		all.setTargetColumn("tblQty");
		all.setPreOverflow(true);
		carriedAmount.setTargetColumn("tblAmount");
		allAmount.setTargetColumn("tblAmount");
		allAmount.setPreOverflow(true);

		// two rows on the first page: rows 3 to 5 are carried, pre-overflow adds the first two
		assertEquals(2, table.computeStopIndex(pc, 0, new Dimension(1000, 120)));
		for (PrintOverflowComponent f : List.of(carried, all, carriedAmount, allAmount)) {
			f.updateOverflow(table);
		}
		assertEquals(12L, carried.getValue());
		assertEquals(15L, all.getValue());
		assertEquals(13.2, (Double) carriedAmount.getValue(), 1e-9);
		assertEquals(16.5, (Double) allAmount.getValue(), 1e-9);

		// all rows fit: nothing is carried, pre-overflow still gives all rows
		assertEquals(5, table.computeStopIndex(pc, 0, new Dimension(1000, 1000)));
		carried.updateOverflow(table);
		allAmount.updateOverflow(table);
		// When nothing is carried the value is null, not zero.
		assertNull(carried.getValue());
		assertEquals(16.5, (Double) allAmount.getValue(), 1e-9);
	}
}
