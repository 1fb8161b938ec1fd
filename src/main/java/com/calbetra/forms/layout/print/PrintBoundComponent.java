package com.calbetra.forms.layout.print;

/**
 * A component whose content comes from one model node (labels, dynamic and overflow components).
 */
public interface PrintBoundComponent extends PrintContextAwareComponent {

	/**
	 * Id of the model node the component is bound to.
	 */
	public String getModelId();

	/**
	 * Receives the value read for the node that getModelId names.
	 */
	public void setValue(Object value);

	/**
	 * Operation that DataModel.getValueContext applies to find the value's context, or null.
	 */
	public String getValueContextOperation();
}
