/*
 * Represents one output page as a vertical stack of PrintGroup elements, with an orientation and a
 * sequence number. addElement keeps a running content height so builders can ask how much room is
 * left. paint lays the groups out top to bottom in painter regions and stretches the last group to
 * the bottom of the page. Queue position, occurrence index, PDF name and PDF page index are
 * bookkeeping values set by callers.
 */
package com.calbetra.forms.print;

import com.calbetra.util.ToStringHelper;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class PrintPage {
	public static final int PORTRAIT = 0;
	public static final int LANDSCAPE = 1;
	
	private String id;
	private int orientation;
	private int sequenceNumber;
	/**
	 * Sum of element heights as measured by addElement, used by getRemainingHeight.
	 */
	private int contentHeight = 0;
	private List<PrintGroup> elements = new ArrayList<PrintGroup>(); 
	
	private String pdfName;
	
	private int occurrenceIndex = 0;
	
	/**
	 * Stays -1 until setPdfPageIndex is called.
	 */
	private int pdfPageIndex = -1;
	
	/*
	 * Position of this page within its queue, -1 if the page is not queued.
	 */
	private int queueIndex = -1;
	
	public PrintPage(String id, int orientation, int sequenceNumber) {
		this.id = id;
		this.orientation = orientation;
		this.sequenceNumber = sequenceNumber;
	}
  
	/**
	 * Only the first element is measured as the first one, which matches how paint measures it.
	 */
	public void addElement(PrintGroup element) {
		
		elements.add(element);
		contentHeight += element.totalHeight(elements.size() == 1, false);
	}
	
	/**
	 * Finishes each group with the context, then empties the list. paint draws nothing afterwards,
	 * while contentHeight keeps its old total.
	 */
	public void releaseElements(PrintContext printContext) {
		for (PrintGroup g : elements) {
			g.finish(printContext);
		}
		elements.clear();
	}
	
	public int getOrientation() {
		return(orientation);
	}
	
	public int getSequenceNumber() {
		return(sequenceNumber);
	}
	
	public PrintGroup getElement(int order) {
		return(elements.get(order));
	}
	public int getElementCount() {
		return(elements.size());
	}
	
	/**
	 * For example, portrait with 3000 used gives 4205-3000 = 1205. The result is negative if the
	 * content is taller than the page.
	 */
	public int getRemainingHeight(PrintContext printContext) {
		
		Dimension page = printContext.getPageSize(orientation);
		return (page.height-contentHeight);
	}
	 
	/**
	 * Each group except the last gets its own measured height, and the last gets whatever space
	 * remains. For example, in portrait with groups of 500 and 700 before it, the last group
	 * starts at y 1200 and is given 4205-1200 = 3005.
	 */
	public void paint(PagePainter pagePainter) {
		
		Dimension pageSize = pagePainter.getPrintContext().getPageSize(orientation);
		
		int height;
		int y = 0;
		
		
		for (int i = 0; i < elements.size(); i++) {
			
			if (i < elements.size()-1) {
				
				height = getElement(i).totalHeight(i == 0, false);
							
			} else { //fill
				
				height = pageSize.height-y;
			}
			
			Rectangle area = new Rectangle(0, y, pageSize.width, height);
			
			//ok the container for the segment needs to be created here
			pagePainter.pushRegion(area.x, area.y, area.width, area.height);
			
			// popRegion runs even if print throws, so regions stay balanced.
			try {
				getElement(i).print(pagePainter, area, i == 0, i == elements.size()-1);
			} finally {
				pagePainter.popRegion();
			}
			
			y += height;
		} 
	}
	
	public String getPdfName() {
		return(pdfName);
	}
	
	public int getPdfPageIndex() {
		return(pdfPageIndex);
	}
	
	public void setPdfName(String pdfName) {
		this.pdfName = pdfName;
	}
	
	public void setPdfPageIndex(int pdfPageIndex) {
		this.pdfPageIndex = pdfPageIndex;
	}
	
	public int getOccurrenceIndex() {
		return(occurrenceIndex);
	}
	
	public void setOccurrenceIndex(int occurrenceIndex) {
		this.occurrenceIndex = occurrenceIndex;
	}
	
	public int getQueueIndex() {
		return(queueIndex);
	}
	
	/*
	 * This info is only known when the page is added to any queue
	 */
	public void setQueueIndex(int queueIndex) {
		this.queueIndex = queueIndex;
	}
	
	@Override
	public String toString() {
		
		return(ToStringHelper.format(this,
				"id", id,
				"occurrenceIndex", occurrenceIndex,
				"queueIndex", queueIndex,
				"pdfName", pdfName,
				"pdfPageIndex", pdfPageIndex));
	}
}
