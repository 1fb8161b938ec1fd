package com.calbetra.forms.vouchers.tree;

import com.calbetra.data.ContextScope;
import com.calbetra.data.DataSource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the voucher tree from the data's top-level array "vouchers", whose objects read
 * {"kind": "chapter"|"voucher", "text": ..., "type": "checkbox"|"text", "value": ...,
 * "children": [...]}; every key is optional (kind voucher, type text).
 */
public class VoucherService {

	public VoucherForest generateVoucherTree(DataSource data) {
		return new VoucherForest(readNodes(data.get(ContextScope.GLOBAL, "vouchers")));
	}

	private List<VoucherNode<Voucher>> readNodes(Object array) {
		List<VoucherNode<Voucher>> nodes = new ArrayList<VoucherNode<Voucher>>();
		// A missing or non-array value gives no nodes; this also ends the recursion at the leaves.
		if (array instanceof JSONArray) {
			for (Object item : (JSONArray) array) {
				// Every array element must be a JSON object; any other element throws
				// ClassCastException.
				JSONObject json = (JSONObject) item;
				Voucher voucher = new Voucher("chapter".equals(json.optString("kind")) ? Voucher.Kind.CHAPTER : Voucher.Kind.VOUCHER,
						json.optString("text"), "checkbox".equals(json.optString("type")) ? VoucherFieldType.CHECKBOX : VoucherFieldType.TEXT,
						json.isNull("value") ? null : json.get("value"));
				VoucherNode<Voucher> node = new VoucherNode<Voucher>(voucher);
				// Children are read recursively, to any depth.
				node.getChildren().addAll(readNodes(json.opt("children")));
				nodes.add(node);
			}
		}
		return nodes;
	}
}
