package com.calbetra.forms.layout.print.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.core.AppContext;
import com.calbetra.data.ContextScope;
import com.calbetra.data.DataKey;
import com.calbetra.data.DataSource;
import com.calbetra.forms.layout.print.FormSetNode;
import com.calbetra.forms.print.ExampleRun;
import com.calbetra.forms.print.PrintContext;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * Where a table breaks across pages: a row that does not fit the height goes to the next page.
 */
class TableBreakTest {
	/**
	 * This note wraps in the 300 wide note column, which makes its row taller than 60.
	 */
	static final String LONG = "A note long enough to wrap onto several lines of a narrow column";

	/** A print context on the example folder with tblItems entries of these notes and quantities. */
	static PrintContext context(String[] notes, Integer... qty) throws Exception {
		JSONArray items = new JSONArray();
		for (int i = 0; i < qty.length; i++) {
			// Without notes every note is x. A null quantity is stored as JSON null with amount 0;
			// otherwise the amount is qty * 1.1.
			items.put(new JSONObject().put("tblName", "Item " + i).put("tblNote", notes == null ? "x" : notes[i])
					.put("tblQty", qty[i] == null ? JSONObject.NULL : qty[i]).put("tblAmount", qty[i] == null ? 0 : qty[i] * 1.1));
		}
		AppContext config = new AppContext(ExampleRun.EXAMPLE);
		return new PrintContext(config, config.getDataModel(), new DataSource(new JSONObject().put("tblItems", items)),
				Locale.forLanguageTag("de-CH"), 1);
	}

	/** A table read from the XML and updated in the global context. */
	static PrintTable table(PrintContext pc, String attributes) throws Exception {
		PrintTable table = new PrintTable();
		// The columns are 300 + 300 + 200 + 200 = 1000, the table width.
		table.readFromDOM(ExampleRun.element("<table x='0' y='0' width='1000' height='500' model-id='tblItems' "
				+ attributes + "><string-column width='300' model-id='tblName'/><text-column width='300' model-id='tblNote'/>"
				+ "<integer-column width='200' model-id='tblQty'/><float-column width='200' model-id='tblAmount'/></table>"), pc);
		table.update(pc.getValueModel(), pc.getDataSource(), ContextScope.GLOBAL);
		return table;
	}

	@Test
	void aRowThatDoesNotFitGoesToTheNextPage() throws Exception {
		PrintContext pc = context(new String[] { "x", LONG, "x", "x", "x", "x" }, 1, 2, 3, 4, 5, 6);
		PrintTable table = table(pc, "");
		DataKey key = new DataKey(ContextScope.GLOBAL, "tblItems");
		// one-line rows are 60 high: three fit 180 exactly, the third does not fit 179
		assertEquals(5, table.computeStopIndex(pc, 2, new Dimension(1000, 180)));
		assertEquals(4, table.computeStopIndex(pc, 2, new Dimension(1000, 179)));
		// Rows 2 to 4 measure 180 high.
		assertEquals(180, table.getHeight(pc, 2, 5));
		// not even one row fits: no progress
		assertEquals(3, table.computeStopIndex(pc, 3, new Dimension(1000, 59)));
		// the wrapped row is taller than the space left after the first row
		assertEquals(1, table.computeStopIndex(pc, 0, new Dimension(1000, 150)));
		// the first page stores its break for the overflow pages, 0 when all rows fit
		assertEquals(1, pc.getOccurrenceIndex(key));
		// All six rows fit in 4000, and the stored break is reset to 0.
		assertEquals(6, table.computeStopIndex(pc, 0, new Dimension(1000, 4000)));
		assertEquals(0, pc.getOccurrenceIndex(key));
	}

	@Test
	void aLineBreakTagMakesTheRowAsTallAsALineFeed() throws Exception {
		// This is the same note with a line feed and with a br tag.
		PrintContext feed = context(new String[] { "a\nb" }, 1);
		PrintContext tag = context(new String[] { "a<br>b" }, 1);
		int height = table(feed, "").getHeight(feed, 0, 1);
		assertTrue(height > 60, "two lines");
		assertEquals(height, table(tag, "").getHeight(tag, 0, 1));
	}

	@Test
	void overflowPagesTakeTheRowsThatFitBetweenPageHeaderAndFooter() throws Exception {
		Integer[] qty = new Integer[130];
		Arrays.fill(qty, 1);
		PrintContext pc = context(null, qty);
		FormSetNode more = pc.loadFormPage("tbl-more");
		pc.printFormTemplate(more, ContextScope.GLOBAL);
		more.paginateOverflowSimple(pc, ContextScope.GLOBAL, 10, "q");
		// 4205 less a page header of 300 and a page footer of 600 holds 55 rows of 60
		assertEquals(List.of(65, 120, 130), pc.getSequenceNumbers("tblItems{}"));
		assertEquals(3, pc.getQueue("q").size());
	}
}
