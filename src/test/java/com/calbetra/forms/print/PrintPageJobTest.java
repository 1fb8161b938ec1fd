package com.calbetra.forms.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.data.ContextScope;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Prints one page of the form one-people (a page sequence over the group onePeople) for one entry,
 * and the not-found and cancel paths of printing.
 */
public class PrintPageJobTest {

	@TempDir
	File tempDir;

	@Test
	public void printsThePageOfOneEntry() throws Exception {
		ExampleRun run = new ExampleRun(new File(tempDir, "one"));
		// The context string selects index 1, the second entry, which is also the second page of
		// the whole form.
		List<BufferedImage> pages = run.printPage("one-people", "one-person", new ContextScope("{\"onePeople\":1}"));
		assertEquals(1, pages.size());
		// Printing a single page reports no form layout.
		assertEquals(Arrays.asList("count:1", "index:0", "finished"), run.events);
		// the values of entry 1, the same as on the second page of the whole form
		assertTrue(ExampleRun.inked(pages.get(0), 800, 550, 1800, 400));
		List<BufferedImage> all = new ExampleRun(new File(tempDir, "all")).printForms("one-people");
		assertEquals(3, all.size());
		// Only the box with the entry's values is compared, because the rest of the page may
		// differ.
		assertTrue(Arrays.equals(values(all.get(1)), values(pages.get(0))));
		assertFalse(Arrays.equals(values(all.get(0)), values(pages.get(0))));
	}

	@Test
	public void logsAnUnknownPageOrFormWritesNothingAndCancels() throws Exception {
		ExampleRun run = new ExampleRun(tempDir);
		// false captures System.err, where the not-found error is logged.
		String log = captured(false, () -> run.printPage("one-people", "none", ContextScope.GLOBAL));
		assertTrue(log.contains("page 'none' in form 'one-people' not found in sequence 'main'"), log);
		log = captured(false, () -> run.printPage("none", "one-person", ContextScope.GLOBAL));
		assertTrue(log.contains("form 'none' not found in sequence 'main'"), log);
		assertTrue(run.pages().isEmpty());
		// Each failure ends in "canceled", and "finished" never comes.
		assertEquals(Arrays.asList("canceled", "canceled"), run.events, "the listener hears of each failure");
	}

	@Test
	public void cancelStopsBeforeTheNextPage() throws Exception {
		// cancelled when painting of the second page starts: only the first is written
		ExampleRun run = new ExampleRun(tempDir);
		// Canceller replaces this run as listener, so run.events stays empty. The console
		// listener's lines on System.out are checked instead.
		run.controller.setListener(new Canceller(1));
		String out = captured(true, () -> run.printForms("one-people"));
		// Index 1 is announced, then cancelled before it is painted. The substring skips anything
		// written before the count.
		assertEquals("PRINT PAGE COUNT: 3\nPRINT PAGE INDEX: 0\nPRINT PAGE INDEX: 1\nPRINT CANCELED\n",
				out.substring(out.indexOf("PRINT PAGE COUNT")).replace("\r", ""));
		// Page files are numbered from 001, and only the first page was written.
		assertEquals(Arrays.asList(new File(tempDir, "page-001.png")), Arrays.asList(tempDir.listFiles()));
		// cancelled while the form is laid out: nothing is painted
		ExampleRun layout = new ExampleRun(new File(tempDir, "layout"));
		// -1 cancels at the form's layout, before any page count.
		layout.controller.setListener(new Canceller(-1));
		out = captured(true, () -> layout.printForms("one-people"));
		assertEquals("FORM LAYOUT: one-people\nPRINT CANCELED\n", out.replace("\r", ""));
		assertTrue(layout.pages().isEmpty());
	}

	/**
	 * The console listener that cancels the context when the page with this index starts, or
	 * at the form's layout when the index is -1.
	 */
	private static class Canceller extends ConsolePrintListener {
		private final int index;
		/**
		 * Set by onContextAttached. Cancelling relies on that call coming before the layout and
		 * page events.
		 */
		private PrintContext context;

		Canceller(int index) {
			this.index = index;
		}

		@Override
		public void onContextAttached(PrintContext source) {
			context = source;
		}

		@Override
		public void onFormLayout(String id) {
			super.onFormLayout(id);
			if (index == -1) {
				context.cancel();
			}
		}

		@Override
		public void onPageIndex(int i) {
			super.onPageIndex(i);
			if (i == index) {
				context.cancel();
			}
		}
	}

	private interface Job {
		void run() throws Exception;
	}

	/**
	 * What the job writes to System.out (true) or System.err (false).
	 */
	private static String captured(boolean out, Job job) throws Exception {
		PrintStream saved = out ? System.out : System.err;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// UTF-8 is used here and when decoding below, so the text survives the round trip.
		PrintStream capture = new PrintStream(bytes, true, "UTF-8");
		if (out) {
			System.setOut(capture);
		} else {
			System.setErr(capture);
		}
		// The stream is restored in finally, so a failing job does not leave the console captured.
		try {
			job.run();
		} finally {
			if (out) {
				System.setOut(saved);
			} else {
				System.setErr(saved);
			}
		}
		return bytes.toString("UTF-8");
	}

	/**
	 * The pixels of the box with the entry's values.
	 */
	private static int[] values(BufferedImage page) {
		// Scaling goes by height alone, unlike inked. The rectangle from 100,500 is 2775 by 500
		// layout units.
		double s = page.getHeight() / (double) PrintContext.PAGE_HEIGHT;
		// With a null array, getRGB allocates one. A scansize equal to the width packs the rows
		// without gaps.
		return page.getRGB((int) (100 * s), (int) (500 * s), (int) (2775 * s), (int) (500 * s), null, 0, (int) (2775 * s));
	}
}
