/*
 * Prints fixed text or text filled from the model. readFromDOM reads the context attribute and
 * collects the names in textParam children, building a MessageFormat from the value attribute when
 * any exist. update reads each named value from the model in that order and sets the formatted
 * result as the text. Without textParams, update changes nothing and the inherited text stays as
 * read.
 */
package com.calbetra.forms.layout.print;

import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.model.DataModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A printed text. If the element has "textParam" children, its "value" attribute is used as a
 * {@link MessageFormat} pattern that is filled with the model values named by those children.
 */
public class TextPrintField extends PrintText implements PrintContextAwareComponent {

	public static final String TAGNAME = "text";
	public static final String ELEMENT_PARAM = "textParam";

	/**
	 * Stays the shared empty list unless the element has child nodes; while empty, update and
	 * messageFormat are not used.
	 */
	private List<String> textParams = Collections.emptyList();
	private MessageFormat messageFormat;
	private String valueContext;

	public TextPrintField() {
		super();
	}

	/** @inheritDoc */
	public void readFromDOM(Element source, PrintContext ctx) {
		super.readFromDOM(source, ctx);
		if (source.hasAttribute("context")) {
			valueContext = source.getAttribute("context");
		}
		if (source.hasChildNodes()) {
			textParams = new ArrayList<String>(4);
			NodeList params = source.getChildNodes();
			for (int i = 0; i < params.getLength(); i++) {
				Node node = params.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE && ELEMENT_PARAM.equals(node.getNodeName())) {
					String value = node.getTextContent();
					// Blank params are skipped and the rest trimmed, so a child containing " a.b "
					// contributes a.b.
					if (value != null && !value.trim().isEmpty()) {
						textParams.add(value.trim());
					}
				}
			}
		}
		if (!textParams.isEmpty()) {
			// A missing value attribute reads as an empty string, giving an empty pattern; an
			// invalid pattern makes the constructor throw IllegalArgumentException out of
			// readFromDOM.
			messageFormat =
					new MessageFormat(source.getAttribute("value") != null ? source.getAttribute("value")
							: "");
		}
	}

	public void update(DataModel model, DataSource dataSource, DataContext ctx) {
		try {
			if (!textParams.isEmpty()) {
				Object[] values = new Object[textParams.size()];
				for (int i = 0; i < textParams.size(); i++) {
					Object value = model.getValue(dataSource, ctx, textParams.get(i));
					// MessageFormat's date and time elements format Date objects, so with a
					// pattern such as "{0} on {1,date}", a Calendar in the second position is
					// converted first.
					if (value instanceof Calendar) {
						value = ((Calendar) value).getTime();
					}
					values[i] = value;
				}
				setText(messageFormat.format(values));
			}
		} catch (Exception x) {
			getLogger().error("Error updating parameterized text", x);
		}
	}

	/** @inheritDoc */
	public String getValueContext() {
		return valueContext;
	}
}
