package com.calbetra.forms.layout.print;

import javax.swing.SwingConstants;

import com.calbetra.text.MessageFormatter;
import com.calbetra.forms.print.PagePainter;

public class PageNumberText extends PrintText {

	/**
	 * Page number text whose template is formatted with the page number and page count of its
	 * sequence.
	 */
	public static final String TAGNAME = "page-number";

	public PageNumberText() {
		setAlignment(SwingConstants.CENTER);
		setDisplayMode(DISPLAY_PRINTER);
	}

	@Override
	protected String getExportText(PagePainter pagePainter) {
		String templateString = getText();
		if ((templateString != null) && (templateString.length() > 0)) {

			// Both numbers are counted from the sequence start, so page 7 of a 10-page document
			// with sequence start 4 prints as page 3 of 6.
			int page = pagePainter.getAbsolutePage()
					- pagePainter.getSequenceStart();
			int pageCount = pagePainter.getPrintContext().getPageCount()
					- pagePainter.getSequenceStart();
			// Pages up to the sequence start belong to earlier parts of the document, so no number
			// is shown on them.
			if ((pagePainter.getSequenceStart() > 0) && (page <= 0))
				return null; // hide page number on pages from the
							// document,
			// that are not part of this component
			String s = MessageFormatter.format(templateString, new String[] {
					String.valueOf(page), String.valueOf(pageCount) });

			// cut out everything in brackets, if pageCount is 0 or smaller
			int start = s.indexOf('[');
			// The first '[' and the last ']' enclose optional text, which is shown only when the
			// page count is known to be greater than zero.
			int end = s.lastIndexOf(']');
			if ((start >= 0) && (end > start)) {

				if (pageCount > 0) {
					// keep the bracketed text without the brackets
					templateString = s.substring(0, start)
							+ s.substring(start + 1, end);
				} else {
					templateString = s.substring(0, start);
				}

				if (end < s.length() - 1)
					templateString += s.substring(end + 1, s.length());

			}

			return templateString;
		}
		return null;
	}

}
