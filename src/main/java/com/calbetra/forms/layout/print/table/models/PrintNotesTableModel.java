package com.calbetra.forms.layout.print.table.models;

import com.calbetra.forms.layout.print.table.DefaultPrintTableModel;

/**
 * The notes of the data: the entries of the group the note area names (notes by default), each
 * shown by its text field.
 */
public class PrintNotesTableModel extends DefaultPrintTableModel {
	public static final String NOTES_GROUP = "notes";
	public static final String TEXT_FIELD = "text";

	public PrintNotesTableModel() {
		// EmptyTableModel's note rows read the same TEXT_FIELD.
		super(NOTES_GROUP, TEXT_FIELD);
	}
}
