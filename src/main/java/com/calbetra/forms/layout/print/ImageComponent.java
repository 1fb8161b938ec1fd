package com.calbetra.forms.layout.print;

import java.awt.Dimension;
import java.awt.Rectangle;

import org.w3c.dom.Element;

import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;

/**
 * a component that displays an image
 * 
 */

public class ImageComponent extends PrintBaseComponent {
	public static final String TAGNAME = "image";

	protected String imageName;

	// transient-scaled bounds as returned by scale(double)
	protected Rectangle scaledBounds;

	/**
	 * gets the image name
	 * 
	 * @return
	 */
	public String getImageName() {
		return imageName;
	}

	/**
	 * gets the default size of the component
	 * 
	 * @return
	 */
	public Dimension getDefaultSize() {
		// Fixed 30 by 30 size used when no size is known.
		return new Dimension(30, 30);
	}

	/**
	 * returns a * Rectangle that can be used to draw a scaled version of this
	 * Component
	 */
	public Rectangle scale(double factor) {
		scaledBounds = computeScaledBounds(factor);
		return scaledBounds;
	}

	/**
	 * exports the image component
	 * 
	 * @param pp
	 */
	@Override
	public void export(PagePainter pp) {
		Rectangle bounds = getBounds();

		// getAttribute never returns null, so after readFromDOM this branch only fails when
		// setImageName(null) was called, and the log then just prints null.
		if (imageName != null) {
			pp.drawImage(imageName, 0, 0, bounds.width, bounds.height);
		} else {
			getLogger().error("image not found: {}",
					imageName);
		}

	}

	/**
	 * reads the object from an XML Element
	 * 
	 * @param e
	 *            the Element to read from
	 */
	@Override
	public void readFromDOM(Element e, PrintContext pc) {
		// Position and size are required; a missing attribute makes parseInt throw
		// NumberFormatException.
		this.x = Integer.parseInt(e.getAttribute(X_ATTR));
		this.y = Integer.parseInt(e.getAttribute(Y_ATTR));
		this.width = Integer.parseInt(e.getAttribute(WIDTH_ATTR));
		this.height = Integer.parseInt(e.getAttribute(HEIGHT_ATTR));
		this.imageName = e.getAttribute(IMAGE_ATTR);
		// print default to "yes"
		if (e.hasAttribute(PRINT_ATTR)) {
			if (VALUE_NO.equals(e.getAttribute(PRINT_ATTR))) {
				setDisplayMode(DISPLAY_SCREEN);
			}
		} else if (e.hasAttribute(DISPLAY_ATTR)) {
			setDisplayMode(PrintStyles.parseDisplayMode(e
					.getAttribute(DISPLAY_ATTR)));
		}
	}

	/**
	 * computes the scaled bounds for this image, given a scaling factor
	 * 
	 * @param factor
	 * @return
	 */
	public Rectangle computeScaledBounds(double factor) {
		int scaledX = (int) Math.round(x * factor);
		int scaledY = (int) Math.round(y * factor);
		// Width comes from the rounded far edge minus the rounded origin, so neighbouring images
		// stay seamless: x 1, width 1 at factor 1.5 gives x 2 and width 1, because the far edge
		// rounds to 3.
		int scaledW = (int) Math.round((x + width) * factor) - scaledX;
		int scaledH = (int) Math.round((y + height) * factor) - scaledY;
		return new Rectangle(scaledX, scaledY, scaledW, scaledH);
	}

	/**
	 * sets the name of the image to render in this component
	 * 
	 * @param value
	 */
	public void setImageName(String value) {
		this.imageName = value;

	}

	/**
	 * returns a debug String representation of the component
	 * 
	 * @return
	 */
	@Override
	public String toString() {
		Rectangle bounds = getBounds();
		return "Image (" + bounds + ") \"" + getImageName() + "\"";
	}

	/**
	 * returns the bounds of this object
	 * 
	 * @return
	 */
	@Override
	public Rectangle getBounds() {
		// Always built from the raw fields, never from scaledBounds.
		return new Rectangle(x, y, width, height);
	}

}
