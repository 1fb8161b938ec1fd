/*
 * Declares the wizard-button tag name for a PrintCheckAsterisk subclass that adds nothing else.
 */
package com.calbetra.forms.layout.print;

public class WizardButton extends PrintCheckAsterisk {
    public static final String TAGNAME = "wizard-button";
}
