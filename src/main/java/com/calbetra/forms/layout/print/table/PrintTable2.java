/*
 * Lays out and prints the rows of a PrintTableModel inside a fixed area, either as rows stacked
 * downward or, when transposed, as vertical strips placed left to right. setColumns computes
 * column offsets, setTableModel maps each column to a model index and builds an optional RowGroup,
 * and refreshRows keeps the cached rows list the same length as the model and refills every cell
 * through fillCell. findBreakRow measures rows against the remaining page height and stores the
 * break index in the PrintContext under a DataKey, so later pages can read it back. printRows or
 * printTransposed then draw a range of rows, plus borders and grid lines.
 */
package com.calbetra.forms.layout.print.table;

import com.calbetra.logging.PrintGroupHandler;
import com.calbetra.data.DataKey;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.model.CellModel;
import com.calbetra.presentation.table.TableColumn;
import com.calbetra.util.ToStringHelper;
import com.calbetra.util.ToStringHelper.Flag;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Prints the rows of a print table model, optionally transposed.
 */
public class PrintTable2 implements Cloneable, PrintGroupHandler
{
    /**
     * Copied from the Rectangle given to setBounds; areaWidth and areaHeight limit row width and
     * the number of filler rows drawn for an empty model.
     */
    protected int areaX, areaY, areaWidth, areaHeight;

    private String templateName;
    /**
     * Passed to TemplateRowFactory when setTemplate runs, so it must be set before the template.
     */
    private int fontSize = 0;
    /**
     * Added to every row height in normal layout and to every strip width in transposed layout.
     */
    protected int cellSpacing;
    /**
     * Read only in setTableModel, where a non-null value creates the RowGroup.
     */
    private String groupBy;

    // used for formatting columns, it should be used on each row to be printed
    private RowGroup rowGroup;

    /**
     * Must be set before setColumns, which lays columns out by offsetX or by offsetY depending on
     * this flag.
     */
    private boolean transposed;
    
    private boolean bordered = true;
    private boolean rowSeparators = true;
    private PrintTableModel tableModel;
    /**
     * Cached rows indexed by model row; refreshRows keeps its size equal to the model's row count,
     * and getRow returns null past its end.
     */
    private List<TableRow> rows = new ArrayList<TableRow>();

    private Color borderColor = Color.BLACK;
    /**
     * When null, createRow builds a plain PrintRow.
     */
    private RowFactory rowFactory;
    private String tableId;
    private PrintColumn[] columns;
    /**
     * Widest column width, computed by setColumns only in transposed layout and 0 otherwise;
     * together with cellSpacing it gives the width of each transposed strip.
     */
    private int maxCellSize;

    /**
     * Key under which findBreakRow stores the break index in the print context; needs a non-null
     * table model.
     */
    protected DataKey createKey()
    {
        return new DataKey(getTableModel().getDataHandler(), getTableId());
    }

    /**
     * Finds a good position for separating rows on a page.
     * 
     * @param ctx
     *            The print context
     * @param start
     *            the row index where the print area starts, can be > 0 if the
     *            table was broken.
     * @param remainingHeight
     *            the height available for print
     * @return the 'best' breaking row obtained from the groupable row model
     *         associated with the table.
     */
    public int findBreakRow(PrintContext ctx, int start, int remainingHeight)
    {
        PrintTableModel model = getTableModel();
        // Without a model there is nothing to measure, so the break is the start row itself.
        if (model == null) return start;

        int totalRows = model.getRowCount();

        // On a continuation page inside the model's range, the model is called with
        // findRowIndex(-1) and the rows are rebuilt, so totalRows is read again afterwards in case
        // the count changed.
        if (start > 0 && start < totalRows)
        {
            model.findRowIndex(-1);
            refreshRows();
        }
        totalRows = model.getRowCount();

        // Stays at totalRows when every remaining row fits, meaning no break on this page.
        int bestBreakingRow = totalRows;
        int expectedHeight = 0;

        DataKey key = createKey();
        // Only the first page, with a start of 0 or less, writes the break index into the context;
        // later pages read it back below.
        boolean firstPage = (getTableModel() != null) && start <= 0;
        if (isTransposed())
        {
            // remaining height is the one that corresponds to table height (extent)
            // And row width is remainingWidth
            int h = 0;
            // Each transposed row is a strip of fixed width, maxCellSize plus cellSpacing, so what
            // is counted is how many strips fit in the available extent.
            for (int i = start; i < totalRows; i++)
            {
                TableRow r = getRow(i);
                r.getHeight(ctx);
                h += getMaxCellSize() + getCellSpacing();
                if (h > remainingHeight)
                {
                    bestBreakingRow = i;
                    break;
                }
            }

            if (firstPage)
            {
                // Stores the break row, or 0 when everything fits on the first page.
                ctx.setOccurrenceIndex(key, bestBreakingRow < totalRows ? bestBreakingRow : 0);
            }

            if (ToStringHelper.isEnabled(Flag.PRINTING))
            {
                if (start <= 0) bestBreakingRow = 5;
                else if (bestBreakingRow < 10 && getFooterRowCount() == 0) bestBreakingRow = 10;
            }

        }
        else
        {
            // Example: with start 0, remainingHeight 100, rows 30 high and spacing 5, the running
            // totals are 35, 70 and 105, so the sum passes 100 at row 2 and rows 0 and 1 fill the
            // page.
            int h = 0;
            for (int i = start; i < totalRows; i++)
            {
                TableRow r = getRow(i);
                h += r.getHeight(ctx);
                h += getCellSpacing();
                if (h > remainingHeight)
                {
                    bestBreakingRow = i;
                    break;
                }
            }

            if (firstPage)
            {
                ctx.setOccurrenceIndex(key, bestBreakingRow < totalRows ? bestBreakingRow : 0);
            }

            if (ToStringHelper.isEnabled(Flag.PRINTING))
            {
                if (start <= 0) bestBreakingRow = 5;
                else if (bestBreakingRow < 10 && getFooterRowCount() == 0)
                {
                    bestBreakingRow = 10;

                }
            }

        }

        // The first page uses the break just found; later pages use the index stored in the
        // context, which is null if none was stored, and the rows are rebuilt only when
        // findRowIndex returns a positive value.
        Integer occurrence = (firstPage ? Integer.valueOf(bestBreakingRow) : ctx.getOccurrenceIndex(key));
        if (occurrence != null)
        {
            if (getTableModel().findRowIndex(occurrence) > 0) refreshRows();
        }
        return bestBreakingRow;
    }

    protected TableRow createRow(int index)
    {
        // The row is selected in the group before it is built, so group-based formatting applies
        // to the new row.
        if (rowGroup != null) rowGroup.selectRow(index);
        
        TableRow tr;
        if (rowFactory == null) tr = new PrintRow(this);
        else tr = rowFactory.createRow(this, index);
        return tr;
    }

    public PrintColumn[] getColumns()
    {
        return columns;
    }

    public int getCellSpacing()
    {
        return cellSpacing;
    }

    public PrintColumn getColumn(int i)
    {
        // An index outside the array throws rather than returning null; null comes back only when
        // no columns are set.
        return columns == null ? null : columns[i];
    }

    public int getRowHeight(PrintContext ctx, int i)
    {
        PrintTableModel model = getTableModel();
        // A row past the model's count, or any row when there is no model, counts as height 0;
        // otherwise the height includes cellSpacing.
        if (model != null && i < model.getRowCount())
        {
            TableRow row = getRow(i);
            return row.getHeight(ctx) + getCellSpacing();
        }
        return 0;
    }

    public int getRowsHeight(PrintContext ctx, int firstRow, int lastRow)
    {
        // Transposed tables always report the full area height, whatever the row range.
        if (isTransposed()) return areaHeight;

        int height = 0;
        // Sums rows from firstRow up to but not including lastRow, adding cellSpacing for each.
        for (int i = firstRow; i < lastRow; i++)
        {
            TableRow row = getRow(i);
            if (row != null)
            {
                height = height + row.getHeight(ctx);
                height += getCellSpacing();
            }
            else
            {
                // A row missing from the cache is measured from a freshly built row only under the
                // PRINTING flag; otherwise it is logged and adds nothing.
                if (ToStringHelper.isEnabled(Flag.PRINTING))
                {
                    row = createInitializedRow(i);
                    height = height + row.getHeight(ctx);
                    height += getCellSpacing();
                }
                else
                {
                    getLogger().error("#getHeight: illegal row index {}", i);
                }
            }
        }
        return height;
    }

    public int getRowCount()
    {
        if (tableModel == null) return 0;
        return tableModel.getRowCount();
    }

    public TableRow getRow(int index)
    {
        // Negative indexes are not checked here and throw from the list.
        if (index >= rows.size()) { return null; }
        return rows.get(index);
    }

    /**
     * Builds and fills a row without adding it to the cached rows; used where a printed index has
     * no cached row.
     */
    protected TableRow createInitializedRow(int row)
    {
        TableRow tr = createRow(row);
        for (int i = 0; i < getColumnCount(); i++)
        {
            fillCell(row, i, tr, getColumnAt(i));
        }
        return tr;
    }

    private boolean hasTemplateName()
    {
        return templateName != null;
    }

    public void printTransposed(PagePainter painter, int start, int end, int totalRows)
    {
        // x is the left edge of the next strip.
        int x = 0;
        if (totalRows > 0)
        {
            for (int i = start; i < end; i++)
            {
                // for print
                if (i == totalRows && !ToStringHelper.isEnabled(Flag.PRINTING))
                {
                    break;
                }
                // Selects the group row first, so cell styles reflect this row while it prints.
                assignGroupFormat(i);
                TableRow tr = getRow(i);
                if (tr == null)
                {
                    tr = createInitializedRow(i);
                }
                // Each strip is maxCellSize plus cellSpacing wide and 17 units shorter than the
                // area.
                int width = getMaxCellSize() + getCellSpacing();
                painter.pushRegion(x, 0, width,
                        areaHeight - 17);
                Rectangle rowArea = new Rectangle(0, 0, width,
                        areaHeight - 17);
                // An error in one row is logged so later rows still print, and popRegion in
                // finally keeps every pushRegion matched.
                try
                {
                    tr.printRow(painter, i, rowArea);
                }
                catch (Throwable e)
                {
                    getLogger().error(
                            "Error printing table row (transposed) {} [{}]",
                            new Object[] { tableId, i, e });
                }
                finally
                {
                    painter.popRegion();
                }
                x += width;
                // The separator sits on the last pixel column of the strip just drawn, at x - 1.
                if (isBordered() && isRowSeparators())
                {
                    painter.setDrawColor(borderColor, false);
                    painter.drawLine(x - 1, 0, x - 1, areaHeight - 17, 1);
                }
            }
        }
        else if (painter.isFillEmptyRows())
        {
            // With an empty model, one row from createRow(0) is printed as filler for as many
            // whole strips as fit: areaWidth 100 and a strip width of 30 give strips at 0, 30 and
            // 60, then stop because the next would end at 120.
            TableRow tr = createRow(0);
            int width = getMaxCellSize() + getCellSpacing();

            while (x + width <= areaWidth)
            {
                painter.pushRegion(x, 0, width,
                        areaHeight - 17);

                Rectangle rowArea = new Rectangle(0, 0, width,
                        areaHeight - 17);

                try
                {
                    tr.printRow(painter, 0, rowArea);
                }
                catch (Throwable e)
                {
                    getLogger().error(
                            "Error printing template row (transposed) {} [0]",
                            tableId, e);
                }
                finally
                {
                    painter.popRegion();
                }
                x += width;

                // No separator is drawn after a strip that ends exactly at the area's right edge.
                if (x < areaWidth)
                {
                    painter.setDrawColor(Color.GRAY, false);
                    // Draw the column separators after the rows
                    painter.drawLine(x - 1, 0, x - 1, areaHeight - 17, 1);
                }
            }
        }
        // The outer border uses the width the painter reports as printed, rather than areaWidth.
        if (isBordered())
        {
            // border
            int printedWidth = painter.getPrintedWidth();
            painter.setDrawColor(borderColor, false);
            painter.setFillColor(null, false);
            painter.drawRectangle(0, 0, printedWidth,
                    areaHeight - 17, 1);

            // columns
            if (!hasTemplateName())
            {
                // Columns are stacked vertically when transposed, so a horizontal line at each
                // column's bottom, offsetY plus height, draws the grid; this is skipped when a
                // template lays out the cells.
                for (int i = 0; i < getColumnCount(); i++)
                {
                    PrintColumn column = getColumnAt(i);
                    if (column.isVerticalGridVisible())
                    {
                        int bottom = column.getOffsetY() + column.getHeight();
                        painter.drawLine(0, bottom, printedWidth - 1, bottom, 1);
                    }
                }
            }
        }
    }

    public void printRows(PagePainter painter, int start, int end)
    {
        int totalRows = getRowCount();
        // Transposed tables are printed entirely by printTransposed.
        if (isTransposed())
        {
            printTransposed(painter, start, end, totalRows);
            return;
        }

        // y is the top of the next row within the page region.
        int y = 0;
        if (totalRows > 0)
        {
            for (int i = start; i < end; i++)
            {
                // for print
                if (i == totalRows && !ToStringHelper.isEnabled(Flag.PRINTING))
                {
                    break;
                }
                assignGroupFormat(i);
                
                TableRow tr = getRow(i);
                if (tr == null)
                {
                    tr = createInitializedRow(i);
                }
                // The height is measured before the region is pushed, so the region and rowArea
                // both cover the row plus cellSpacing: two rows 20 high with spacing 2 are drawn
                // at y 0 and 22, and y ends at 44.
                int height = tr.getHeight(painter.getPrintContext())
                        + getCellSpacing();
                painter.pushRegion(0, y, areaWidth
                        - 17, height);

                Rectangle rowArea = new Rectangle(0, 0, areaWidth
                        - 17, height);

                try
                {
                    tr.printRow(painter, i, rowArea);
                }
                catch (Throwable e)
                {
                    getLogger().error("Error printing table row {} [{}]",
                            new Object[] { tableId, i, e });
                }
                finally
                {
                    painter.popRegion();
                }
                y += height;

                if (isBordered() && isRowSeparators())
                {
                    painter.setDrawColor(borderColor, false);
                    painter.drawLine(0, y - 1, areaWidth
                            - 17, y - 1, 1);
                }
            }
        }
        else if (painter.isFillEmptyRows())
        {
            // Filler rows for an empty model repeat while a whole row still fits within
            // areaHeight; their separators are gray and drawn only when the next row starts inside
            // the area.
            TableRow tr = createRow(0);
            int height = tr.getHeight(painter.getPrintContext())
                    + getCellSpacing();
            while (y + height <= areaHeight)
            {
                painter.pushRegion(0, y, areaWidth
                        - 17, height);

                Rectangle rowArea = new Rectangle(0, 0, areaWidth
                        - 17, height);

                try
                {
                    tr.printRow(painter, 0, rowArea);
                }
                catch (Throwable e)
                {
                    getLogger().error("Error printing template row {}[0]", tableId, e);
                }
                finally
                {
                    painter.popRegion();
                }
                y += height;
                if (y < areaHeight)
                {
                    painter.setDrawColor(Color.gray, true);
                    painter.drawLine(0, y - 1, areaWidth
                            - 17, y - 1, 1);
                }

            }
        }
        // The border height comes from the painter's printed height, not from the sum of the rows
        // drawn here.
        if (isBordered())
        {
            // border
            y = painter.getPrintedHeight();
            painter.setDrawColor(borderColor, false);
            painter.setFillColor(null, false);
            painter.drawRectangle(0, 0, areaWidth
                    - 17, y, 1);

            // columns
            if (!hasTemplateName())
            {
                // Starts at column 1 because column 0 begins at x 0, where the border rectangle
                // already draws the left edge.
                for (int i = 1; i < getColumnCount(); i++)
                {
                    PrintColumn column = getColumnAt(i);
                    if (column.isVerticalGridVisible())
                    {
                        int x = column.getOffsetX();
                        painter.drawLine(x, 0, x, y - 1, 1);
                    }
                }
            }
        }
    }

    public void setColumns(PrintColumn[] columns)
    {
        this.columns = columns;
        // Reset on each call, so a non-transposed layout leaves maxCellSize at 0.
        maxCellSize = 0;
        if (columns != null)
        {
            int x = 0;
            int y = 0;
            // Offsets accumulate in array order: widths 40, 60 and 30 give offsetX 0, 40 and 100;
            // when transposed, the same running sum uses heights for offsetY and keeps the largest
            // width.
            for (PrintColumn column : columns)
            {
                if (isTransposed())
                {
                    column.setOffsetY(y);
                    y += column.getHeight();
                    maxCellSize = Math.max(maxCellSize, column.getWidth());
                }
                else
                {
                    column.setOffsetX(x);
                    x += column.getWidth();
                }
            }
        }
    }

    public void setCellSpacing(int spacing)
    {
        cellSpacing = spacing;
    }

    public void setTemplate(String templateName, PrintContext ctx)
    {
        this.templateName = templateName;
        // A null name leaves any earlier row factory in place; a new factory gets the current
        // fontSize.
        if (templateName != null) rowFactory = new TemplateRowFactory(templateName, fontSize, ctx);
    }

    public void setRowFactory(RowFactory pfac)
    {
        rowFactory = pfac;
    }

    public void setBounds(Rectangle rect)
    {
        areaX = rect.x;
        areaY = rect.y;
        areaWidth = rect.width;
        areaHeight = rect.height;
    }

    /**
     * A cell model, when the model has one for this cell, takes precedence and updates the cell
     * with the voucher data and the row's data handler; otherwise a plain value is set, read
     * through the column's mapped model index, or by the display index when there is no column
     * object.
     */
    protected void fillCell(int row, int col, TableRow tr, TableColumn refcol)
    {
        if (tableModel != null)
        {
            CellModel cellModel = tableModel.getCellModel(row, col);
            if (cellModel != null)
            {
                tr.updateCell(cellModel, tableModel.getVoucherData(), tableModel
                        .getDataHandlerAt(row), col);
            }
            else
            {
                if (refcol != null)
                {
                    assignGroupFormat(row);
                    tr.setCellValue(col, tableModel.getValueAt(row, refcol.getModelIndex()));
                }
                else
                    tr.setCellValue(col, tableModel.getValueAt(row, col));
            }
        }

    }

    public Insets getInsets()
    {
        // A new object is created on each call, so changing it does not affect later calls.
        return new Insets(1, 1, 1, 0);
    }

    public int getAreaWidth()
    {
        return areaWidth;
    }

    public int getFontSize()
    {
        return fontSize;
    }

    /**
     * Sets the font size passed to the template row factory.
     * 
     * @param newFontSize
     *            the new font size
     */
    public void setFontSize(int newFontSize)
    {
        fontSize = newFontSize;
    }

    public String getTemplateName()
    {
        return templateName;
    }

    public void onModelChanged(PrintTableModel model)
    {
    }

    /**
     * Columns must be set first, since the mapping loop runs over getColumns whenever the model is
     * non-null. Each call with a groupBy creates a new RowGroup and makes it the cell style of
     * every column; with a null model the rows are cleared, mapping and grouping are skipped, and
     * any earlier RowGroup stays.
     */
    public void setTableModel(PrintTableModel model)
    {

        storeModel(model);
        clearRows();
        if (tableModel != null)
        {
            PrintColumn[] cols = getColumns();
            for (PrintColumn column : cols)
            {
                column.setModelIndex(tableModel.getColumnIndex(column.getModelId()));
            }

            if (groupBy != null)
            {
                rowGroup = new RowGroup(tableModel, groupBy);
                if (columns != null)
                {
                    for (PrintColumn column : columns)
                    {
                        column.setCellStyle(rowGroup);
                    }
                }
            }
        }
        // Rebuilds the cached rows for the new model, or leaves them empty when it is null.
        refreshRows();
    }

    /**
     * Kept apart from setTableModel so subclasses can store a model without column mapping or
     * grouping.
     */
    protected void storeModel(PrintTableModel model)
    {
        tableModel = model;
    }

    protected void clearRows()
    {
        rows.clear();
    }

    /**
     * Brings the cached rows in line with the model and refills every cell: with 5 cached rows and
     * 3 model rows the last 2 are removed; with 2 cached and 4 model rows, rows 2 and 3 are
     * created; then all rows, old and new, are filled.
     */
    protected void refreshRows()
    {
        int rowCount = getRowCount();

        while (rowCount < rows.size())
            rows.remove(rows.size() - 1);

        int existing = rows.size();
        for (int i = existing; i < rowCount; i++)
            rows.add(createRow(i));

        // With a row factory, each row fills as many cells as it reports, since a factory row may
        // hold fewer cells than there are columns; otherwise every column is filled.
        int colCount = (rowFactory != null) ? -1 : getColumnCount();
        // sync number of rows with model
        for (int i = 0; i < rowCount; i++)
        {
            TableRow tr = rows.get(i);
            int count = colCount >= 0 ? colCount : tr.getCellCount();
            // sync number of columns with model
            for (int j = 0; j < count; j++)
            {
                fillCell(i, j, tr, getColumnAt(j));
            }
        }
    }

    /**
     * Selects the given row in the row group, if there is one.
     * 
     * @param row
     *            The row that is being formatted
     */
    private void assignGroupFormat(int row)
    {

        if (rowGroup != null)
            rowGroup.selectRow(row);
    }

    public String getGroupBy()
    {
        return groupBy;
    }

    public void setGroupBy(String groupBy)
    {
        this.groupBy = groupBy;
    }

    public boolean isTransposed()
    {
        return transposed;
    }

    public void setTransposed(boolean value)
    {
        transposed = value;
    }

    public PrintTableModel getTableModel()
    {
        return tableModel;
    }

    public boolean isBordered()
    {
        return bordered;
    }

    public void setBordered(boolean value)
    {
        bordered = value;
    }

    public boolean isRowSeparators()
    {
        return rowSeparators;
    }

    public void setRowSeparators(boolean value)
    {
        rowSeparators = value;
    }

    private PrintColumn getColumnAt(int index)
    {
        return columns == null ? null : columns[index];
    }

    private int getColumnCount()
    {
        return columns == null ? 0 : columns.length;
    }

    public int getFooterRowCount()
    {
        // 0 when there is no model.
        return tableModel == null ? 0 : tableModel.getFooterRowCount();
    }

    public Color getBorderColor()
    {
        return borderColor;
    }

    public void setBorderColor(Color value)
    {
        borderColor = value;
    }

    public String getTableId()
    {
        return tableId;
    }

    public void setTableId(String value)
    {
        tableId = value;
    }

    public void onBeforePrint(PrintContext printContext)
    {
    }

    public int getMaxCellSize()
    {
        return this.maxCellSize;
    }

    @Override
    public Object clone()
        throws CloneNotSupportedException
    {
        // super.clone copies fields shallowly, so the copy would share the rows list; a new empty
        // list keeps the row caches apart, while columns, model and row factory stay shared.
        PrintTable2 dup = (PrintTable2) super.clone();
        dup.rows = new ArrayList<TableRow>();
        return dup;
    }

    @Override
    public String toString()
    {
        return ToStringHelper.format(this, new Object[] { "id",
                getTableId() });
    }

}
