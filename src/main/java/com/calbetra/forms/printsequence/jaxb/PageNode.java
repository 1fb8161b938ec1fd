package com.calbetra.forms.printsequence.jaxb;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;

import com.calbetra.data.ContextScope;
import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.forms.printsequence.PrintSequenceItem;

/**
 * A page: printed from a page template, optionally into a queue, followed by its overflow pages.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class PageNode extends PrintSequenceItem {

	@XmlAttribute
	private String id;

	@XmlAttribute(name = "template")
	private String templateId;

	@XmlAttribute
	private String condition;

	@XmlAttribute(name = "queue")
	private String queueId;

	@XmlAttribute
	private String context;

	/**
	 * Overflow pages follow the page in this document order.
	 */
	@XmlElements({ @XmlElement(name = "overflow-page", type = OverflowPageNode.class),
			@XmlElement(name = "overflow-page-sequence", type = OverflowPageSequenceNode.class) })
	private List<PrintSequenceItem> children = new ArrayList<PrintSequenceItem>();

	public String getId() {
		return id;
	}

	public String getTemplateId() {
		return templateId;
	}

	/**
	 * The queue the page goes into, null when it is printed at once.
	 */
	public String getQueueId() {
		return queueId;
	}

	public boolean shouldPrint(DataSource dataSource, DataContext dataContext) {
		return isTrue(condition, dataSource, dataContext);
	}

	/**
	 * The data context of a page printed on its own: its context attribute ({"group":index}), else
	 * the global context.
	 */
	public DataContext getContext(DataSource dataSource) {
		// A new scope is parsed on every call; the data source is not read.
		return context == null ? ContextScope.GLOBAL : new ContextScope(context);
	}

	@Override
	public List<PrintSequenceItem> getChildren() {
		return children;
	}

	/**
	 * The page sequence that holds this page, null when a form holds it.
	 */
	public PageSequenceNode getPageSequence() {
		return getParent() instanceof PageSequenceNode ? (PageSequenceNode) getParent() : null;
	}

	/**
	 * The queue ids of the flush points that follow this page in document order, in its page
	 * sequence, its form and its print sequence: the flushes that a run of the whole sequence does
	 * after this page.
	 */
	public List<String> getReferencedFlushQueueIds() {
		List<String> ids = new ArrayList<String>();
		// Goes from this page up to the print sequence, and at each level takes only the siblings
		// after the current node. Example: a form holds [S, flush a] and page sequence S holds [P,
		// flush b, Q]. For page P this gives [b, a], then any flushes that follow the form in the
		// print sequence.
		for (PrintSequenceItem item = this; item.getParent() != null; item = item.getParent()) {
			List<PrintSequenceItem> siblings = item.getParent().getChildren();
			// indexOf relies on equals, which these nodes do not override, so it finds this exact
			// node.
			for (PrintSequenceItem sibling : siblings.subList(siblings.indexOf(item) + 1, siblings.size())) {
				if (sibling instanceof FlushQueueNode) {
					ids.add(((FlushQueueNode) sibling).getQueueId());
				}
			}
		}
		return ids;
	}
}
