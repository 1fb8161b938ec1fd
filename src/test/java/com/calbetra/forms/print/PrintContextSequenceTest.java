/*
 * Drives PrintContext directly, with no controller or painter, on the seq-main form of the
 * example's main sequence and counts the pages it lays out. Each test builds a fresh context from
 * the same configuration and data; printAll set to true makes it print pages and sequences whose
 * condition is false as well. The tests cover conditions, copies, a section without body,
 * instances per page, relative value contexts and queues.
 */
package com.calbetra.forms.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.calbetra.core.AppContext;
import com.calbetra.data.ContextScope;
import com.calbetra.data.DataSource;
import com.calbetra.forms.layout.print.PrintBlock;
import com.calbetra.forms.layout.print.PrintComponent;
import com.calbetra.forms.layout.print.PrintContextAwareComponent;
import com.calbetra.forms.printsequence.jaxb.FormNode;
import com.calbetra.forms.printsequence.jaxb.PageNode;
import com.calbetra.forms.printsequence.jaxb.PageSequenceNode;

/**
 * The rules of PrintContext that the seq-main form of the example rests on.
 */
class PrintContextSequenceTest {

	private final AppContext config;
	private final DataSource data;
	private final FormNode form;

	PrintContextSequenceTest() throws Exception {
		config = new AppContext(ExampleRun.EXAMPLE);
		data = DataSource.read(new File(ExampleRun.EXAMPLE, "data.json"));
		// JUnit builds a new instance for each test, so the configuration and data are read again
		// for every test.
		form = config.getPrintSequenceManager().getPrintSequence("main").getForm("seq-main");
	}

	private PrintContext context(boolean printAll) {
		return new PrintContext(config, config.getDataModel(), data, Locale.ROOT, 1, printAll);
	}

	private PageSequenceNode sequence(int child) {
		// Children are taken by their position in the form: 3 to 5 are the three page sequences,
		// the one at 5 having a false condition.
		return (PageSequenceNode) form.getChildren().get(child);
	}

	@Test
	void falseConditionsPrintNothingUnlessAllIsPrinted() {
		PrintContext context = context(false);
		context.printPage(form.getPage("seq-skipped"), ContextScope.GLOBAL);
		context.printSequence(sequence(5), false);
		assertEquals(0, context.getPageCount());
		context.printPage(form.getPage("seq-copy"), ContextScope.GLOBAL);
		// Two pages from a single true page, because its template has two copies.
		assertEquals(2, context.getPageCount(), "a true page prints once per copy of its template");

		PrintContext all = context(true);
		all.printPage(form.getPage("seq-skipped"), ContextScope.GLOBAL);
		all.printSequence(sequence(5), false);
		// With printAll the skipped page and sequence 5 together give four pages where the plain
		// context gave none.
		assertEquals(4, all.getPageCount());
	}

	@Test
	void aSectionWithoutBodyOrConditionPrints() throws Exception {
		PrintContext context = context(false);
		PrintBlock block = new PrintBlock(0);
		// A header of height 100 with no body and no condition.
		block.parseSection(ExampleRun.element("<section><header height='100'><background/><foreground/></header></section>"), context);
		assertTrue(block.shouldBePrinted(context, ContextScope.GLOBAL));
		// A room of exactly 100 units is enough for the section.
		assertTrue(new PrintGroupEntry(block).fitHeight(context, 100), "it takes no body height");
	}

	@Test
	void instancePerPageStartsAnInstanceEveryNEntries() {
		// Sequence 3 puts one entry on each instance, so all three seqPeople entries start one;
		// sequence 4 puts two on each, so instances start at entries 0 and 2 and print as two
		// pages.
		assertEquals(Arrays.asList(new ContextScope("seqPeople", 0), new ContextScope("seqPeople", 1), new ContextScope("seqPeople", 2)),
				sequence(3).getContexts(data));
		assertEquals(Arrays.asList(new ContextScope("seqPeople", 0), new ContextScope("seqPeople", 2)), sequence(4).getContexts(data));
		PrintContext context = context(false);
		context.printSequence(sequence(4), false);
		assertEquals(2, context.getPageCount());
	}

	@Test
	void relativeContextIsTheNextEntryAndGlobalAfterTheLast() {
		PrintContext context = context(false);
		PrintContextAwareComponent next = null;
		for (PrintComponent c : context.loadFormPage("seq-entry").getBody().getForeground().getComponents()) {
			// Finds the component whose value context is [+1]; the last match wins, and with none
			// next stays null.
			if (c instanceof PrintContextAwareComponent && "[+1]".equals(((PrintContextAwareComponent) c).getValueContext())) {
				next = (PrintContextAwareComponent) c;
			}
		}
		assertEquals(new ContextScope("seqPeople", 1), context.resolveContext(next, new ContextScope("seqPeople", 0)));
		// Entry 2 is the last of three, so +1 runs past the end and falls back to GLOBAL.
		assertEquals(ContextScope.GLOBAL, context.resolveContext(next, new ContextScope("seqPeople", 2)));
	}

	@Test
	void queuedPagesPrintWhenFlushedAndAreDroppedWhenHeld() {
		PrintContext context = context(false);
		// seq-note is queued under seqLater, so nothing counts until that queue is flushed.
		context.printPage(form.getPage("seq-note"), ContextScope.GLOBAL);
		assertEquals(0, context.getPageCount());
		context.flushQueue("seqLater");
		// The second flush finds the queue empty and adds no page.
		context.flushQueue("seqLater");
		assertEquals(1, context.getPageCount(), "a flush empties its queue");

		// the cover prints at once; its three list sections flow over two queued overflow pages
		context.printPage(form.getPage("seq-cover"), ContextScope.GLOBAL);
		assertEquals(2, context.getPageCount());
		assertEquals(2, context.getQueue("seqList").size());
		// With holdQueues set, a flush discards the queue instead of printing it.
		context.holdQueues = true;
		context.flushQueue("seqList");
		assertEquals(2, context.getPageCount());
		assertEquals(0, context.getQueue("seqList").size(), "a held queue is dropped");
	}
}
