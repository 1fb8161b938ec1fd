/*
 * Defines a printed text column whose cells are single-line PlainTextCells; it adds horizontal
 * alignment, a locale-aware comparison for sorting, and three text keys read from XML. createCell
 * copies the column's current settings into each new cell, so later changes to the column reach
 * only cells created afterwards.
 */
package com.calbetra.forms.layout.print.table;

import java.text.Collator;
import javax.swing.SwingConstants;

import com.calbetra.presentation.table.TableCell;

import org.w3c.dom.Element;

public class StringColumn extends StyledPrintColumn {

    /**
     * Holds a SwingConstants value; LEFT unless the align attribute supplies another.
     */
    protected int alignment = SwingConstants.LEFT;
    private Collator collator;
    private String totalTextKey = null;
    private String preoverflowTextKey = null;
    private String carryoverTextKey = null;

    @Override
    public TableCell createCell() {
        PlainTextCell printField = new PlainTextCell();
        printField.setModelId(getModelId());
        // A null background is not passed on, so the cell's background is left untouched.
        if (getBackgroundColor() != null) {
            printField.setBackgroundColor(getBackgroundColor());
        }
        printField.setReadonly(isReadonly());
        printField.setAlignment(alignment);
        printField.setBoldCondition(getBoldCondition());
        printField.setItalicCondition(getItalicCondition());
        return printField;
    }


    @Override
    public String getTypeName() {
        return "string-column";
    }


    @Override
    public void readAttributes(Element tag) {
        super.readAttributes(tag);

        // The alignment is read as the integer value of a SwingConstants constant; a non-numeric
        // value is logged and the previous alignment stays.
        if (tag.hasAttribute("align")) {
            try {
                setAlignment(Integer.parseInt(tag.getAttribute("align")));
            } catch (NumberFormatException nfe){
                getLogger().error("Illegal horizontal alignment: {}", tag.getAttribute("align"), nfe);
            }
        }

        // Each text key is set only when its attribute exists, so absent ones keep their earlier
        // value, which is null at first.
        if(tag.hasAttribute("total-text-key")) {
            setTotalTextKey(tag.getAttribute("total-text-key"));
        }

        if(tag.hasAttribute("preoverflow-text-key")) {
            setPreoverflowTextKey(tag.getAttribute("preoverflow-text-key"));
        }

        if(tag.hasAttribute("carryover-text-key")) {
            setCarryoverTextKey(tag.getAttribute("carryover-text-key"));
        }
    }


    /**
     * Orders by the default locale's collator with null sorting first: compare(null, "a") is -1,
     * compare("a", null) is 1, compare(null, null) is 0. The collator is created on first use and
     * reused.
     */
    public int compare(Object a, Object b) {
        if (collator == null) {
            collator = Collator.getInstance();
        }
        String s1 = (a != null ? a.toString() : null);
        String s2 = (b != null ? b.toString() : null);
        if (s1 != null) {
            if (s2 == null) {
                return 1;
            }
            return collator.compare(s1, s2);
        } else {
            if (s2 != null) {
                return -1;
            } else {
                return 0;
            }
        }
    }


    public int getAlignment() {
        return alignment;
    }


    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public String getTotalTextKey() {
        return totalTextKey;
    }

    public void setTotalTextKey(String totalTextKey) {
        this.totalTextKey = totalTextKey;
    }

    public String getPreoverflowTextKey() {
        return preoverflowTextKey;
    }

    public void setPreoverflowTextKey(String textKey) {
        this.preoverflowTextKey = textKey;
    }

    public String getCarryoverTextKey() {
        return carryoverTextKey;
    }

    public void setCarryoverTextKey(String carryoverTextKey) {
        this.carryoverTextKey = carryoverTextKey;
    }
}
