package com.calbetra.forms.layout.print.barcode;

import com.calbetra.data.ContextScope;
import com.calbetra.data.DataContext;
import com.calbetra.data.DataKey;
import com.calbetra.data.DataSource;
import com.calbetra.forms.layout.print.PrintComponent;
import com.calbetra.forms.layout.print.PrintDynamicComponent;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.model.DataModel;
import com.java4less.rbarcode.BarCode2D;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import org.w3c.dom.Element;

/**
 * 2D PDF/MacroPDF417 bar code component for print page layout. This bar code
 * supports displaying multiple barcodes in a table format. This allows the
 * printing of barcodes which data cardinality exceeds the capacity of a single
 * barcode.
 *
 */
public class BarCodePrintComponent implements PrintDynamicComponent {

	public static final String TAGNAME = "barcode";

	public static final double DEFAULT_BARHEIGHT_CM = .08;

	public static final double DEFAULT_NARROW_BARWIDTH_CM = 0.033;

	/**
	 * The default value of columns used to represent barcode.
	 */
	public static final int DEFAULT_PDF_COLUMNS = 11;
	/**
	 * The default range used to represent barcode.
	 */
	public static final int DEFAULT_PDF_MAX_ROWS = 80;

	/**
	 * The gaps and the x, y, width and height bounds are in layout units.
	 */
	protected int horizontalGap = 20;

	protected int verticalGap = 20;

	protected int x, y, width, height;

	protected int rows = 2;

	protected int columns = 2;

	protected double spare;

	protected double barHeightCM = DEFAULT_BARHEIGHT_CM;

	protected double narrowBarWidthCM = DEFAULT_NARROW_BARWIDTH_CM;

	protected int pdfColumns = DEFAULT_PDF_COLUMNS;

	protected int pdfMaxRows = DEFAULT_PDF_MAX_ROWS;

	private String modelId;

	@Override
	public int computeStopIndex(PrintContext ctx, int start, Dimension size) {
		// A page holds at most rows*columns segments. For example, with 7 segments, a 2x2 grid and
		// start 0 the stop index is 4.
		final int stopIndex = Math.min(getPdfSegmentCount(ctx), start + rows
				* columns);
		// The overflow index is recorded only for the first page. Later pages rely on the value
		// stored then.
		if (start <= 0) {
			final DataKey key = new DataKey(ContextScope.GLOBAL,
					getOverflowSourceKey());
			if (stopIndex >= getFinalStopIndex(ctx)) {
				// Zero marks that every segment fitted. Otherwise the stop index tells the next
				// page where to resume.
				ctx.setOccurrenceIndex(key, 0);
			} else {
				ctx.setOccurrenceIndex(key, stopIndex);
			}
		}
		return stopIndex;
	}

	@Override
	public void finishedPrinting(PrintContext ctx) {
	}

	@Override
	public int getFinalStopIndex(PrintContext ctx) {
		return getPdfSegmentCount(ctx);
	}

	@Override
	public int getMinimumHeight(PrintContext ctx, int segmentIndex) {
		return height;
	}

	@Override
	public String getModelId() {
		return null;
	}

	@Override
	public int getHeight(PrintContext ctx, int segmentIndex, int stopIndex) {
		return height;
	}

	public int getPdfSegmentCount(PrintContext ctx) {
		// The segment count is taken from the bar code the print context holds for this model id.
		// An id that the data lacks gives an empty bar code of one segment.
		return ctx.getBarcode(modelId).PDFMacroSegmentCount;
	}

	@Override
	public boolean isPrinted() {
		return true;
	}

	@Override
	public void export(PagePainter painter) {
		// Draws only the first page of segments.
		export(painter, 0, rows * columns);
	}

	/**
	 * Exports the bar code segments in the specified range to the PDF page.
	 *
	 * @param painter
	 *            the painter of the PDF page.
	 * @param start
	 *            the start (inclusive) segment index to export.
	 * @param limit
	 *            the limit (exclusive) segment index to export.
	 */
	@Override
	public void export(PagePainter painter, int start, int limit) {
		final Rectangle bounds = getBounds();
		// Cells share the bounds after the gaps. For example, a width of 200, 2 columns and a gap
		// of 20 gives columns of 90. A zero columns or rows setting divides by zero.
		final int columnWidth = (bounds.width - horizontalGap * (columns - 1))
				/ columns;
		final int rowHeight = (bounds.height - verticalGap * (rows - 1)) / rows;
		int x = 0;
		// y starts one row above the top, so the first segment's row break moves it to 0.
		int y = -rowHeight - verticalGap;

		final BarCode2D barCode = painter.getPrintContext().getBarcode(
				modelId);

		// The settings are written into the shared bar code from the print context, so they apply
		// to every later user of that instance.
		barCode.resolution = 144;
		barCode.X = narrowBarWidthCM;
		barCode.barHeightCM = barHeightCM;
		barCode.setSize(columnWidth, rowHeight);

		final Graphics gp = painter.createGraphics();
		try {
			for (int i = start; i < limit; i++) {
				// A new row starts at each multiple of columns counted from 0. A start that is not
				// such a multiple therefore starts one column in, on the row above the top.
				if (i % columns == 0) {
					x = 0;
					y += rowHeight + verticalGap;
				} else {
					x += columnWidth + horizontalGap;
				}
				// Cells past the last segment are left blank while the grid position still
				// advances.
				if (i < barCode.PDFMacroSegmentCount) {
					// Each segment gets its own clipped graphics, disposed even if painting fails.
					final Graphics g2 = gp.create(x, y, columnWidth,
							rowHeight);
					try {
						barCode.PDFMacroSegment = i;
						barCode.paint(g2);
					} finally {
						g2.dispose();
					}
				}
			}
		} finally {
			gp.dispose();
		}
	}

	@Override
	public void readFromDOM(Element e, PrintContext ctx) {
		// rows and columns are required, unlike the optional gaps and sizes.
		modelId = e.getAttribute("model-id");
		x = Integer.parseInt(e.getAttribute("x"));
		y = Integer.parseInt(e.getAttribute("y"));
		width = Integer.parseInt(e.getAttribute("width"));
		height = Integer.parseInt(e.getAttribute("height"));
		rows = Integer.parseInt(e.getAttribute("rows"));
		columns = Integer.parseInt(e.getAttribute("columns"));
		if (e.hasAttribute("horizontal-gap")) {
			horizontalGap = Integer.parseInt(e.getAttribute("horizontal-gap"));
		}
		if (e.hasAttribute("vertical-gap")) {
			verticalGap = Integer.parseInt(e.getAttribute("vertical-gap"));
		}
		if (e.hasAttribute("barheight-cm")) {
			barHeightCM = Double.valueOf(e.getAttribute("barheight-cm"));
		}
		if (e.hasAttribute("narrow-barwidth-cm")) {
			narrowBarWidthCM = Double.valueOf(e
					.getAttribute("narrow-barwidth-cm"));
		}

	}

	public Rectangle getScaledBounds(double ratio) {
		final Rectangle bounds = new Rectangle();
		bounds.x = (int) Math.round(x * ratio);
		bounds.y = (int) Math.round(y * ratio);
		// Width and height are taken from rounded end points, so adjacent components stay
		// seamless. For example, x=1, width=2 and ratio 1.5 gives x=2 and width=3.
		bounds.width = (int) Math.round((x + width) * ratio) - bounds.x;
		bounds.height = (int) Math.round((y + height) * ratio) - bounds.y;
		return bounds;
	}

	public void setModelId(
			String modelId) {
	}

	/**
	 * @return Returns the verticalGap.
	 */
	public int getVerticalGap() {
		return verticalGap;
	}

	/**
	 * @param verticalGap
	 *            The verticalGap to set.
	 */
	public void setVerticalGap(int verticalGap) {
		this.verticalGap = verticalGap;
	}

	/**
	 * @return Returns the horizontalGap.
	 */
	public int getHorizontalGap() {
		return horizontalGap;
	}

	/**
	 * @param horizontalGap
	 *            The horizontalGap to set.
	 */
	public void setHorizontalGap(int horizontalGap) {
		this.horizontalGap = horizontalGap;
	}

	public void setResizable(boolean resizable) {
	}

	public int getZeroGap() {
		return 0;
	}

	/**
	 * @return Returns the columns.
	 */
	public int getColumns() {
		return columns;
	}

	/**
	 * @param columns
	 *            The columns to set.
	 */
	public void setColumns(int columns) {
		this.columns = columns;
	}

	/**
	 * @return Returns the rows.
	 */
	public int getRows() {
		return rows;
	}

	/**
	 * @param rows
	 *            The rows to set.
	 */
	public void setRows(int rows) {
		this.rows = rows;
	}

	/**
	 * @return Returns the barHeightCM.
	 */
	public double getBarHeightCM() {
		return barHeightCM;
	}

	/**
	 * @param barHeightCM
	 *            The barHeightCM to set.
	 */
	public void setBarHeightCM(double barHeightCM) {
		this.barHeightCM = barHeightCM;
	}

	/**
	 * @return Returns the narrowBarWidthCM.
	 */
	public double getNarrowBarWidthCM() {
		return narrowBarWidthCM;
	}

	/**
	 * @return the columns
	 */
	public int getPdfColumns() {
		return pdfColumns;
	}

	/**
	 * @return the maximum rows
	 */
	public int getPdfMaxRows() {
		return pdfMaxRows;
	}

	/**
	 * @param narrowBarWidthCM
	 *            The narrowBarWidthCM to set.
	 */
	public void setNarrowBarWidthCM(double narrowBarWidthCM) {
		this.narrowBarWidthCM = narrowBarWidthCM;
	}

	/**
	 * @param columns
	 *            the columns to set
	 */
	public void setPdfColumns(int columns) {
		this.pdfColumns = columns;
	}

	/**
	 * @param maxRows
	 *            the maximum rows to set
	 */
	public void setPdfMaxRows(int maxRows) {
		this.pdfMaxRows = maxRows;
	}

	public Object getValue() {
		return null;
	}

	public boolean isImported() {
		return false;
	}

	public boolean isMandatory() {
		return false;
	}

	public void setImported(boolean isImported) {
	}

	public void setMandatory(boolean isMandatory) {
	}

	@Override
	public void setValue(Object value) {
	}

	@Override
	public int getDisplayMode() {
		return DISPLAY_ALWAYS;
	}

	@Override
	public void setDisplayMode(int mode) {
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public void setVisible(boolean isVisible) {
	}

	@Override
	public Rectangle getBounds() {
		return new Rectangle(x, y, width, height);
	}

	@Override
	public void setBounds(Rectangle r) {
		this.x = r.x;
		this.y = r.y;
		this.width = r.width;
		this.height = r.height;
	}

	@Override
	public String getValueContext() {
		return null;
	}

	@Override
	public String getValueContextOperation() {
		return null;
	}

	public void setImportedValue(Object value) {
	}

	public void setReadonly(boolean isReadonly) {
	}

	@Override
	public void update(DataModel dataModel, DataSource dataSource, DataContext ctx) {
	}

	@Override
	public String getOverflowSourceKey() {
		return modelId;
	}

	@Override
	public PrintComponent cloneComponent() throws CloneNotSupportedException {
		// Object.clone gives a shallow copy. All fields are primitives or strings, so the copy
		// shares no mutable state.
		return (BarCodePrintComponent) clone();
	}

}
