package com.calbetra.forms.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The seq-main form of the example: conditions, page sequences, a sectioned overflow list, copies
 * and queues decide which pages print, in which order.
 */
class PrintSequenceJobTest {

	/** Each seq template marks its page header with a square at its own x. */
	private static final List<String> TEMPLATES = Arrays.asList("cover", "entry", "pair", "list", "copy", "note");

	private static String template(BufferedImage page) {
		for (int i = 0; i < TEMPLATES.size(); i++) {
			// The squares are 40 units wide at x 2020, 2170, 2320 and on. The first one inked
			// names the template, and "?" means none is.
			if (ExampleRun.inked(page, 2020 + 150 * i, 80, 40, 40)) {
				return TEMPLATES.get(i);
			}
		}
		return "?";
	}

	/** "-" for an empty name field, "long" for the long name, "short" for the others. */
	private static String name(BufferedImage page, int x, int y) {
		// Ink in the 2000-wide strip means a name. Ink from 500 to 800 past its start means the
		// long name, as only that one reaches so far.
		return !ExampleRun.inked(page, x, y, 2000, 120) ? "-" : ExampleRun.inked(page, x + 500, y, 300, 120) ? "long" : "short";
	}

	@Test
	void printsThePagesInTheOrderAndNumberTheSequenceImplies(@TempDir File out) throws Exception {
		ExampleRun run = new ExampleRun(out);
		List<BufferedImage> pages = run.printForms("seq-main");

		assertEquals("layout:seq-main", run.events.get(0));
		// The count is 11 because the list's pages are counted even though they print after the
		// pairs.
		assertEquals("count:11", run.events.get(1));
		assertEquals("finished", run.events.get(run.events.size() - 1));
		List<String> templates = new ArrayList<String>();
		for (BufferedImage page : pages) {
			templates.add(template(page));
		}
		// the false page and sequence conditions print nothing, the list waits for its flush, the
		// note for the flush of seq-tail (not asked for), and the page queued under seqNever is dropped
		assertEquals(Arrays.asList("cover", "entry", "entry", "entry", "pair", "pair", "copy", "copy", "list", "list", "note"),
				templates);

		// entries Ann, Christopher (long), Bo; the second field shows entry [+1], empty at the last
		List<String> names = new ArrayList<String>();
		// Pages 1 to 5 are the three entry pages and the two pair pages.
		for (BufferedImage page : pages.subList(1, 6)) {
			names.add(name(page, 800, 450) + "/" + name(page, 800, 750));
		}
		// On the pair pages the two fields hold Ann and Christopher, then Bo and an empty field.
		assertEquals(Arrays.asList("short/long", "long/short", "short/-", "short/long", "short/-"), names);

		// one section instance per entry, two to a page, then the true section; the false one is left out
		assertEquals("short", name(pages.get(8), 150, 400));
		assertEquals("long", name(pages.get(8), 150, 2000));
		assertEquals("short", name(pages.get(9), 150, 400));
		assertTrue(ExampleRun.inked(pages.get(9), 150, 2000, 600, 120), "end of the list");
		assertFalse(ExampleRun.inked(pages.get(9), 100, 2200, 2800, 1600), "section whose condition is false");
	}
}
