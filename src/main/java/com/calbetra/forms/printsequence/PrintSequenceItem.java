package com.calbetra.forms.printsequence;

import java.util.Collections;
import java.util.List;

import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlTransient;

import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.expression.IExpression;
import com.calbetra.model.DataModel;

/**
 * A node of a print sequence (print-sequences.xml). Each node knows the node that holds it; the
 * data model is the one the PrintSequenceManager hands to the sequence at the top.
 */
@XmlTransient
public abstract class PrintSequenceItem {

	/**
	 * Stays null for the top node and for any node whose JAXB parent is not a PrintSequenceItem.
	 */
	private PrintSequenceItem parent;

	/**
	 * Called by JAXB once the node is read; links it to the node that holds it.
	 */
	public void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		// The JAXB parent of a print sequence is the print-sequences root, which is not an item,
		// so its parent stays null.
		if (parent instanceof PrintSequenceItem) {
			this.parent = (PrintSequenceItem) parent;
		}
	}

	/**
	 * The node that holds this one, null for a print sequence.
	 */
	public PrintSequenceItem getParent() {
		return parent;
	}

	/**
	 * The nodes this one holds, in document order; none unless a subclass holds some.
	 */
	public List<PrintSequenceItem> getChildren() {
		return Collections.emptyList();
	}

	/**
	 * The data model that conditions and groups refer to.
	 */
	public DataModel getModel() {
		// Walks up the parent chain to the PrintSequenceNode, which overrides this; every node
		// below the top needs a parent.
		return parent.getModel();
	}

	/**
	 * No condition prints; otherwise the condition is an expression that prints when it gives
	 * Boolean.TRUE.
	 */
	protected boolean isTrue(String condition, DataSource dataSource, DataContext context) {
		if (condition == null) {
			return true;
		}
		// Parsed and bound again on every call. Any result other than Boolean.TRUE, null included,
		// means the node does not print.
		IExpression expression = getModel().getExpressionScope().getParser().parse(condition);
		expression.bind(getModel());
		return Boolean.TRUE.equals(expression.evaluate(dataSource, context));
	}
}
