/*
 * Top node of a print sequence: forms and flush points in document order. Unlike every other node,
 * it keeps the data model itself instead of asking its parent, so the parent chain of each node
 * below ends here when it looks up the model.
 */
package com.calbetra.forms.printsequence.jaxb;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlTransient;

import com.calbetra.forms.printsequence.PrintSequenceItem;
import com.calbetra.model.DataModel;

/**
 * A print sequence: forms and flush points in print order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class PrintSequenceNode extends PrintSequenceItem {

	@XmlAttribute
	private String id;

	@XmlElements({ @XmlElement(name = "form", type = FormNode.class),
			@XmlElement(name = "flush-queue", type = FlushQueueNode.class) })
	private List<PrintSequenceItem> children = new ArrayList<PrintSequenceItem>();

	/**
	 * XmlTransient keeps the model out of the XML; it stays null until setModel runs, so no
	 * condition or group below can be evaluated before that.
	 */
	@XmlTransient
	private DataModel model;

	public String getId() {
		return id;
	}

	@Override
	public List<PrintSequenceItem> getChildren() {
		return children;
	}

	/**
	 * The form with this id, null when the sequence has none.
	 */
	public FormNode getForm(String id) {
		for (PrintSequenceItem child : children) {
			// Only direct children are searched and flush points are skipped; with duplicate ids
			// the first form wins, and a null id cannot be looked up.
			if (child instanceof FormNode && id.equals(((FormNode) child).getId())) {
				return (FormNode) child;
			}
		}
		return null;
	}

	@Override
	public DataModel getModel() {
		return model;
	}

	/**
	 * Set by the PrintSequenceManager after reading.
	 */
	public void setModel(DataModel model) {
		this.model = model;
	}
}
