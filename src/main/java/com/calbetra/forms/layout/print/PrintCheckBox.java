/*
 * Draws a square checkbox on a print page and decides its checked state by comparing the model
 * value with a configured checked value. readFromDOM reads position, display mode, value type and
 * checked-value text, and the last two are parsed together into checkedValue whenever either is
 * set. update fetches the model field and passes it to setValue, which derives selected. export
 * then draws the frame and, when selected, a filled mark inside it.
 */
package com.calbetra.forms.layout.print;

import com.calbetra.core.AppContext;
import com.calbetra.data.GroupException;
import com.calbetra.data.DataSource;
import com.calbetra.data.DataContext;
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
 * Drawable checkbox element.
 *
 */
public class PrintCheckBox extends PrintBaseComponent implements
        PrintFieldComponent {

    public static final String TAGNAME = "checkbox";

    /**
     * The box is a fixed 30-unit square placed 5 units from the left edge of the component and
     * centred vertically; the selection mark is inset 5 units on each side.
     */
    public static final int PRINT_BOX_SIZE = 30;
    public static final int PRINT_BOX_X = 5;
    public static final int PRINT_BOX_Y = 5;
    public static final int PRINT_BOX_SELECTED_INSET = 5;

    /**
     * The data type of the value of this checkbox.
     *
     */
    public static enum ValueType {
        BOOLEAN, INTEGER, STRING;
        /**
         * Matching is exact and lower-case, so "Integer", null or any unknown name falls back to
         * BOOLEAN.
         */
        public static ValueType fromName(String name) {
            if ("string".equals(name)) {
                return STRING;
            } else if ("integer".equals(name)) {
                return INTEGER;
            } else if ("boolean".equals(name)) {
                return BOOLEAN;
            } else {
                return BOOLEAN;
            }
        }
        /**
         * Lower-case output mirrors fromName, so a name written with toString reads back as the
         * same constant.
         */
        @Override
        public String toString() {
            return name().toLowerCase();
        }
    }

    /**
     * setValueType and setCheckedValueText both reparse after storing, so changing either one
     * refreshes checkedValue.
     */
    protected ValueType valueType = ValueType.BOOLEAN;

    private boolean mandatory;

    /**
     * The string representation of the model value that corresponds
     * to "checked" of this checkbox.
     */
    protected String checkedValueText = null;

    /**
     * This is the native representation of the model value this
     * checkbox corresponds to for "checked" state. This is derived
     * from valueType and checkedValueText.
     */
    protected Object checkedValue = null;

    private String modelId;
    private String valueContext;
    private String valueContextOperation;
    /**
     * Read through isActive, where locked overrides it.
     */
    private boolean active;
    private boolean locked;
    private Object value;
    /**
     * Derived in setValue from value and checkedValue; setSelected can also set it directly.
     */
    private boolean selected;
    private Color color;
    private boolean readonly;
    /**
     * Only SwingConstants.CENTER changes the horizontal placement in getBoxBounds.
     */
    private int alignment = SwingConstants.LEFT;
    /**
     * When true, the frame is drawn even if the print configuration turns unselected frames off.
     */
    private boolean printUnselected = false;

    @Override
    public void export(PagePainter painter) {
        // The frame is drawn first because drawSelection shrinks this same Rectangle in place;
        // reversing the two calls would draw the frame at the inset size.
        final Rectangle boxBounds = getBoxBounds();
        painter.setDrawColor(Color.BLACK, false);
        painter.setFillColor(null, false);

        drawFrame(boxBounds, painter);
        drawSelection(boxBounds, painter);
    }

    private void drawSelection(final Rectangle boxBounds,
            final PagePainter painter) {
        // Text-only painters get the frame but no mark.
        if (isSelected() && !painter.isTextOnly()) {
        	int offset = PRINT_BOX_SELECTED_INSET;
        	painter.setFillColor(Color.BLACK, false);
        	// shrink the mark inside the frame unless the painter fills the whole box
	        if (!painter.isFullSelection()) {
	        	// With the 30-unit box and an inset of 5, the mark is 20 by 20; for example, a box
	        	// at (5, 10) yields a mark at (10, 15).
	        	boxBounds.x+=offset;
	        	boxBounds.y+=offset;
	        	boxBounds.width-=2*offset;
	        	boxBounds.height-=2*offset;
	        }
	        painter.drawRectangle(boxBounds.x, boxBounds.y, boxBounds.width, boxBounds.height,
	                0);
        }
    }

    private void drawFrame(final Rectangle boxBounds, final PagePainter painter) {
        final AppContext config = painter.getPrintContext().getConfig();
        // The frame is skipped only when a configuration exists, its print.unselected.checkbox
        // property is exactly "no" and printUnselected is false; a missing configuration or any
        // other property value draws it.
        if (config == null || !"no".equals(config.getProperty("print.unselected.checkbox")) || isPrintUnselected()) {
            painter.drawRectangle(boxBounds.x, boxBounds.y, boxBounds.width,
                    boxBounds.height, 1);
        }
    }

    private Rectangle getBoxBounds() {
        // For a component 50 high, the box top is (50 - 30) / 2 = 10; a component 20 high gives
        // -5, placing the box partly above the component.
        Rectangle boxBounds = new Rectangle(PRINT_BOX_X,
                (getBounds().height - PRINT_BOX_SIZE) / 2, PRINT_BOX_SIZE,
                PRINT_BOX_SIZE);

        // Only CENTER centres the box horizontally. Every other value, including the default
        // LEFT, keeps it at x=5.
        switch (alignment) {
        case SwingConstants.CENTER:
            // For a width of 100, the box starts at (100 - 30) / 2 = 35.
            boxBounds.x = (getBounds().width - PRINT_BOX_SIZE) / 2;
            break;
        default:
        }
        return boxBounds;
    }

    @Override
    public void readFromDOM(Element e, PrintContext config) {
        setModelId(e.getAttribute("model-id"));
        if (e.hasAttribute("context")) {
        	valueContext = e.getAttribute("context");
        }
        // Each of x, y, width and height must be an integer string; otherwise Integer.parseInt
        // throws and the attributes after it are not read.
        this.x = Integer.parseInt(e.getAttribute("x"));
        this.y = Integer.parseInt(e.getAttribute("y"));
        this.width = Integer.parseInt(e.getAttribute("width"));
        this.height = Integer.parseInt(e.getAttribute("height"));
        // The print attribute takes precedence: when it is present, display is ignored, and only
        // the value "no" changes the mode, to DISPLAY_SCREEN.
        if (e.hasAttribute("print")) {
            if ("no".equals(e.getAttribute("print"))) {
                setDisplayMode(DISPLAY_SCREEN);
            }
        } else if (e.hasAttribute("display")) {
            setDisplayMode(PrintStyles.parseDisplayMode(e
                    .getAttribute("display")));
        }
        // The value type is set before the checked value, and each setter reparses, so the final
        // checkedValue always pairs the new type with the new text.
        if (e.hasAttribute("value-type")) {
            setValueType(ValueType
                    .fromName(e.getAttribute("value-type")));
        }
        if (e.hasAttribute("checked-value")) {
            String s = e.getAttribute("checked-value").trim();
            // Blank or whitespace-only text clears the checked value, so setValue falls back to
            // the boolean rule.
            if (s.length() > 0) {
                setCheckedValueText(s);
            } else {
                setCheckedValueText(null);
            }
        }

        // This is only logged; the element still loads, and without a checked value selection
        // follows the boolean rule.
        if (getValueType() != ValueType.BOOLEAN) {
            if (getCheckedValueText() == null){
                getLogger().error(
                        "#readFromDOM: must have checkedValue if valueType is not BOOLEAN. (id = {})",
                        modelId);
            }
        }
    }

    @Override
    public void update(DataModel model, DataSource dataSource, DataContext ctx) {
        // With no node, value and visibility stay as they were. Only GroupException is caught, so
        // a node that is not a ModelElement raises ClassCastException to the caller.
        ModelNode node = model
                .getNode(getModelId(), false);
        try {
            if (node != null){
                ModelElement field = (ModelElement) node;
                setValue(field.getValue(dataSource, ctx));
                setVisible(field.isVisible(dataSource, ctx));
            }
        } catch (GroupException exception) {
            getLogger().error("#update: error for context:{}", ctx, exception);
        }
    }

    /**
     * Parse the checkedValueText in the appropriate data type. If the parse
     * fails, the error is logged and checkedValue is left unchanged.
     */
    private void parseCheckedValue() {
        // BOOLEAN uses Boolean.valueOf, which never throws and maps anything but "true" (in any
        // case) to false. INTEGER text such as "12a" throws, is logged, and the earlier
        // checkedValue survives.
        if (checkedValueText == null) {
            checkedValue = null;
        } else {
            try {
                switch (valueType) {
                case BOOLEAN:
                    checkedValue = Boolean.valueOf(checkedValueText);
                    break;
                case INTEGER:
                    checkedValue = Long.valueOf(checkedValueText);
                    break;
                case STRING:
                    checkedValue = checkedValueText;
                    break;
                }
            } catch (Throwable ex) {
                getLogger().error("could not parse '{}' as {}",
                        checkedValueText, valueType);
            }
        }

    }

    public String getCheckedValueText() {
        return checkedValueText;
    }

    public void setCheckedValueText(String checkedValueText) {
        this.checkedValueText = checkedValueText;
        parseCheckedValue();
    }

    public ValueType getValueType() {
        return valueType;
    }

    public void setValueType(ValueType valueType) {
        this.valueType = valueType;
        parseCheckedValue();
    }

    /**
     * Mark this component as locked, which will give it the appearance of being
     * inactive. Once a component has been locked, there is no way to unlock it.
     *
     */
    public void lock() {
        this.locked = true;
    }

    @Override
    public String getModelId() {
        return modelId;
    }

    public void setModelId(String newId) {
        modelId = newId;
    }

    public boolean isActive() {
        if (locked){
            return false;
        }
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object value) {
        this.value = value;

        /*
         * update the selected state if necessary.
         */
        if (checkedValue != null) {
            // For INTEGER the checked value is a Long, and Long.equals accepts only another Long,
            // so a model value of Long 1 selects a checked-value of "1" while Integer 1 does not;
            // for STRING the model value must be an equal String.
            selected = checkedValue.equals(this.value);
        } else {
            // if no checked value is specified, we default to the case
            // of a boolean value.

            selected = Boolean.TRUE.equals(value);
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        // Without a checked value only the flag changes and value keeps what it held; with one,
        // value becomes checkedValue or null, so getValue agrees with the flag.
        if (checkedValue != null) {
            if (isSelected()) {
                this.value = checkedValue;
            } else {
                this.value = null;
            }
        }
    }

    /**
     * The imported setters below ignore their arguments, so this stays false.
     */
    public boolean isImported() {
        return false;
    }

    public void setImported(boolean isImported) {
    }

    public void setImportedValue(Object value) {
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color clr) {
        color = clr;

    }

    @Override
    public String getValueContext() {
    	return valueContext;
    }


    @Override
    public String getValueContextOperation() {
    	return valueContextOperation;
    }

    public void setValueContextOperation(String op) {
    	valueContextOperation = op;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    public void setAlignment(int newAlignment) {
        alignment = newAlignment;
    }

    public boolean isPrintUnselected() {
        return printUnselected;
    }

    public void setPrintUnselected(boolean printUnselected) {
        this.printUnselected = printUnselected;
    }

    @Override
    public String toString(){
        return getClass().getName() + "[id=" + getModelId() + "]";
    }
}
