package com.calbetra.forms.layout.print.table;

import com.calbetra.core.AppContext;
import com.calbetra.data.DataContext;
import com.calbetra.data.DataKey;
import com.calbetra.data.DataSource;
import com.calbetra.math.NumberHelper;
import com.calbetra.model.CellModel;
import com.calbetra.model.DataModel;
import com.calbetra.model.ModelNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Table model whose rows are the entries of a model group, and whose columns are fields of that
 * group named by the columns' model ids. With totals shown, one more row follows the entries,
 * holding the sums of the columns.
 */
public class DefaultPrintTableModel implements PrintTableModel, CellModel {
	/** The aggregate function of getAggregate: the sum of the column. */
	public static final int SUM = 0;

	private final String defaultGroupId;
	private String groupId;
	private String[] columnIds;
	private DataModel model;
	private AppContext context;
	private DataSource data;
	private DataContext handler;
	private List<DataContext> entries = new ArrayList<DataContext>();
	private boolean showingTotals;
	private boolean repeatingHeader;
	private boolean printEmptyRows;
	private int overflowRowIndex;

	public DefaultPrintTableModel() {
		// There is no default group and the column array is empty, so getColumnCount is 0 until
		// setColumns.
		this(null);
	}

	/**
	 * @param defaultGroupId the group whose entries are the rows when the table names none
	 * @param columnIds the fields shown when the table gives no columns
	 */
	protected DefaultPrintTableModel(String defaultGroupId, String... columnIds) {
		this.defaultGroupId = defaultGroupId;
		this.groupId = defaultGroupId;
		this.columnIds = columnIds;
	}

	/**
	 * Binds the model to its table: the data model, the id of the group whose entries are the
	 * rows (empty keeps the default group) and the application context of the print.
	 */
	public void bind(DataModel model, String groupId, AppContext context) {
		this.model = model;
		// A null or empty id keeps the default group.
		this.groupId = groupId == null || groupId.isEmpty() ? defaultGroupId : groupId;
		this.context = context;
	}

	/**
	 * The model edits itself: it gives the application context its table prints in.
	 */
	public DefaultPrintTableModel getEditor() {
		return this;
	}

	public AppContext getContext() {
		return context;
	}

	@Override
	public DataModel getModel() {
		return model;
	}

	/**
	 * Reads the entries of the group in the table's context.
	 */
	@Override
	public void setDataModels(DataSource ds, DataContext modelResolver) {
		data = ds;
		handler = modelResolver;
		// A null group id, or a name the model lacks, gives no entry rows.
		ModelNode group = groupId == null ? null : model.getNode(groupId);
		entries = group == null ? new ArrayList<DataContext>() : group.getEntryContexts(ds, modelResolver);
		// New data starts again at the top row, so a break row from earlier data never carries
		// over.
		overflowRowIndex = 0;
	}

	@Override
	public void setColumns(PrintColumn[] columns) {
		columnIds = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			columnIds[i] = columns[i].getModelId();
		}
	}

	@Override
	public int getRowCount() {
		// The totals row follows the entries: 3 entries with totals give 4 rows, and row 3 holds
		// the sums.
		return entries.size() + getFooterRowCount();
	}

	@Override
	public int getColumnCount() {
		return columnIds.length;
	}

	@Override
	public int getColumnIndex(String columnId) {
		for (int i = 0; i < columnIds.length; i++) {
			// Null ids never match. The first column with the id wins, and -1 means none does.
			if (columnIds[i] != null && columnIds[i].equals(columnId)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return the typed value of the column's field in the row's entry, the sum over all entries in
	 *         the totals row, null for an unknown column
	 */
	@Override
	public Object getValueAt(int row, int col) {
		// A column outside the ids gives null rather than an index error.
		if (col < 0 || col >= columnIds.length) {
			return null;
		}
		// Any row past the entries gives the sum over all entries, not just from the overflow row
		// as getColumnTotal does.
		return row < entries.size() ? model.getValue(data, entries.get(row), columnIds[col]) : getSubtotal(col, 0, entries.size());
	}

	/**
	 * @return this model for an entry row, whose cells read their own fields; null for the totals
	 *         row, whose cells take the values
	 */
	@Override
	public CellModel getCellModel(int row, int col) {
		// A null cell model makes the totals cells take their values from getValueAt.
		return row < entries.size() ? this : null;
	}

	@Override
	public DataKey getPrintSettings() {
		// Tables of the same group in the same context share this key, and with it what is stored
		// under it.
		return new DataKey(handler, groupId);
	}

	@Override
	public DataSource getVoucherData() {
		return data;
	}

	@Override
	public DataContext getDataHandler() {
		return handler;
	}

	@Override
	public void setDataHandler(DataContext handler) {
		this.handler = handler;
	}

	/**
	 * @return the entry's context, the table's context for the totals row
	 */
	@Override
	public DataContext getDataHandlerAt(int row) {
		return row < entries.size() ? entries.get(row) : handler;
	}

	/**
	 * @return the id of the group the rows come from
	 */
	@Override
	public String getTitle() {
		return groupId;
	}

	@Override
	public boolean isShowingTotals() {
		return showingTotals;
	}

	@Override
	public void setShowingTotals(boolean showTotals) {
		showingTotals = showTotals;
	}

	@Override
	public boolean isRepeatingHeader() {
		return repeatingHeader;
	}

	@Override
	public void setRepeatingHeader(boolean repeatHeader) {
		repeatingHeader = repeatHeader;
	}

	@Override
	public void setPrintEmptyRows(boolean printEmptyRows) {
		this.printEmptyRows = printEmptyRows;
	}

	/**
	 * Keeps the row at which the table broke, at most the entry count: the first page passes its
	 * break row (the row count when all rows fit), later pages the occurrence index it stored;
	 * null or -1 go back to the top row.
	 *
	 * @return that row
	 */
	@Override
	public int findRowIndex(Integer occurrence) {
		// The occurrence is clamped to 0 through the entry count: with 5 entries, 7 gives 5 and -1
		// gives 0.
		overflowRowIndex = occurrence == null || occurrence < 0 ? 0 : Math.min(occurrence, entries.size());
		return overflowRowIndex;
	}

	@Override
	public int getOverflowRowIndex() {
		return overflowRowIndex;
	}

	@Override
	public int getFooterRowCount() {
		return showingTotals ? 1 : 0;
	}

	/**
	 * @throws IllegalArgumentException for a function other than SUM
	 */
	@Override
	public Number getAggregate(int column, int function) {
		if (function != SUM) {
			throw new IllegalArgumentException("unknown aggregate function " + function);
		}
		return getColumnTotal(column);
	}

	/**
	 * @return the sum of the column from the overflow row on: the rows that the table carries onto
	 *         further pages, none when all fit on the first page
	 */
	@Override
	public Number getColumnTotal(int col) {
		return getSubtotal(col, overflowRowIndex, entries.size());
	}

	/**
	 * @return the sum of the column's numbers in the entry rows from startRow up to endRow
	 *         (excluded), null when there is none
	 */
	@Override
	public Number getSubtotal(int col, int startRow, int endRow) {
		Number sum = null;
		// The bounds are clamped to the entries, so the totals row is never summed into itself.
		for (int row = Math.max(0, startRow); row < Math.min(endRow, entries.size()); row++) {
			Object value = getValueAt(row, col);
			// Only numbers are summed: 2, "x" and 3 give 5. Sum stays null when the column holds
			// no number.
			if (value instanceof Number) {
				sum = NumberHelper.add(sum, (Number) value);
			}
		}
		return sum;
	}
}
