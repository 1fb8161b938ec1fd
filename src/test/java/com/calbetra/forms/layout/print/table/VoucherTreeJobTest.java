package com.calbetra.forms.layout.print.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.calbetra.data.DataSource;
import com.calbetra.forms.print.ExampleRun;
import com.calbetra.forms.print.PagePainter;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The vch form of the example: a note area and a voucher tree, each continued on its own page.
 */
public class VoucherTreeJobTest {

	/**
	 * Paints as usual and notes, with the page number, what the voucher cells draw (texts, and
	 * "box" and the width of bullets and check boxes) and each note the notes table draws.
	 */
	static class Recorder extends PagePainter {
		/**
		 * Entries are "page text", and the tests read the page from the first character.
		 */
		final List<String> drawn = new ArrayList<String>();

		Recorder(File out) {
			super(out);
		}

		static Recorder attach(ExampleRun run) {
			Recorder recorder = new Recorder(run.out);
			run.controller.setPagePainter(recorder);
			return recorder;
		}

		private void record(String what, String caller) {
			// skip(2) passes over record and the overriding draw method, so the frame found is the
			// painter's caller. Only calls from a class with that simple name count; frames,
			// headers and other cells are ignored.
			if (StackWalker.getInstance().walk(s -> s.skip(2).findFirst()).get().getClassName().endsWith(caller)) {
				drawn.add(getAbsolutePage() + " " + what);
			}
		}

		@Override
		public void drawText(Rectangle bounds, String text, int alignment, boolean printable) {
			record(text, ".VoucherTreeCell");
			super.drawText(bounds, text, alignment, printable);
		}

		@Override
		public void drawRectangle(int x, int y, int width, int height, int lineWidth) {
			record("box" + width, ".VoucherTreeCell");
			super.drawRectangle(x, y, width, height, lineWidth);
		}

		@Override
		public Graphics2D createGraphics() {
			// Each note from WrappedTextCell takes one createGraphics call, so one call counts as
			// one note.
			record("note", ".WrappedTextCell");
			return super.createGraphics();
		}
	}

	@Test
	public void printsEveryNoteAndVoucherOnceInOrderOverThreePages(@TempDir File dir) throws Exception {
		ExampleRun run = new ExampleRun(dir);
		Recorder recorder = Recorder.attach(run);
		assertEquals(3, run.printForms("vch").size());
		assertEquals(Arrays.asList("layout:vch", "count:3", "index:0", "index:1", "index:2", "finished"), run.events);

		// 32 notes: page 1 holds what fits, page 2 the rest, page 3 none
		int[] notes = new int[4];
		List<String> vouchers = new ArrayList<String>();
		for (String d : recorder.drawn) {
			if (d.endsWith(" note")) {
				// Single-digit pages only. The array has room for pages 1 to 3, and index 0 is
				// unused.
				notes[d.charAt(0) - '0']++;
			} else if (!d.contains(" box")) {
				vouchers.add(d);
			}
		}
		assertEquals(32, notes[1] + notes[2]);
		assertEquals(0, notes[3]);
		assertFalse(notes[2] == 0 || notes[1] == 0);

		// chapters before their vouchers; the unchecked check box 1.4 hands its text to 1.5; 25
		// rows on page 1, the rest on page 3
		List<String> expected = new ArrayList<String>(Arrays.asList(("Vch 1 Income|Vch 1.1 Salary statement employer A|"
				+ "Vch 1.2 Salary statement employer B|Vch 1.3 Pension certificate|Vch 1.4 Other income Vch 1.5 Details|"
				+ "Vch 1.6 Rental income flat in Bern|Vch 1.7 Interest bank statement|Vch 2 Deductions|"
				+ "Vch 2.1 Travel costs season ticket|Vch 2.2 Meals canteen|Vch 2.3 Insurance|"
				+ "Vch 2.3.1 Health insurance premium notice|Vch 2.3.2 Life insurance policy|Vch 2.3.3 Pillar 3a|"
				+ "Vch 2.4 Donations receipts|Vch 2.5 Childcare invoice|Vch 3 Assets").split("\\|")));
		// The Assets chapter ends with vouchers 3.1 to 3.30.
		for (int i = 1; i <= 30; i++) {
			expected.add("Vch 3." + i + " Supporting document copy");
		}
		// The first 25 rows fit on page 1. Page 2 holds only the rest of the notes, so the
		// remaining rows come on page 3.
		for (int i = 0; i < expected.size(); i++) {
			expected.set(i, (i < 25 ? "1 " : "3 ") + expected.get(i));
		}
		assertEquals(expected, vouchers);
	}

	@Test
	public void noNotesAndNoVouchersPrintEmptyAreas(@TempDir File dir) throws Exception {
		ExampleRun run = new ExampleRun(dir, new DataSource(new JSONObject("{}")));
		Recorder recorder = Recorder.attach(run);
		List<BufferedImage> pages = run.printForms("vch");
		assertEquals(Arrays.asList("layout:vch", "count:1", "index:0", "finished"), run.events);
		// With no data, neither cell class draws anything, not even a bullet.
		assertEquals(Collections.emptyList(), recorder.drawn);
		assertEquals(1, pages.size());
		// inside the frames drawn around the two areas
		assertFalse(ExampleRun.inked(pages.get(0), 110, 410, 2750, 1480));
		assertFalse(ExampleRun.inked(pages.get(0), 110, 2110, 2750, 1680));
	}
}
