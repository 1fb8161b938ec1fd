package com.calbetra.forms.print;

/**
 * Receives the progress of a print job from its PrintContext.
 */
public interface PrintListener {

	/**
	 * All pages have been painted.
	 */
	public void printFinished();

	/**
	 * The job was cancelled or failed; no further pages follow.
	 */
	public void printCanceled();

	/**
	 * The form with this id is being laid out.
	 */
	public void onFormLayout(String formId);

	/**
	 * The number of pages that painting will go through.
	 */
	public void onPageCount(int count);

	/**
	 * Painting of the page with this 0-based index starts.
	 */
	public void onPageIndex(int index);

	/**
	 * The listener has been attached to this context.
	 */
	public void onContextAttached(PrintContext source);
}
