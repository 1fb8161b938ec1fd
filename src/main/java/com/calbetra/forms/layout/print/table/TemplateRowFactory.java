package com.calbetra.forms.layout.print.table;

import com.calbetra.forms.layout.print.PrintFieldComponent;
import com.calbetra.forms.layout.print.PrintStyledComponent;
import com.calbetra.forms.print.PrintContext;

/**
 * Makes template rows: each row is the body band of the named page template, and is as high as
 * that band.
 */
public class TemplateRowFactory implements RowFactory {
	private final String templateName;
	private final int fontSize;
	private final PrintContext context;
	/**
	 * -1 until the first row loads the template; the height then holds for every later row of this
	 * factory.
	 */
	private int rowHeight = -1;

	/**
	 * @param fontSize the font size given to the template's fields, 0 to keep their own
	 */
	public TemplateRowFactory(String templateName, int fontSize, PrintContext ctx) {
		this.templateName = templateName;
		this.fontSize = fontSize;
		this.context = ctx;
	}

	@Override
	public TableRow createRow(PrintTable2 table, int index) {
		if (rowHeight < 0) {
			// The page is loaded only once per factory.
			rowHeight = context.loadFormPage(templateName).getBody().getHeight();
		}
		TemplateTableRow row = new TemplateTableRow(templateName, rowHeight, table, context);
		// 0 or a negative size keeps the fields' own sizes.
		if (fontSize > 0) {
			for (PrintFieldComponent cell : row.cells) {
				// Fields that are not styled components keep their own size.
				if (cell instanceof PrintStyledComponent) {
					((PrintStyledComponent) cell).setFontSize(fontSize);
				}
			}
		}
		return row;
	}
}
