package com.calbetra.forms.layout.print.table;

import com.calbetra.logging.PrintGroupHandler;
import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.forms.layout.print.PrintBand;
import com.calbetra.forms.layout.print.PrintComponent;
import com.calbetra.forms.layout.print.PrintComponentList;
import com.calbetra.forms.layout.print.PrintFieldComponent;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.model.CellModel;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A table row whose cells are laid out by a print template.
 *
 */
public class TemplateTableRow implements TableRow, PrintGroupHandler
{
    /** The template layout. */
    protected PrintBand layout;
    /** The owning table. */
    protected PrintTable2 table;
    /** Whether we are hidden or not. */
    protected boolean hidden;
    /** The row height. */
    protected int height;
    /** The template cells, in column order. */
    protected List<PrintFieldComponent> cells;

    /**
     * Constructs a row from the given template.
     * 
     * @param templateName
     *            The name of the template to load.
     * @param h
     *            The row height.
     * @param table
     *            The owning table.
     * @param ctx
     *            The print context.
     */
    public TemplateTableRow(String templateName, int h, PrintTable2 table,
            PrintContext ctx)
    {
        // Loads the template band and maps each field component to the model column with the same
        // id. Components with no id or an unknown id are logged and skipped.
        this.height = h;
        this.table = table;

        // Get the layout of the template.
        this.layout = ctx.loadFormPage(templateName).getBody();

        PrintComponentList foreground = layout.getForeground();

        PrintTableModel model = table.getTableModel();

        // get all the cells.
        PrintFieldComponent[] fieldsByColumn = new PrintFieldComponent[model
                .getColumnCount()];
        // A later component with the same id replaces an earlier one at that index.
        for (PrintComponent component : foreground.getComponents())
        {
            if (component instanceof PrintFieldComponent)
            {
                PrintFieldComponent field = (PrintFieldComponent) component;
                String id = field.getModelId();
                if (id == null)
                {
                    getLogger().error("#(): row contains component with null id");
                    continue;
                }
                int index = model.getColumnIndex(id);
                if (index < 0)
                {
                    getLogger().error(
                            "row contains component with id '{}', but the column model does not contain that id",
                            id);
                    continue;
                }
                fieldsByColumn[index] = field;

            }
        }
        // Unmatched indexes are dropped, so a cell position counts only mapped fields and may not
        // match the model column index once gaps exist.
        cells = new ArrayList<PrintFieldComponent>();
        for (PrintFieldComponent cell : fieldsByColumn)
        {
            if (cell != null) cells.add(cell);
        }
    }

    /**
     * Returns the number of cells in this row;
     */
    @Override
    public int getCellCount()
    {
        return cells.size();
    }

    /**
     * Prints the row.
     * 
     * @param painter
     *            The painter to print with.
     * @param row
     *            The row index.
     * @param bounds
     *            The row bounds.
     */
    @Override
    public void printRow(PagePainter painter, int row, Rectangle bounds)
    {
        // The whole template band is printed as it is; the row index and bounds are not used.
        layout.printAll(painter);
    }

    /**
     * sets the value to a cell
     * 
     * @param col -
     *            column that needs to be updated
     * @param value -
     *            the new data to be set
     */
    @Override
    public void setCellValue(int col, Object value)
    {
        // A column beyond the mapped cells is logged instead of failing. A negative column still
        // throws.
        if (col < cells.size())
        {
            getCell(col).setValue(value);
        }
        else
        {
            getLogger()
                    .error(
                            "#setCellValue: column:{} is out of bounds. There are {} columns",
                            col, cells.size());
        }
    }

    /**
     * Sets whether this component is hidden.
     * 
     * @param hidden
     *            Whether this component is hidden.
     */
    public void setHidden(boolean hidden)
    {
    }

    /**
     * Override this to set the background color
     */
    public void setBackground(Color color)
    {
    }

    /**
     * sets the row spacing
     */
    public void setRowSpacing(int spacing)
    {
    }

    /**
     * Returns the height of the row.
     * 
     * @param ps
     *            The print context to use
     * @return The height of the row.
     */
    @Override
    public int getHeight(PrintContext ps)
    {
        return height;
    }

    @Override
    public void updateCell(CellModel refCell, DataSource ds, DataContext ctx, int column)
    {
        try
        {
            // getCell returns null for an out-of-range column. The resulting exception is caught
            // and logged like any other update failure.
            getCell(column).update(refCell.getModel(), ds, ctx);
        }
        catch (Exception e)
        {
            getLogger().error("#updateCell: error", e);
        }
    }

    protected PrintFieldComponent getCell(int column)
    {
        // Returns null past the end of the list; a negative column still throws.
        if (column < cells.size()) { return cells.get(column); }
        return null;
    }


}
