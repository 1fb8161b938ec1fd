/*
 * Describes a table column that creates ComboCells, with an editable flag read from XML and a data
 * source name set from code; createCell copies the column's model id, font size, read-only state
 * and format into each new cell.
 */
package com.calbetra.forms.layout.print.table;

import com.calbetra.presentation.table.TableCell;

import org.w3c.dom.Element;

public class ComboColumn extends PrintColumn
{
    protected String dataSourceName;
    protected boolean editable = false;

    @Override
    public TableCell createCell()
    {
        ComboCell result = new ComboCell();
        result.setModelId(getModelId());
        result.setValue(null);
        result.setEditable(editable);
        result.setFontSize(getFontSize());
        result.setReadonly( isReadonly() );
        if( getFormat() != null )
        {
            result.setFormat( getFormat() );
        }
        return result;
    }
    
    public String getDataSourceName()
    {
        return dataSourceName;
    }

    @Override
    public String getTypeName()
    {
        return "combo-column";
    }

    public boolean isEditable()
    {
        return editable;
    }

    @Override
    public void readAttributes(Element el)
    {
        super.readAttributes(el);

        // Only the exact text yes enables editing; any other value, or a missing attribute, gives
        // false and overwrites an earlier setEditable call.
        editable = "yes".equals(el.getAttribute("editable"));
    }

    public void setEditable(boolean value)
    {
        this.editable = value;
    }

    public void setDataSourceName(String dataSourceName)
    {
        this.dataSourceName = dataSourceName;
    }

    /**
     * Values compare by their toString text, and null sorts before any text.
     */
    @SuppressWarnings("unchecked")
    public int compareValues(Object valA, Object valB)
    {
        String va = toText(valA);
        String vb = toText(valB);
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

    /**
     * Returns null rather than the text null for a null value, which compareValues relies on to
     * sort nulls first.
     */
    protected String toText(Object val)
    {
        String result = null;
        if (val != null)
        {
            result = val.toString();
        }
        return result;
    }
}
