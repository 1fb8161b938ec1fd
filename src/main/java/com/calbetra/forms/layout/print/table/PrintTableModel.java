/*
 * Defines the table model contract for printed tables, adding data binding, per-row data contexts,
 * column setup, header and totals flags, and numeric aggregates to ITableModel. VoucherRows calls
 * findRowIndex with -1 to return to the top row and with a stored occurrence index to resume from
 * it.
 */
package com.calbetra.forms.layout.print.table;

import com.calbetra.data.DataContext;
import com.calbetra.data.DataKey;
import com.calbetra.data.DataSource;
import com.calbetra.model.CellModel;
import com.calbetra.presentation.table.ITableModel;

public interface PrintTableModel extends ITableModel {

  public void setDataModels(DataSource ds, DataContext modelResolver);

  public CellModel getCellModel(int row, int col);

  public DataKey getPrintSettings();

  public DataSource getVoucherData();

  public DataContext getDataHandler();

  public DataContext getDataHandlerAt(int row);

  public String getTitle();

  public void setColumns(PrintColumn[] columns);

  public boolean isShowingTotals();

  public boolean isRepeatingHeader();

  public void setShowingTotals(boolean showTotals);

  public void setRepeatingHeader(boolean repeatHeader);

  public void setPrintEmptyRows(boolean printEmptyRows);

  /**
   * VoucherRows refreshes its rows when this returns a value above 0.
   */
  public int findRowIndex(Integer occurrence);

  public Number getAggregate(int column, int function);

  public Number getColumnTotal(int col);

  public Number getSubtotal(int col, int startRow, int endRow);

  public void setDataHandler(DataContext handler);
}
