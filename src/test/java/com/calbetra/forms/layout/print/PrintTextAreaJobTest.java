/*
 * Tests how a text area splits long text into segments across a main page and its overflow pages.
 * The job test prints the example's txa forms, then checks the recorded stops and which page
 * regions are inked. The unit tests build a 1200-wide area bound to the first txaLetters entry and
 * call computeStopIndex repeatedly, each call starting at the previous stop. They share state only
 * through the PrintContext: its occurrence index under KEY, and the painter, scale and
 * scale-enabled flag that decide where measuring stops.
 */
package com.calbetra.forms.layout.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.core.AppContext;
import com.calbetra.data.ContextScope;
import com.calbetra.data.DataKey;
import com.calbetra.data.DataSource;
import com.calbetra.forms.print.ExampleRun;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The txa form: text areas that continue on overflow pages, and the rules they rest on.
 */
class PrintTextAreaJobTest {

	/**
	 * Scope of the first txaLetters entry. area() binds its text here, so KEY's occurrence index
	 * is where that entry's first page stopped.
	 */
	private static final ContextScope LONG = new ContextScope("txaLetters", 0);
	private static final DataKey KEY = new DataKey(LONG, "txaText");

	@Test
	void longTextContinuesOnOverflowPagesWhereThePaintedPageStopped(@TempDir File out) throws Exception {
		ExampleRun run = new ExampleRun(out);
		List<BufferedImage> pages = run.printForms("txa");

		// long notes, its two overflow pages, the squeezed notes and the short notes, in queue order
		assertEquals(Arrays.asList("layout:txa", "count:5", "index:0", "index:1", "index:2", "index:3", "index:4", "finished"), run.events);
		DataSource data = DataSource.read(new File(ExampleRun.EXAMPLE, "data.json"));
		String text = (String) data.get(LONG, "txaText");
		// The overflow stops are stored under the field name joined with the scope's string form.
		// There is one per overflow page, and the last is the text length plus one.
		List<Integer> stops = run.context.getSequenceNumbers("txaText" + LONG);
		assertEquals(2, stops.size());
		assertEquals(text.length() + 1, stops.get(1), "the last overflow page ends the text");
		assertTrue(run.context.getSequenceNumbers("txaText" + new ContextScope("txaLetters", 1)).isEmpty(), "squeezed, no overflow");
		assertTrue(run.context.getSequenceNumbers("txaText" + new ContextScope("txaLetters", 2)).isEmpty(), "short, no overflow");

		// painting the first page measured again; it must stop where layout started the overflow
		int painted = run.context.getOccurrenceIndex(KEY);
		// The first page's stop must fall just after a space, so the break comes after a whole
		// word.
		assertEquals(' ', text.charAt(painted - 1));
		AppContext config = new AppContext(ExampleRun.EXAMPLE);
		// A second context lays out the main page again over the same data, so its recorded stop
		// can be compared with the one from painting.
		PrintContext layout = new PrintContext(config, config.getDataModel(), data, Locale.ROOT, 1);
		layout.setPagePainter(new PagePainter(out));
		FormSetNode main = layout.loadFormPage("txa-main");
		layout.printFormTemplate(main, LONG);
		main.createPage(layout, LONG);
		assertEquals(layout.getOccurrenceIndex(KEY), painted, "no character lost or repeated");
		FormSetNode more = layout.loadFormPage("txa-overflow");
		layout.printFormTemplate(more, LONG);
		// Measuring the overflow form from the painted stop must land on the first recorded
		// overflow stop.
		assertEquals(stops.get(0), more.getBody().getDynamicComponents().get("txaText").computeStopIndex(layout, painted, null));

		// main page: 12 lines of 55 from y 600 although the box holds more; overflow text from y 450
		assertTrue(ExampleRun.inked(pages.get(0), 150, 1220, 2600, 30));
		// Nothing is inked below the twelfth line, although the box has room for more.
		assertFalse(ExampleRun.inked(pages.get(0), 150, 1275, 2600, 35));
		assertTrue(ExampleRun.inked(pages.get(1), 150, 460, 2600, 30));
		assertTrue(ExampleRun.inked(pages.get(2), 150, 515, 400, 30), "second line of the last part");
		assertFalse(ExampleRun.inked(pages.get(2), 150, 570, 2600, 2000));
		// 13 lines at full width, squeezed to 90 % they take 11
		assertTrue(ExampleRun.inked(pages.get(3), 150, 1165, 400, 30));
		assertFalse(ExampleRun.inked(pages.get(3), 150, 1220, 2600, 90));
		assertTrue(ExampleRun.inked(pages.get(4), 150, 610, 600, 30));
		assertFalse(ExampleRun.inked(pages.get(4), 150, 665, 2600, 600));
	}

	@Test
	void eachSegmentStartsWhereTheLastStoppedAndOnlyTheFirstRecordsIt(@TempDir File out) throws Exception {
		String text = words(600);
		PrintContext ctx = context(out);
		PrintTextArea area = area(ctx, "", text);
		// A null size leaves the area's own height and max-lines to bound the segment.
		int stop = area.computeStopIndex(ctx, 0, null);
		assertTrue(stop > 0 && stop < text.length());
		assertEquals(' ', text.charAt(stop - 1), "breaks after a word");
		assertEquals(stop, ctx.getOccurrenceIndex(KEY));

		// painting measures again once the painter has taken the context's scale: the same stop
		ctx.setPagePainter(new PagePainter(out) {
			@Override
			public float getScale() {
				return ctx.getScale();
			}
		});
		assertEquals(stop, area.computeStopIndex(ctx, 0, null));

		int first = stop;
		int start = stop;
		// Each segment starts where the last one stopped. The loop ends when a call makes no
		// progress and returns its start.
		while ((stop = area.computeStopIndex(ctx, start, null)) > start) {
			start = stop;
		}
		assertEquals(text.length() + 1, start, "the last segment counts its closing line feed");
		assertEquals(first, ctx.getOccurrenceIndex(KEY), "later segments do not record");
	}

	@Test
	void maxLinesBoundsTheSegmentAndItsHeight(@TempDir File out) throws Exception {
		String text = words(600);
		PrintContext ctx = context(out);
		PrintTextArea free = area(ctx, "", text);
		PrintTextArea three = area(ctx, "max-lines='3'", text);
		// The test takes the minimum height at index 0 to be one line's height.
		int lineHeight = three.getMinimumHeight(ctx, 0);
		assertEquals(3 * lineHeight, three.getHeight(ctx, 0, -1));
		// The height is rounded down to whole lines by integer division. A line height of 55 would
		// give 1000 / 55 = 18 lines, that is 990.
		assertEquals(1000 / lineHeight * lineHeight, free.getHeight(ctx, 0, -1), "the box bounds the rest");
		int stop = three.computeStopIndex(ctx, 0, null);
		assertTrue(stop < free.computeStopIndex(ctx, 0, null));
		assertEquals(3 * lineHeight, three.getHeight(ctx, stop, -1), "a later segment takes three lines as well");
		// the three lines end where a three-line box ends them
		assertEquals(stop, area(ctx, "", text, 3 * lineHeight).computeStopIndex(ctx, 0, null));
	}

	@Test
	void textThatFitsWholeOrSqueezedRecordsNoOverflow(@TempDir File out) throws Exception {
		String text = words(600);
		PrintContext ctx = context(out);
		int stop = area(ctx, "max-lines='3'", text).computeStopIndex(ctx, 0, null);

		String shortText = "a short note";
		// Text that fits stops at its length plus one and leaves the occurrence index at 0, which
		// means no overflow.
		assertEquals(shortText.length() + 1, area(ctx, "", shortText).computeStopIndex(ctx, 0, null));
		assertEquals(0, ctx.getOccurrenceIndex(KEY));

		// one word more than three lines hold: squeezed into them while the context allows it
		String squeezed = text.substring(0, text.indexOf(' ', stop + 1));
		assertEquals(squeezed.length() + 1, area(ctx, "max-lines='3'", squeezed).computeStopIndex(ctx, 0, null));
		assertEquals(0, ctx.getOccurrenceIndex(KEY));
		// With scaling off, the text can't be squeezed. The stop falls back to the three-line
		// stop, and this time it is recorded.
		ctx.setScaleEnabled(false);
		assertEquals(stop, area(ctx, "max-lines='3'", squeezed).computeStopIndex(ctx, 0, null));
		assertEquals(stop, ctx.getOccurrenceIndex(KEY));
	}

	private static String words(int count) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < count; i++) {
			// Every seventh word is "paragraph" plus its index, the others "w" plus the index.
			// Every sixtieth word is followed by a line feed instead of a space. For example, i =
			// 0 gives "paragraph0 " and i = 59 gives "w59\n". trim() removes the separator after
			// the last word.
			b.append(i % 7 == 0 ? "paragraph" : "w").append(i).append(i % 60 == 59 ? "\n" : " ");
		}
		return b.toString().trim();
	}

	private static PrintContext context(File out) throws Exception {
		AppContext config = new AppContext(ExampleRun.EXAMPLE);
		// An empty data source: each area gets its text from update() instead.
		PrintContext ctx = new PrintContext(config, config.getDataModel(), new DataSource(new JSONObject()), Locale.ROOT, 1);
		ctx.setPagePainter(new PagePainter(out));
		return ctx;
	}

	private static PrintTextArea area(PrintContext ctx, String attributes, String text) throws Exception {
		return area(ctx, attributes, text, 1000);
	}

	/** A 1200 wide text area holding the text, bound as the first txaLetters entry. */
	private static PrintTextArea area(PrintContext ctx, String attributes, String text, int height) throws Exception {
		String xml = "<text-area model-id='txaText' x='0' y='0' width='1200' height='" + height + "' " + attributes + "/>";
		PrintTextArea area = new PrintTextArea();
		area.readFromDOM(ExampleRun.element(xml), ctx);
		// A one-entry txaLetters array, matching LONG's index 0.
		DataSource data = new DataSource(new JSONObject().put("txaLetters", new JSONArray().put(new JSONObject().put("txaText", text))));
		area.update(ctx.getValueModel(), data, LONG);
		return area;
	}
}
