/*
 * Reads an overflow-page-sequence element: its overflow-page children are kept in document order,
 * and getContexts lists one context per entry of the group named by the group attribute, taken in
 * the global scope, using the model that the parent chain leads up to.
 */
package com.calbetra.forms.printsequence.jaxb;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import com.calbetra.data.ContextScope;
import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.forms.printsequence.PrintSequenceItem;

/**
 * Overflow pages printed once per entry of a group.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class OverflowPageSequenceNode extends PrintSequenceItem {

	@XmlAttribute
	private String group;

	@XmlElement(name = "overflow-page", type = OverflowPageNode.class)
	private List<PrintSequenceItem> children = new ArrayList<PrintSequenceItem>();

	/**
	 * The contexts of every entry of the group.
	 */
	public List<DataContext> getContexts(DataSource dataSource) {
		// The group attribute must name a group that the model knows, since getNode gives null for
		// an unknown id.
		return getModel().getNode(group).getEntryContexts(dataSource, ContextScope.GLOBAL);
	}

	@Override
	public List<PrintSequenceItem> getChildren() {
		return children;
	}
}
