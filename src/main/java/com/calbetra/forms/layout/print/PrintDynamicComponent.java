package com.calbetra.forms.layout.print;

import java.awt.Dimension;

import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;

/**
 * interface for returning dynamic page height measurements
 * 
 * 
 */
public interface PrintDynamicComponent extends PrintBoundComponent {

	/**
	 * returns the minimal height this Component needs
	 * 
	 * @param pc
	 * @param startIndex
	 */
	public abstract int getMinimumHeight(PrintContext pc, int startIndex);

	/**
	 * returns the height this Component needs
	 * 
	 * @param pc
	 * @param startIndex
	 * @param stopIndex
	 */
	public int getHeight(PrintContext pc, int startIndex, int stopIndex);

	/**
	 * exports that part of the component, that is enclosed between startIndex
	 * and stopIndex
	 * 
	 * @param pagePainter
	 */
	public void export(PagePainter pagePainter, int startIndex, int stopIndex);

	/**
	 * returns an Overflow key, or <code>null</code>
	 * 
	 * @return
	 */
	public String getOverflowSourceKey();

	/**
	 * computes the next stop index after a given start index for the given
	 * component size on page
	 * 
	 * @param pc
	 * @param startIndex
	 * @param componentDimension
	 * @return
	 */
	public int computeStopIndex(PrintContext pc, int startIndex,
			Dimension componentDimension);

	/**
	 * gets the final stop index for this component
	 * 
	 * @param pc
	 * @return
	 */
	public int getFinalStopIndex(PrintContext pc);

	/**
	 * notifies this PrintDynamicComponent that the printing process has
	 * finished.
	 * 
	 * @param pc
	 */
	public void finishedPrinting(PrintContext pc);

}
