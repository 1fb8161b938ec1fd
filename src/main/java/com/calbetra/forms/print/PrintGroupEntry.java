package com.calbetra.forms.print;

import com.calbetra.forms.layout.print.PrintBand;
import com.calbetra.forms.layout.print.PrintBlock;
import com.calbetra.forms.layout.print.PrintDynamicComponent;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Represent one block of an enclosing print group. This is an umbrella for the various needs of storing a
 * block.
 */
public class PrintGroupEntry {

	/**
	 * Set to null by dispose. After that, preferredHeight, fitHeight, paint and the band getters
	 * can no longer be used.
	 */
	private PrintBlock block;

	
	/**
	 * the index of the first row of data to show, or -1 to show everything.
	 */
	private int startIndex;
	
	/**
	 * the index of the last row of data to show.
	 */
	private int stopIndex;
	
	private int height;		// our height, not including the header and footer bands

	private PrintGroup group;				// enclosing group
	
	// the dynamic component, e.g. a table, linked to this entry; may be null.
	private PrintDynamicComponent component = null;
	
	/**
	 * True if the entry must be processed a bit like a table
	 */
	private boolean dynamic = false;
	
	/**
	 * Constructor with a dynamic component parameter
	 */
	public PrintGroupEntry(PrintBlock block,PrintDynamicComponent component, int startIndex, int stopIndex) {
		this.block = block;
		this.component = component;
		this.dynamic = false;
		this.startIndex = startIndex;
		this.stopIndex=stopIndex;
	}
	/**
	 * Constructor with a dynamic component parameter
	 */
	public PrintGroupEntry(PrintBlock block,PrintDynamicComponent component, int startIndex) {
		this.block = block;
		this.component = component;
		// stopIndex stays 0 until fitHeight computes it.
		this.dynamic = true;
		this.startIndex = startIndex;
	}
	
	/**
	 * Constructor for an entry without a dynamic component.
	 */
	public PrintGroupEntry(PrintBlock block) {
		this.block = block;
		// -1 means every band is printed whole instead of by row range.
		this.startIndex=-1;
		this.stopIndex=-1;
	}
	
	/**
	 * Call layoutBody on the contained block and release it.
	 */
	public void dispose(PrintContext context) {
		if (this.block != null) {
			// The body is laid out before the block is released, so a second dispose does nothing.
			this.block.layoutBody(context);
			this.block = null;
		}
	}
	
	/**
	 * Return the preferred height for this entry, including header and footer bands if present.
	 */
	public int preferredHeight() {
		// height is 0 until fitHeight or setHeight assigns it.
		int h = this.height;	
		PrintBand header = this.block.getHeader();
		if (header != null) {
			h = h + header.getHeight();
		}
		PrintBand footer = this.block.getFooter();
		if (footer != null) {
			h = h + footer.getHeight();
		}
		return h;
	}

	/**
	 * Try to update this entry's height so that it fits within the indicated height. If it fits,
	 * update this entry's height and return true. If it doesn't fit, return false and don't
	 * change anything.
	 */
	public boolean fitHeight(PrintContext context, int height) {
		// The header and footer bands take space first. From 300 with a 40 header and a 20 footer,
		// 240 is left for the body.
		int h = height;
		PrintBand header = this.block.getHeader();
		if (header != null) {
			h -= header.getHeight();
		}
		PrintBand footer = this.block.getFooter();
		if (footer != null) {
			h -= footer.getHeight();
		}
		
		// which part of the entry can break? Let's ask the right component
		// depending on the case: a standard component or a table.
		if (this.component != null && this.dynamic) {
			// we have a table: let it decide where to cut, returning an index
			// value for where to cut the table.
			if (this.component.getMinimumHeight(context, this.startIndex) <= h) {
				// we want to compute the height we need now, along with the stop index
				Dimension d = new Dimension(this.component.getBounds().width, h);
				// The table decides how many rows from startIndex fit in the space. The stored
				// height is what those rows need, which can be less than h.
				this.stopIndex = this.component.computeStopIndex(context, this.startIndex, d);
				this.height = this.component.getHeight(context,this.startIndex,this.stopIndex);
				return true;
			}
			
		} else {
			// let's consider the body as a block that can break.
			int bodyHeight = this.block.getBody() != null ? this.block.getBody().getHeight() : 0;
			// A non-table body does not split: either all of it fits or nothing changes and false
			// is returned.
			if (bodyHeight <= h) {
				this.height = bodyHeight;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Set the height given to this entry, excluding header and footer bands.
	 */
	public void setHeight(int height) {
		this.height = height;
	}
	
	/**
	 * Paint this entry, given a painter and the bounds of the new overall print region.
	 */
	public void paint(PagePainter painter, Rectangle bounds) {

		int y = 0;
		
		PrintBand header = this.block.getHeader();
		if (header != null) {
			int h = header.getHeight();
			painter.pushRegion(0, y, bounds.width, h);
			y += h;
			try {
				// When a start index is set, the header and footer are also printed for the same
				// row range as the body.
				if (this.startIndex==-1) {
					header.printAll(painter);
				} else {
					header.printRange(painter,startIndex,stopIndex);
				}
			} finally {
				painter.popRegion();
			}
		}

		PrintBand body = this.block.getBody();
		if (body != null) {
			int h = this.height;
			painter.pushRegion(0, y, bounds.width, h);
			y += h;
			try {
				if (this.startIndex==-1) {
					body.printAll(painter);
				} else {
					// print only the rows of this slice
					body.printRange(painter,this.startIndex,this.stopIndex);
				}
			} finally {
				painter.popRegion();
			}
		}

		PrintBand footer = this.block.getFooter();
		if (footer != null) {
			int h = footer.getHeight();
			painter.pushRegion(0, y, bounds.width, h);
			y += h;
			try {
				if (this.startIndex==-1) {
					footer.printAll(painter);
				} else {
					footer.printRange(painter,this.startIndex,this.stopIndex);
				}
			} finally {
				painter.popRegion();
			}
		}
	}
	
	public PrintBand getHeader() {
		return this.block.getHeader();
	}
	
	public PrintBand getBody() {
		return this.block.getBody();
	}
	
	public PrintBand getFooter() {
		return this.block.getFooter();
	}

	public PrintGroup getGroup() {
		return group;
	}
	public void setGroup(PrintGroup group) {
		this.group = group;
	}
	public int getStartIndex() {
		return this.startIndex;
	}
	public int getStopIndex() {
		return this.stopIndex;
	}
	
	public PrintDynamicComponent getComponent() {
		return this.component;
	}
}
