package com.calbetra.forms.print;

import com.calbetra.collections.ListUtils;
import com.calbetra.logging.PrintGroupHandler;
import com.calbetra.forms.layout.print.FormSetNode;
import com.calbetra.forms.layout.print.PrintBand;
import com.calbetra.forms.layout.print.PrintComponent;
import com.calbetra.forms.layout.print.PrintDynamicDependentComponent;
import com.calbetra.forms.layout.print.PrintOverflowComponent;
import com.calbetra.forms.layout.print.table.PrintTable;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the entries placed on one page, together with the layout whose page and group bands
 * frame them.
 */
public class PrintGroup implements PrintGroupHandler {
	private FormSetNode layout;
	private List<PrintGroupEntry> entries = new ArrayList<PrintGroupEntry>();
	private int bodyHeight; // height available on a page for this group's entries
	private int usedHeight; // height used up by this group's entries
	
	// in order to be able to update a PrintDependentComponent, we need to be able to
	// look up from the table id to the PrintGroupEntry including that table.
	private Map<String,PrintGroupEntry> entriesByTableId = new HashMap<String,PrintGroupEntry>();
	
	private boolean staticGroup = false;

	public PrintGroup(FormSetNode layout) {
		this.layout = layout;
	}
	
	/**
	 * Add an entry to this group. This may affect the pagination of this group,
	 * since the size of the group may now be different. No pagination computation is
	 * done here. 
	 */
	public void addEntry(PrintGroupEntry entry) {
		this.entries.add(entry);
		
		// The entry's height is added once, here. A later fitHeight or setHeight on the entry does
		// not change usedHeight.
		this.usedHeight += entry.preferredHeight();
		
		if (entry.getComponent()!= null) {
			String id = entry.getComponent().getModelId();
			if (id != null) {
				// Only entries with a component and a model id can be found as targets. A later
				// entry with the same id replaces the earlier one in the lookup.
				this.entriesByTableId.put(id, entry);
			}
		}
	}
	
	/**
	 * Indicate whether this group is static. A static group cannot contain dynamic dependent components.
	 */
	public void setStaticGroup(boolean staticGroup) {
		this.staticGroup = staticGroup;
	}
	
	/**
	 * Indicates how much space is still available to this group's entries.
	 */
	public int remainingHeight() {
		// This is zero before computeBodyHeight runs. It can be negative: with bodyHeight 500 and
		// usedHeight 520 it returns -20.
		return this.bodyHeight - this.usedHeight;
	}

	/**
	 * Layout the blocks for the current page and deallocate them.
	 */
	public void finish(PrintContext context) {
		for (PrintGroupEntry entry : this.entries) {
			// Each block's body is laid out during disposal, before the layout prints its
			// sections.
			entry.dispose(context);
		}
		this.entries.clear();

		if (this.layout != null) {
			this.layout.printSections(context);
			// Clearing the layout makes a second finish skip printSections. After finish,
			// totalHeight, print and computeBodyHeight cannot be used, since they read the layout.
			this.layout = null;
		}
	}

	/**
	 * Return the total height of this group, including group header and footer, and the
	 * page header and footer if requested.
	 */
	public int totalHeight(boolean headers, boolean footers) {
		// The group header and footer are always counted. Only the page bands depend on the flags.
		int result = this.layout.getVisibleHeaderHeight() + this.layout.getVisibleFooterHeight();
		if (headers) {
			result += this.layout.getPageHeaderHeight();
		}
		if (footers) {
			result += this.layout.getPageFooterHeight();
		}
		for (PrintGroupEntry entry : this.entries) {
			result += entry.preferredHeight();
		}
		return result;
	}
	
	/**
	 * Return the number of entries in this group.
	 */
	public int entryCount() {
		return this.entries.size();
	}

	/**
	 * Apply the dependent components and overflow components in the given band to the various
	 * {@link PrintTable} instances in this group. 
	 */
	protected void updateDependents(PrintBand band) {
		if (band != null) {
			// A static group applies neither dependent nor overflow components, but only dependent
			// components are reported.
			if (!this.staticGroup) {
				for (PrintDynamicDependentComponent c : band.getDependentComponents()) {
					PrintGroupEntry entry = findTargetTable(band, c.getTargetTableId(), c);
					if (entry != null) {
						// The dependent gets the row range of the target entry, so it reflects
						// only the rows printed in this slice.
						c.update((PrintTable) entry.getComponent(), entry.getStartIndex(), entry.getStopIndex());
					}
				}
				for (PrintOverflowComponent c : band.getOverflowComponents()) {
					PrintGroupEntry entry = findTargetTable(band, c.getTargetTableId(), c);
					if (entry != null) {
						c.updateOverflow((PrintTable) entry.getComponent());
					}
				}
			} else if (!ListUtils.isEmpty(band.getDependentComponents())) {
				this.getLogger().error("a static print-group cannot contain {}", PrintDynamicDependentComponent.class.getName());
			}
		}
	}
	
	/**
	 * Find the {@link PrintGroupEntry} corresponding to the target table id associated with the specified {@link PrintComponent}.
	 * If there is no such target table, log an error message and return null.
	 */
	protected PrintGroupEntry findTargetTable(PrintBand band, String targetId, PrintComponent component) {
		// When the id is unknown, the error is logged and the null result falls through to the
		// final return.
		PrintGroupEntry result = this.entriesByTableId.get(targetId);
		if (result == null) {
			this.getLogger().error("component {} references table {} as its target but this table cannot be found in this print group"
				+ " => we cannot connect this component to its target table", component, targetId);
		} else if (!(result.getComponent() instanceof PrintTable)) {
			this.getLogger().error("component {} references table {} as its target but this is not a {} (it's a {})"
					+ " => we cannot connnect this component to {}, since it only knows how to work with {}s", component, targetId, PrintTable.class.getName(),
					result.getComponent().getClass().getName(), targetId, PrintTable.class.getSimpleName());
			return null;
		}
		return result;
	} 
	
	/**
	 * Print this group's bands and entries onto the page.
	 */
	public void print(PagePainter painter, Rectangle bounds, boolean includeHeader, boolean includeFooter) {
		int y = 0;

		if (includeHeader) {
			PrintBand header = this.layout.getPageHeader();
			if (header != null) {
				// Dependents are updated before each band is painted, so they show values for the
				// table slices on this page.
				this.updateDependents(header);
				int h = header.getHeight();

				painter.pushRegion(0, y, bounds.width, h);
				y += h;
				try {
					header.printAll(painter);
				} finally {
					painter.popRegion();
				}
			}
		}
		
		PrintBand groupHeader = this.layout.getVisibleHeader();
		if (groupHeader != null) {
			this.updateDependents(groupHeader);
			int h = groupHeader.getHeight();

			painter.pushRegion(0, y, bounds.width, h);
			y += h;
			try {
				groupHeader.printAll(painter);
			} finally {
				painter.popRegion();
			}
		}
		
		for (PrintGroupEntry entry : this.entries) {
			this.updateDependents(entry.getHeader());
			this.updateDependents(entry.getBody());
			this.updateDependents(entry.getFooter());
			
			int h = entry.preferredHeight();
			// Regions are stacked top-down. With a page header of 40 and a group header of 20, the
			// first entry starts at y = 60.
			painter.pushRegion(0, y, bounds.width, h);
			y += h;
			try {
				entry.paint(painter, bounds);
			} finally {
				painter.popRegion();
			}
		}
		
		PrintBand groupFooter = this.layout.getVisibleFooter();
		if (groupFooter != null) {
			this.updateDependents(groupFooter);
			int h = groupFooter.getHeight();
			painter.pushRegion(0, y, bounds.width, h);
			y += h;		// TODO do we still need this???
			try {
				groupFooter.printAll(painter);
			} finally {
				painter.popRegion();
			}
		}

		if (includeFooter) {
			PrintBand footer = this.layout.getPageFooter();
			if (footer != null) {
				this.updateDependents(footer);
				int h = footer.getHeight();

				// the page footer is placed at the bottom of the page
				painter.pushRegion(0, bounds.height - h, bounds.width, h);
				y += h;	// TODO do we still need this???
				try {
					footer.printAll(painter);
				} finally {
					painter.popRegion();
				}
			} 
		}
	}
	
	/**
	 * Compute the body height for this group.
	 */
	public void computeBodyHeight(int pageHeadFootHeight, boolean useHeader) {
		// The page footer is always subtracted, the page header only when useHeader is set. For
		// example, 1000 - (50 + 30) - 60 - 40 = 820.
		int h = this.layout.getVisibleHeaderHeight() + this.layout.getVisibleFooterHeight();
		if (useHeader) {
			h += this.layout.getPageHeaderHeight();
		}
		h += this.layout.getPageFooterHeight();
		this.bodyHeight = pageHeadFootHeight - h;
	}

}
