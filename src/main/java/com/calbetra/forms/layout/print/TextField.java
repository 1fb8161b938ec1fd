/*
 * Prints a string value from the model, which update may first reformat according to the standard
 * pattern in the node's StringConstraints. readFromDOM reads geometry, display options, alignment,
 * context path and text color from a text-field element. update stores any reformatted value
 * through setValue, and toPrintText later prints whatever update left behind. Values of the wrong
 * length are logged and left unformatted.
 */
package com.calbetra.forms.layout.print;

import java.awt.Color;
import javax.swing.SwingConstants;

import org.w3c.dom.Element;

import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.model.DataModel;
import com.calbetra.model.ModelNode;
import com.calbetra.model.ModelElement;
import com.calbetra.model.constraints.Constraints;
import com.calbetra.model.constraints.StringConstraints;
import com.calbetra.model.constraints.StringConstraints.StandardPattern;

/**
 * Liest aus dem Datenmodell einen String aus.
 */
public class TextField extends BasePrintField {
    /**
     * Defaults apply until readFromDOM runs; readFromDOM resets the font size to ELM_FONT_SIZE unless
     * "font-size" is given.
     */
    public TextField() {
        setAlignment(SwingConstants.LEFT);
        setFontSize(PrintStyles.ELM_FONT_SIZE);
    }

    public static final String TAGNAME = "text-field";

    @Override
    public void readFromDOM(Element element, PrintContext context) {
        super.readFromDOM(element, context);
        setModelId(element.getAttribute("model-id"));
        if (element.hasAttribute("context"))
            setValueContext(element.getAttribute("context"));
        // x, y, width and height are required: parseInt throws NumberFormatException for a
        // non-numeric value.
        x = Integer.parseInt(element.getAttribute("x"));
        y = Integer.parseInt(element.getAttribute("y"));
        width = Integer.parseInt(element.getAttribute("width"));
        height = Integer.parseInt(element.getAttribute("height"));
        if (element.hasAttribute("show-template")) {
            String v = element.getAttribute("show-template");
            setShowTemplate(!"no".equals(v));
        }
        // When "print" is present, "display" is ignored, and only "no" changes the display mode.
        if (element.hasAttribute("print")) {
            String v = element.getAttribute("print");
            if ("no".equals(v))
                setDisplayMode(DISPLAY_SCREEN);
        } else if (element.hasAttribute("display")) {
            int displayMode = PrintStyles.parseDisplayMode(element.getAttribute("display"));
            setDisplayMode(displayMode);
        }
        int fontSize = PrintStyles.ELM_FONT_SIZE;
        // Without a "font-size" attribute the font size falls back to ELM_FONT_SIZE.
        if (element.hasAttribute("font-size"))
            fontSize = Integer.parseInt(element.getAttribute("font-size"));
        setFontSize(fontSize);
        if (element.hasAttribute("tooltip"))
            setTooltip(element.getAttribute("tooltip"));
        if (element.hasAttribute("align"))
            setAlignment(Integer.parseInt(element.getAttribute("align")));
        // The context path is also set when the element has child nodes, even without a
        // dialog-class attribute.
        if (element.hasAttribute("dialog-class") || element.hasChildNodes())
            setContextPath(element.getAttribute("dialog-class"));
        // The color is parsed as hexadecimal RGB, e.g. "FF0000" gives pure red.
        if (element.hasAttribute("text-color"))
            setForeground(new Color(Integer.parseInt(element.getAttribute("text-color"),16)));
    }

    @Override
    public String toPrintText(PagePainter painter) {
        // Values of any type are accepted and printed through toString.
        Object value = getValue();
        return value != null ? value.toString() : null;
    }

    @Override
    protected boolean isPrintable() {
        return true;
    }

    @Override
    public void update(DataModel model, DataSource dataSource, DataContext aContext) {
        super.update(model, dataSource, aContext);

        final ModelNode modelNode = model.getNode(getModelId(), true);
        // Reformatting happens only for a found node with StringConstraints, a standard pattern
        // and a non-null value; in every other case the value stays as given.
        if (modelNode != null) {
            final Constraints constraints = ((ModelElement) modelNode).getConstraints(dataSource, aContext);

            if (constraints instanceof StringConstraints) {
                final StandardPattern pattern = ((StringConstraints) constraints).getStandardPattern();
                if (pattern != null) {
                    // The cast assumes that nodes with StringConstraints hold String values.
                    String val = (String) getValue();
                    if(val != null) {
                        switch (pattern) {
                            case AHV11:
                                if (val.length() == 11) {
                                    // Splits into 3, 2, 3 and 3 characters, e.g. 12345678901
                                    // becomes 123.45.678.901.
                                    setValue(String.format("%s.%s.%s.%s",
                                            val.substring(0, 3),
                                            val.substring(3, 5),
                                            val.substring(5, 8),
                                            val.substring(8, 11)));
                                } else {
                                    getLogger().error("invalid AHV11, cannot format: {}", val);
                                }
                                break;
                            case AHV13:
                                if (val.length() == 13) {
                                    // Splits into 3, 4, 4 and 2 characters, e.g. 7561234567897
                                    // becomes 756.1234.5678.97.
                                    setValue(String.format("%s.%s.%s.%s",
                                            val.substring(0, 3),
                                            val.substring(3, 7),
                                            val.substring(7, 11),
                                            val.substring(11, 13)));
                                } else {
                                    getLogger().error("invalid AHV13, cannot format: {}", val);
                                }
                                break;
                            case UID:
                                if (val.length() == 9) {
                                    // Example: 123456789 becomes 123.456.789.
                                    setValue(String.format("%s.%s.%s",
                                            val.substring(0, 3),
                                            val.substring(3, 6),
                                            val.substring(6, 9)));
                                } else {
                                    getLogger().error("invalid UID, cannot format: {}", val);
                                }
                                break;
                            case IBAN:
                            case SWISS_IBAN:
                                // IBAN values of any length are cut into blocks of four with a
                                // space before each block after the first, e.g. CH1234567890
                                // becomes CH12 3456 7890.
                                final StringBuffer buf = new StringBuffer();
                                for (int i = 0; i < val.length(); i++) {
                                    if (i != 0 && i % 4 == 0)
                                        buf.append(' ');
                                    buf.append(val.charAt(i));
                                }
                                setValue(buf.toString());
                                break;
                            case UID_LONG:
                                if (val.length() == 12) {
                                    // Example: ABC123456789 becomes ABC-123.456.789.
                                    setValue(String.format("%s-%s.%s.%s",
                                            val.substring(0, 3),
                                            val.substring(3, 6),
                                            val.substring(6, 9),
                                            val.substring(9, 12)));
                                } else {
                                    getLogger().error("invalid UID, cannot format: {}", val);
                                }
                                break;
                            case NEST_PID:
                                if (val.length() == 8) {
                                    // Example: 12345678 becomes 1234-5678.
                                    setValue(String.format("%s-%s",
                                            val.substring(0, 4),
                                            val.substring(4, 8)));
                                } else {
                                    getLogger().error("invalid NEST PersID, cannot format: {}", val);
                                }
                                break;
                            // Any other standard pattern leaves the value unchanged.
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }
}
