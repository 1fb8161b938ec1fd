/*
 * Button component that also records a command string, read from the element's command attribute.
 */
package com.calbetra.forms.layout.print;

import com.calbetra.forms.print.PrintContext;

import org.w3c.dom.Element;

public class CommandButton extends PrintCheckAsterisk {
	public static final String TAGNAME = "command-button";

	protected String command;

	public CommandButton() {
		setImage(null);
	}

	public String getCommand() {
		return command;
	}

	public void readFromDOM(Element source, PrintContext ctx) {
		super.readFromDOM(source, ctx);
		// An absent attribute yields an empty string, not null.
		command = source.getAttribute("command");
	}

	public void setCommand(String command) {
		this.command = command;
	}
}
