/*
 * Describes a table column that shows values in PlainStringCells, which receive only the column's
 * model id; values sort by their text, with nulls first.
 */
package com.calbetra.forms.layout.print.table;

import com.calbetra.presentation.table.TableCell;

public class EnumLabelColumn extends PrintColumn
{
    @Override
    public TableCell createCell()
    {
        PlainStringCell res = new PlainStringCell();
        res.setModelId(getModelId());
        return res;
    }

    @Override
    public String getTypeName()
    {
        return "enum-label-column";
    }

    /**
     * Compares by toString text, with null first.
     */
    public int compareValues(Object valA, Object valB)
    {
        // Two nulls compare as equal.
        String va = valA != null ? valA.toString() : null, vb = valB != null ? valB.toString() : null;
        if (va != null)
        {
            return vb != null ? va.compareTo(vb) : 1;
        }
        else
        {
            if (vb != null) return -1;
            return 0;
        }
    }
}
