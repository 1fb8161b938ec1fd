/*
 * Checks that the pdf-background form draws one page of a background PDF under its fields, that
 * the page index counts from zero with -1 giving the first page, and that a missing PDF is only
 * logged while the fields still print. Each test prints through ExampleRun and tells which PDF
 * page was drawn by probing areas that only one of the two pages marks.
 */
package com.calbetra.forms.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The form pdf-background prints its fields over page 2 of example/background.pdf (index 1 in the
 * template). In layout units that page has a framed "Name" box at 250,600 (2475 x 300) and nothing
 * below y 1750; page 1 has a dark block at 250,2500 (2475 x 1000).
 */
class BackgroundPdfJobTest {

	@TempDir
	File tempDir;

	private static boolean pdfPageOneDrawn(BufferedImage page) {
		// The probe lies well inside the dark block of page 1 (250,2500, 2475 x 1000), so a field
		// or frame near its edge cannot trip it.
		return ExampleRun.inked(page, 600, 2700, 1800, 600);
	}

	private static boolean pdfPageTwoDrawn(BufferedImage page) {
		// the left border of the Name box, where the template has nothing
		return ExampleRun.inked(page, 240, 700, 25, 100);
	}

	@Test
	void fieldsPrintOverTheSecondPdfPage() throws Exception {
		ExampleRun run = new ExampleRun(tempDir);
		List<BufferedImage> pages = run.printForms("pdf-background");
		assertEquals(1, pages.size());
		assertTrue(run.events.contains("finished"), run.events.toString());
		BufferedImage page = pages.get(0);
		assertTrue(pdfPageTwoDrawn(page), "page 2 of the PDF drawn");
		assertFalse(pdfPageOneDrawn(page), "page 1 of the PDF not drawn");
		assertTrue(ExampleRun.inked(page, 300, 700, 600, 130), "name field printed inside the PDF box");
	}

	@Test
	void pageIndexCountsFromZeroAndUnsetIsTheFirstPage() throws Exception {
		// Each print goes to its own folder, the first to template and the repaints to index-1 and
		// index0, because pages() reads every PNG in a folder and would otherwise mix the results.
		ExampleRun run = new ExampleRun(new File(tempDir, "template"));
		run.printForms("pdf-background");
		// The context is the one the listener received in onContextAttached during the print just
		// made.
		PrintPage printPage = run.context.getPage(0);
		for (int index : new int[] { -1, 0 }) {
			printPage.setPdfPageIndex(index);
			File out = new File(tempDir, "index" + index);
			// Repaints the already laid-out context with the changed index; both -1 and 0 must
			// give the PDF's first page.
			new PagePainter(out).print(run.context, null, null);
			// This ExampleRun is built only to read back the PNG written for this index.
			BufferedImage page = new ExampleRun(out).pages().get(0);
			assertTrue(pdfPageOneDrawn(page), "index " + index);
			assertFalse(pdfPageTwoDrawn(page), "index " + index);
		}
	}

	@Test
	void missingPdfIsLoggedAndTheFieldsStillPrint() throws Exception {
		ExampleRun run = new ExampleRun(tempDir);
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream err = System.err;
		List<BufferedImage> pages;
		// System.err is swapped for a buffer and restored in finally, so a failing print cannot
		// leave later tests writing into it.
		System.setErr(new PrintStream(log, true));
		try {
			pages = run.printForms("pdf-missing");
		} finally {
			System.setErr(err);
		}
		assertTrue(log.toString().contains("ERROR") && log.toString().contains("missing.pdf"), log.toString());
		assertTrue(run.events.contains("finished"), run.events.toString());
		assertEquals(1, pages.size());
		assertTrue(ExampleRun.inked(pages.get(0), 300, 700, 600, 130), "name field printed");
	}
}
