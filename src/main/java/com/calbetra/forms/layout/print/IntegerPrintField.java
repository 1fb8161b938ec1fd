/*
 * Prints a number as a right-aligned integer. readFromDOM reads position, size, font, display and
 * grouping attributes; update fetches the value through BasePrintField and then takes grouping
 * from the element's NumberConstraints; toPrintText formats the value for the print context's
 * locale. Because update runs after readFromDOM, grouping from the constraints replaces the
 * grouping attribute.
 */
package com.calbetra.forms.layout.print;

import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.model.DataModel;
import com.calbetra.model.ModelElement;
import com.calbetra.model.ModelNode;
import com.calbetra.model.constraints.NumberConstraints;

import java.text.NumberFormat;
import javax.swing.SwingConstants;

import org.w3c.dom.Element;

/**
 * A printable/exportable integer field.
 */
public class IntegerPrintField extends BasePrintField {
	public static final String TAGNAME = "integer-field";

	private boolean groupingUsed;

	/**
	 * Right alignment and grouping are only defaults: the align and grouping attributes and the
	 * constraints read in update can change both.
	 */
	public IntegerPrintField() {
		setAlignment(SwingConstants.RIGHT);
		setGroupingUsed(true);
	}

	/** @inheritDoc */
	@Override
	public String toPrintText(PagePainter e) {
		if (getValue() != null) {
			// getIntegerInstance rounds half-even, so 2.5 prints as 2 and 1234.6 as 1,235 in an
			// English locale with grouping on.
			NumberFormat numberFormat = NumberFormat.getIntegerInstance(e.getPrintContext().getLocale());
			numberFormat.setGroupingUsed(isGroupingUsed());
			try {
				String printText = numberFormat.format(getValue());
				if(e.isPrinterOutput()) {
					// Printer output turns apostrophe grouping separators (' or the \u2019 of newer
					// locale data) into spaces, so "1'234" prints as "1 234".
					printText = printText.replace('\'',' ').replace('\u2019', ' ');
					// separate the minus sign from the digits
					if(printText.startsWith("-")) {
						// For example, -1234 becomes "- 1234".
						printText = "- " + printText.substring(1);
					}
				}
				return printText;
			} catch (IllegalArgumentException x) {
				getLogger().error("#getPrintText: error exporting '{}': cannot format {} as a Number", getModelId(),
						getValue(), x);
			}
		}
		return null;
	}

	/** @inheritDoc */
	public void readFromDOM(Element source, PrintContext ctx) {
		super.readFromDOM(source, ctx);

		setModelId(source.getAttribute("model-id"));
		if (source.hasAttribute("context"))
			setValueContext(source.getAttribute("context"));
		// x, y, width and height are required: a missing one reads as an empty string, and
		// parseInt then throws NumberFormatException out of readFromDOM.
		x = Integer.parseInt(source.getAttribute("x"));
		y = Integer.parseInt(source.getAttribute("y"));
		width = Integer.parseInt(source.getAttribute("width"));
		height = Integer.parseInt(source.getAttribute("height"));
		// Any value other than no turns the template on.
		if (source.hasAttribute("show-template")) {
			setShowTemplate(!"no".equals(source.getAttribute("show-template")));
		}
		// print takes precedence: when present, display is ignored, and only print=no changes the
		// mode.
		if (source.hasAttribute("print")) {
			if ("no".equals(source.getAttribute("print"))) {
				setDisplayMode(DISPLAY_SCREEN);
			}
		} else if (source.hasAttribute("display")) {
			setDisplayMode(PrintStyles.parseDisplayMode(source.getAttribute("display")));
		}

		// When no "font-size" attribute is given, the font size falls back to the standard element
		// font size.
		int fontSize = PrintStyles.ELM_FONT_SIZE;
		if (source.hasAttribute("font-size")) {
			fontSize = Integer.parseInt(source.getAttribute("font-size"));
		}
		setFontSize(fontSize);
		if (source.hasAttribute("tooltip")) {
			setTooltip(source.getAttribute("tooltip"));
		}
		if (source.hasAttribute("align")) {
			setAlignment(Integer.parseInt(source.getAttribute("align")));
		}
		if (source.hasAttribute("dialog-class")) {
			// Setting a context path here keeps markMissingContext from marking the field.
			setContextPath(source.getAttribute("dialog-class"));
		}
		if (source.hasAttribute("grouping")) {
			// Only yes enables grouping; any other value disables it.
			setGroupingUsed("yes".equals(source.getAttribute("grouping")));
		}
	}

	public boolean isGroupingUsed() {
		return groupingUsed;
	}

	public void setGroupingUsed(boolean groupingUsed) {
		this.groupingUsed = groupingUsed;
	}

	@Override
	protected boolean isPrintable() {
		return false;
	}

	@Override
	public void update(DataModel model, DataSource source, DataContext ctx) {
		super.update(model, source, ctx);
		// The node is looked up again with true after super.update; a failed cast or a constraints
		// error is logged and leaves grouping as it was.
		ModelNode node = model.getNode(getModelId(), true);
		if (node != null) {
			try {
				NumberConstraints c = (NumberConstraints)((ModelElement)node).getConstraints(source, ctx);
				setGroupingUsed(c.isGroupingUsed());
			} catch (Exception x) {
				getLogger().error("#update: error for context:{}", ctx, x);
			}
		}
	}

}
