package com.calbetra.model;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import com.calbetra.data.ContextScope;
import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.expression.ExpressionScope;
import com.calbetra.logging.PrintGroupHandler;
import com.calbetra.xml.ElementEnumeration;

/**
 * The data model read from model.xml: its fields and groups (by id) and its properties.
 */
public class DataModel implements PrintGroupHandler {
	/**
	 * Fields and groups share one id space; a later node with an id already in use replaces the
	 * earlier one.
	 */
	private final Map<String, ModelNode> nodes = new HashMap<String, ModelNode>();
	/**
	 * Filled from property elements at any depth, including those inside groups.
	 */
	private final Properties versionDescriptor = new Properties();
	private final ExpressionScope expressionScope = new ExpressionScope();

	/**
	 * Reads &lt;model&gt; with &lt;property name= value=&gt;, &lt;field&gt; and &lt;group&gt;
	 * (holding fields) elements, then binds the expressions of its nodes.
	 */
	public static DataModel read(File modelXml) throws Exception {
		DataModel model = new DataModel();
		model.readNodes(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(modelXml)
				.getDocumentElement(), null);
		// Binding waits until every node has been read, so each id in the file is in the map when
		// any node binds.
		for (ModelNode node : model.nodes.values()) {
			node.bind();
		}
		return model;
	}

	private void readNodes(Element parent, ModelNode group) {
		for (ElementEnumeration e = new ElementEnumeration(parent.getChildNodes()); e.hasMoreElements();) {
			Element element = e.nextElement();
			if (element.getTagName().equals("property")) {
				versionDescriptor.setProperty(element.getAttribute("name"), element.getAttribute("value"));
			} else if (element.getTagName().equals("field")) {
				// A field receives the group that holds it, or null at the top level.
				ModelElement field = new ModelElement(this, element, group);
				nodes.put(field.getId(), field);
			} else if (element.getTagName().equals("group")) {
				ModelNode node = new ModelNode(this, element, null);
				nodes.put(node.getId(), node);
				// Recurses so that the fields inside the group receive it as their group.
				readNodes(element, node);
			}
		}
	}

	/**
	 * @return the group or field with the id, null when unknown
	 */
	public ModelNode getNode(String id) {
		return nodes.get(id);
	}

	/**
	 * @param report true logs an id that names no field; a null id is not logged
	 * @return the field with the id, null when unknown or a group
	 */
	public ModelElement getNode(String id, boolean report) {
		ModelNode node = nodes.get(id);
		// A group id gives null here, just as an unknown id does.
		if (node instanceof ModelElement) {
			return (ModelElement) node;
		}
		if (report && id != null) {
			getLogger().warn("the model has no field '{}'", id);
		}
		return null;
	}

	/**
	 * @return the typed value of the field named by the path, null (and logged) when unknown
	 */
	public Object getValue(DataSource ds, DataContext ctx, String path) {
		ModelElement field = getNode(path, true);
		return field == null ? null : field.getValue(ds, ctx);
	}

	/**
	 * Moves from a context: "first", "last", "next" and "previous" move within the group of the
	 * context (GLOBAL stays GLOBAL, past either end gives GLOBAL); any other operation is a group
	 * id whose first entry is given.
	 *
	 * @throws ContextException when the operation is neither of those nor a group id
	 */
	public DataContext getValueContext(DataSource ds, DataContext ctx, String operation) {
		// Any operation that is not one of the four moves is taken as a group id.
		if (!Arrays.asList("first", "last", "next", "previous").contains(operation)) {
			ModelNode group = nodes.get(operation);
			// A field id is refused in the same way as an unknown id.
			if (group == null || group instanceof ModelElement) {
				throw new ContextException("unknown context operation '" + operation + "'");
			}
			return group.getEntryContext(ds, ctx, 0);
		}
		// Goes through the context string to get the group and index of any DataContext.
		ContextScope scope = new ContextScope(ctx.toContextString());
		if (scope.getGroup() == null) {
			return ContextScope.GLOBAL;
		}
		int size = ds.size(scope.getGroup());
		// Example: in a group of 3 entries at index 2, "next" gives 3, which is past the end, so
		// the result is GLOBAL. "previous" at index 0 gives -1, also GLOBAL. In an empty group
		// "first" gives 0 and "last" gives -1, both GLOBAL.
		int index = operation.equals("first") ? 0 : operation.equals("last") ? size - 1
				: scope.getIndex() + (operation.equals("next") ? 1 : -1);
		return index >= 0 && index < size ? new ContextScope(scope.getGroup(), index) : ContextScope.GLOBAL;
	}

	public ExpressionScope getExpressionScope() {
		return expressionScope;
	}

	/**
	 * @return the model's properties (such as barcode.version.id)
	 */
	public Properties getVersionDescriptor() {
		return versionDescriptor;
	}
}
