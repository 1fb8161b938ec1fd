/*
 * Draws a rectangle read from a rectangle element, either as a gradient fill or as an outline with
 * an optional solid fill. Position, size, colors, line width and display mode come from
 * readFromDOM. export then paints at the painter's origin using the bounds' width and height.
 */
package com.calbetra.forms.layout.print;

import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;

import java.awt.Color;
import java.awt.Rectangle;

import org.w3c.dom.Element;

public class PrintRectangle extends PrintBaseComponent implements PrintComponent {
    public static final String TAGNAME="rectangle";
    
    protected boolean gradientFill=false;
    protected boolean opaque = false;
    protected Color lineColor=null;
    protected Color fillColor=null;
    private int lineWidth=1;

    /**
     * @return Returns the gradientFill.
     */
    public boolean isGradientFill() {
        return gradientFill;
    }

    
    /**
     * The gradient branch falls back to a white fill and a black line. The plain branch passes a
     * null fill unless opaque, and passes the line color as is, which may be null.
     */
    public void export(PagePainter pp) {
        Rectangle b = getBounds();
        if(gradientFill){
            pp.setFillColor(fillColor!=null?fillColor:Color.WHITE,true);
            pp.setDrawColor(lineColor!=null?lineColor:Color.BLACK,true);
            pp.fillGradientRect(0,0,b.width,b.height);
        }else{
            pp.setFillColor(isOpaque()?fillColor:null,true);
            pp.setDrawColor(lineColor,false);
            pp.drawRectangle(0,0,b.width,b.height,lineWidth);
        }
    }

    public void readFromDOM(Element el, PrintContext pc) {
        this.x=Integer.parseInt(el.getAttribute("x"));
        this.y=Integer.parseInt(el.getAttribute("y"));
        this.width=Integer.parseInt(el.getAttribute("width"));
        this.height=Integer.parseInt(el.getAttribute("height"));
        // A print attribute takes precedence over display. print="no" makes the rectangle
        // screen-only, any other print value leaves the mode, and display is then not read.
        if(el.hasAttribute("print")){
            if ("no".equals(el.getAttribute("print")))                    
                setDisplayMode(PrintComponent.DISPLAY_SCREEN); // hidden on print
        }else if(el.hasAttribute("display")){
            setDisplayMode(PrintStyles.parseDisplayMode(el.getAttribute("display")));
        }
        if(el.hasAttribute("line-width"))
            this.lineWidth=Integer.parseInt(el.getAttribute("line-width"));
        // Colors are hexadecimal RGB, so "FF0000" gives 0xFF0000, pure red.
        if(el.hasAttribute("fill-color"))
            this.fillColor=new Color(Integer.parseInt(el.getAttribute("fill-color"),16));
        if(el.hasAttribute("line-color"))
            this.lineColor=new Color(Integer.parseInt(el.getAttribute("line-color"),16));
        // Any fill-type other than "gradient", or none, selects the outline branch in export.
        this.gradientFill="gradient".equals(el.getAttribute("fill-type"));
        setOpaque("yes".equals(el.getAttribute("opaque")));
        // Runs after line-width is read, so a gradient or a missing line color forces width 0
        // whatever the attribute said.
        if(gradientFill || this.lineColor==null)
            this.lineWidth=0;
    }
    
    public String toString(){
        StringBuffer sb=new StringBuffer("Rectangle (");
        sb.append(this.x).append(',');
        sb.append(this.y).append(',');
        sb.append(this.width).append(',');
        sb.append(this.height).append(')');
        return sb.toString();
    }
    
    @Override
    public Rectangle getBounds(){
        return new Rectangle(x,y,width,height);
    }

    public boolean isOpaque() {
        return opaque;
    }

    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    public Color getLineColor() {
        return lineColor;
    }
    
    public void setLineColor(Color c){
        this.lineColor=c;
    }
    
    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color c){
        this.fillColor=c;
    }
    
}
