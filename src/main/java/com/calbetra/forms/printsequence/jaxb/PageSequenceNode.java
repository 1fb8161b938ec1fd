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
 * Pages printed once per instance of a group; an instance covers instance-per-page entries.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class PageSequenceNode extends PrintSequenceItem {

	@XmlAttribute
	private String id;

	@XmlAttribute(name = "group")
	private String tableId;

	/**
	 * An Integer, so that a missing attribute reads as null and defaults to 1.
	 */
	@XmlAttribute(name = "instance-per-page")
	private Integer instancePerPage;

	@XmlAttribute
	private String condition;

	@XmlElements({ @XmlElement(name = "page", type = PageNode.class),
			@XmlElement(name = "flush-queue", type = FlushQueueNode.class) })
	private List<PrintSequenceItem> children = new ArrayList<PrintSequenceItem>();

	/**
	 * The condition is evaluated in the global context.
	 */
	public boolean shouldPrint(DataSource dataSource) {
		return isTrue(condition, dataSource, ContextScope.GLOBAL);
	}

	/**
	 * The context of the first entry of every instance: entries 0, n, 2n, ... of the group for n
	 * instances per page. A page reaches the other entries of its instance by relative contexts
	 * ("[+1]"), and its overflow pages expand them (FormSetNode.expandContexts).
	 */
	public List<DataContext> getContexts(DataSource dataSource) {
		// An id the model does not know makes getNode return null, and this call throws.
		List<DataContext> entries = getModel().getNode(tableId).getEntryContexts(dataSource, ContextScope.GLOBAL);
		List<DataContext> contexts = new ArrayList<DataContext>();
		// Example: 5 entries at 2 per page give entries 0, 2 and 4; the last instance covers a
		// single entry.
		for (int i = 0; i < entries.size(); i += getInstancePerPage()) {
			contexts.add(entries.get(i));
		}
		return contexts;
	}

	@Override
	public List<PrintSequenceItem> getChildren() {
		return children;
	}

	/**
	 * The number of group entries one instance covers, 1 unless set.
	 */
	public Integer getInstancePerPage() {
		return instancePerPage == null ? 1 : instancePerPage;
	}

	/**
	 * The id of the group whose entries the sequence goes through.
	 */
	public String getTableId() {
		return tableId;
	}
}
