/*
 * Prints a single asterisk in place of a checkbox when the bound model value is true, building on
 * the button handling of PrintButton. readFromDOM adds a rollover icon, tooltip and display mode
 * to what the superclass reads. update reads the model field and reduces it to a Boolean, which
 * export then tests.
 */
package com.calbetra.forms.layout.print;

import com.calbetra.data.DataSource;
import com.calbetra.data.DataContext;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.model.DataModel;
import com.calbetra.model.ModelElement;
import com.calbetra.model.ModelNode;

import java.awt.Color;
import java.awt.Rectangle;

import org.w3c.dom.Element;

public abstract class PrintCheckAsterisk extends PrintButton {

    /**
     * Holds Boolean.TRUE or Boolean.FALSE after a successful update, or whatever a caller passed
     * to setValue; it stays null until one of them runs.
     */
    private Object value;

    @Override
    public void readFromDOM(Element e, PrintContext config) {
        super.readFromDOM(e, config);

        if (e.hasAttribute("rollover-icon")) {
            setRolloverIcon(e.getAttribute("rollover-icon"));
        }
        if (e.hasAttribute("tooltip")) {
            setTooltip(e.getAttribute("tooltip"));
        }
        if (e.hasAttribute("display")) {
            setDisplayMode(PrintStyles.parseDisplayMode(e
                    .getAttribute("display")));
        }
    }

    @Override
    public void export(PagePainter painter) {
        // Only the exact Boolean.TRUE prints; null, FALSE or a String such as "true" leave this
        // element blank on the page.
        if (Boolean.TRUE.equals(getValue())) {
            painter.setTextColor(Color.black, false);
            painter.setFontStyle(60, false, false);
            painter.drawText(new Rectangle(0, 0, width, height), "*",
                    2, false);
        }

    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public void update(DataModel dataModel, DataSource dataSource,
            DataContext ctx) {
        super.update(dataModel, dataSource, ctx);
          // When no node is found, the value from the previous update is kept.
          ModelNode node = dataModel.getNode(getModelId(), true);
        try {
            if (node != null){
                ModelElement field = (ModelElement) node;
                // Any field value is reduced to TRUE or FALSE, so export never sees a non-Boolean
                // after a successful update.
                setValue(Boolean.TRUE.equals(field.getValue(dataSource, ctx)));
            }
        } catch (Exception exception) {
            // Any failure while reading the field is logged with the context and not rethrown, so
            // the earlier value stays.
            getLogger().error("#update: error for context:{}", ctx, exception);
        }
    }
}
