/*
 * Float field whose value comes from a column total of a print table rather than from the data
 * model. readFromDOM reads the target table id, the target column and the pre-overflow flag.
 * updateOverflow later looks the column up by name in that table's model and stores its total as a
 * double, adding the subtotal of the rows before the overflow row when pre-overflow is on.
 */
package com.calbetra.forms.layout.print;

import com.calbetra.forms.layout.print.table.PrintTable;
import com.calbetra.forms.layout.print.table.PrintTableModel;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.math.NumberHelper;

import org.w3c.dom.Element;

public class PrintFloatOverflowField extends FloatField implements PrintOverflowComponent{
    public static final String  TAGNAME            		= "float-overflow-field";
    
    private String targetTable = null;
	private String targetColumn = null;
	private Boolean preOverflow = false;

	public void readFromDOM(Element e, PrintContext context) {
		super.readFromDOM(e, context);
		setTargetTableId(e.getAttribute("target-table"));
		setTargetColumn(e.getAttribute("target-column"));		
		// Only the exact value "yes" turns pre-overflow on; a missing attribute reads as an empty
		// string and gives false.
		setPreOverflow(Boolean.valueOf("yes".equals(e.getAttribute("pre-overflow"))));
	}
	
	@Override
	public String getTargetTableId(){
		return targetTable;
	}
	
	public void setTargetTableId(String id){
		targetTable = id;
	}
	
	public String getTargetColumn(){
		return targetColumn;
	}
	
	public void setTargetColumn(String id){
		targetColumn = id;
	}
	
	public void setPreOverflow(Boolean preOverflow) {
		this.preOverflow = preOverflow;
	}
	
	public void updateOverflow(PrintTable table) {
		PrintTableModel model = table.getTable().getTableModel();
		Number tableValue = model.getColumnTotal(model.getColumnIndex(targetColumn));
		if (preOverflow) {
			// add the subtotal of the rows before the overflow to the column total
			tableValue = NumberHelper.add(model.getSubtotal(model.getColumnIndex(targetColumn), 0, model.getOverflowRowIndex()), tableValue);
		}
		// A null total clears the field's value instead of calling doubleValue on null.
		setValue(tableValue == null ? null : tableValue.doubleValue());				
	}
}
