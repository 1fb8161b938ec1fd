package com.calbetra.forms.layout.print;

import java.time.Instant;
import java.time.ZoneId;

import org.w3c.dom.Element;

import com.calbetra.forms.layout.print.barcode.BarCodePrintComponent;
import com.calbetra.forms.layout.print.table.NoteArea;
import com.calbetra.forms.layout.print.table.PrintTable;
import com.calbetra.forms.layout.print.table.VoucherTree;
import com.calbetra.forms.print.PrintContext;

/**
 * Creates the print component that an element of a page template names by its tag.
 */
public class PrintComponentFactory {

	/**
	 * Creates the component for the element's tag and lets it read the element.
	 * 
	 * @return the component, or null when the tag names no component
	 */
	public PrintComponent create(Element element, PrintContext context) {
		// An unknown tag gives null, and nothing reads the element then.
		PrintComponent component = newComponent(element.getTagName(), context);
		if (component != null) {
			// The component reads its attributes only after it is created, and with the same print
			// context.
			component.readFromDOM(element, context);
		}
		return component;
	}

	/**
	 * A time stamp prints in the context's locale and in the offset that the local zone has now.
	 */
	private PrintComponent newComponent(String tag, PrintContext context) {
		// Case labels must be distinct compile-time constants, so a repeated tag stops compilation
		// rather than shadowing another component.
		switch (tag) {
		case TextPrintField.TAGNAME: return new TextPrintField();
		case TextField.TAGNAME: return new TextField();
		case TextLabel.TAGNAME: return new TextLabel();
		case EnumLabel.TAGNAME: return new EnumLabel();
		case DateField.TAGNAME: return new DateField();
		case FloatField.TAGNAME: return new FloatField();
		case IntegerPrintField.TAGNAME: return new IntegerPrintField();
		case PrintTextArea.TAGNAME: return new PrintTextArea();
		case FloatPageTotalField.TAGNAME: return new FloatPageTotalField();
		case IntPageTotalField.TAGNAME: return new IntPageTotalField();
		case PrintFloatOverflowField.TAGNAME: return new PrintFloatOverflowField();
		case IntOverflowField.TAGNAME: return new IntOverflowField();
		case PageNumberText.TAGNAME: return new PageNumberText();
		case OccurrenceNumber.TAGNAME: return new OccurrenceNumber();
		case TimeStamp.TAGNAME:
			// The offset is taken once, when the component is created, and is given in seconds: a
			// zone at UTC+01:00 gives 3600. A later change of offset during the job does not
			// affect it.
			return new TimeStamp(context.getLocale(), ZoneId.systemDefault().getRules().getOffset(Instant.now()).getTotalSeconds());
		case VoucherTree.TAGNAME: return new VoucherTree();
		case NoteArea.TAGNAME: return new NoteArea();
		case PrintHelpButton.TAGNAME: return new PrintHelpButton();
		case PdfViewerButton.TAGNAME: return new PdfViewerButton();
		case CommandButton.TAGNAME: return new CommandButton();
		case DialogButton.TAGNAME: return new DialogButton();
		case FormButton.TAGNAME: return new FormButton();
		case WizardButton.TAGNAME: return new WizardButton();
		case ModelActionButton.TAGNAME: return new ModelActionButton();
		case PrintImageViewer.TAGNAME: return new PrintImageViewer();
		case ImageComponent.TAGNAME: return new ImageComponent();
		case LineShape.TAGNAME: return new LineShape();
		case PrintRectangle.TAGNAME: return new PrintRectangle();
		// "checkbox" is also CheckboxCell's tag, but that is a table cell, not a band component
		case PrintCheckBox.TAGNAME: return new PrintCheckBox();
		case BarCodePrintComponent.TAGNAME: return new BarCodePrintComponent();
		case PrintSimpleBarcode.TAGNAME: return new PrintSimpleBarcode();
		case PrintTabGroup.TAGNAME: return new PrintTabGroup();
		// The table tag is matched by its literal text.
		case "table": return new PrintTable();
		default: return null;
		}
	}
}
