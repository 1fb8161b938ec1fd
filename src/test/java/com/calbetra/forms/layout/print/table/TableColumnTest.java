/*
 * Checks column rules: compareValues on combo and enum-label columns ranks a null value before a
 * non-null one in either argument order. A text column keeps its total text key and round-trips
 * its vertical grid flag through writeAttributes and readAttributes.
 */
package com.calbetra.forms.layout.print.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.calbetra.forms.print.ExampleRun;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * The rules of the table columns: how they order values and which attributes they keep.
 */
class TableColumnTest {

	@Test
	void emptyValuesSortFirstWhicheverSideTheyAreOn() {
		ComboColumn combo = new ComboColumn();
		EnumLabelColumn label = new EnumLabelColumn();
		// Only the second argument null gives 1, only the first null gives -1.
		assertEquals(1, combo.compareValues("a", null));
		assertEquals(-1, combo.compareValues(null, "a"));
		assertEquals(1, label.compareValues("a", null));
		assertEquals(-1, label.compareValues(null, "a"));
	}

	@Test
	void aTextColumnKeepsItsTotalKeyAndWritesItsGridFlag() throws Exception {
		TextColumn column = new TextColumn();
		column.readAttributes(ExampleRun.element("<text-column width='300' model-id='n' total-text-key='total'"
				+ " vertical_grid-visible='no'/>"));
		assertEquals("total", column.getTotalTextKey());
		Element written = ExampleRun.element("<text-column/>");
		// Written to a bare element and read by a fresh column, the flag must still be off.
		column.writeAttributes(written);
		TextColumn read = new TextColumn();
		read.readAttributes(written);
		assertFalse(read.isVerticalGridVisible());
	}
}
