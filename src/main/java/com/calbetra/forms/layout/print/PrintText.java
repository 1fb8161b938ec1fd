/*
 * Abstract text element that reads its bounds, text and style attributes from a layout element and
 * draws the text into a box at the region origin. setText removes a small set of HTML markup and
 * turns <b> and <i> into the bold and italic flags. export sets the colour and font style before
 * drawing. Rotated text goes through the drawText overload that takes no printable flag.
 */
package com.calbetra.forms.layout.print;

import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;

import java.awt.Color;
import java.awt.Rectangle;
import javax.swing.SwingConstants;

import org.w3c.dom.Element;

/**
 * Text element read from a form layout node, with the inherited font size, bold and italic.
 */
public abstract class PrintText extends PrintStyledComponent {

	private boolean rotated = false;
	private String	text;
	private String	command;

	public PrintText() {
		super();

		// default horizontal alignment
		setAlignment(SwingConstants.LEFT);
	}

	protected String getExportText(PagePainter pager) {
		return getText();
	}

	public void export(PagePainter pager) {
		// set foreground color
		pager.setTextColor(getForeground(), false);

		pager.setFontStyle(getFontSize(), isBold(), isItalic());

		// draw string
		Rectangle rect = getSizeBounds();
		
		if (isRotated()) {
			pager.drawText(rect, getExportText(pager), getAlignment());
		} else {
			// isPrintable returns false here, so unrotated text passes false unless a subclass
			// overrides it.
			pager.drawText(rect, getExportText(pager), getAlignment(), isPrintable());
		}
	}

	protected Rectangle getSizeBounds() {
		return new Rectangle(0, 0, width, height);
	}

	public void readFromDOM(Element e, PrintContext context) {

		// read bounds
		x = Integer.parseInt(e.getAttribute("x"));
		y = Integer.parseInt(e.getAttribute("y"));
		width = Integer.parseInt(e.getAttribute("width"));
		height = Integer.parseInt(e.getAttribute("height"));

		if (e.hasAttribute("print")) {
			if ("no".equals(e.getAttribute("print")))
				setDisplayMode(DISPLAY_SCREEN);
		} else if (e.hasAttribute("display"))
			setDisplayMode(PrintStyles.parseDisplayMode(e.getAttribute("display")));

		// setText runs before the bold and italic attributes are read, so those attributes
		// overwrite what setText derived from markup: "<b>x</b>" without bold="yes" ends up not
		// bold.
		setText(e.getAttribute("value"));

		// bold
		setBold("yes".equals(e.getAttribute("bold")));

		// italic
		setItalic("yes".equals(e.getAttribute("italic")));

		// font size
		setFontSize(PrintStyles.ELM_FONT_SIZE);

		// rotated text
		rotated = "yes".equals(e.getAttribute("rotated"));

		if (e.hasAttribute("font-size"))
			setFontSize(Integer.parseInt(e.getAttribute("font-size")));

		if (e.hasAttribute("text-color"))
			setForeground(new Color(Integer.parseInt(e.getAttribute("text-color"), 16)));

		if (e.hasAttribute("align"))
			setAlignment(Integer.parseInt(e.getAttribute("align")));

		if (e.hasAttribute("command")) {
			setCommand(e.getAttribute("command"));
		}

		if (e.hasAttribute("tooltip")) {
			setTooltip(e.getAttribute("tooltip"));
		}

	}

	@Override
    public String toString() {
		return "Text (" + getBounds() + ") \"" + getText() + "\"";
	}

	public boolean isRotated() {
		return this.rotated;
	}

	public void setRotated(boolean rotated) {
		this.rotated = rotated;
	}

	@Override
    public java.awt.Rectangle getBounds() {
		return new java.awt.Rectangle(x, y, width, height);
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getCommand() {
		return command;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String s) {
		this.text = s;
		// Markup is processed only when one of these three tags appears; a null argument throws
		// NullPointerException here.
		if (this.text.contains("<html>") || this.text.contains("<b>") || this.text.contains("<i>")) {
			// remove any <html> tag and non-breaking space entities
			this.text = this.text.replaceAll("<\\/{0,1}html>", "");
			this.text = this.text.replace("&nbsp;", "");
			// Bold is set to false when no <b> is present, so text that carries only <i> clears a
			// bold flag set earlier; italic is handled the same way.
			boolean bold = this.text.contains("<b>");
			if (bold) {
				this.text = this.text.replaceAll("<\\/{0,1}b>", "");
			}
			setBold(bold);

			boolean italics = this.text.contains("<i>");
			if (italics) {
				this.text = this.text.replaceAll("<\\/{0,1}i>", "");
			}
			setItalic(italics);
		}
	}

	@Override
    protected boolean isPrintable() {
		return false;
	}

}
