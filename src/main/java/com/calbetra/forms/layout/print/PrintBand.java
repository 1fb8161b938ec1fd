package com.calbetra.forms.layout.print;

import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.forms.print.PrintPage;

/**
 * Ein PrintBand rendert Komponenten in einem Bereich des Papieres.
 */
public class PrintBand implements PrintComponentAttributes, Cloneable {
	
	/**
	 * Hintergrundkomponenten, die zuerst gedruckt werden.
	 */
	protected PrintComponentList background;
    /**
     * Vordergrundkomponenten, die auf dem Hintergrund gedruckt werden.
     */
    protected PrintComponentList foreground;

    /**
     * Hoehe in der jeweils anderen Seitenausrichtung.
     */
    protected int alternateHeight = PrintStyles.PAGE_WIDTH;

    /**
	 * Hoehe des Bandes.
	 */
	protected int height = PrintStyles.PAGE_HEIGHT;

	/**
	 * Drucklayout (Seitenausrichtung).
	 */
	protected int orientation = PrintPage.PORTRAIT;

    /**
	 * Erzeugt ein PrintBand mit der angegebenen Orientierung.
	 *
	 * @param anOrientation Drucklayout
	 */
	public PrintBand(int anOrientation) {
		// Sets both heights from the orientation, so they must not be assigned before this call.
		setOrientation(anOrientation);
        // Only the foreground list gets the true flag, and only it is queried for dynamic and
        // overflow components.
        foreground = new PrintComponentList(true);
        background = new PrintComponentList();
	}

    /**
	 * Registriert die dynamischen Komponenten im Footer bzw. im Header in der Bindungsliste.
	 */
	public void bindTo(PrintContext aContext) {
		foreground.finishPrinting(aContext);		
	}

    /**
	 * Liefert die Hintergrundkomponenten des Bandes.
	 */
	public PrintComponentList getBackground() {
		return background;
	}

    public Map<String, PrintDynamicComponent> getDynamicComponents() {
        return foreground.getDynamicComponents();
    }

    public List<PrintOverflowComponent> getOverflowComponents() {
        return foreground.getOverflowComponents();
    }

	public List<PrintDynamicDependentComponent> getDependentComponents() {
		return foreground.getDynamicDependentComponents();
	}

    /**
	 * Liefert die Vordergrundkomponenten des Bandes.
	 */
	public PrintComponentList getForeground() {
		return foreground;
	}

	/**
	 * Get height.
	 * @return Returns the height.
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * Erstellt alle Druckkomponenten und fuegt sie in die Hintergrund- bzw.
	 * Vordergrundliste ein.
	 */
	public void readBands(Element band, PrintContext context) {
        try {
		    // A missing or invalid height keeps the height set by the orientation.
		    height = Integer.parseInt(band.getAttribute("height"));
        } catch (Exception e) {}
		PrintComponentFactory factory = new PrintComponentFactory();
		// Hintergrundkomponenten einfuegen
		Element bg = (Element)band.getElementsByTagName("background").item(0);
		Enumeration it = new com.calbetra.xml.ElementEnumeration(bg.getChildNodes());
		while (it.hasMoreElements()) {
            PrintComponent c = factory.create((Element)it.nextElement(), context);
            // Components the factory does not create (null) are skipped.
            if (c != null)
                background.addComponent(c);
        }
		// Vordergrundkomponenten einfuegen
		Element fg = (Element)band.getElementsByTagName("foreground").item(0);
		it = new com.calbetra.xml.ElementEnumeration(fg.getChildNodes());
		while (it.hasMoreElements()) {
            PrintComponent c = factory.create((Element)it.nextElement(), context);
            if (c != null)
                foreground.addComponent(c);
        }
	}

    /**
	 * Druckt alle Komponenten im Band aus.
	 */
	public void printAll(PagePainter painter) {
		// The background is exported first so the foreground is drawn over it.
		background.exportComponents(painter);
		foreground.exportComponents(painter);
	}

    /**
	 * Druckt alle Hintergrundkomponenten und die angegebenen Vordergrundkomponenten aus.
	 *
	 * @param startIndex Beginn des Bereichs der Vordergrundkomponenten
	 * @param stopIndex Ende des Bereichs der Vordergrundkomponenten
	 */
	public void printRange(PagePainter painter, int startIndex, int stopIndex) {
		// The background is always exported in full; the range limits only the dynamic foreground
		// components.
		background.exportComponents(painter);
		foreground.exportDynamicComponents(painter, startIndex, stopIndex);
	}

	/**
	 * Liefert die Seitenausrichtung.
	 * @return Returns the orientation.
	 */
	public int getOrientation() {
		return orientation;
	}

    /**
	 * Stellt die Seitenausrichtung ein und passt die Hoehen an.
	 * @param anOrientation The orientation to set.
	 */
	public void setOrientation(int anOrientation) {
		orientation = anOrientation;
		// LANDSCAPE swaps the heights: the page width becomes the height and the page height the
		// alternate.
		if (orientation == PrintPage.LANDSCAPE) {
            height = PrintStyles.PAGE_WIDTH;
            alternateHeight = PrintStyles.PAGE_HEIGHT;
		} else {
            height = PrintStyles.PAGE_HEIGHT;
            alternateHeight = PrintStyles.PAGE_WIDTH;
        }
	}

    @Override
    public Object clone() throws CloneNotSupportedException {
        PrintBand b = (PrintBand) super.clone();
        // Only the foreground is copied; the clone shares its background list with the original.
        b.foreground = (PrintComponentList) foreground.clone();
        return b;
    }
}
