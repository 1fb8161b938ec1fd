package com.calbetra.forms.layout.print.barcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.calbetra.data.ContextScope;
import com.calbetra.data.DataKey;
import com.calbetra.forms.print.ExampleRun;
import com.calbetra.forms.print.PrintContext;
import com.google.zxing.BarcodeFormat;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * A PDF417 code split into segments of 400 characters (seven of 2800), laid out two by two per page.
 */
public class BarCodePrintComponentTest {

	/**
	 * The text is ASCII only, so the cut leaves exactly length characters.
	 */
	private static String text(int length) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; text.length() < length; i++) {
			text.append("item ").append(i).append(';');
		}
		return text.substring(0, length);
	}

	private static BarCodePrintComponent component(PrintContext context) throws Exception {
		BarCodePrintComponent barcode = new BarCodePrintComponent();
		// Two rows by two columns give four segments per page.
		barcode.readFromDOM(ExampleRun.element("<barcode x=\"0\" y=\"0\" width=\"2775\" height=\"1900\" "
				+ "rows=\"2\" columns=\"2\" model-id=\"barLong\"/>"), context);
		return barcode;
	}

	@Test
	public void breaksAfterTheSegmentsOfAPage() throws Exception {
		Dimension size = new Dimension(2775, 1900);
		DataKey key = new DataKey(ContextScope.GLOBAL, "barLong");
		PrintContext context = BarcodeJobTest.context(new JSONObject().put("barLong", text(2800)).toString());
		BarCodePrintComponent barcode = component(context);
		// 2800 / 400 = 7 segments.
		assertEquals(7, barcode.getFinalStopIndex(context));
		// The first page stops after rows * columns = 4 segments.
		assertEquals(4, barcode.computeStopIndex(context, 0, size));
		// the first page tells the overflow page where to go on
		assertEquals(4, context.getOccurrenceIndex(key));
		assertEquals(7, barcode.computeStopIndex(context, 4, size));
		// Starting at the final stop makes no progress.
		assertEquals(7, barcode.computeStopIndex(context, 7, size));

		context = BarcodeJobTest.context(new JSONObject().put("barLong", text(1000)).toString());
		// 1000 characters make 3 segments (400, 400, 200). They fit one page, so nothing is
		// recorded.
		assertEquals(3, component(context).computeStopIndex(context, 0, size));
		assertEquals(0, context.getOccurrenceIndex(key));
	}

	@Test
	public void exportsTheSegmentsOfARangeRowByRow() throws Exception {
		String code = text(2800);
		PrintContext context = BarcodeJobTest.context(new JSONObject().put("barLong", code).toString());
		// as high as a page, so that ExampleRun.inked reads it at one pixel per layout unit
		BufferedImage image = new BufferedImage(2875, PrintContext.PAGE_HEIGHT, BufferedImage.TYPE_INT_RGB);
		// The range 4 to 8 goes past the last segment, 7, so the fourth cell stays empty.
		component(context).export(BarcodeJobTest.painter(context, 0, image), 4, 8);
		// cells of 1377 x 940 with gaps of 20: segments 5, 6 on top, 7 below, the last cell blank
		assertEquals(code.substring(1600, 2000), decode(image, 0, 0));
		assertEquals(code.substring(2000, 2400), decode(image, 1, 0));
		assertEquals(code.substring(2400), decode(image, 0, 1));
		assertFalse(ExampleRun.inked(image, 50 + 1397, 50 + 960, 1377, 940));
	}

	private static String decode(BufferedImage image, int column, int row) throws Exception {
		// Cells are (2775 - 20) / 2 = 1377 by (1900 - 20) / 2 = 940. With the 20 gap the steps are
		// 1397 and 960, plus the painter's 50 offset.
		return BarcodeJobTest.decode(image, 1, 50 + column * 1397, 50 + row * 960, 1377, 940, BarcodeFormat.PDF_417);
	}
}
