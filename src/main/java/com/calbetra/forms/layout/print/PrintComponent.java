/*
 * Defines what every printable layout element provides: reading itself from a DOM element,
 * exporting to a page painter, display mode, visibility, bounds and cloning.
 */
package com.calbetra.forms.layout.print;

import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;

import java.awt.Rectangle;

import org.w3c.dom.Element;

public interface PrintComponent extends PrintComponentAttributes, Cloneable {
    /**
     * Values taken by setDisplayMode and returned by getDisplayMode.
     */
    public static final int DISPLAY_ALWAYS = 0; // visible on screen and print
    public static final int DISPLAY_SCREEN = 1; // visible only on screen
    public static final int DISPLAY_PRINTER = 2; // visible only on print
    
    public boolean isPrinted();
    
    public void export(PagePainter pp);
    
    public void readFromDOM(Element elm, PrintContext pc);
    
    public int getDisplayMode();
    
    public void setDisplayMode(int mode);
    
    public boolean isVisible();
    
    public void setVisible(boolean visible);
    
    public Rectangle getBounds();
    
    public void setBounds(Rectangle bounds);
    
    public PrintComponent cloneComponent() throws CloneNotSupportedException;
}
