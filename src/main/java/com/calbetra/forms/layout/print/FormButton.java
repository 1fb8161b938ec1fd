/*
 * Adds only the form-button tag name to what PrintCheckAsterisk provides.
 */
package com.calbetra.forms.layout.print;

public class FormButton extends PrintCheckAsterisk {
	public static final String TAGNAME = "form-button";
}
