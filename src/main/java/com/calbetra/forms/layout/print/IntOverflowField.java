package com.calbetra.forms.layout.print;

import com.calbetra.math.NumberHelper;
import com.calbetra.forms.layout.print.table.PrintTable;
import com.calbetra.forms.layout.print.table.PrintTableModel;
import com.calbetra.forms.print.PrintContext;

import org.w3c.dom.Element;

public class IntOverflowField extends IntegerPrintField implements PrintOverflowComponent {

    public static final String TAGNAME = "int-overflow-field";
    
    private String targetTableId = null; // ID der Tabelle, dessen totals uebertragen werden
    private String targetColumn = null; // ID der Spalte, deren total uebertragen wird
    private Boolean preOverflow = false; // true, falls das total einer bereits gedruckten Tabelle uebertragen werden soll, sonst false
    
    @Override
    public void readFromDOM(Element element, PrintContext context) {
        super.readFromDOM(element, context);
        setTargetTableId(element.getAttribute("target-table"));
        setTargetColumn(element.getAttribute("target-column"));
        // Only the exact value "yes" enables it; anything else, or no attribute, disables it.
        setPreOverflow("yes".equals(element.getAttribute("pre-overflow")));
    }
    
    @Override
    public String getTargetTableId() {
        return targetTableId;
    }
    
    public void setTargetTableId(String aTableId) {
        targetTableId = aTableId;
    }
    
    public String getTargetColumn() {
        return targetColumn;
    }
    
    public void setTargetColumn(String aColumnId) {
        targetColumn = aColumnId;
    }
    
    public void setPreOverflow(Boolean aPreOverflow) {
        preOverflow = aPreOverflow;
    }

    /**
     * Takes the column total from the source table's model, not from the table named by
     * targetTableId.
     */
    @Override
    public void updateOverflow(PrintTable aSource) {
        PrintTableModel myModel = aSource.getTable().getTableModel();
        
        Number valueNumber = myModel.getColumnTotal(myModel.getColumnIndex(targetColumn));
        // The subtotal covers rows from 0 up to the overflow row index and is added to the column
        // total.
        if (preOverflow) {
            // If the value is pre-overflow, then the subtotal
            // of table first rows must also be added to it
            Number preOverflowSubtotal = myModel.getSubtotal(myModel.getColumnIndex(targetColumn), 0, myModel.getOverflowRowIndex());
            valueNumber = NumberHelper.add(preOverflowSubtotal, valueNumber);
        }
        
        // Truncates to a long, e.g. 12.7 becomes 12; a null total clears the value.
        setValue(valueNumber == null ? null : valueNumber.longValue());
    }
    
}
