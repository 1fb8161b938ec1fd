package com.calbetra.forms.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The static elements form printed from the example folder, as the start prints it.
 */
class StaticJobTest {

	@Test
	void printsTheStaticElementsWhereTheTemplatePutsThem(@TempDir File out) throws Exception {
		ExampleRun run = new ExampleRun(out);
		// the largest x and y at which a dash starts, in the line's own coordinates
		int[] dashes = new int[2];
		// This painter, installed after construction, replaces the run's painter so dashes can be
		// measured.
		run.controller.setPagePainter(new PagePainter(out) {
			@Override
			public void fillRect(int x, int y, int width, int height, int lineWidth) {
				super.fillRect(x, y, width, height, lineWidth);
				// Each fillRect is taken as one dash.
				dashes[0] = Math.max(dashes[0], x);
				dashes[1] = Math.max(dashes[1], y);
			}
		});
		// a form the sequence lacks is only warned about; the others still print
		List<BufferedImage> pages = run.printForms("static", "no-such-form");

		assertEquals(Arrays.asList("layout:static", "count:1", "index:0", "finished"), run.events);
		assertEquals(1, pages.size());
		BufferedImage page = pages.get(0);

		assertTrue(ExampleRun.inked(page, 160, 160, 1000, 140), "page header text");
		assertTrue(ExampleRun.inked(page, 2550, 150, 200, 150), "image");
		assertTrue(ExampleRun.inked(page, 150, 1520, 800, 100), "text inside the tab group, moved by its region");
		assertTrue(ExampleRun.inked(page, 1600, 2200, 150, 150), "asterisk of the checked command button");
		assertFalse(ExampleRun.inked(page, 2700, 2220, 100, 100), "help button is screen only");
		assertTrue(ExampleRun.inked(page, 800, 2520, 1200, 100), "time stamp");
		assertTrue(ExampleRun.inked(page, 2075, 3985, 800, 100), "page number in the page footer");
		assertTrue(ExampleRun.inked(page, 100, 3985, 800, 100), "occurrence number in the page footer");
		// This page is drawn at half the layout size, so pixel = layout / 2. The mask drops alpha.
		assertEquals(0xFFE08A, page.getRGB(2200 / 2, 900 / 2) & 0xFFFFFF, "opaque rectangle is filled");
		assertEquals(0xFFFFFF, page.getRGB(700 / 2, 900 / 2) & 0xFFFFFF, "plain rectangle is not");

		boolean solidGap = false;
		boolean dashedGap = false;
		// Strips 4 units wide are sampled every 5 units. The solid line must never show a gap, and
		// the dashed one must.
		for (int x = 200; x < 2800; x += 5) {
			solidGap |= !ExampleRun.inked(page, x, 1310, 4, 20);
			dashedGap |= !ExampleRun.inked(page, x, 1410, 4, 20);
		}
		assertFalse(solidGap, "solid line");
		assertTrue(dashedGap, "dashed line");
		// dashes run over the length of their line only: 2775 across, 500 down
		assertTrue(dashes[0] > 2700 && dashes[0] < 2775 && dashes[1] > 450 && dashes[1] < 500, Arrays.toString(dashes));
		assertTrue(ExampleRun.inked(page, 96, 1520, 12, 500));
		assertFalse(ExampleRun.inked(page, 96, 2040, 12, 400));
	}
}
