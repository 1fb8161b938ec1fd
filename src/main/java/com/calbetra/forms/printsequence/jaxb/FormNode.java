package com.calbetra.forms.printsequence.jaxb;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;

import com.calbetra.forms.printsequence.PrintSequenceItem;

/**
 * A form: pages, page sequences and flush points in print order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class FormNode extends PrintSequenceItem {

	@XmlAttribute
	private String id;

	/**
	 * The element name picks the node class. JAXB keeps these mixed children in document order,
	 * which is the print order.
	 */
	@XmlElements({ @XmlElement(name = "page", type = PageNode.class),
			@XmlElement(name = "page-sequence", type = PageSequenceNode.class),
			@XmlElement(name = "flush-queue", type = FlushQueueNode.class) })
	private List<PrintSequenceItem> children = new ArrayList<PrintSequenceItem>();

	public String getId() {
		return id;
	}

	@Override
	public List<PrintSequenceItem> getChildren() {
		return children;
	}

	/**
	 * The queue ids of every flush point below the form, in document order.
	 */
	public List<String> getFlushQueueIds() {
		List<String> ids = new ArrayList<String>();
		collectFlushQueueIds(this, ids);
		return ids;
	}

	/**
	 * Depth-first, so ids come out in document order. Below a form, only page sequences hold
	 * further flush points.
	 */
	private static void collectFlushQueueIds(PrintSequenceItem item, List<String> ids) {
		for (PrintSequenceItem child : item.getChildren()) {
			if (child instanceof FlushQueueNode) {
				ids.add(((FlushQueueNode) child).getQueueId());
			}
			collectFlushQueueIds(child, ids);
		}
	}

	/**
	 * The page with this id, directly in the form or in one of its page sequences; null when there
	 * is none.
	 */
	public PageNode getPage(String id) {
		for (PrintSequenceItem child : children) {
			// Looks only one level into page sequences, since they hold pages and flush points
			// only. Flush points fail the PageNode check and are skipped.
			List<PrintSequenceItem> pages = child instanceof PageSequenceNode ? child.getChildren() : List.of(child);
			for (PrintSequenceItem page : pages) {
				// The first match wins when ids repeat; a null id throws.
				if (page instanceof PageNode && id.equals(((PageNode) page).getId())) {
					return (PageNode) page;
				}
			}
		}
		return null;
	}
}
