package com.calbetra.forms.layout.print;

import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.logging.PrintGroupHandler;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List of  {@link PrintComponent components} for painting on a single page.
 */
public class PrintComponentList implements Cloneable, PrintGroupHandler {
	/**
	 * True if we need to keep references to components that may need updating or copying
	 */
	protected boolean dynamicTracking = false;

	/**
	 * Dynamic components, keyed by their overflow source key
	 */
	protected Map<String, PrintDynamicComponent> dynamicComponents =
			new HashMap<String, PrintDynamicComponent>();

	/**
	 * Tracked overflow components
	 */
	protected List<PrintOverflowComponent> overflowComponents = new ArrayList<PrintOverflowComponent>();

	/**
	 * Components that depend on other components being updated
	 */
	protected List<PrintDynamicDependentComponent> dynamicDependentComponents =
			new ArrayList<PrintDynamicDependentComponent>();

	/**
	 * Current printed page number, or -1.
	 */
	protected int pageNumber = -1;

	/**
	 * Current printed total pages, or -1.
	 */
	protected int pageTotal = -1;

	/**
	 * Components in the order they were added; they are exported from last to first
	 */
	protected List<PrintComponent> components = new ArrayList<PrintComponent>();

	public PrintComponentList() {
		this(false);
	}

	public PrintComponentList(boolean dynamicTracking) {
		super();
		this.dynamicTracking = dynamicTracking;
	}

	protected void addComponent(PrintComponent component) {
		// Without tracking, components are only listed, so the dynamic, overflow and dependent
		// lookups stay empty.
		if (dynamicTracking) {
			if (component instanceof PrintDynamicComponent)
				this.dynamicComponents.put(((PrintDynamicComponent) component).getOverflowSourceKey(),
						(PrintDynamicComponent) component);
			if (component instanceof PrintOverflowComponent)
				this.overflowComponents.add((PrintOverflowComponent) component);
			if (component instanceof PrintDynamicDependentComponent)
				this.dynamicDependentComponents.add((PrintDynamicDependentComponent) component);
		}
		components.add(component);
	}

	/**
	 * Informs all dynamic components that printing has finished.
	 * @param ctx the print context
	 */
	public void finishPrinting(PrintContext ctx) {
		for (PrintComponent component : components) {
			if (component instanceof PrintDynamicComponent) {
				((PrintDynamicComponent) component).finishedPrinting(ctx);
			}
		}
	}

	public Map<String, PrintDynamicComponent> getDynamicComponents() {
		return Collections.unmodifiableMap(dynamicComponents);
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getPageTotal() {
		return pageTotal;
	}

	public List<PrintOverflowComponent> getOverflowComponents() {
		return Collections.unmodifiableList(overflowComponents);
	}

	public List<PrintDynamicDependentComponent> getDynamicDependentComponents() {
		return Collections.unmodifiableList(dynamicDependentComponents);
	}

	public void exportComponents(PagePainter painter) {
		// A static export resets the page state to page 0 with an unknown total.
		pageNumber = 0;
		pageTotal = -1;
		// Iterating from the end means the last added component is drawn first, so components
		// added earlier paint over it.
		for (int i = getComponentCount() - 1; i >= 0; i--) {
			PrintComponent component = getComponent(i);
			if (!component.isPrinted()) {
				continue;
			}
			Rectangle b = component.getBounds();
			// Every push is matched by popRegion in finally, so an exception cannot leave the
			// painter's state stack unbalanced.
			painter.pushRegion(b.x, b.y, b.width, b.height);
			try {
				component.export(painter);
			} finally {
				painter.popRegion();
			}
		}
	}

	public void exportDynamicComponents(PagePainter painter, int pageNumber, int pageTotal) {
		this.pageNumber = pageNumber;
		this.pageTotal = pageTotal;
		for (int i = getComponentCount() - 1; i >= 0; i--) {
			PrintComponent component = getComponent(i);
			if (!component.isPrinted()) {
				continue;
			}
			Rectangle b = component.getBounds();
			// Only a region that was pushed is popped, so a failing height leaves the stack as it was.
			boolean pushed = false;
			try {
				if (component instanceof PrintDynamicComponent) {
					PrintDynamicComponent dc = (PrintDynamicComponent) component;
					// A dynamic component can grow taller for this page but never shrinks below
					// its laid-out height.
					b.height = Math.max(b.height, dc.getHeight(painter.getPrintContext(), pageNumber, pageTotal));
					painter.pushRegion(b.x, b.y, b.width, b.height);
					pushed = true;
					dc.export(painter, pageNumber, pageTotal);
				} else {
					painter.pushRegion(b.x, b.y, b.width, b.height);
					pushed = true;
					component.export(painter);
				}
			} catch (Exception x) {
				getLogger().error("error exporting {}", component, x);
			} finally {
				if (pushed)
					painter.popRegion();
			}
		}
	}

	public int getComponentCount() {
		return components.size();
	}

	public PrintComponent getComponent(int index) {
		return components.get(index);
	}

	public List<PrintComponent> getComponents() {
		return Collections.unmodifiableList(components);
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		PrintComponentList clone = (PrintComponentList) super.clone();
		// New collections are created before re-adding, so the clone never shares them with the
		// original; each component is cloned and re-registered under the same tracking flag.
		clone.dynamicComponents = new HashMap<String, PrintDynamicComponent>();
		clone.overflowComponents = new ArrayList<PrintOverflowComponent>();
		clone.dynamicDependentComponents = new ArrayList<PrintDynamicDependentComponent>();
		clone.components = new ArrayList<PrintComponent>();
		for (PrintComponent comp : components)
			clone.addComponent(comp.cloneComponent());
		return clone;
	}

}
