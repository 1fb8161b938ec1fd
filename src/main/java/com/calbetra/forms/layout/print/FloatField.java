/*
 * Formats a numeric model value as locale-dependent text for print layouts, with grouping and a
 * minimum and maximum number of fraction digits. readFromDOM stores the layout's fraction limits
 * as initial values and copies them into the live settings. update then overwrites the live
 * settings from the model node's NumberConstraints, falling back to the initial values where a
 * constraint is missing. On each call, toPrintText builds a NumberFormat from the live settings
 * and, for printer output, adjusts the grouping separators and the minus sign.
 */
package com.calbetra.forms.layout.print;

import java.text.NumberFormat;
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
import com.calbetra.model.constraints.NumberConstraints;

public class FloatField extends BasePrintField {
    /**
     * Public mutable statics: instance fields copy them when an object is created, so changing
     * them affects only fields created afterwards.
     */
    public static boolean DEFAULT_GROUPING_USED = true;
    public static int DEFAULT_MIN_FRACTIONS = 0;
    public static int DEFAULT_MAX_FRACTIONS = 2;

    public FloatField() {
        setAlignment(SwingConstants.RIGHT);
    }
    public static final String TAGNAME = "float-field";

    @Override
    public String toPrintText(PagePainter painter) {
        if (getValue() != null) {
            // A new NumberFormat on each call keeps the locale and the fraction settings in step
            // with the painter and the last update.
            final NumberFormat format = NumberFormat.getNumberInstance(painter.getPrintContext().getLocale());
            format.setMinimumFractionDigits(getMinFractions());
            format.setMaximumFractionDigits(getMaxFractions());
            format.setGroupingUsed(isGroupingUsed());
            try {
                String formatted = format.format(getValue());
                // Example with at most two fraction digits and a locale that groups with an
                // apostrophe: -1234.567 formats as -1'234.57 and becomes "- 1 234.57".
                if (painter.isPrinterOutput()) {
                    // For the export, replace the apostrophe thousand
                    // separators (' or \u2019) by a space
                    formatted = formatted.replace('\'', ' ').replace('\u2019', ' ');

                    // Separate a leading minus sign by a space
                    if (formatted.startsWith("-"))
                        formatted = "- " + formatted.substring(1);
                }
                return formatted;
            } catch (IllegalArgumentException e) {
                getLogger().error("error exporting '{}': cannot format {} as a Number", getModelId(), getValue(), e);
                return null;
            }
        }
        return null;
    }

    /**
     * Layout values, kept apart from the live settings below so that update can fall back to them
     * whenever a constraint leaves a value unset.
     */
    private boolean initialGroupingUsed = DEFAULT_GROUPING_USED;
    private int initialMinFractions = DEFAULT_MIN_FRACTIONS;
    private int initialMaxFractions = DEFAULT_MAX_FRACTIONS;

    private boolean groupingUsed = DEFAULT_GROUPING_USED;
    private int minFractions = DEFAULT_MIN_FRACTIONS;
    private int maxFractions = DEFAULT_MAX_FRACTIONS;

    @Override
    public void readFromDOM(Element element, PrintContext context) {
        super.readFromDOM(element, context);
        setModelId(element.getAttribute("model-id"));
        if (element.hasAttribute("context"))
            setValueContext(element.getAttribute("context"));
        x = Integer.parseInt(element.getAttribute("x"));
        y = Integer.parseInt(element.getAttribute("y"));
        width = Integer.parseInt(element.getAttribute("width"));
        height = Integer.parseInt(element.getAttribute("height"));
        if (element.hasAttribute("show-template")) {
            String v = element.getAttribute("show-template");
            setShowTemplate(!"no".equals(v));
        }
        if (element.hasAttribute("print")) {
            String v = element.getAttribute("print");
            if ("no".equals(v)) {
                setDisplayMode(DISPLAY_SCREEN);
            }
        } else if (element.hasAttribute("display")) {
            int displayMode = PrintStyles.parseDisplayMode(
                element.getAttribute("display"));
            setDisplayMode(displayMode);
        }
        int fontSize = PrintStyles.ELM_FONT_SIZE;
        if (element.hasAttribute("font-size")) {
            fontSize = Integer.parseInt(element.getAttribute("font-size"));
        }
        setFontSize(fontSize);
        if (element.hasAttribute("tooltip")) {
            setTooltip(element.getAttribute("tooltip"));
        }
        if (element.hasAttribute("align")) {
            setAlignment(Integer.parseInt(element.getAttribute("align")));
        }
        if (element.hasAttribute("dialog-class")) {
            setContextPath(element.getAttribute("dialog-class"));
        }
        if (element.hasAttribute("min-fractions")) {
            // Only the fraction limits come from the layout; grouping keeps DEFAULT_GROUPING_USED.
            initialMinFractions = Integer.parseInt(element.getAttribute("min-fractions"));
        }
        if (element.hasAttribute("max-fractions")) {
            initialMaxFractions = Integer.parseInt(element.getAttribute("max-fractions"));
        }

        // Copies the layout values into the live settings so the field formats by the layout even
        // if update never runs.
        setMinFractions(initialMinFractions);
        setMaxFractions(initialMaxFractions);
        setGroupingUsed(initialGroupingUsed);
    }

    public boolean isGroupingUsed() {
        return groupingUsed;
    }

    public void setGroupingUsed(boolean aGroupingUsed) {
        groupingUsed = aGroupingUsed;
    }

    public int getMinFractions() {
        return minFractions;
    }

    public void setMinFractions(int aMinFractions) {
        minFractions = aMinFractions;
    }

    public int getMaxFractions() {
        return maxFractions;
    }

    public void setMaxFractions(int aMaxFractions) {
        maxFractions = aMaxFractions;
    }

    @Override
    protected boolean isPrintable() {
        return false;
    }

    @Override
    public void update(DataModel model, DataSource dataSource, DataContext aContext) {
        super.update(model, dataSource, aContext);

        // When no node is found, the current settings stay unchanged.
        final ModelNode modelNode = model.getNode(getModelId(), true);
        if (modelNode != null) {
            final Constraints constraints = ((ModelElement) modelNode).getConstraints(dataSource, aContext);
            if (constraints instanceof NumberConstraints) {
                final NumberConstraints numberConstraints = (NumberConstraints) constraints;
                // Missing constraint values fall back to the values read from the layout.
                final Integer aMinFr = numberConstraints.getMinFractions();
                setMinFractions((aMinFr != null ? aMinFr.intValue() : initialMinFractions));
                final Integer aMaxFr = numberConstraints.getMaxFractions();
                setMaxFractions((aMaxFr != null ? aMaxFr.intValue() : initialMaxFractions));
                // Grouping always follows the constraints and has no fallback to a layout value.
                setGroupingUsed(numberConstraints.isGroupingUsed());
            } else {
                // Constraints of any other type are logged as a mismatch, and the field then
                // formats with zero fraction digits, so 12.6 prints as 13.
                final String type = constraints.getValueType().toString();
                final Class<? extends FloatField> c = this.getClass();
                getLogger().warn("node '{}' has type {} but it's being displayed by a {} => it may not be possible to apply {}-type constraints to a {}",
                    modelNode.getId(), type, c.getName(), type, c.getSimpleName());

                setMinFractions(0);
                setMaxFractions(0);
            }
        }
    }
}
