package com.calbetra.forms.layout.print;

/**
 * A button to trigger actions on one or more models
 */
public class ModelActionButton extends PrintCheckAsterisk
{
    /**
     * Only the tag name is added here; drawing and behaviour come from PrintCheckAsterisk.
     */
    public static final String TAGNAME = "model-action-button";

}
