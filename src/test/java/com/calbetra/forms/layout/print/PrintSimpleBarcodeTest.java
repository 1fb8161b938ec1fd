package com.calbetra.forms.layout.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.calbetra.data.ContextScope;
import com.calbetra.forms.layout.print.barcode.BarcodeJobTest;
import com.calbetra.forms.print.ExampleRun;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;
import com.google.zxing.BarcodeFormat;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * The text of a simple bar code: its data template or model value with {v}, {yy} and {qq}
 * filled in (the example's tax year is 2026, its version field formVersion).
 */
public class PrintSimpleBarcodeTest {

	/** Paints the bar code into an image at 50,50 as the page of the queue index would. */
	private static BufferedImage paint(String attributes, String json, int queueIndex) throws Exception {
		PrintContext context = BarcodeJobTest.context(json);
		// This leaves a 50 pixel margin on every side of the code. The decoder clamps its wider 1D
		// margin to the image.
		BufferedImage image = new BufferedImage(1400, 350, BufferedImage.TYPE_INT_RGB);
		PagePainter painter = BarcodeJobTest.painter(context, queueIndex, image);
		// The box lies at 0,0 and the painter shifts it to 50,50, so text() decodes the box
		// 50,50,1300,250 at one pixel per layout unit.
		String xml = "<simple-barcode x=\"0\" y=\"0\" width=\"1300\" height=\"250\" type=\"code128\" " + attributes + "/>";
		PrintSimpleBarcode barcode = new PrintSimpleBarcode();
		barcode.readFromDOM(ExampleRun.element(xml), context);
		barcode.update(context.getValueModel(), context.getDataSource(), ContextScope.GLOBAL);
		barcode.export(painter);
		return image;
	}

	private static String text(String attributes, String json, int queueIndex) throws Exception {
		return BarcodeJobTest.decode(paint(attributes, json, queueIndex), 1, 50, 50, 1300, 250, BarcodeFormat.CODE_128);
	}

	@Test
	public void fillsTheTemplatePlaceholders() throws Exception {
		String template = "data-template=\"F{v}-{yy}-{qq}\"";
		// {qq} is the one-based queue index, at least two digits
		assertEquals("F07-26-05", text(template, "{\"formVersion\": \"07\"}", 4));
		// The one-based index of queue index 99 is 100. It gets three digits and is not cut to
		// two.
		assertEquals("F07-26-100", text(template, "{\"formVersion\": \"07\"}", 99));
		// a page outside a queue leaves {qq} as it is
		assertEquals("F07-26-{qq}", text(template, "{\"formVersion\": \"07\"}", -1));
		// without a version value {v} is empty
		assertEquals("F-26-05", text(template, "{}", 4));
	}

	@Test
	public void printsTheModelValueInPlaceOfTheTemplate() throws Exception {
		String attributes = "model-id=\"barCustomer\" data-template=\"X{yy}\"";
		// When the model holds a value, the value's own placeholders are filled and the X{yy}
		// template is ignored. So K{yy}-{v} becomes K26-07.
		assertEquals("K26-07", text(attributes, "{\"barCustomer\": \"K{yy}-{v}\", \"formVersion\": \"07\"}", 0));
		// no value: nothing is printed, not the template
		assertFalse(ExampleRun.inked(paint(attributes, "{\"formVersion\": \"07\"}", 0), 0, 0,
				PrintContext.PAGE_HEIGHT, PrintContext.PAGE_HEIGHT));
	}
}
