package com.calbetra.forms.print;

import java.io.File;
import java.util.List;

/**
 * Told by the PagePainter when a print job has written all its pages; a cancelled job does not call
 * it.
 */
public interface PrintCallback {

	/**
	 * @param pageFiles the PNG files written, in page order
	 */
	public void pagesWritten(List<File> pageFiles);
}
