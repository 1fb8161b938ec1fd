/*
 * Declares the dialog-button tag name for a PrintCheckAsterisk subclass that adds nothing else.
 */
package com.calbetra.forms.layout.print;

public class DialogButton extends PrintCheckAsterisk {
    public static final String TAGNAME = "dialog-button";
}
