package com.calbetra.forms.layout.print.barcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.core.AppContext;
import com.calbetra.data.DataSource;
import com.calbetra.forms.print.ExampleRun;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.forms.print.PrintPage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Prints the example's bar code form and reads the codes back with ZXing.
 */
public class BarcodeJobTest {
	@TempDir
	File out;

	/**
	 * Decodes the code in the layout-unit box of the image, scale being image pixels per layout
	 * unit. The box is widened by a white margin: wide for 1D codes, whose readers want a quiet
	 * zone, narrow for PDF417 segments, which stand 20 units apart.
	 */
	public static String decode(BufferedImage image, double scale, int x, int y, int w, int h, BarcodeFormat format)
			throws Exception {
		int m = format == BarcodeFormat.PDF_417 ? 10 : 60;
		// Clamp the start at 0 because the widened box can begin left of or above the image.
		int px = Math.max(0, (int) ((x - m) * scale)), py = Math.max(0, (int) ((y - m) * scale));
		// Clamp the size to the image edge so getRGB stays in bounds.
		int pw = Math.min(image.getWidth() - px, (int) ((w + 2 * m) * scale));
		int ph = Math.min(image.getHeight() - py, (int) ((h + 2 * m) * scale));
		// The scansize is pw, so rows are packed without padding, as RGBLuminanceSource expects.
		int[] rgb = image.getRGB(px, py, pw, ph, null, 0, pw);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(pw, ph, rgb)));
		// Code 39 carries its check character (check-char is on by default): the reader checks and drops it
		return new MultiFormatReader().decode(bitmap, Map.of(DecodeHintType.POSSIBLE_FORMATS, List.of(format),
				DecodeHintType.TRY_HARDER, Boolean.TRUE, DecodeHintType.ASSUME_CODE_39_CHECK_DIGIT, Boolean.TRUE)).getText();
	}

	/** A print context on the example configuration over the JSON data. */
	public static PrintContext context(String json) throws Exception {
		AppContext config = new AppContext(ExampleRun.EXAMPLE);
		return new PrintContext(config, config.getDataModel(), new DataSource(new JSONObject(json)), Locale.ROOT, 1);
	}

	/**
	 * Whitens the image and gives a painter that paints into it at 50,50 in layout units, as onto a
	 * page of the queue index.
	 */
	public static PagePainter painter(PrintContext context, int queueIndex, BufferedImage image) {
		// The queue index is what {qq} is filled from.
		PrintPage page = new PrintPage("page", PrintPage.PORTRAIT, 0);
		page.setQueueIndex(queueIndex);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		// A box at layout 0,0 lands at pixel 50,50. This leaves room for the narrow PDF417 margin,
		// and the wide 1D margin is clamped at 0.
		g.translate(50, 50);
		// No output folder is needed because the overrides supply the context, page and graphics.
		return new PagePainter(null) {
			@Override
			public PrintContext getPrintContext() {
				return context;
			}

			@Override
			public PrintPage getPage() {
				return page;
			}

			@Override
			public Graphics2D createGraphics() {
				// Each call returns a copy, so a caller's dispose or transform leaves the shared
				// translation intact.
				return (Graphics2D) g.create();
			}
		};
	}

	@Test
	public void printsDecodableCodesAndContinuesThePdf417SegmentsOnTheNextPage() throws Exception {
		ExampleRun run = new ExampleRun(out);
		List<BufferedImage> pages = run.printForms("bar");
		assertEquals(2, pages.size());
		BufferedImage first = pages.get(0), second = pages.get(1);
		// Page images are scaled, so s converts layout units to pixels.
		double s = first.getWidth() / (double) PrintContext.PAGE_WIDTH;

		// header P{qq} with the queue index of each page; body y is offset by the 300 high header
		assertEquals("P01", decode(first, s, 2175, 80, 700, 180, BarcodeFormat.CODE_39));
		assertEquals("P02", decode(second, s, 2175, 80, 700, 180, BarcodeFormat.CODE_39));
		assertEquals("F07-26-01", decode(first, s, 100, 450, 1300, 250, BarcodeFormat.CODE_39));
		assertEquals("TAX26/07", decode(first, s, 1575, 450, 1300, 250, BarcodeFormat.CODE_128));
		assertEquals("4006381333931", decode(first, s, 100, 900, 1300, 250, BarcodeFormat.EAN_13));
		assertEquals("260107", decode(first, s, 1575, 900, 1300, 250, BarcodeFormat.ITF));
		assertEquals("K26-4711", decode(first, s, 100, 1350, 1300, 250, BarcodeFormat.CODE_39));
		// MSI, which ZXing does not encode, is drawn by Okapi Barcode
		assertTrue(ExampleRun.inked(first, 1585, 1360, 1280, 230));

		// the code in six segments (up to 400 characters each): four on the first page in two rows
		// of two, two on the next
		String code = run.context.getBarcode("barItems").code;
		assertTrue(code.startsWith("[{") && code.contains("Line 27: consulting"));
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			// Segments fill the columns of a row first, and rows wrap every two.
			int col = i % 2, row = (i / 2) % 2;
			BufferedImage page = i < 4 ? first : second;
			// Segments 0 to 3 start at body y 1500 on the first page, and 4 to 5 at body y 100 on
			// the second. Both are below the 300 header.
			int top = i < 4 ? 300 + 1500 : 300 + 100;
			text.append(decode(page, s, 100 + col * 1397, top + row * 950, 1377, 930, BarcodeFormat.PDF_417));
		}
		// The segments, read in order, must join to exactly the whole code.
		assertEquals(code, text.toString());
		// The second row on page two stays empty because six segments fill only one row there.
		assertFalse(ExampleRun.inked(second, 100, 300 + 100 + 950, 2775, 930));
	}
}
