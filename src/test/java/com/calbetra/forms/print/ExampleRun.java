/*
 * Builds a PrintController over the example folder's configuration and some data, registers itself
 * as the listener and writes the pages as PNG files into the out folder through a PagePainter.
 * Tests call printForms or printPage, then read the PNGs back with pages() and probe them with
 * inked, and compare the events list the listener callbacks filled. A test may replace the painter
 * on the controller, but the painter field keeps the first one.
 */
package com.calbetra.forms.print;

import com.calbetra.core.AppContext;
import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Runs the classes that the start joins on the example folder and collects what comes out: the
 * listener's events and the PNG pages.
 */
public class ExampleRun implements PrintListener {
	/**
	 * A relative path, so it resolves against the working directory the tests run in.
	 */
	public static final File EXAMPLE = new File("example");

	public final List<String> events = new ArrayList<String>();
	public final File out;
	public final PrintController controller;
	public final PagePainter painter;
	/**
	 * Stays null until the controller reports a context through onContextAttached.
	 */
	public PrintContext context;

	public ExampleRun(File out) throws Exception {
		this(out, DataSource.read(new File(EXAMPLE, "data.json")));
	}

	public ExampleRun(File out, DataSource data) throws Exception {
		this.out = out;
		AppContext config = new AppContext(EXAMPLE);
		// The locale is fixed to de-CH, whatever the machine's default, so printed texts come out
		// the same everywhere.
		controller = new PrintController(config, data, Locale.forLanguageTag("de-CH"), 1);
		controller.setListener(this);
		painter = new PagePainter(out);
		controller.setPagePainter(painter);
	}

	public List<BufferedImage> printForms(String... formIds) throws IOException {
		// Forms are looked up in the sequence main; a form id it lacks is warned about while the
		// others still print.
		controller.printSequence(controller.getPrintSequence("main"), Arrays.asList(formIds), null, null);
		return pages();
	}

	public List<BufferedImage> printPage(String formId, String pageId, DataContext dataContext) throws IOException {
		controller.printPage(controller.getPrintSequence("main"), formId, pageId, dataContext, null, null);
		return pages();
	}

	/** The pages written, in order. */
	public List<BufferedImage> pages() throws IOException {
		List<BufferedImage> pages = new ArrayList<BufferedImage>();
		// Lists every PNG in the folder, so two prints into the same folder return the pages of
		// both.
		File[] files = out.listFiles((dir, name) -> name.endsWith(".png"));
		// listFiles returns null when the folder does not exist, as when nothing was written; the
		// result is then an empty list.
		if (files != null) {
			// Sorting by file name keeps page order as long as the names sort like the page
			// numbers, as page-001.png before page-002.png.
			Arrays.sort(files);
			for (File f : files) {
				pages.add(ImageIO.read(f));
			}
		}
		return pages;
	}

	/** The root element of the XML text, as a template holds it. */
	public static Element element(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
				.getDocumentElement();
	}

	/** True when some pixel in the layout-unit rectangle is darker than light grey. */
	public static boolean inked(BufferedImage page, int x, int y, int w, int h) {
		// Pixels per layout unit, from the longer side over PAGE_HEIGHT, so the scale holds in
		// either orientation. If the longer side has half as many pixels as PAGE_HEIGHT, the
		// rectangle 240,700,25,100 covers pixels 120 to 131 across and 350 to 399 down.
		double s = Math.max(page.getWidth(), page.getHeight()) / (double) PrintContext.PAGE_HEIGHT;
		// Both loops also stop at the image edge, so a rectangle reaching past it is checked only
		// where it lies on the page.
		for (int px = (int) (x * s); px < (int) ((x + w) * s) && px < page.getWidth(); px++) {
			for (int py = (int) (y * s); py < (int) ((y + h) * s) && py < page.getHeight(); py++) {
				int rgb = page.getRGB(px, py);
				// A channel sum below 600 means an average below 200 out of 255: white (765) and
				// light grey such as 0xD0D0D0 (624) do not count, and alpha is ignored.
				if (((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff) < 600) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void printFinished() {
		events.add("finished");
	}

	@Override
	public void printCanceled() {
		events.add("canceled");
	}

	@Override
	public void onFormLayout(String formId) {
		events.add("layout:" + formId);
	}

	@Override
	public void onPageCount(int count) {
		events.add("count:" + count);
	}

	@Override
	public void onPageIndex(int index) {
		events.add("index:" + index);
	}

	@Override
	public void onContextAttached(PrintContext source) {
		context = source;
	}
}
