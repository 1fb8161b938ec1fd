/*
 * Defines a borderless PrintTable2 that uses an EmptyTableModel as its row factory, and whose
 * model setter skips the base class's column mapping and grouping.
 */
package com.calbetra.forms.layout.print.table;

/**
 * A borderless table that prints notes.
 */
public class NotesTable extends PrintTable2
{

    public NotesTable()
    {
        setRowFactory(new EmptyTableModel());
        setBordered(false);
    }

    @Override
    public void setTableModel(PrintTableModel model)
    {
        storeModel(model);
        clearRows();
        refreshRows();
    }
}
