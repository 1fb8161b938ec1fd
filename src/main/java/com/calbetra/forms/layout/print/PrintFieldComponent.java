package com.calbetra.forms.layout.print;

import com.calbetra.presentation.PresentationComponent;

/**
 * Field presentations.
 */
public interface PrintFieldComponent extends PrintContextAwareComponent, PresentationComponent {
}
