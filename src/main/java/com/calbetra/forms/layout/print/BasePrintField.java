/*
 * Base for printed form fields that take their content from a data model node. readFromDOM sets
 * the inset flag and the bold and italic conditions from element attributes. update looks up the
 * node named by modelId and copies its value, its override state as emphasis, its visibility and
 * the evaluated bold and italic flags. export then draws the text a subclass's toPrintText
 * produces, using those styles. update must run before export for text and styles to match the
 * current data, and the source and context it stores are what subclasses read back through the
 * protected getters.
 */
package com.calbetra.forms.layout.print;

import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.forms.conditions.Condition;
import com.calbetra.forms.conditions.ConditionEvaluator;
import com.calbetra.forms.conditions.Conditions;
import com.calbetra.forms.conditions.StringCondition;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.model.DataModel;
import com.calbetra.model.ModelElement;
import com.calbetra.model.ModelNode;

import java.awt.Color;
import java.awt.Rectangle;
import javax.swing.SwingConstants;

import org.w3c.dom.Element;

/**
 * A printable/exportable field.
 */
public abstract class BasePrintField extends PrintStyledComponent implements PrintFieldComponent {
	/**
	 * Path used to find the model node in update; after a successful lookup it is replaced by the
	 * element's own id.
	 */
	private String modelId;
	private String contextPath;
	private boolean printable;
	private boolean showTemplate;
	/**
	 * Set only by markMissingContext and never cleared in this class; while true,
	 * isEffectivelyPrintable returns false whatever printable holds.
	 */
	private boolean missingContext;
	private boolean autoSize;
	private boolean emphasized;
	private boolean mandatory;
	private Object value;
	private Object defaultValue;
	private Color backgroundColor;
	private String valueContext;
	private String valueContextOperation;
	private boolean readonly;
	/**
	 * Stored by update before the node lookup, so getDataSource and getEvalContext return the
	 * latest call's arguments even when no node was found.
	 */
	private DataSource dataSource;
	private DataContext evalContext;
	private boolean printWithFieldInsets = true;

	/**
	 * Never null: the setters map null to Conditions.FALSE, and parseTriState always returns a
	 * condition.
	 */
	private Condition<Boolean> boldCondition = Conditions.FALSE;
	private Condition<Boolean> italicCondition = Conditions.FALSE;

	public BasePrintField() {
		setAlignment(SwingConstants.LEFT);
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String elementPath) {
		this.modelId = elementPath;
	}

	public String getContextPath() {
		return contextPath;
	}

	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}

	public boolean isEffectivelyPrintable() {
		return printable && !missingContext;
	}

	public void setPrintable(boolean printable) {
		this.printable = printable;
	}

	public boolean isShowTemplate() {
		return showTemplate;
	}

	public void setShowTemplate(boolean showTemplate) {
		this.showTemplate = showTemplate;
	}

	/**
	 * Only fields without a context path are marked; a field with one keeps its printability.
	 */
	public void markMissingContext() {
		if (contextPath == null) {
			missingContext = true;
		}
	}

	public boolean isAutoSize() {
		return autoSize;
	}

	public void setAutoSize(boolean autoSize) {
		this.autoSize = autoSize;
	}

	public boolean isEmphasized() {
		return emphasized;
	}

	public void setEmphasized(boolean emphasized) {
		this.emphasized = emphasized;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public Condition<Boolean> getBoldCondition() {
		return boldCondition;
	}

	public void setBoldCondition(Condition<Boolean> boldCondition) {
		this.boldCondition = boldCondition == null ? Conditions.FALSE : boldCondition;
	}

	public Condition<Boolean> getItalicCondition() {
		return italicCondition;
	}

	public void setItalicCondition(Condition<Boolean> italicCondition) {
		this.italicCondition = italicCondition == null ? Conditions.FALSE : italicCondition;
	}

	public void update(DataModel model, DataSource source, DataContext ctx) {
		this.evalContext = ctx;
		this.dataSource = source;
		// A null node skips the block, so value, emphasis, visibility and style flags keep
		// whatever the previous update set.
		ModelNode node = model.getNode(getModelId(), false);
		try {
			if (node != null) {
				// A node that is not a ModelElement throws ClassCastException, which the catch
				// logs; the steps run in this order, so when one throws, the later flags keep
				// their earlier values.
				ModelElement element = (ModelElement) node;
				setModelId(element.getId());
				setValue(element.getValue(source, ctx));
				setEmphasized(element.isOverridden(source, ctx));
				setVisible(node.isVisible(source, ctx));

				// Boolean.TRUE.equals turns a null or non-Boolean result into false, so only an
				// exact TRUE makes the text bold; italic below works the same way.
				Object isBold =
						ConditionEvaluator.evaluate(boldCondition, node.getModel(), source, ctx);
				// export passes the bold and italic flags on to setFontStyle.
				setBold(Boolean.TRUE.equals(isBold));

				Object isItalic =
						ConditionEvaluator.evaluate(italicCondition, node.getModel(), source, ctx);

				setItalic(Boolean.TRUE.equals(isItalic));
			}
		} catch (Exception x) {
			getLogger().error("#update: error for context:{}", ctx, x);
		}
	}

	/**
	 * @return the string representation of this component's {@link #getValue}.
	 */
	protected abstract String toPrintText(PagePainter e);

	public void export(PagePainter e) {
		String text = toPrintText(e);
		// The bounds start at (0,0) with the field's size; with insets, a 200×60 field draws into
		// x=5, y=0, width 190, height 60.
		Rectangle bounds = new Rectangle(width, height);
		// Null or empty text draws nothing unless the painter fills empty rows and showTemplate is
		// set, and then drawEmptyField gets the uninset bounds.
		if (text != null && text.length() > 0) {
			// A missing foreground falls back to PrintStyles.DEFAULT_FOREGROUND, which is black.
			if (getForeground() != null) {
				e.setTextColor(getForeground(), false);
			} else {
				e.setTextColor(PrintStyles.DEFAULT_FOREGROUND, false);
			}

			// emphasized fields always get the third flag set outside printer output
			if (isEmphasized() && !e.isPrinterOutput()) {
				e.setFontStyle(getFontSize(), this.isBold(), true);
			} else {
				e.setFontStyle(getFontSize(), this.isBold(), isItalic());
			}

			if (isPrintWithFieldInsets()) {
				bounds = PrintStyles.insetFieldBounds(bounds);
			}

			e.drawText(bounds, text, getAlignment(), isPrintable());
		} else if (e.isFillEmptyRows() && isShowTemplate()) {
			e.drawEmptyField(bounds);
		}
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getValueContext() {
		return valueContext;
	}

	public String getValueContextOperation() {
		return valueContextOperation;
	}

	public void setValueContextOperation(String valueContextOperation) {
		this.valueContextOperation = valueContextOperation;
	}

	/**
	 * setImported and setImportedValue ignore their arguments, so this stays false unless a
	 * subclass overrides it.
	 */
	public boolean isImported() {
		return false;
	}

	public void setImported(boolean imported) {
	}

	public void setImportedValue(Object value) {
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	protected DataSource getDataSource() {
		return dataSource;
	}

	protected DataContext getEvalContext() {
		return evalContext;
	}

	protected void setValueContext(String valueContext) {
		this.valueContext = valueContext;
	}

	/** @inheritDoc */
	public void readFromDOM(Element source, PrintContext ctx) {
		// Each attribute is optional, and an absent one keeps the current setting, so insets stay
		// on and bold and italic stay Conditions.FALSE by default.
		if (source.hasAttribute("print-with-field-insets")) {
			setPrintWithFieldInsets(Boolean.parseBoolean(source.getAttribute("print-with-field-insets")));
		}
		if (source.hasAttribute("bold")) {
			boldCondition = parseTriState(source.getAttribute("bold"));
		}
		if (source.hasAttribute("italic")) {
			italicCondition = parseTriState(source.getAttribute("italic"));
		}
	}

	public boolean isPrintWithFieldInsets() {
		return printWithFieldInsets;
	}

	public void setPrintWithFieldInsets(boolean printWithFieldInsets) {
		this.printWithFieldInsets = printWithFieldInsets;
	}

	/**
	 * Only the exact strings yes and no give constant conditions; any other string, such as Yes or
	 * an empty one, becomes a StringCondition that update evaluates against the model.
	 */
	protected Condition<Boolean> parseTriState(String val) {
		if ("yes".equals(val)) {
			return Conditions.TRUE;
		} else if ("no".equals(val)) {
			return Conditions.FALSE;
		}
		return new StringCondition<Boolean>(Boolean.class, val);
	}

	public String toString() {
		return getClass().getName() + "[id=" + modelId + "]";
	}
}
