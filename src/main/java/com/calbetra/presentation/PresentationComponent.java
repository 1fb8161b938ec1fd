package com.calbetra.presentation;

/**
 * A component that shows the value of one model node.
 */
public interface PresentationComponent {

	/**
	 * Id of the model node whose value is shown.
	 */
	public String getModelId();

	public void setValue(Object value);

	/**
	 * Operation that DataModel.getValueContext applies to find the value's context, or null.
	 */
	public String getValueContextOperation();
}
