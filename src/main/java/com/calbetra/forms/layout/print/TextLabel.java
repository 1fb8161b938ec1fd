package com.calbetra.forms.layout.print;

import java.beans.Beans;

import org.w3c.dom.Element;

import com.calbetra.util.ToStringHelper;
import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.data.GroupException;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.model.DataModel;
import com.calbetra.model.ModelNode;
import com.calbetra.model.ModelElement;

/**
 * textlabel component that is bound to a data node by its model id
 * 
 * you can set the value of a label. Setting the value also sets the text of the
 * label
 * 
 */

public class TextLabel extends PrintText implements PrintBoundComponent {

	/**
	 * XML tag name
	 */
	public static final String TAGNAME = "text-label";

	/**
	 * Model id of the bound node; it is also shown as the label text at design time.
	 */
	private String modelId;
	private String valueContext;
	/**
	 * Never read from XML; it is only set through setValueContextOperation.
	 */
	private String valueContextOperation;

	public TextLabel() {
	}

	/**
	 * constructs a textlabel that is bound to the node model *id*
	 * 
	 * @param id
	 */
	public TextLabel(String id) {
		setModelId(id);
	}

	@Override
	public String getModelId() {
		return modelId;
	}

	/**
	 * sets the model id for this textlabel and updates the label text in
	 * designtime
	 * 
	 * @param id
	 */
	public void setModelId(String id) {
		this.modelId = id;
		// Design tools see the model id as placeholder text; at runtime the text comes from
		// update.
		if (Beans.isDesignTime()) {
			super.setText(modelId);
		}
	}

	/**
	 * updates the value of this label from a model
	 * 
	 * @param model
	 * @param dataSource
	 * @param ctx
	 */
	@Override
	public void update(DataModel model, DataSource dataSource, DataContext ctx) {

		// An unknown model id leaves the text and visibility unchanged and logs nothing.
		ModelNode n = model.getNode(getModelId(), false);
		try {
			if (n != null) {
				ModelElement vn = (ModelElement) n;
				Object value = vn.getValue(dataSource, ctx);
				setValue(value);
				boolean isVisible = vn.isVisible(dataSource, ctx);
				setVisible(isVisible);
			}
		} catch (GroupException ex) {
			getLogger().error("error updating {}", this, ex);
		}
	}

	/**
	 * reads this label from a DOM element
	 * 
	 * @param e
	 *            the DOM element that represents the textlabel
	 */
	@Override
	public void readFromDOM(Element e, PrintContext pc) {
		super.readFromDOM(e, pc);
		// The context is only replaced when the attribute is present, so a value set earlier
		// survives a reread.
		if (e.hasAttribute(CONTEXT_ATTR)) {
			this.valueContext = e.getAttribute(CONTEXT_ATTR);
		}

		// A missing model-id attribute yields an empty string, not null, which then fails the
		// lookup in update.
		String modelId = e.getAttribute(MODEL_ID_ATTR);
		setModelId(modelId);
	}

	/**
	 * returns the text for this label, just like getText()
	 */
	public Object getValue() {
		return getText();
	}

	@Override
	public String getValueContext() {
		return valueContext;
	}

	@Override
	public String getValueContextOperation() {
		return valueContextOperation;
	}

	public void setValueContextOperation(String string) {
		valueContextOperation = string;
	}

	/**
	 * labels are never imported
	 * 
	 * @return
	 */
	public boolean isImported() {
		return false;
	}

	/**
	 * labels are never mandatory
	 * 
	 * @return
	 */
	public boolean isMandatory() {
		return false;
	}

	/**
	 * setting the imported state has no effect
	 * 
	 * @param value
	 */
	public void setImported(boolean value) {
	}

	/**
	 * setting the imported value has no effect
	 * 
	 * @param object
	 */
	public void setImportedValue(Object object) {
	}

	/**
	 * setting the mandatory state has no effect
	 * 
	 * @param value
	 */
	public void setMandatory(boolean value) {
	}

	/**
	 * setting the readonly state has no effect
	 * 
	 * @param value
	 */
	public void setReadonly(boolean value) {
	}

	/**
	 * sets the value of this label by just calling setText(value.toString())
	 * 
	 * @param value
	 */
	@Override
	public void setValue(Object value) {
		// Null becomes an empty string, so the label is cleared instead of showing "null".
		setText(value == null ? "" : value.toString());
	}

	/**
	 * returns a readable description of this label
	 * 
	 * @return String
	 */
	@Override
	public String toString() {
		return ToStringHelper.format(this, new Object[] { "id", this.modelId });
	}

	/**
	 * labels are printable
	 * 
	 * @return "true"
	 */
	@Override
	protected boolean isPrintable() {
		return true;
	}

}
