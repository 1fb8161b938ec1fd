/*
 * Reads a voucher tree area from its XML element and prints it through a VoucherRows table with a
 * single VoucherTreeColumn. readFromDOM parses the bounds, the text font size and an optional
 * extra row height, then builds the column, which spans the full area width and takes its tree
 * source from the print context's config.
 */
package com.calbetra.forms.layout.print.table;

import com.calbetra.forms.print.PrintContext;

import java.awt.Rectangle;

import org.w3c.dom.Element;

/**
 * A table area that prints a voucher tree in a single column.
 * 
 */
public class VoucherTree extends PrintTableArea
{

    public static final String TAGNAME = "voucher-tree";

    private Integer textFontSize;

    @Override
    protected PrintTable2 createTable()
    {
        PrintTable2 pt = new VoucherRows();
        pt.setTableId(id);
        return pt;
    }

    @Override
    public void readFromDOM(Element elem, PrintContext ctx)
    {
        setPrintContext(ctx);

        // Position, size and text-font-size are required integers; parseInt throws
        // NumberFormatException when any is missing or not numeric.
        this.x = Integer.parseInt(elem.getAttribute("x"));
        this.y = Integer.parseInt(elem.getAttribute("y"));
        this.width = Integer.parseInt(elem.getAttribute("width"));
        this.height = Integer.parseInt(elem.getAttribute("height"));
        this.setModelId(elem.getAttribute("model-id"));

        getTable().setBounds(new Rectangle(x, y, width, height));

        textFontSize = Integer.parseInt(elem.getAttribute("text-font-size"));

        if (elem.hasAttribute("extra-row-height"))
        {
            setExtraRowHeight(Integer.parseInt(elem.getAttribute("extra-row-height")));
        }
        
        // Must come last, because createColumn reads width, textFontSize and the print context set
        // above.
        setColumns(new PrintColumn[] { createColumn() });
    }

    private PrintColumn createColumn()
    {
        VoucherTreeColumn vc = new VoucherTreeColumn();
        vc.setFontSize(textFontSize);
        vc.setWidth(width);
        vc.setTreeSource(getPrintContext().getConfig());
        return vc;
    }
}
