/*
 * A layout button that takes part in print layouts but has no printed output: export draws
 * nothing, and the value, import, mandatory and read-only methods are empty or return fixed
 * values. readFromDOM sets position, size, image, caption, model id and focusability from an
 * element. update later sets enabled and visible state from the model node named by the model id.
 */
package com.calbetra.forms.layout.print;

import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.data.GroupException;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.model.DataModel;
import com.calbetra.model.ModelElement;

import java.awt.Rectangle;

import org.w3c.dom.Element;

public class PrintButton extends PrintBaseComponent implements PrintFieldComponent {
    protected String caption;
    protected String image;
    protected boolean focusable = false;
    protected transient boolean imported = false;
    protected String modelId = null;
    protected String rolloverIcon;
    private boolean enabled = true;
    private String valueContext;
    private String valueContextOperation;

    public PrintButton() {
        super();
        setCaption(null); // disable caption by default
        setDisplayMode(PrintComponent.DISPLAY_SCREEN); // visible only on screen
    }

    public String getCaption() {
        return caption;
    }

    public String getImage() {
        return image;
    }

    @Override
    public String getModelId() {
        return modelId;
    }

    /**
     * Each coordinate is scaled and rounded on its own. With x 10, width 33 and scaling 1.5 the
     * result has x 15 and width 50, since 49.5 rounds up.
     */
    public Rectangle getScaledBounds(double scaling) {
        int _x, _y, _w, _h;
        _x = (int) Math.round(this.x * scaling);
        _y = (int) Math.round(this.y * scaling);
        _w = (int) Math.round(this.width * scaling);
        _h = (int) Math.round(this.height * scaling);
        return new Rectangle(_x, _y, _w, _h);
    }

    public boolean isFocusable() {
        return focusable;
    }

    public boolean isImported() {
        return false;
    }

    public boolean isMandatory() {
        return false;
    }

    @Override
    public void export(PagePainter pp) {
    }

    /**
     * x, y, width and height must be present integers: a missing attribute reads as an empty
     * string, which Integer.parseInt rejects with NumberFormatException. Optional attributes keep
     * their earlier values when absent.
     */
    @Override
    public void readFromDOM(Element elm, PrintContext pc) {
        if (elm.hasAttribute("model-id"))
            setModelId(elm.getAttribute("model-id"));
        if (elm.hasAttribute("context"))
            valueContext = elm.getAttribute("context");
        this.x = Integer.parseInt(elm.getAttribute("x"));
        this.y = Integer.parseInt(elm.getAttribute("y"));
        this.width = Integer.parseInt(elm.getAttribute("width"));
        this.height = Integer.parseInt(elm.getAttribute("height"));
        if (elm.hasAttribute("image"))
            setImage(elm.getAttribute("image"));
        if (elm.hasAttribute("caption"))
            setCaption(elm.getAttribute("caption"));
        // Only the exact value "yes" turns focus on; any other value, or none, leaves the current
        // setting rather than clearing it.
        String fc = elm.getAttribute("focussable");
        if ("yes".equals(fc))
            setFocusable(true);
    }

    /**
     * Empty and null both store null, so callers need only test for null.
     */
    public void setCaption(String caption) {
        if (caption != null && caption.length() > 0)
            this.caption = caption;
        else
            this.caption = null;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    /**
     * Same empty-to-null rule as setCaption.
     */
    public void setImage(String image) {
        if (image != null && image.length() > 0)
            this.image = image;
        else
            this.image = null;
    }

    /**
     * An empty id becomes null, so update skips the model lookup for it.
     */
    public void setModelId(String id) {
        this.modelId = id;
        if (this.modelId != null && this.modelId.length() == 0)
            this.modelId = null;
    }

    public void prepare() {
    }

    public String getRolloverIcon() {
        return rolloverIcon;
    }

    public void setRolloverIcon(String rolloverIcon) {
        this.rolloverIcon = rolloverIcon;
    }

    /**
     * Nothing changes without a model id or when the lookup returns null. Enabled is set before
     * visible, so an exception from the visibility check leaves the new enabled state and the old
     * visibility.
     */
    @Override
    public void update(DataModel model, DataSource dataSource, DataContext dataContext) {
        ModelElement node = null;
        if (getModelId() != null)
            node = model.getNode(getModelId(), false);
        // *pre-fetch* entry info
        try {
            if (node != null) {
                setEnabled(node.isEnabled(dataSource, dataContext));
                setVisible(node.isVisible(dataSource, dataContext));
            }
        } catch (GroupException e) {
            getLogger().error("#update: error for context:{}", dataContext, e);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String getValueContext() {
        return valueContext;
    }

    @Override
    public String getValueContextOperation() {
        return valueContextOperation;
    }

    /**
     * The only way this is set; readFromDOM does not read it.
     */
    public void setValueContextOperation(String op) {
        this.valueContextOperation = op;
    }

    public void setImported(boolean b) {
    }

    public void setImportedValue(Object o) {
    }

    public void setMandatory(boolean b) {
    }

    public Object getValue() {
        return null;
    }

    @Override
    public void setValue(Object value) {
    }

    public void setReadonly(boolean b) {
    }

}
