package com.calbetra.forms.print;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.OffsetDateTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingConstants;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

import com.calbetra.logging.PrintGroupHandler;

/**
 * Paints the pages of a PrintContext with Java2D, one image per page at the context's scale, and
 * writes them as page-001.png, page-002.png, ... into the output folder. Components draw in layout
 * units (a portrait page is 2975 x 4205) relative to the current region, which pushRegion moves
 * and clips and popRegion restores.
 * <p>
 * The boolean of the colour setters marks a decorative colour (a rectangle's fill or gradient, the
 * grey line between blank filler rows) as opposed to a colour of the content (text, frames, rules,
 * check marks). Printing black keeps decorative colours and turns the others black; printing for
 * scanning leaves out decorative fills and all gradients.
 */
public class PagePainter implements PrintGroupHandler {

	private final File outputFolder;

	private PrintContext printContext;
	/**
	 * volatile so a cancel() from another thread is seen by the print loop.
	 */
	private volatile boolean cancelled;
	private OffsetDateTime printTime;
	/**
	 * Stays 1 until print() reads the context's scale.
	 */
	private float scale = 1f;
	private PrintPage page;
	private int absolutePage;

	/**
	 * Pages before the part of the document that page numbers count; 0 counts the whole job.
	 */
	private int sequenceStart = 0;

	private boolean printBlack;
	private boolean forScanning;
	private boolean printerOutput = true;
	private boolean publishing;
	private boolean fillEmptyRows;
	private boolean textOnly;
	private boolean fullSelection;
	private boolean bulletMode;

	/**
	 * The graphics of the page image, scaled to layout units.
	 */
	private Graphics2D pageGraphics;

	/**
	 * The current region and its clip, in layout units of the page; the stack holds the regions
	 * that popRegion returns to.
	 */
	private Rectangle region;
	private Rectangle clip;
	private final Deque<Rectangle[]> regions = new ArrayDeque<Rectangle[]>();

	private Color textColor;
	private Color drawColor;
	private Color fillColor;
	private Font font;

	public PagePainter(File outputFolder) {
		this.outputFolder = outputFolder;
	}

	/**
	 * Paints every page of the context and writes it into the output folder. cancel() stops it
	 * before the next page is painted, also when called as that page's index is reported; the
	 * listener then hears printCanceled and the callback and onComplete are not called.
	 * Otherwise the callback gets the files, onComplete runs and the listener hears
	 * printFinished. The context's pages are released at the end.
	 */
	public void print(PrintContext context, PrintCallback callback, Runnable onComplete) {
		printContext = context;
		scale = context.getScale();
		printTime = OffsetDateTime.now();
		// A context cancelled before the start paints no page and reports printCanceled.
		cancelled = context.isCancelled();
		// Creates missing folders; files of the same names already there are overwritten.
		outputFolder.mkdirs();
		List<File> files = new ArrayList<File>();
		context.notifyPageCount();
		// The loop ends as soon as cancel() is seen.
		for (int i = 0; i < context.getPageCount() && !cancelled; i++) {
			context.notifyPageIndex(i);
			// Checked again because a listener may cancel while hearing the index.
			if (!cancelled) {
				// File numbers count from 1: index 0 writes page-001.png.
				files.add(paintPage(context.getPage(i), i + 1));
			}
		}
		// Cleared so getPage is null after print().
		page = null;
		if (cancelled) {
			context.notifyCanceled();
		} else {
			if (callback != null) {
				callback.pagesWritten(files);
			}
			if (onComplete != null) {
				onComplete.run();
			}
			context.notifyFinished();
		}
		// Reached after both outcomes, cancelled or finished.
		context.disposeGraphics();
	}

	private File paintPage(PrintPage printPage, int number) {
		page = printPage;
		absolutePage = number;
		Dimension size = printContext.getPageSize(printPage.getOrientation());
		// Layout size times scale, rounded; e.g. a portrait page of 2975 x 4205 at scale 0.2 gives
		// 595 x 841 pixels.
		BufferedImage image = new BufferedImage(Math.round(size.width * scale), Math.round(size.height * scale), BufferedImage.TYPE_INT_RGB);
		pageGraphics = image.createGraphics();
		// TYPE_INT_RGB has no alpha and starts black, so the page is painted white first.
		pageGraphics.setColor(Color.WHITE);
		pageGraphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		if (printPage.getPdfName() != null) {
			// Drawn in pixel units before the scale below, so it covers the whole image.
			drawBackground(printPage, image.getWidth(), image.getHeight());
		}
		pageGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		pageGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// From here on, drawing is in layout units.
		pageGraphics.scale(scale, scale);
		// Each page starts from the whole page as region and clip, black text and lines, no fill
		// and no font, so nothing carries over from the previous page.
		region = clip = new Rectangle(size);
		textColor = drawColor = Color.BLACK;
		fillColor = null;
		font = null;
		printPage.paint(this);
		pageGraphics.dispose();
		// %03d pads to three digits; page 1000 and beyond get four, e.g. page-1000.png.
		File file = new File(outputFolder, String.format("page-%03d.png", number));
		try {
			ImageIO.write(image, "png", file);
		} catch (IOException e) {
			// A page that cannot be written ends the whole print, and neither printCanceled nor
			// printFinished is sent.
			throw new UncheckedIOException(e);
		}
		return file;
	}

	/**
	 * Draws the page's background PDF page over the whole image. The template's
	 * background-pdf-page counts from 0; unset (-1) is the first page. A file that cannot be read
	 * is logged and the page prints without it.
	 */
	private void drawBackground(PrintPage printPage, int width, int height) {
		// The name is taken relative to the configuration folder.
		File file = new File(printContext.getConfig().getFolder(), printPage.getPdfName());
		try (PDDocument document = Loader.loadPDF(file)) {
			// A negative index, such as the unset -1, selects the first page.
			int index = Math.max(0, printPage.getPdfPageIndex());
			// Rendered to fit the image width, e.g. 595 pixels over a 595-point wide crop box is
			// scale 1; drawImage then stretches it to the image height.
			float pdfScale = width / document.getPage(index).getCropBox().getWidth();
			pageGraphics.drawImage(new PDFRenderer(document).renderImage(index, pdfScale), 0, 0, width, height, null);
		} catch (IOException e) {
			getLogger().error("background PDF {} could not be read: {}", file, e.toString());
		}
	}

	/**
	 * Stops print() before its next page.
	 */
	public void cancel() {
		cancelled = true;
	}

	/**
	 * Moves the origin to x, y of the current region and clips to width x height within it.
	 */
	public void pushRegion(int x, int y, int width, int height) {
		// Saves both region and clip so popRegion restores them exactly; every push needs a
		// matching pop.
		regions.push(new Rectangle[] { region, clip });
		// Relative to the current region: from a region at 100, 200, pushRegion(10, 20, 50, 50)
		// gives 110, 220, 50 x 50. The size is not cut to the parent.
		region = new Rectangle(region.x + x, region.y + y, width, height);
		// The clip only narrows, so the parent's limits still hold.
		clip = clip.intersection(region);
	}

	public void popRegion() {
		// A pop with no push before it throws NoSuchElementException.
		Rectangle[] previous = regions.pop();
		region = previous[0];
		clip = previous[1];
	}

	/**
	 * A null colour is black.
	 */
	public void setTextColor(Color color, boolean decorative) {
		// null becomes black before printBlack applies.
		textColor = shown(color == null ? Color.BLACK : color, decorative);
	}

	/**
	 * The colour of lines and outlines; null draws none.
	 */
	public void setDrawColor(Color color, boolean decorative) {
		drawColor = shown(color, decorative);
	}

	/**
	 * The colour that rectangles are filled with; null fills none.
	 */
	public void setFillColor(Color color, boolean decorative) {
		// For scanning, decorative fills are dropped before printBlack applies; content fills
		// still print, black when printing black.
		fillColor = forScanning && decorative ? null : shown(color, decorative);
	}

	private Color shown(Color color, boolean decorative) {
		// A null colour stays null even when printing black, so "draw none" is kept.
		return printBlack && !decorative && color != null ? Color.BLACK : color;
	}

	/**
	 * The font of the context for a size in layout units.
	 */
	public void setFontStyle(int size, boolean bold, boolean italic) {
		// Reads the context of print(); before print() it is null.
		font = printContext.getFont(size, bold, italic);
	}

	/**
	 * Draws one line of text in the text colour and font, aligned within the bounds by a
	 * SwingConstants code (LEFT, CENTER, RIGHT, LEADING, TRAILING) and centred vertically. The
	 * printable flag marks the text of a field's value (true: text fields, labels, table text)
	 * apart from the form's own wording; this painter draws both alike.
	 */
	public void drawText(Rectangle bounds, String text, int alignment, boolean printable) {
		// null or empty text draws nothing and makes no graphics.
		if (text == null || text.isEmpty()) {
			return;
		}
		Graphics2D g = createGraphics();
		FontMetrics metrics = g.getFontMetrics();
		float x = bounds.x;
		// Measured with the current font set by setFontStyle.
		float width = (float) metrics.getStringBounds(text, g).getWidth();
		// LEFT, LEADING and any other code leave x at bounds.x.
		if (alignment == SwingConstants.CENTER) {
			x += (bounds.width - width) / 2;
		} else if (alignment == SwingConstants.RIGHT || alignment == SwingConstants.TRAILING) {
			// Text wider than the bounds starts left of bounds.x; only the region's clip limits
			// it, and it is never wrapped.
			x += bounds.width - width;
		}
		// Baseline centring: bounds y 0, height 60, ascent 30, descent 10 give y = (60 - 40) / 2 +
		// 30 = 40.
		float y = bounds.y + (bounds.height - metrics.getAscent() - metrics.getDescent()) / 2f + metrics.getAscent();
		g.drawString(text, x, y);
		g.dispose();
	}

	/**
	 * drawText without the printable flag.
	 */
	public void drawText(Rectangle bounds, String text, int alignment) {
		drawText(bounds, text, alignment, false);
	}

	/**
	 * The light grey box of a field left empty on a blank form.
	 */
	public void drawEmptyField(Rectangle bounds) {
		Graphics2D g = createGraphics();
		g.setColor(Color.LIGHT_GRAY);
		// Always light grey with a 1-unit stroke inside the bounds; the draw colour and printBlack
		// do not apply.
		g.draw(inside(bounds.x, bounds.y, bounds.width, bounds.height, 1));
		g.dispose();
	}

	/**
	 * Draws the image file of this name (else name + ".png") from the configuration folder,
	 * scaled to the box; an image that cannot be read is logged and the box left blank.
	 */
	public void drawImage(String name, int x, int y, int width, int height) {
		File folder = printContext.getConfig().getFolder();
		File file = new File(folder, name);
		// The exact name is tried first; .png is added only when that is not a file.
		if (!file.isFile()) {
			file = new File(folder, name + ".png");
		}
		try {
			BufferedImage image = ImageIO.read(file);
			// ImageIO.read returns null for a format it cannot read; that is logged like a read
			// failure.
			if (image == null) {
				throw new IOException("not an image: " + file);
			}
			Graphics2D g = createGraphics();
			g.drawImage(image, x, y, width, height, null);
			g.dispose();
		} catch (IOException e) {
			getLogger().error("image {} could not be read: {}", file, e.toString());
		}
	}

	public void drawLine(int x1, int y1, int x2, int y2, int lineWidth) {
		// With no draw colour nothing is drawn.
		if (drawColor != null) {
			Graphics2D g = createGraphics();
			g.setColor(drawColor);
			g.setStroke(new BasicStroke(lineWidth));
			g.drawLine(x1, y1, x2, y2);
			g.dispose();
		}
	}

	/**
	 * Fills the rectangle with the fill colour, then draws its outline inside it in the draw
	 * colour when lineWidth is above 0.
	 */
	public void drawRectangle(int x, int y, int width, int height, int lineWidth) {
		Graphics2D g = createGraphics();
		// The fill goes first so the outline lies on top of it.
		if (fillColor != null) {
			g.setColor(fillColor);
			g.fillRect(x, y, width, height);
		}
		// A line width of 0 only fills, as VoucherTreeCell's bullet and check mark do.
		if (drawColor != null && lineWidth > 0) {
			g.setColor(drawColor);
			g.setStroke(new BasicStroke(lineWidth));
			g.draw(inside(x, y, width, height, lineWidth));
		}
		g.dispose();
	}

	/**
	 * drawRectangle with a line width of 1.
	 */
	public void drawRectangle(Rectangle bounds) {
		drawRectangle(bounds.x, bounds.y, bounds.width, bounds.height, 1);
	}

	/**
	 * The same as drawRectangle; callers use it where the fill is the point (dashes of a line).
	 */
	public void fillRect(int x, int y, int width, int height, int lineWidth) {
		drawRectangle(x, y, width, height, lineWidth);
	}

	/**
	 * Fills the rectangle with a gradient from the fill colour at the top to the draw colour at the
	 * bottom; nothing when printing for scanning.
	 */
	public void fillGradientRect(int x, int y, int width, int height) {
		if (!forScanning) {
			Graphics2D g = createGraphics();
			// GradientPaint throws NullPointerException when either colour is null, so set both
			// fill and draw colours first.
			g.setPaint(new GradientPaint(x, y, fillColor, x, y + height, drawColor));
			g.fillRect(x, y, width, height);
			g.dispose();
		}
	}

	/**
	 * The outline of a rectangle drawn with this line width, kept within the rectangle.
	 */
	private static Rectangle2D inside(int x, int y, int width, int height, int lineWidth) {
		return new Rectangle2D.Float(x + lineWidth / 2f, y + lineWidth / 2f, width - lineWidth, height - lineWidth);
	}

	/**
	 * A new graphics in layout units with its origin at the current region and clipped to it,
	 * with the current font and text colour. The caller disposes it.
	 */
	public Graphics2D createGraphics() {
		Graphics2D g = (Graphics2D) pageGraphics.create();
		// Clip before translate: the clip is in page units, and translating first would shift it
		// by the region's origin.
		g.clipRect(clip.x, clip.y, clip.width, clip.height);
		g.translate(region.x, region.y);
		// The text colour is the default; shape methods set their own.
		g.setColor(textColor);
		if (font != null) {
			g.setFont(font);
		}
		return g;
	}

	public PrintContext getPrintContext() {
		return printContext;
	}

	/**
	 * Image pixels per layout unit: the context's scale from the start of print(), 1 before.
	 */
	public float getScale() {
		return scale;
	}

	public boolean isScaleEnabled() {
		// True only once print() has read a scale other than 1.
		return scale != 1f;
	}

	/**
	 * The page being painted, null outside print().
	 */
	public PrintPage getPage() {
		return page;
	}

	public int getOccurrenceIndex() {
		// Throws NullPointerException outside print(), where page is null.
		return page.getOccurrenceIndex();
	}

	/**
	 * The number of the page being painted, counted from 1 over the whole job.
	 */
	public int getAbsolutePage() {
		return absolutePage;
	}

	public int getSequenceStart() {
		return sequenceStart;
	}

	public void setSequenceStart(int sequenceStart) {
		this.sequenceStart = sequenceStart;
	}

	/**
	 * The time print() started.
	 */
	public OffsetDateTime getPrintTime() {
		return printTime;
	}

	/**
	 * The width of the current region in layout units.
	 */
	public int getPrintedWidth() {
		// The region, not the clip: it may reach past what is visible.
		return region.width;
	}

	/**
	 * The height of the current region in layout units.
	 */
	public int getPrintedHeight() {
		return region.height;
	}

	/**
	 * True: the pages are printed output (fields drop quotes and emphasis).
	 */
	public boolean isPrinterOutput() {
		return printerOutput;
	}

	public void setPrinterOutput(boolean printerOutput) {
		this.printerOutput = printerOutput;
	}

	/**
	 * True when the pages are published: simple barcodes then also write their text, invisibly, for
	 * the reader of the published file.
	 */
	public boolean isPublishing() {
		return publishing;
	}

	public void setPublishing(boolean publishing) {
		this.publishing = publishing;
	}

	/**
	 * True when empty fields, text areas and tables are drawn as a fill-in template.
	 */
	public boolean isFillEmptyRows() {
		return fillEmptyRows;
	}

	public void setFillEmptyRows(boolean fillEmptyRows) {
		this.fillEmptyRows = fillEmptyRows;
	}

	/**
	 * True: checkboxes print their frame without the mark.
	 */
	public boolean isTextOnly() {
		return textOnly;
	}

	public void setTextOnly(boolean textOnly) {
		this.textOnly = textOnly;
	}

	/**
	 * True: a checkbox's mark fills the whole box.
	 */
	public boolean isFullSelection() {
		return fullSelection;
	}

	public void setFullSelection(boolean fullSelection) {
		this.fullSelection = fullSelection;
	}

	/**
	 * True: a wrapped cell whose text is a single bullet character draws a box in its place.
	 */
	public boolean isBulletMode() {
		return bulletMode;
	}

	public void setBulletMode(boolean bulletMode) {
		this.bulletMode = bulletMode;
	}

	public void setPrintBlack(boolean printBlack) {
		this.printBlack = printBlack;
	}

	public void setForScanning(boolean forScanning) {
		this.forScanning = forScanning;
	}
}
