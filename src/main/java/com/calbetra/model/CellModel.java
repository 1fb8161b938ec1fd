package com.calbetra.model;

/**
 * What a table cell is filled from: the model its values are read with.
 */
public interface CellModel {

	/**
	 * The data model whose fields the cell values are read with.
	 */
	DataModel getModel();
}
