/*
 * Checks two print rules against the example configuration: which component class the factory
 * builds for each tag, and how a page number text fills its placeholders. The print context is
 * subclassed to fix the page count, and the page painter to fix the page and sequence start, so no
 * pages are printed.
 */
package com.calbetra.forms.layout.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.calbetra.core.AppContext;
import com.calbetra.data.DataSource;
import com.calbetra.forms.layout.print.table.PrintTable;
import com.calbetra.forms.print.ExampleRun;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class PrintComponentRulesTest {

	/**
	 * A page count of 0 makes the page number drop its bracketed part, as the second check below
	 * shows.
	 */
	private static PrintContext context(int pageCount) throws Exception {
		AppContext config = new AppContext(new File("example"));
		return new PrintContext(config, config.getDataModel(), new DataSource(new JSONObject()), Locale.forLanguageTag("de-CH"), 1) {
			@Override
			public int getPageCount() {
				return pageCount;
			}
		};
	}

	@Test
	void factoryMapsEachTagToItsComponent() throws Exception {
		PrintContext context = context(0);
		PrintComponentFactory factory = new PrintComponentFactory();
		String bounds = " x='1' y='2' width='30' height='40'";
		assertEquals(TextField.class, factory.create(ExampleRun.element("<text-field model-id='a'" + bounds + "/>"), context).getClass());
		assertEquals(PrintCheckBox.class, factory.create(ExampleRun.element("<checkbox model-id='a'" + bounds + "/>"), context).getClass());
		assertEquals(TimeStamp.class, factory.create(ExampleRun.element("<time-stamp" + bounds + "/>"), context).getClass());
		assertEquals(PrintTable.class, factory.create(ExampleRun.element("<table model-id='g'" + bounds + "/>"), context).getClass());
		// A line's bounds start at x1 and y1, span x2 minus x1 plus the line width, and take the
		// line width as their height: 105 - 5 + 2 = 102 wide, 2 high.
		PrintComponent line = factory.create(ExampleRun.element("<line x1='5' y1='7' x2='105' y2='7' line-width='2'/>"), context);
		assertEquals(new java.awt.Rectangle(5, 7, 102, 2), line.getBounds());
		// An unknown tag gives null rather than an exception.
		assertNull(factory.create(ExampleRun.element("<no-such-component" + bounds + "/>"), context));
	}

	@Test
	void pageNumberKeepsTheBracketedCountOnlyWhenThereIsOne() throws Exception {
		PageNumberText number = new PageNumberText();
		// {0} takes the page and {1} the count; the text in brackets appears only together with a
		// count.
		number.setText("Page {0}[ of {1}]!");
		assertEquals("Page 3 of 5!", number.getExportText(painter(context(5), 3, 0)));
		assertEquals("Page 3!", number.getExportText(painter(context(0), 3, 0)));
		// counted from the sequence start, and hidden on the pages before it
		assertEquals("Page 2 of 3!", number.getExportText(painter(context(5), 4, 2)));
		// The page shown is the absolute page minus the sequence start, and the count shrinks
		// likewise: 4 - 2 = 2 of 5 - 2 = 3. At page 2 with start 2 there is no page to show, and
		// the text is null.
		assertNull(number.getExportText(painter(context(5), 2, 2)));
	}

	/**
	 * Stubs the three values these checks vary: the context with its page count, the absolute page
	 * and the sequence start.
	 */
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
