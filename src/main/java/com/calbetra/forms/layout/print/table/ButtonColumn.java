/*
 * Describes a table column whose cells are ButtonCells, reading its caption, image and display
 * mode from the column's XML element. readAttributes fills the fields, and createCell copies the
 * model id, display mode and caption into each new cell, so attributes must be read before cells
 * are created.
 */
package com.calbetra.forms.layout.print.table;

import com.calbetra.forms.layout.print.PrintComponent;
import com.calbetra.forms.layout.print.PrintStyles;
import com.calbetra.presentation.table.TableCell;

import org.w3c.dom.Element;

/**
 * A column whose cells are button cells.
 * 
 */
public class ButtonColumn extends PrintColumn
{

    protected String image = null;
    /**
     * Stays -1 unless readAttributes sets it, and createCell passes it to the cell unchanged.
     */
    protected int displayMode = -1;

    protected String caption;

    @Override
    public TableCell createCell()
    {
        ButtonCell bc = new ButtonCell();
        bc.setModelId(getModelId());
        bc.setDisplayMode(displayMode);
        bc.setCaption(caption);
        return bc;
    }

    @Override
    public String getTypeName()
    {
        return "button-column";
    }

    /**
     * Button columns read nothing from child elements.
     */
    public void readChildren(Element node)
    {
     }

    @Override
    public void readAttributes(Element el)
    {
        super.readAttributes(el);

        // Without the attribute, caption keeps its previous value, which is null for a new column.
        if (el.hasAttribute("caption"))
        {
            caption = el.getAttribute("caption");
        }

        // print="no" forces DISPLAY_SCREEN and takes priority, so a display attribute is ignored
        // whenever print is present. Any other print value keeps the default of -1.
        if (el.hasAttribute("print"))
        {
            String print = el.getAttribute("print");
            if ("no".equals(print))
            {
                displayMode = PrintComponent.DISPLAY_SCREEN;
            }
        }
        else
        {
            if (el.hasAttribute("display"))
            {
                String display = el.getAttribute("display");
                this.displayMode = PrintStyles.parseDisplayMode(display);
            }
        }

        if (el.hasAttribute("image"))
        {
            image = el.getAttribute("image");
        }
    }

    /**
     * Nulls sort first and two nulls are equal; other values compare by their toString text, so 10
     * sorts before 9.
     */
    public int compareValues(Object valA, Object valB)
    {
        if (valA == null) return (valB == null) ? 0 : -1;
        if (valB == null) return 1;
        return valA.toString().compareTo(valB.toString());
    }

    /**
     * @return the image
     */
    protected String getImage()
    {
        return image;
    }

    /**
     * @param image
     *            the image to set
     */
    protected void setImage(String image)
    {
        this.image = image;
    }

    protected int getDisplayMode()
    {
        return displayMode;
    }

    protected void setDisplayMode(int displayMode)
    {
        this.displayMode = displayMode;
    }

    protected String getCaption()
    {
        return caption;
    }

    protected void setCaption(String caption)
    {
        this.caption = caption;
    }

}
