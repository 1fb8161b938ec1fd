/*
 * Print button that carries a help target read from the help-target attribute and shows the icon
 * named by s_manualButtonIcon.
 */
package com.calbetra.forms.layout.print;

import com.calbetra.forms.print.PrintContext;

import org.w3c.dom.Element;

public class PrintHelpButton extends PrintButton {

    public final static String  TAGNAME            		= "help-button";
	
	public final static String MANUAL_BUTTON_ICON 		= "signpost";
	
	/**
	 * The constructor reads this static, so changing it affects only buttons created afterwards.
	 */
	public static String s_manualButtonIcon = MANUAL_BUTTON_ICON;
	
	protected String helpTarget;
	
	public PrintHelpButton() {
		super();
		setImage(s_manualButtonIcon);
	}

	public String getHelpTarget() {
		return helpTarget;
	}

	@Override
    public void readFromDOM(Element e, PrintContext context) {
		super.readFromDOM(e, context);
		
		this.helpTarget = e.getAttribute("help-target");
	}

	public void setHelpTarget(String target) {
		this.helpTarget = target;
	}

}
