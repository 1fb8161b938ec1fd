package com.calbetra.model;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import com.calbetra.data.ContextScope;
import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.data.GroupException;
import com.calbetra.expression.IExpression;

/**
 * A node of the model: a group of repeated entries, or a field (ModelElement).
 */
public class ModelNode {
	private final DataModel model;
	private final Element element;
	private final ModelNode group;
	private IExpression visibility;

	/**
	 * @param group the group the node belongs to, null at the top level
	 */
	ModelNode(DataModel model, Element element, ModelNode group) {
		this.model = model;
		this.element = element;
		this.group = group;
	}

	/**
	 * Reads the node's expressions once every node of the model is known.
	 */
	void bind() {
		visibility = expression("visible");
	}

	/**
	 * @return the bound expression of an attribute, null when the node does not have it
	 */
	IExpression expression(String attribute) {
		// An attribute that is present but empty is still parsed.
		if (!element.hasAttribute(attribute)) {
			return null;
		}
		IExpression e = model.getExpressionScope().getParser().parse(element.getAttribute(attribute));
		e.bind(model);
		return e;
	}

	/**
	 * @return the attribute's text, null when the node does not have it
	 */
	String attribute(String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	public String getId() {
		// DOM gives an empty string when the id attribute is missing.
		return element.getAttribute("id");
	}

	public DataModel getModel() {
		return model;
	}

	/**
	 * @return false when the node's visible expression, or its group's, is not true in the
	 *         context; true when there is none
	 */
	public boolean isVisible(DataSource ds, DataContext ctx) {
		// The group is checked first, so a hidden group hides its nodes without evaluating their
		// own expressions.
		return (group == null || group.isVisible(ds, ctx))
				&& (visibility == null || Boolean.TRUE.equals(visibility.evaluate(ds, ctx)));
	}

	/**
	 * @return the number of entries of this group
	 */
	public int size(DataSource ds, DataContext ctx) {
		// ModelElement overrides this to throw, so the entry methods below fail for a field too.
		return ds.size(getId());
	}

	/**
	 * @throws GroupException when the group has no entry at the index
	 */
	public DataContext getEntryContext(DataSource ds, DataContext ctx, int index) {
		// The size is read from the data on each call.
		if (index < 0 || index >= size(ds, ctx)) {
			throw new GroupException("group '" + getId() + "' has no entry " + index);
		}
		return new ContextScope(getId(), index);
	}

	public List<DataContext> getEntryContexts(DataSource ds, DataContext ctx) {
		List<DataContext> contexts = new ArrayList<DataContext>();
		// The size is read once; zero entries give an empty list.
		for (int i = 0, size = size(ds, ctx); i < size; i++) {
			contexts.add(new ContextScope(getId(), i));
		}
		return contexts;
	}
}
