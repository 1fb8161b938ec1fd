package com.calbetra.forms.vouchers.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the voucher tree: a value and its child nodes, in their order.
 */
public class VoucherNode<T> {
	private final T value;
	/**
	 * Mutable and returned as it is, so callers build the tree by adding to it.
	 */
	private final List<VoucherNode<T>> children = new ArrayList<VoucherNode<T>>();

	public VoucherNode(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	/**
	 * @return the children, to be added to
	 */
	public List<VoucherNode<T>> getChildren() {
		return children;
	}
}
