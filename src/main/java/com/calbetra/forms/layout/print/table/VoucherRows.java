/*
 * Prints one row per entry of a voucher tree built from the model's voucher data. getRowCount
 * rebuilds the flat row list on every call, fillCell gives each cell the row's Voucher, and
 * findBreakRow finds the first row that no longer fits and records a resume index in the print
 * context.
 */
package com.calbetra.forms.layout.print.table;

import java.util.ArrayList;
import java.util.List;

import com.calbetra.core.AppContext;
import com.calbetra.data.DataKey;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.forms.vouchers.tree.Voucher;
import com.calbetra.forms.vouchers.tree.VoucherFieldType;
import com.calbetra.forms.vouchers.tree.VoucherNode;
import com.calbetra.presentation.table.TableColumn;

public class VoucherRows extends PrintTable2 {

	private DefaultPrintTableModel printModel;
	private AppContext voucherTreeSource;
	private ArrayList<Voucher> voucherRows = new ArrayList<Voucher>();

	public VoucherRows() {
		setBordered(false);
	}

	@Override
	public int getRowCount() {
		if(voucherTreeSource != null) {
			voucherRows = new ArrayList<Voucher>();
			collectVouchers(voucherTreeSource.getVoucherService().generateVoucherTree(printModel.getVoucherData()).getRoots());
			return voucherRows.size();
		}
		return 0;
	}
	
	/**
	 * Walks the tree depth first: chapters are listed before their children, vouchers with a
	 * printed value are listed, and checkbox vouchers are not listed but pass their first value's
	 * text to the next plain voucher at the same level. So checkbox "X" followed by plain voucher
	 * A gives rows [A], with A's property set to "X".
	 */
	private void collectVouchers(List<VoucherNode<Voucher>> roots) {
		String checkboxTextValue = "";
		for(VoucherNode<Voucher> node : roots) {
			Voucher voucher = node.getValue();
			if(voucher.isType(Voucher.Kind.CHAPTER)) {
				voucherRows.add(voucher);
				collectVouchers(node.getChildren());
			} else if(voucher.isType(Voucher.Kind.VOUCHER)) {
				if(voucher.getPrintedValue() != null) {
					voucherRows.add(voucher);
				} else if(voucher.getType().equals(VoucherFieldType.CHECKBOX)) {
					checkboxTextValue = voucher.getValues()[0].toString();
				} else {
					// a checkbox's text is handed on to the following voucher row
					voucher.setProperty("checkboxTextValueKey", checkboxTextValue);
					checkboxTextValue = "";
					voucherRows.add(voucher);
				}
			}
		}
	}

	@Override
	public void setTableModel(PrintTableModel model) {
		// The model and tree source must be stored before the rows are cleared and rebuilt.
		storeModel(model);
		clearRows();
		refreshRows();
	}

	@Override
	protected void fillCell(int modelRow, int modelCol, TableRow row, TableColumn column) {
		row.setCellValue(modelCol, voucherRows.get(modelRow));
	}

	@Override
	protected void storeModel(PrintTableModel model) {
		// Only a DefaultPrintTableModel supplies the voucher tree source; other models leave the
		// previous source in place.
		if(model instanceof DefaultPrintTableModel) {
			printModel = (DefaultPrintTableModel) model;
			voucherTreeSource = printModel.getEditor().getContext();
		}
		super.storeModel(model);
	}

	@Override
	public int findBreakRow(PrintContext cx, int displayOffset, int remainingInnerHeight) {
		// reset model to top row before doing anything
		int rowCount = voucherRows.size();
		if(displayOffset > 0 && displayOffset < rowCount) {
			getTableModel().findRowIndex(-1);
			refreshRows();
		}

		// Defaults to the row count, meaning every remaining row fits.
		int breakRow = rowCount = voucherRows.size();

		DataKey occurrenceIndexKey = createKey();
		for(int r = displayOffset; r < rowCount; r++) {

			TableRow row = getRow(r);
			int rowHeight = row.getHeight(cx);

			remainingInnerHeight -= rowHeight;
			remainingInnerHeight -= getCellSpacing();

			// Example: with 100 left, spacing 2 and rows 30 tall, 4 remain after three rows; a
			// fourth row leaves -28, so it becomes the break row.
			if(remainingInnerHeight >= 0) {
				continue;
			}

			breakRow = r;
			break;
		}

		// On the first page the break row is stored in the context, or 0 when every row fits;
		// later pages read that stored index back.
		boolean firstPage = getTableModel() != null && displayOffset <= 0;
		if(firstPage) {
			cx.setOccurrenceIndex(occurrenceIndexKey, (breakRow < rowCount ? breakRow : 0));
		}
		Integer occurrenceIndex = (firstPage ? Integer.valueOf(breakRow) : cx.getOccurrenceIndex(occurrenceIndexKey));

		if(occurrenceIndex != null) {
			int idx = getTableModel().findRowIndex(occurrenceIndex);
			if(idx > 0) {
				refreshRows();
			}
		}
		return breakRow;
	}
}
