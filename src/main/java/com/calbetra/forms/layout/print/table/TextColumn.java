/*
 * Defines a printed text column whose cells wrap text across several lines, limited by maxLines.
 * createCell copies the column settings, including the font size resolved at that moment, into
 * each cell, and readAttributes extends the base class with line-break, line-limit and text-key
 * attributes.
 */
package com.calbetra.forms.layout.print.table;

import java.text.Collator;

import com.calbetra.presentation.table.TableCell;

import org.w3c.dom.Element;

/**
 * Tabellenspalte, deren Zellen als WrappedTextCell gedruckt werden.
 */
public class TextColumn extends StyledPrintColumn {

    private boolean linebreaksAllowed = false;
    /**
     * 0 means no limit: WrappedTextCell counts drawn lines from 1 upward, so its line-limit check
     * never matches 0.
     */
    private int maxLines = 0;
    private String totalTextKey = null;
    private String preoverflowTextKey = null;
    private String carryoverTextKey = null;
    /**
     * Built lazily by compare and reused afterwards.
     */
    private Collator collator;

    @Override
    public TableCell createCell() {
        WrappedTextCell tf = new WrappedTextCell();
        tf.setModelId(getModelId());
        // The size resolved now, including an overridden cell style, is copied into the cell.
        tf.setFontSize(getFontSize());
        tf.setReadonly(isReadonly());
        tf.setMaxLines(this.maxLines);
        if (getBackgroundColor() != null) {
            tf.setBackgroundColor(getBackgroundColor());
        }
        tf.setBoldCondition(getBoldCondition());
        tf.setItalicCondition(getItalicCondition());
        return tf;
    }

    public boolean isLinebreaksAllowed() {
        return linebreaksAllowed;
    }

    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public String getTypeName() {
        return "text-column";
    }

    @Override
    public void readAttributes(Element tag) {
        super.readAttributes(tag);

        // Only "yes" turns line breaks on, and a missing attribute sets them off again, whereas
        // the text keys are kept when their attributes are absent.
        setLinebreaksAllowed("yes".equals(tag.getAttribute("linebreaks-allowed")));

        if (tag.hasAttribute("max-lines")) {
            // A non-numeric max-lines is not caught and throws NumberFormatException.
            setMaxLines(Integer.parseInt(tag.getAttribute("max-lines")));
        }

        if (tag.hasAttribute("total-text-key")) {
            setTotalTextKey(tag.getAttribute("total-text-key"));
        }

        if (tag.hasAttribute("preoverflow-text-key")) {
            setPreoverflowTextKey(tag.getAttribute("preoverflow-text-key"));
        }

        if (tag.hasAttribute("carryover-text-key")) {
            setCarryoverTextKey(tag.getAttribute("carryover-text-key"));
        }
    }

    public void setLinebreaksAllowed(boolean b) {
        linebreaksAllowed = b;
    }

    public void setMaxLines(int i) {
        maxLines = i;
    }

    /**
     * Same ordering as StringColumn: nulls first, otherwise the default locale's collator, created
     * on the first call. For example compare("b", null) is 1.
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

    public String getTotalTextKey() {
        return totalTextKey;
    }

    public void setTotalTextKey(String totalTextKey) {
        this.totalTextKey = totalTextKey;
    }

    public String getPreoverflowTextKey() {
        return preoverflowTextKey;
    }

    public void setPreoverflowTextKey(String preoverflowTextKey) {
        this.preoverflowTextKey = preoverflowTextKey;
    }

    public String getCarryoverTextKey() {
        return carryoverTextKey;
    }

    public void setCarryoverTextKey(String carryoverTextKey) {
        this.carryoverTextKey = carryoverTextKey;
    }
}
