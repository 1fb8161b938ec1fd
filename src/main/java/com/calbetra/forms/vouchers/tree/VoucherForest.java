package com.calbetra.forms.vouchers.tree;

import java.util.List;

/**
 * The voucher tree of the data: its top-level nodes.
 */
public class VoucherForest {
	/**
	 * Held as given; an empty list means the data has no vouchers.
	 */
	private final List<VoucherNode<Voucher>> roots;

	public VoucherForest(List<VoucherNode<Voucher>> roots) {
		this.roots = roots;
	}

	public List<VoucherNode<Voucher>> getRoots() {
		return roots;
	}
}
