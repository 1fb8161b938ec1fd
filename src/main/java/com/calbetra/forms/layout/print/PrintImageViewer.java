/*
 * Image component on a printed form whose value is an image path. readFromDOM reads bounds, model
 * id, context, display mode and the update flag from a layout element. update looks up the model
 * node by id, keeps the data source and context, and copies the node's value and visibility into
 * the component. export draws the stored path stretched to the component's width and height at the
 * region origin, and draws nothing while the path is null. The imported, mandatory and readonly
 * setters do nothing, and the matching getters return false.
 */
package com.calbetra.forms.layout.print;

import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.model.DataModel;
import com.calbetra.model.ModelElement;
import com.calbetra.model.ModelNode;
import com.calbetra.util.ToStringHelper;

import java.awt.Image;
import java.awt.Rectangle;

import org.w3c.dom.Element;

public class PrintImageViewer extends PrintBaseComponent implements PrintFieldComponent {

	public static final String	TAGNAME									= "image-viewer";

	public static final String	ATTR_IMAGE_UPDATES_WITH_MODEL_VALUE		= "image-updates-with-model-value";

	protected boolean				imageUpdatesWithModelValue				= false;

	protected transient Image		image;

	protected String				imagePath;
	protected String				modelId;

	private String					valueContext;
	private String					valueContextOperation;

	private DataSource				dataSource;
	private DataContext				dataHandler;

	public void export(PagePainter pager) {
		if (imagePath != null) {
			Rectangle rect = getBounds();
			// Drawn at 0,0 because the caller places the region at the bounds, as
			// PrintTabGroup.export does for its children.
			pager.drawImage(imagePath, 0, 0, rect.width, rect.height);
		}
	}

	public void readFromDOM(Element e, PrintContext context) {
		// read bounds
		x = Integer.parseInt(e.getAttribute("x"));
		y = Integer.parseInt(e.getAttribute("y"));
		width = Integer.parseInt(e.getAttribute("width"));
		height = Integer.parseInt(e.getAttribute("height"));

		modelId = e.getAttribute("model-id");

		if (e.hasAttribute("context")) {
			setValueContext(e.getAttribute("context"));
		}

		// An explicit print attribute wins over display: print="no" gives DISPLAY_SCREEN, and any
		// other print value keeps the current mode and ignores display.
		if (e.hasAttribute("print")) {
			if ("no".equals(e.getAttribute("print")))
				setDisplayMode(DISPLAY_SCREEN);
		} else if (e.hasAttribute("display"))
			setDisplayMode(PrintStyles.parseDisplayMode(e.getAttribute("display")));

		imageUpdatesWithModelValue = "yes".equals(e.getAttribute(ATTR_IMAGE_UPDATES_WITH_MODEL_VALUE));

	}

	public Object getValue() {
		return imagePath;
	}

	/**
	 * The value is stored through toString, so any object becomes a path string; null clears the
	 * path.
	 */
	public void setValue(Object value) {
		if (value != null) {
			if (!value.equals(imagePath)) {
				imagePath = value.toString();
			}
		} else if (imagePath != null) {
			imagePath = null;
		}
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String id) {
		this.modelId = id;
	}

	public void reset() {
	}

	protected DataSource getDataSource() {
		return dataSource;
	}

	protected DataContext getDataHandler() {
		return dataHandler;
	}

	public String getValueContext() {
		return valueContext;
	}

	protected void setValueContext(String s) {
		this.valueContext = s;
	}

	public String getValueContextOperation() {
		return valueContextOperation;
	}

	public void setValueContextOperation(String valueContextOperation) {
		this.valueContextOperation = valueContextOperation;
	}

	public boolean isImported() {
		return false;
	}

	public boolean isMandatory() {
		return false;
	}

	public void setImported(boolean flag) {
	}

	public void setImportedValue(Object value) {
	}

	public void setMandatory(boolean flag) {
	}

	public void setReadonly(boolean flag) {
	}

	public void update(DataModel dataModel, DataSource dataSource, DataContext dataHandler) {
		this.dataHandler = dataHandler;
		this.dataSource = dataSource;
		// A node not found by this id leaves the current path and visibility unchanged.
		ModelNode element = dataModel.getNode(getModelId(), false);
		try {
			if (element != null) {
				// A node that is not a ModelElement throws ClassCastException here, which the
				// catch below logs.
				ModelElement elem = (ModelElement) element;
				// The model id is replaced with the element's own id, so later lookups use that
				// id.
				setModelId(elem.getId());

				setValue(elem.getValue(dataSource, dataHandler));
				setVisible(element.isVisible(dataSource, dataHandler));
			}
		} catch (Exception ex) {
			// Errors are logged with the data context and not rethrown, so update always returns
			// normally.
			getLogger().error("#update: error for context:{}", dataHandler, ex);
		}
	}

	@Override
    public String toString() {
		return ToStringHelper.format(this, new Object[] {"modelId", modelId, "valueContext", valueContext, "imagePath", imagePath, "imageIsModelValue", imageUpdatesWithModelValue});
	}

}
