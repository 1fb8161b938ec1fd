/*
 * Walks a DOM node list in order and hands out only its element nodes; after each call the cursor
 * rests on the next element or past the end, so hasMoreElements needs no scan of its own.
 */
package com.calbetra.xml;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Enumerates the Element nodes of a node list, skipping text, comments and other nodes.
 */
public class ElementEnumeration implements Enumeration<Element> {
	private final NodeList nodes;
	private int next;

	public ElementEnumeration(NodeList nodes) {
		this.nodes = nodes;
		// Moves the cursor onto the first element, so a list without elements starts past the end.
		skip();
	}

	private void skip() {
		while (next < nodes.getLength() && nodes.item(next).getNodeType() != Node.ELEMENT_NODE) {
			next++;
		}
	}

	@Override
	public boolean hasMoreElements() {
		return next < nodes.getLength();
	}

	@Override
	public Element nextElement() {
		if (!hasMoreElements()) {
			throw new NoSuchElementException();
		}
		Element e = (Element) nodes.item(next++);
		skip();
		return e;
	}
}
