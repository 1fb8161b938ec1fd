package com.calbetra.forms.print;

import com.calbetra.core.AppContext;
import com.calbetra.data.ContextScope;
import com.calbetra.data.DataSource;
import com.calbetra.forms.printsequence.jaxb.PrintSequenceNode;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

/**
 * The start: prints forms of a print sequence, or one page of a form, into PNG pages.
 *
 * <pre>
 * PrintMain folder data.json output-folder sequence-id form-id...
 * PrintMain folder data.json output-folder sequence-id --page form-id page-id [context]
 * </pre>
 * The locale is de-CH unless the system property print.locale names another one.
 */
public class PrintMain {

	public static void main(String[] args) throws Exception {
		// Five arguments are the least for either form; --page also needs form-id and page-id, so
		// it needs seven.
		if (args.length < 5 || ("--page".equals(args[4]) && args.length < 7)) {
			System.err.println("usage: PrintMain folder data.json output-folder sequence-id form-id...\n"
					+ "       PrintMain folder data.json output-folder sequence-id --page form-id page-id [context]");
			System.exit(2);
		}
		// Set before any AWT class is loaded, so that pages can be painted without a display.
		System.setProperty("java.awt.headless", "true");
		AppContext config = new AppContext(new File(args[0]));
		DataSource data = DataSource.read(new File(args[1]));
		PrintController controller = new PrintController(config, data,
				Locale.forLanguageTag(System.getProperty("print.locale", "de-CH")), 1);
		controller.setListener(new ConsolePrintListener());
		controller.setPagePainter(new PagePainter(new File(args[2])));
		PrintSequenceNode sequence = controller.getPrintSequence(args[3]);
		if ("--page".equals(args[4])) {
			controller.printPage(sequence, args[5], args[6],
					args.length > 7 ? new ContextScope(args[7]) : ContextScope.GLOBAL, null, null);
		} else {
			// Every argument from index 4 on is taken as a form id, in the order given.
			controller.printSequence(sequence, Arrays.asList(args).subList(4, args.length), null, null);
		}
	}
}
