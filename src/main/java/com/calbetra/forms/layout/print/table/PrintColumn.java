/*
 * Base class for printed table columns: it holds the layout offsets, font size, vertical grid flag
 * and an optional row-group cell style, and reads and writes these from XML elements.
 * readAttributes and writeAttributes are paired, and writeAttributes omits attributes that are at
 * their defaults. An overridden cell style takes precedence for the font size, which cells read at
 * draw time.
 */
package com.calbetra.forms.layout.print.table;

import javax.swing.SwingConstants;

import com.calbetra.forms.layout.print.PrintComponentAttributes;
import com.calbetra.forms.layout.print.PrintStyles;
import com.calbetra.logging.PrintGroupHandler;
import com.calbetra.presentation.table.ColumnRenderer;
import com.calbetra.presentation.table.TableColumn;

import org.w3c.dom.Element;

public abstract class PrintColumn extends TableColumn implements PrintComponentAttributes, PrintGroupHandler {

    private int offsetX;
    private int offsetY;
    private int fontSize;

    private boolean verticalGridVisible = true;

    private RowGroup cellStyle;

    /**
     * Built on first use by getRenderer and kept afterwards.
     */
    private HeaderRenderer renderer;

    public PrintColumn() {
        super(null, -1);
        setMinHeight(0);
        setMaxHeight(Integer.MAX_VALUE);
        // ELM_FONT_SIZE is the default font size, used here, in readAttributes, and left out by
        // writeAttributes.
        setFontSize(PrintStyles.ELM_FONT_SIZE);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public ColumnRenderer getRenderer() {
        // The header text is read only when the renderer is first built, and a null text becomes
        // an empty label.
        if (renderer == null) {
            renderer = new HeaderRenderer(10, 10);
            renderer.setAlignment(SwingConstants.CENTER);
            renderer.setText(getText() != null ? getText() : "");
        }
        return renderer;
    }

    public int getFontSize() {
        // An overridden cell style's size wins over the column's own size, both for drawing and
        // for writeAttributes.
        if (cellStyle != null && cellStyle.isOverridden()) {
            return cellStyle.getFontSize();
        }
        return fontSize;
    }

    public abstract String getTypeName();


    public int getOffsetX() {
        return offsetX;
    }


    /**
     * Any failure, including null, empty or non-numeric input, yields 0 instead of an exception.
     */
    public static int parseIntOrZero(String intstr) {
        try {
            return Integer.parseInt(intstr);
        } catch (Throwable t) {
            return 0;
        }
    }


    public void readAttributes(Element e) {
        // DOM returns an empty string for a missing attribute, so an absent width becomes 0.
        setWidth(parseIntOrZero(e.getAttribute("width")));
        if (e.hasAttribute("height")) {
            setHeight(parseIntOrZero(e.getAttribute("height")));
        }

        setReadonly("yes".equals(e.getAttribute("readonly")));

        setModelId(e.getAttribute("model-id"));

        // Unlike width, font-size is parsed without a fallback, so a non-numeric value throws
        // NumberFormatException.
        if(e.hasAttribute("font-size")){
            this.fontSize = Integer.parseInt(e.getAttribute("font-size"));
        }else{
            this.fontSize = PrintStyles.ELM_FONT_SIZE;
        }

        // Only the value "no" hides the grid; when the attribute is absent the current setting is
        // kept.
        if (e.hasAttribute("vertical_grid-visible")) {
            this.verticalGridVisible = !"no".equals(e.getAttribute("vertical_grid-visible"));
        }

    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public boolean isVerticalGridVisible() {
        return verticalGridVisible;
    }


    public void writeAttributes(Element tag) {
        tag.setAttribute("width", String.valueOf(getWidth()));
        if (readonly) {
            tag.setAttribute("readonly", "yes");
        }
        // A height of -1 is not written, and readAttributes leaves the height unchanged when the
        // attribute is absent.
        if (getHeight() != -1) {
            tag.setAttribute("height", String.valueOf(getHeight()));
        }
        tag.setAttribute("model-id", getModelId() != null ? getModelId() : "");
        if (!verticalGridVisible) {
            tag.setAttribute("vertical_grid-visible", "no");
        }

        int fontSize = this.getFontSize();
        if (fontSize != PrintStyles.ELM_FONT_SIZE){
            tag.setAttribute("font-size", String.valueOf(fontSize));
        }
    }

    public RowGroup getCellStyle() {
        return cellStyle;
    }

    public void setCellStyle(RowGroup cellStyle) {
        this.cellStyle = cellStyle;
    }

    public int getOffsetY() {
        return offsetY;
    }

    @Override
    public String toString() {
        return getClass().getName() + "[id=" + getModelId() + "]";
    }
}
