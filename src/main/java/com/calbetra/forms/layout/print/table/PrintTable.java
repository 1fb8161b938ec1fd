package com.calbetra.forms.layout.print.table;

import com.calbetra.forms.print.PrintContext;
import com.calbetra.xml.ElementEnumeration;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.w3c.dom.Element;

/**
 * The table tag: a table whose rows are the entries of the group named by model-id, and whose
 * columns are its child elements, each named by a column's type name.
 */
public class PrintTable extends PrintTableArea {
	public static final String TAGNAME = "table";

	/**
	 * createColumn makes one instance of each type in this order to ask its name, so the first
	 * matching name wins.
	 */
	private static final List<Supplier<PrintColumn>> COLUMN_TYPES = List.of(ButtonColumn::new, ComboColumn::new,
			EnumLabelColumn::new, StringColumn::new, TextColumn::new, CheckboxColumn::new, IntegerColumn::new,
			FloatColumn::new, DateColumn::new);

	/**
	 * Reads the bounds (required), the ids, the table attributes and the columns. A child element
	 * that names no column type is logged and skipped.
	 */
	@Override
	public void readFromDOM(Element elem, PrintContext ctx) {
		// Set first: update later reads this context for the model's configuration.
		setPrintContext(ctx);
		// A missing or non-numeric bound throws NumberFormatException.
		x = Integer.parseInt(elem.getAttribute("x"));
		y = Integer.parseInt(elem.getAttribute("y"));
		width = Integer.parseInt(elem.getAttribute("width"));
		height = Integer.parseInt(elem.getAttribute("height"));
		// The model id and id must be set before getTable below, since the table takes its id when
		// it is made, falling back to the model id.
		setModelId(elem.getAttribute("model-id"));
		if (elem.hasAttribute("id")) {
			id = elem.getAttribute("id");
		}
		if (elem.hasAttribute("context")) {
			setValueContext(elem.getAttribute("context"));
		}

		PrintTable2 table = getTable();
		table.setBounds(new Rectangle(x, y, width, height));
		// the font size is captured by the row template, and the transposed flag by the columns
		if (elem.hasAttribute("font-size")) {
			table.setFontSize(Integer.parseInt(elem.getAttribute("font-size")));
		}
		// Only the exact value yes transposes; any other value, or none, does not.
		table.setTransposed("yes".equals(elem.getAttribute("transposed")));
		if (elem.hasAttribute("row-template")) {
			table.setTemplate(elem.getAttribute("row-template"), ctx);
		}
		if (elem.hasAttribute("grid-visible")) {
			// Any value other than no turns the grid on; without the attribute the table keeps its
			// default.
			table.setBordered(!"no".equals(elem.getAttribute("grid-visible")));
		}
		if (elem.hasAttribute("horizontal_grid-visible")) {
			table.setRowSeparators(!"no".equals(elem.getAttribute("horizontal_grid-visible")));
		}
		if (elem.hasAttribute("style-column-id")) {
			table.setGroupBy(elem.getAttribute("style-column-id"));
		}
		if (elem.hasAttribute("table-model")) {
			// Must come before getTableModel below, because a new class name drops a model already
			// made.
			setModelClassName(elem.getAttribute("table-model"));
		}
		getTableModel().setShowingTotals("yes".equals(elem.getAttribute("print-total-row")));

		List<PrintColumn> columns = new ArrayList<PrintColumn>();
		for (ElementEnumeration it = new ElementEnumeration(elem.getChildNodes()); it.hasMoreElements();) {
			Element child = it.nextElement();
			// Tag names are matched exactly, case included.
			PrintColumn column = createColumn(child.getTagName());
			if (column == null) {
				getLogger().error("table {}: unknown column type {}", id, child.getTagName());
			} else {
				column.readAttributes(child);
				columns.add(column);
			}
		}
		// Columns keep document order; a skipped element leaves no gap.
		setColumns(columns.toArray(new PrintColumn[0]));
	}

	private static PrintColumn createColumn(String typeName) {
		for (Supplier<PrintColumn> type : COLUMN_TYPES) {
			PrintColumn column = type.get();
			if (column.getTypeName().equals(typeName)) {
				return column;
			}
		}
		return null;
	}
}
