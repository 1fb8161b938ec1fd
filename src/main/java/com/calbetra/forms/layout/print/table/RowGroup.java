package com.calbetra.forms.layout.print.table;

import com.calbetra.forms.layout.print.PrintStyles;

/**
 * The style of the selected row, read from the table's style column: a text such as "48 bold
 * italic" (a font size and the words bold and italic, each optional). An empty or missing style
 * leaves the cells their own style.
 */
public class RowGroup {
	private final PrintTableModel model;
	private final String styleColumn;
	private boolean overridden;
	private boolean bold;
	private boolean italic;
	private int fontSize;

	/**
	 * @param styleColumn the model id of the column holding the rows' styles
	 */
	public RowGroup(PrintTableModel model, String styleColumn) {
		this.model = model;
		this.styleColumn = styleColumn;
	}

	/**
	 * Reads the style of the row; the font size is ELM_FONT_SIZE when the style names none.
	 */
	public void selectRow(int row) {
		// A missing style column (negative index) or a row past the model's end reads as no style,
		// not an exception.
		int col = model.getColumnIndex(styleColumn);
		Object style = col < 0 || row >= model.getRowCount() ? null : model.getValueAt(row, col);
		String text = style == null ? "" : style.toString().trim();
		// Any non-blank text overrides the cells' style, even text with no known word.
		overridden = !text.isEmpty();
		bold = false;
		italic = false;
		// Reset on every call so a row never keeps the previous row's style.
		fontSize = PrintStyles.ELM_FONT_SIZE;
		// Other words are ignored; with several numbers the last wins; a number too big for int
		// throws NumberFormatException.
		for (String word : text.split("\\s+")) {
			if (word.equalsIgnoreCase("bold")) {
				bold = true;
			} else if (word.equalsIgnoreCase("italic")) {
				italic = true;
			} else if (word.matches("\\d+")) {
				fontSize = Integer.parseInt(word);
			}
		}
	}

	/**
	 * @return true when the selected row has a style of its own
	 */
	public boolean isOverridden() {
		return overridden;
	}

	public int getFontSize() {
		return fontSize;
	}

	public Boolean getBoldCondition() {
		return bold;
	}

	public Boolean getItalicCondition() {
		return italic;
	}
}
