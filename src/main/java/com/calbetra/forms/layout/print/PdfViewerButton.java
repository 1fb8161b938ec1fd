/*
 * A button that takes its image from the static s_manualButtonIcon when constructed and, during
 * DOM loading, reads a help-target attribute after the PrintButton attributes.
 */
package com.calbetra.forms.layout.print;

import org.w3c.dom.Element;

import com.calbetra.forms.print.PrintContext;

public class PdfViewerButton extends PrintButton {
	public static final String TAGNAME = "pdf-viewer-button";

	public static final String MANUAL_BUTTON_ICON = "signpost";

	/**
	 * A mutable static read by each constructor call, so changing it affects only buttons built
	 * afterwards.
	 */
	public static String s_manualButtonIcon = MANUAL_BUTTON_ICON;

	protected String helpTarget;

	public PdfViewerButton() {
		super();
		setImage(s_manualButtonIcon);

	}

	public String getHelpTarget() {
		return helpTarget;
	}

	/**
	 * reads the object from a DOM <code>Element</code>
	 * 
	 * @param e
	 *            the element to read from
	 */
	@Override
	public void readFromDOM(Element e, PrintContext pc) {
		super.readFromDOM(e, pc);
		helpTarget = e.getAttribute(HELP_TARGET_ATTR);
	}

	public void setHelpTarget(String string) {
		helpTarget = string;
	}

}
