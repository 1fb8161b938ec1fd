/*
 * Reads a note area from its XML element: it parses the position and size, applies them to a
 * NotesTable created with the area's id, and always uses PrintNotesTableModel as the model class,
 * whatever the element holds.
 */
package com.calbetra.forms.layout.print.table;

import com.calbetra.forms.layout.print.table.models.PrintNotesTableModel;
import com.calbetra.forms.print.PrintContext;

import java.awt.Rectangle;

import org.w3c.dom.Element;

public class NoteArea extends PrintTableArea
{
    public static final String TAGNAME = "note-area";

    @Override
    protected PrintTable2 createTable()
    {
        PrintTable2 pt = new NotesTable();
        pt.setTableId(id);
        return pt;
    }

    @Override
    public void readFromDOM(Element elem, PrintContext ctx)
    {
        setPrintContext(ctx);

        // Each attribute must be an integer; parseInt throws NumberFormatException when one is
        // missing or not numeric.
        this.x = Integer.parseInt(elem.getAttribute("x"));
        this.y = Integer.parseInt(elem.getAttribute("y"));
        this.width = Integer.parseInt(elem.getAttribute("width"));
        this.height = Integer.parseInt(elem.getAttribute("height"));
        this.setModelId(elem.getAttribute("model-id"));

        getTable().setBounds(new Rectangle(x, y, width, height));

        setModelClassName(PrintNotesTableModel.class.getName());
    }
}
