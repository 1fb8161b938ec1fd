package com.calbetra.presentation.table;

import java.text.Format;

/**
 * A table column: its size, the model id its cells show and the index of that id in the table
 * model.
 */
public abstract class TableColumn implements Cloneable {
	/**
	 * Subclasses may write this directly as well as through setReadonly.
	 */
	protected boolean readonly;
	private final ColumnRenderer renderer;
	private String text;
	private String modelId;
	private Format format;
	private int width;
	private int height;
	private int minHeight;
	private int maxHeight = Integer.MAX_VALUE;
	private int modelIndex = -1;

	/**
	 * @param height the initial height, taken as it is (-1 = unset)
	 */
	public TableColumn(ColumnRenderer renderer, int height) {
		this.renderer = renderer;
		// The height is not clamped here, only in setHeight, so -1 stays until the first
		// setHeight.
		this.height = height;
	}

	/**
	 * Creates the cell that shows this column in one row.
	 */
	public abstract TableCell createCell();

	public ColumnRenderer getRenderer() {
		return renderer;
	}

	/**
	 * @return the header text, null when there is none
	 */
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * The height is kept between the minimum and the maximum height.
	 */
	public void setHeight(int height) {
		// The max is applied before the min, so the min wins when they cross: min 20, max 10,
		// setHeight(15) gives 20. With the default min 0, negative heights become 0.
		this.height = Math.max(minHeight, Math.min(maxHeight, height));
	}

	/**
	 * Changing a limit does not re-clamp the current height, so set limits before setHeight.
	 */
	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	/**
	 * @return the format of the cells' values, null for their plain text
	 */
	public Format getFormat() {
		return format;
	}

	public void setFormat(Format format) {
		this.format = format;
	}

	/**
	 * @return the index of the column's model id in the table model, -1 when it has none
	 */
	public int getModelIndex() {
		return modelIndex;
	}

	public void setModelIndex(int modelIndex) {
		this.modelIndex = modelIndex;
	}
}
