package com.calbetra.forms.layout.print.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.forms.print.ExampleRun;
import com.calbetra.forms.print.PagePainter;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tbl form of the example: a table over 40 entries that continues on overflow pages, with
 * page totals and carried totals, then a template-row table and an empty table.
 */
class TableOverflowJobTest {
	@TempDir
	File out;

	/** Per page, the texts drawn by position on the page ("x,y" in layout units). */
	private final List<Map<String, String>> texts = new ArrayList<Map<String, String>>();
	/** Per page, the table's item names in drawing order. */
	private final List<List<String>> items = new ArrayList<List<String>>();

	@Test
	void rowsContinueAcrossPagesWithTheirTotals() throws Exception {
		ExampleRun run = new ExampleRun(out);
		PagePainter painter = new PagePainter(out) {
			@Override
			public void drawText(Rectangle bounds, String text, int alignment, boolean printable) {
				Graphics2D g = createGraphics();
				// The translation of a fresh graphics, divided by the scale, gives the text's
				// position in layout units.
				double x = g.getTransform().getTranslateX() / getScale(), y = g.getTransform().getTranslateY() / getScale();
				g.dispose();
				// Pages are one-based. The lists grow as pages are first drawn on.
				while (texts.size() < getAbsolutePage()) {
					texts.add(new HashMap<String, String>());
					items.add(new ArrayList<String>());
				}
				texts.get(getAbsolutePage() - 1).put(Math.round(x) + "," + Math.round(y), text);
				// Only item names match, which keeps totals and headers out.
				if (text != null && text.matches("Item \\d\\d")) {
					items.get(getAbsolutePage() - 1).add(text);
				}
				// The texts are still painted so that the ink checks on the page images hold.
				super.drawText(bounds, text, alignment, printable);
			}
		};
		// This produces the grey blank rows of the empty table checked on page 4.
		painter.setFillEmptyRows(true);
		run.controller.setPagePainter(painter);
		List<BufferedImage> pages = run.printForms("tbl");

		// The table takes three pages, and the template-row and empty tables take the fourth.
		assertEquals(4, pages.size());
		// every entry once, in order, over three pages that each hold rows
		List<String> all = new ArrayList<String>();
		for (int p = 0; p < 3; p++) {
			assertFalse(items.get(p).isEmpty(), "rows on page " + (p + 1));
			all.addAll(items.get(p));
		}
		List<String> expected = new ArrayList<String>();
		for (int i = 1; i <= 40; i++) {
			expected.add(String.format("Item %02d", i));
		}
		assertEquals(expected, all);

		JSONArray data = new JSONObject(Files.readString(new File(ExampleRun.EXAMPLE, "data.json").toPath())).getJSONArray("tblItems");
		// rest holds the rows after the main page, and grand holds all 40.
		BigDecimal[] rest = sum(data, all.subList(items.get(0).size(), 40)), grand = sum(data, all);
		// the main page carries the rows of the overflow pages, and with pre-overflow all rows
		assertTotals(rest, 0, 1500);
		assertTotals(grand, 0, 1600);
		for (int p = 1; p < 3; p++) {
			// Each overflow page shows its own page total at 3665, the carried total at 3765 and
			// the grand total at 3865.
			assertTotals(sum(data, items.get(p)), p, 3665);
			assertTotals(rest, p, 3765);
			assertTotals(grand, p, 3865);
		}

		// the template rows print their own fields; the empty table gets grey blank rows
		assertTrue(texts.get(3).values().containsAll(List.of("Standard rate", "Reduced rate", "Accommodation rate")));
		assertTrue(ExampleRun.inked(pages.get(3), 200, 1150, 500, 20));
		assertFalse(ExampleRun.inked(pages.get(3), 200, 1250, 500, 20));
	}

	private static BigDecimal[] sum(JSONArray data, List<String> names) {
		BigDecimal[] sum = { BigDecimal.ZERO, BigDecimal.ZERO };
		for (String name : names) {
			// For example, "Item 07".substring(5) is "07", which gives entry 6.
			JSONObject entry = data.getJSONObject(Integer.parseInt(name.substring(5)) - 1);
			sum[0] = sum[0].add(entry.getBigDecimal("tblQty"));
			sum[1] = sum[1].add(entry.getBigDecimal("tblAmount"));
		}
		return sum;
	}

	private void assertTotals(BigDecimal[] sum, int page, int y) {
		// quantity at x 1850, amount at x 2100
		assertEquals(0, sum[0].compareTo(number(texts.get(page).get("1850," + y))), "quantity on page " + (page + 1) + " at " + y);
		assertEquals(0, sum[1].compareTo(number(texts.get(page).get("2100," + y))), "amount on page " + (page + 1) + " at " + y);
	}

	private static BigDecimal number(String text) {
		// Everything but digits, point and minus is stripped, so grouping marks do not break the
		// parse.
		return new BigDecimal(text.replaceAll("[^0-9.\\-]", ""));
	}
}
