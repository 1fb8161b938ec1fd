package com.calbetra.forms.layout.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.calbetra.core.AppContext;
import com.calbetra.data.DataSource;
import com.calbetra.forms.layout.print.table.PrintTable;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class PrintComponentRulesTest {

	private static PrintContext context(int pageCount) throws Exception {
		AppContext config = new AppContext(new File("example"));
		return new PrintContext(config, config.getDataModel(), new DataSource(new JSONObject()), Locale.forLanguageTag("de-CH"), 1) {
			@Override
			public int getPageCount() {
				return pageCount;
			}
		};
	}

	private static Element element(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	@Test
	void factoryMapsEachTagToItsComponent() throws Exception {
		PrintContext context = context(0);
		PrintComponentFactory factory = new PrintComponentFactory();
		String bounds = " x='1' y='2' width='30' height='40'";
		assertEquals(TextField.class, factory.create(element("<text-field model-id='a'" + bounds + "/>"), context).getClass());
		assertEquals(PrintCheckBox.class, factory.create(element("<checkbox model-id='a'" + bounds + "/>"), context).getClass());
		assertEquals(TimeStamp.class, factory.create(element("<time-stamp" + bounds + "/>"), context).getClass());
		assertEquals(PrintTable.class, factory.create(element("<table model-id='g'" + bounds + "/>"), context).getClass());
		PrintComponent line = factory.create(element("<line x1='5' y1='7' x2='105' y2='7' line-width='2'/>"), context);
		assertEquals(new java.awt.Rectangle(5, 7, 102, 2), line.getBounds());
		assertNull(factory.create(element("<no-such-component" + bounds + "/>"), context));
	}

	@Test
	void pageNumberKeepsTheBracketedCountOnlyWhenThereIsOne() throws Exception {
		PageNumberText number = new PageNumberText();
		number.setText("Page {0}[ of {1}]!");
		assertEquals("Page 3 of 5!", number.getExportText(painter(context(5), 3, 0)));
		assertEquals("Page 3!", number.getExportText(painter(context(0), 3, 0)));
		// counted from the sequence start, and hidden on the pages before it
		assertEquals("Page 2 of 3!", number.getExportText(painter(context(5), 4, 2)));
		assertNull(number.getExportText(painter(context(5), 2, 2)));
	}

	private static PagePainter painter(PrintContext context, int absolutePage, int sequenceStart) {
		return new PagePainter(new File("unused")) {
			@Override
			public PrintContext getPrintContext() {
				return context;
			}

			@Override
			public int getAbsolutePage() {
				return absolutePage;
			}

			@Override
			public int getSequenceStart() {
				return sequenceStart;
			}
		};
	}
}
