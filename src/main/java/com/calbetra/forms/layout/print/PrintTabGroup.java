/*
 * Container that turns nested layout elements into child print components and exports them as one
 * group. readFromDOM reads the id and bounds, then builds each child through a
 * PrintComponentFactory, skipping elements for which it returns null. export walks the children
 * and draws each printed child inside a region placed at the child's bounds. The group always
 * reports itself as printed and as DISPLAY_ALWAYS, whatever its visible flag or stored mode, and
 * its value, label and hint methods are no-ops.
 */
package com.calbetra.forms.layout.print;

import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.xml.ElementEnumeration;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

public class PrintTabGroup extends PrintBaseComponent {

	public static final String			TAGNAME	= "tab-group";

	protected String					id;

	protected List<PrintComponent>	children;

	{
		// An instance initializer, so the list exists whichever constructor runs; cloneComponent
		// replaces it on the copy.
		children = new ArrayList<PrintComponent>();
	}

	public void setSelection(Object value) {
	}

	public String getHint() {
		return null;
	}

	public void setHint(String hint) {
	}

	/**
	 * Overrides the base check, so setVisible(false) on the group does not stop its children from
	 * exporting.
	 */
	public boolean isPrinted() {
		return true;
	}

	public void export(PagePainter pager) {
		// Walking from the last index means the child read first from the layout is exported last.
		for (int i = getChildCount() - 1; i >= 0; --i) {
			PrintComponent child = getChild(i);
			if (child.isPrinted()) {
				Rectangle rect = child.getBounds();
				// Each child is exported inside its own region at the child's bounds, so children
				// draw in local coordinates.
				pager.pushRegion(rect.x, rect.y, rect.width, rect.height);
				try {
					child.export(pager);
				} finally {
					// Pops the region even if the child throws, keeping push and pop paired.
					pager.popRegion();
				}
			}
		}

	}

	public void readFromDOM(Element e, PrintContext context) {
		// set id
		setId(e.getAttribute("id"));

		// read bounds
		this.x = Integer.parseInt(e.getAttribute("x"));
		this.y = Integer.parseInt(e.getAttribute("y"));
		this.width = Integer.parseInt(e.getAttribute("width"));
		this.height = Integer.parseInt(e.getAttribute("height"));

		PrintComponentFactory factory = new PrintComponentFactory();

		// read children
		ElementEnumeration elements = new ElementEnumeration(e.getChildNodes());
		while (elements.hasMoreElements()) {
			// get element
			Element element = (Element) elements.nextElement();
			PrintComponent component = factory.create(element, context);

			if (component != null) {
				addComponent(component);
			}
		}
	}

	@Override
    public int getDisplayMode() {
		return DISPLAY_ALWAYS;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void refresh() {
	}

	public void addComponent(PrintComponent comp) {
		children.add(comp);

	}

	public int getChildCount() {
		return children.size();
	}

	public PrintComponent getChild(int index) {
		return children.get(index);
	}

	public Object getValue() {
		return null;
	}

	public String getLabel() {
		return null;
	}

	public boolean isRequired() {
		return false;
	}

	public boolean isModified() {
		return false;
	}

	public void setRequired(boolean flag) {
	}

	public void setValue(Object obj) {
	}

	public void setEnabled(boolean flag) {
	}

	public void setReadonly(boolean flag) {
	}

	public List<PrintComponent> getChildrenView() {
		// A read-only view backed by the live list: it reflects later addComponent calls, and
		// writing through it throws UnsupportedOperationException.
		return Collections.unmodifiableList(children);
	}

	@Override
    public PrintComponent cloneComponent() throws CloneNotSupportedException {
		PrintTabGroup comp = (PrintTabGroup) super.cloneComponent();
		// Replaces the list the copy got from super.cloneComponent, so adding the cloned children
		// leaves the original group's list untouched.
		comp.children = new ArrayList<PrintComponent>();
		for (PrintComponent child : children) {
			comp.addComponent(child.cloneComponent());
		}
		return comp;
	}

}
