package com.calbetra.forms.layout.print.table;

import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.forms.layout.print.PrintBaseComponent;
import com.calbetra.forms.layout.print.PrintComponent;
import com.calbetra.forms.layout.print.PrintDynamicComponent;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.model.DataModel;

import java.awt.Dimension;

/**
 * A table component: the PrintTable2 that createTable makes, its columns and its table model.
 * The table breaks across pages by rows; start and stop indexes are row indexes.
 */
public abstract class PrintTableArea extends PrintBaseComponent implements PrintDynamicComponent {
	protected String id;
	private String modelId;
	private String valueContext;
	private PrintContext printContext;
	private PrintTable2 table;
	private PrintColumn[] columns;
	/**
	 * Used by getTableModel until setModelClassName replaces it.
	 */
	private String modelClassName = DefaultPrintTableModel.class.getName();
	private DefaultPrintTableModel tableModel;

	/**
	 * Makes the table; createTable is called once, on the first getTable, when an id that is not
	 * set has become the model id: overflow pages look the table's break up by it.
	 */
	protected PrintTable2 createTable() {
		PrintTable2 pt = new PrintTable2();
		pt.setTableId(id);
		return pt;
	}

	public PrintTable2 getTable() {
		if (table == null) {
			// The model id becomes the id only if no id is set by the first getTable; an id set
			// later never reaches the table.
			if (id == null) {
				id = modelId;
			}
			table = createTable();
		}
		return table;
	}

	/**
	 * Sets the columns on the table; set the table's transposed flag first.
	 */
	public void setColumns(PrintColumn[] columns) {
		this.columns = columns;
		getTable().setColumns(columns);
	}

	/**
	 * @param className a DefaultPrintTableModel class with a public no-argument constructor
	 */
	public void setModelClassName(String className) {
		modelClassName = className;
		// The next getTableModel makes a model of the new class; the table keeps the old model
		// until the next update.
		tableModel = null;
	}

	/**
	 * The model, made on first use from the model class name.
	 */
	protected DefaultPrintTableModel getTableModel() {
		if (tableModel == null) {
			try {
				// A class that is not a DefaultPrintTableModel throws ClassCastException here, not
				// the IllegalArgumentException below.
				tableModel = (DefaultPrintTableModel) Class.forName(modelClassName).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				// A missing class, a missing constructor or a constructor that throws all surface
				// as IllegalArgumentException.
				throw new IllegalArgumentException("cannot make the table model " + modelClassName, e);
			}
		}
		return tableModel;
	}

	/**
	 * The height added to every row.
	 */
	public void setExtraRowHeight(int extraRowHeight) {
		getTable().setCellSpacing(extraRowHeight);
	}

	public void setPrintContext(PrintContext printContext) {
		this.printContext = printContext;
	}

	public PrintContext getPrintContext() {
		return printContext;
	}

	@Override
	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	@Override
	public String getValueContext() {
		return valueContext;
	}

	protected void setValueContext(String valueContext) {
		this.valueContext = valueContext;
	}

	/**
	 * None: a table's rows come from its group in the context it is updated with.
	 */
	@Override
	public String getValueContextOperation() {
		return null;
	}

	/**
	 * @throws UnsupportedOperationException always: a table takes its rows from update
	 */
	@Override
	public void setValue(Object value) {
		throw new UnsupportedOperationException("a table takes its rows from update");
	}

	/**
	 * Hands the data to the table model and rebuilds the table's rows.
	 */
	@Override
	public void update(DataModel model, DataSource source, DataContext context) {
		DefaultPrintTableModel m = getTableModel();
		// The print context must be set before update, as readFromDOM does first; otherwise this
		// throws NullPointerException.
		m.bind(model, modelId, printContext.getConfig());
		// Without columns the model is bound but given no columns here.
		if (columns != null) {
			m.setColumns(columns);
		}
		m.setDataModels(source, context);
		// The table gets the model only after its data is set.
		getTable().setTableModel(m);
	}

	/**
	 * The rows that fit the height, or the width for a transposed table, whose rows are strips
	 * from left to right.
	 */
	@Override
	public int computeStopIndex(PrintContext pc, int startIndex, Dimension size) {
		return getTable().findBreakRow(pc, startIndex, getTable().isTransposed() ? size.width : size.height);
	}

	@Override
	public int getHeight(PrintContext pc, int start, int stop) {
		return getTable().getRowsHeight(pc, start, stop);
	}

	@Override
	public int getMinimumHeight(PrintContext pc, int startIndex) {
		// The height of the first row: the least room needed to print anything from startIndex.
		return getTable().getRowHeight(pc, startIndex);
	}

	@Override
	public int getFinalStopIndex(PrintContext pc) {
		return getTable().getRowCount();
	}

	/**
	 * Prints the rows that fit the component's bounds.
	 */
	@Override
	public void export(PagePainter painter) {
		// Starts at row 0 and stops where the component's own width x height is full; later rows
		// are not printed.
		export(painter, 0, computeStopIndex(painter.getPrintContext(), 0, new Dimension(width, height)));
	}

	@Override
	public void export(PagePainter painter, int start, int stop) {
		getTable().printRows(painter, start, stop);
	}

	/**
	 * @return the model id, or the id when there is none
	 */
	@Override
	public String getOverflowSourceKey() {
		// An empty model id counts as none, so the key is then the id, which may be null.
		return modelId == null || modelId.isEmpty() ? id : modelId;
	}

	/**
	 * Drops the rows built for the print; the next update builds them again.
	 */
	@Override
	public void finishedPrinting(PrintContext pc) {
		getTable().clearRows();
	}

	/**
	 * The copy gets its own table, columns and model.
	 */
	@Override
	public PrintComponent cloneComponent() throws CloneNotSupportedException {
		PrintTableArea copy = (PrintTableArea) super.cloneComponent();
		// The copy makes its own model on first use, so it never shares the original's model.
		copy.tableModel = null;
		if (table != null) {
			// Copied before setColumns below, which sets the copied columns on whatever table
			// getTable returns.
			copy.table = (PrintTable2) table.clone();
		}
		if (columns != null) {
			PrintColumn[] copies = new PrintColumn[columns.length];
			for (int i = 0; i < columns.length; i++) {
				// Each column is cloned so a change to a copy's column does not reach the
				// original.
				copies[i] = (PrintColumn) columns[i].clone();
			}
			copy.setColumns(copies);
		}
		return copy;
	}
}
