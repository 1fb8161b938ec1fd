/*
 * Prints each print progress event as one labelled line on standard output, with the form id, page
 * count or page index when the event carries one. Attaching to a context prints nothing.
 */
package com.calbetra.forms.print;

public class ConsolePrintListener implements PrintListener {
	
	@Override
	public void printFinished() {
		System.out.println("PRINT PINISHED");
	}
	
	@Override
	public void printCanceled() {
		System.out.println("PRINT CANCELED");
	}
	
	@Override
	public void onFormLayout(String id) {
		System.out.println("FORM LAYOUT: " + id);
	}
	
	@Override
	public void onPageCount(int count) {
		System.out.println("PRINT PAGE COUNT: " + count);
	}
 
	@Override
	public void onPageIndex(int index) {
		System.out.println("PRINT PAGE INDEX: " + index);
	}

	@Override
	public void onContextAttached(PrintContext source) {
		
	}
}
