/*
 * Prints the example's fld form through ExampleRun. A page painter records each drawn text with
 * its font style, and standard error is captured for the run. The test then checks the run's
 * events, the formatted texts and one logged formatting error, and it also checks each checkbox's
 * mark and frame and the logo's area on the first page.
 */
package com.calbetra.forms.layout.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.forms.print.ExampleRun;
import com.calbetra.forms.print.PagePainter;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The form "fld" of the example: its fields show the data's values, formatted by the model.
 */
public class FieldsJobTest {

	/** Checkbox rows of fld-page: boolean true/false, integer 2/3, string yes/no; y of the box. */
	static final int[] BOXES = { 2715, 2845, 2975, 3105, 3235, 3365 };

	@Test
	void printsTheFieldsFormatted(@TempDir File out) throws Exception {
		ExampleRun run = new ExampleRun(out);
		// each text drawn, with "b" and "i" for its bold and italic style
		Map<String, String> texts = new HashMap<String, String>();
		// The style is kept from the last setFontStyle call and stored under each text drawn; a
		// text drawn twice keeps the style of its last drawing.
		run.controller.setPagePainter(new PagePainter(out) {
			String style;

			@Override
			public void setFontStyle(int size, boolean bold, boolean italic) {
				super.setFontStyle(size, bold, italic);
				style = (bold ? "b" : "") + (italic ? "i" : "");
			}

			@Override
			public void drawText(Rectangle bounds, String text, int alignment, boolean printable) {
				super.drawText(bounds, text, alignment, printable);
				texts.put(text, style);
			}
		});
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Standard error goes to a buffer so the formatting warning can be checked, and the
		// finally block puts it back even when printing throws.
		System.setErr(new PrintStream(log, true));
		List<BufferedImage> pages;
		try {
			pages = run.printForms("fld");
		} finally {
			System.setErr(err);
		}
		assertEquals(List.of("layout:fld", "count:1", "index:0", "finished"), run.events);
		for (String value : new String[] { "756.1234.5678.97", "123.456.789", "CHE-123.456.789",
				"CH93 0076 2011 6238 5295 7", "1234-5678", "75612345", "1 234 567", "2026", "12 345.50",
				"3.1416", "15.03.2026", "15. März 2026", "15.03.26", "15.03.", "Self-employed", "Bern",
				"Anna Muster (tax year 2026)" }) {
			// An empty style means the value was drawn plain, neither bold nor italic; a value
			// never drawn gives null and fails.
			assertEquals("", texts.get(value), value);
		}
		assertEquals("bi", texts.get("Anna Muster"));
		assertFalse(texts.containsKey("not for members"));
		// The eight-digit 75612345 does not fit AHV13, so it is drawn unformatted, as the list
		// above expects, and a warning is logged.
		assertTrue(log.toString().contains("invalid AHV13, cannot format: 75612345"), log.toString());
		BufferedImage page = pages.get(0);
		for (int i = 0; i < BOXES.length; i++) {
			// the mark inside the box, and the box's left side
			assertEquals(i % 2 == 0, ExampleRun.inked(page, 1215, BOXES[i] + 10, 10, 10), "box " + i);
			// With the example's own properties every box keeps its frame, the converse of the
			// check in FieldFormatTest.
			assertTrue(ExampleRun.inked(page, 1203, BOXES[i], 4, 30), "frame " + i);
		}
		assertTrue(ExampleRun.inked(page, 1220, 3480, 260, 160), "logo.png");
	}
}
