/*
 * Reads the example folder's print-sequences.xml through AppContext and checks the tree of
 * sequence main: the kinds and order of the children of form seq-main, parent and model links, an
 * overflow page with its template and queue, page sequence settings and the flush queues that
 * forms and pages see. An unknown sequence id yields null.
 */
package com.calbetra.forms.printsequence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.calbetra.core.AppContext;
import com.calbetra.forms.printsequence.jaxb.FormNode;
import com.calbetra.forms.printsequence.jaxb.OverflowPageNode;
import com.calbetra.forms.printsequence.jaxb.PageNode;
import com.calbetra.forms.printsequence.jaxb.PageSequenceNode;
import com.calbetra.forms.printsequence.jaxb.PrintSequenceNode;

/**
 * The example's print-sequences.xml as the AppContext reads it.
 */
class PrintSequenceReadTest {

	@Test
	void readsNodesTheirParentsAndFlushQueues() throws Exception {
		PrintSequenceManager manager = new AppContext(new File("example")).getPrintSequenceManager();
		assertNull(manager.getPrintSequence("none"));
		PrintSequenceNode sequence = manager.getPrintSequence("main");
		FormNode form = sequence.getForm("seq-main");

		List<String> kinds = new ArrayList<String>();
		for (PrintSequenceItem child : form.getChildren()) {
			kinds.add(child.getClass().getSimpleName());
		}
		// Nine children: three pages, three page sequences, a page, a flush queue node and a last
		// page.
		assertEquals(Arrays.asList("PageNode", "PageNode", "PageNode", "PageSequenceNode", "PageSequenceNode", "PageSequenceNode",
				"PageNode", "FlushQueueNode", "PageNode"), kinds);
		assertSame(sequence, form.getParent());
		assertSame(sequence.getModel(), form.getModel());

		PageNode cover = form.getPage("seq-cover");
		// A page placed directly under the form belongs to no page sequence.
		assertNull(cover.getPageSequence());
		OverflowPageNode overflow = (OverflowPageNode) cover.getChildren().get(0);
		assertSame(cover, overflow.getParent());
		assertEquals("seq-list", overflow.getTemplateId());
		assertEquals("seqList", overflow.getQueueId());

		PageNode pair = form.getPage("seq-pair");
		PageSequenceNode pairs = pair.getPageSequence();
		// The page seq-pair reports the very node at position 4 as its sequence.
		assertSame(form.getChildren().get(4), pairs);
		assertEquals("seqPeople", pairs.getTableId());
		// instancePerPage 2 here against 1 in the sequence before it, the two settings that the
		// page counts in PrintContextSequenceTest rest on.
		assertEquals(2, pairs.getInstancePerPage());
		assertEquals(1, ((PageSequenceNode) form.getChildren().get(3)).getInstancePerPage());
		assertEquals("seqLater", form.getPage("seq-note").getQueueId());

		assertEquals(Arrays.asList("seqList"), form.getFlushQueueIds());
		assertEquals(Arrays.asList("seqLater"), sequence.getForm("seq-tail").getFlushQueueIds());
		// the flushes after a page, nearest first: the form's, then any later in the sequence
		assertEquals("seqList", pair.getReferencedFlushQueueIds().get(0));
		// The flush of seqList is not among those that seq-dropped refers to.
		assertFalse(form.getPage("seq-dropped").getReferencedFlushQueueIds().contains("seqList"));
	}
}
