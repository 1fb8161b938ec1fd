/*
 * Prints a barcode whose text comes from a data template with placeholders. The template is set by
 * a data-template attribute in readFromDOM, or replaced by the model node's value in update.
 * export substitutes {v} with a version string read from the model, {yy} with the two-digit tax
 * year and {qq} with the page number, then paints the result through the inherited barcode object.
 * With no model id and a publishing painter, the text is also drawn first in white, wrapped in the
 * ZOLI_START and ZOLI_END markers.
 */
package com.calbetra.forms.layout.print;

import com.calbetra.data.ContextScope;
import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.data.GroupException;
import com.calbetra.forms.layout.print.barcode.BarCodeComponent;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.forms.print.PrintPage;
import com.calbetra.logging.PrintGroupHandler;
import com.calbetra.model.ContextException;
import com.calbetra.model.DataModel;
import com.calbetra.model.ModelElement;
import com.java4less.rbarcode.BarCode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import javax.swing.SwingConstants;

import org.w3c.dom.Element;

public class PrintSimpleBarcode extends BarCodeComponent implements PrintFieldComponent, PrintGroupHandler {
    private static final long serialVersionUID = 1L;

    public static final String TAGNAME = "simple-barcode";
    
    public static final String ZOLI_START = "${zoli=";
    public static final String ZOLI_END  = "}";
    /**
     * Regular expressions matching the literal placeholders {v}, {yy} and {qq}, used with
     * String.replaceAll.
     */
    public static final String VERSION_PATTERN  = "\\{v\\}";
    public static final String YEAR_PATTERN  = "\\{yy\\}";
    public static final String PAGE_INDEX_PATTERN  = "\\{qq\\}";
    
    // font size of the text drawn with the barcode
    private static int fontSize =40;
    
    private String modelId;
    private String dataTemplate;
    
    private int left;
    private int top;
    private int width;
    private int height;

    
    protected int displayMode=PrintComponent.DISPLAY_ALWAYS; // visible on screen and print by default
    private boolean visible=true;
    
    
    /**
     * Starts with bar type 0, zero margins, a check character and a fixed initial code. export
     * replaces the code with the template text only when that text is not empty.
     */
    public PrintSimpleBarcode(){
        super();
        setBarType(0);
        setTopMarginCM(0);
        setLeftMarginCM(0);
        setCheckCharacter(true);
        setValue("02+0009100515");
    }
    

    public int getDisplayMode() {
        return displayMode;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getModelId() {
        return modelId;
    }

    /**
     * Every mode but DISPLAY_SCREEN counts as printed, so the default DISPLAY_ALWAYS prints.
     */
    public boolean isPrinted() {
        return displayMode!=PrintComponent.DISPLAY_SCREEN;
    }
    
    /**
     * The barcode is painted only for non-empty text, so a missing template prints nothing.
     * Resolution is fixed at 144, the barcode fills the component's width and height, and its text
     * uses the shared static font size. The Graphics from the painter is disposed in finally, even
     * when painting fails.
     */
    public void export(PagePainter pp) {
        String textToPrint=buildBarcodeText(pp);
        if(textToPrint!=null){
            if(textToPrint.length()>0){
                if(getModelId()==null && pp.isPublishing()){
                    //Ekkor alkalmazzuk publikuskor a ZOLI hasznlatot
                    pp.setTextColor(Color.WHITE,false);
                    pp.setFontStyle( 30,false,false);
                    pp.drawText(new Rectangle(0,0,width,height),ZOLI_START+textToPrint+ZOLI_END,SwingConstants.LEFT,false);
                    pp.setTextColor(Color.BLACK,false);
                }

                setCode(textToPrint);
                int dpi=144;
                setResolution(dpi);
                
                barCode.setSize(width,height);
                barCode.textFont=pp.getPrintContext().getFont(fontSize,false,false);
                if(dpi<100){
                    barCode.X = Math.max(barCode.X, 0.04);
                }
                Graphics g=pp.createGraphics(); 
                try{
                    barCode.paint(g);
                }finally{
                    g.dispose();
                }
            }
            
        }
    }  
   
    /**
     * Substitution runs in the order {v}, {yy}, {qq}; with tax year 2023, {yy} becomes 23. Without
     * a page, or with a negative queue index, {qq} stays in the text.
     */
    private String buildBarcodeText(PagePainter pp){
        if(dataTemplate !=null){
            // version value for {v}
            String tmp= replacePattern(dataTemplate, VERSION_PATTERN, getVersionValue(pp));
            // two-digit year for {yy}
            tmp = tmp.replaceAll(YEAR_PATTERN,String.valueOf(pp.getPrintContext().getTaxYear()-2000));
            
            //Ha page-index-ben el van helyezve,akkor az aktulis page index-t is beparzolom.
            PrintPage page = pp.getPage();
            if(page!=null && page.getQueueIndex()>=0){
                // The queue index is zero-based and padded to two digits, so index 0 gives 01 and
                // index 11 gives 12.
                String pageIndex = String.valueOf(page.getQueueIndex()+ 1);
                //2 karakteres a plcahelder
                if (pageIndex.length() < 2) 
                    pageIndex = "0" + pageIndex;
                tmp = replacePattern(tmp, PAGE_INDEX_PATTERN,pageIndex);
            }
            return tmp;
        }
        return "";
    }
   
    /**
     * The pattern is a regular expression, and every match is replaced.
     */
    private String replacePattern(String text, String pattern, String replace){
        return text.replaceAll(pattern, replace);
    }
    
    private String getVersionValue(PagePainter pp){
        try {
            PrintContext printContext = pp.getPrintContext();
            DataSource dataSource = printContext.getDataSource();
            DataModel dataModel = printContext.getValueModel();
            // Without the "barcode.version.id" property or its value {v} becomes an empty string;
            // errors are logged and also give an empty string.
            String path = dataModel.getVersionDescriptor().getProperty("barcode.version.id");
            if (path == null)
                return "";
            // The path is read in global scope and the result cast to String.
            String version = (String) dataModel.getValue(dataSource, ContextScope.GLOBAL, path);
            return version != null ? version : "";
        } catch (ContextException e) {
            getLogger().error("context exception: ",e);
        } catch (GroupException e) {
            getLogger().error("group exception: ",e);
        }
        return "";
    }

    /**
     * x, y, width and height are required integers: an absent attribute reads as an empty string
     * and Integer.parseInt throws. Absent optional attributes leave the earlier settings.
     */
    public void readFromDOM(Element elm, PrintContext pc) {
      if (elm.hasAttribute("model-id"))
          this.modelId = elm.getAttribute("model-id");
      if (elm.hasAttribute("data-template"))
          this.dataTemplate = elm.getAttribute("data-template");
      
      this.left=Integer.parseInt(elm.getAttribute("x"));
      this.top=Integer.parseInt(elm.getAttribute("y"));
      this.width=Integer.parseInt(elm.getAttribute("width"));
      this.height=Integer.parseInt(elm.getAttribute("height"));

      if (elm.hasAttribute("type")) {
          String tmp = elm.getAttribute("type");
          int mode=parseBarType(tmp);
          setBarType(mode);
      }
      
      if (elm.hasAttribute("barheight-cm")) {
          setBarHeightCM(Double.valueOf(elm.getAttribute("barheight-cm")));
      }
      if (elm.hasAttribute("code128-set")) {
          setCode128Set(elm.getAttribute("code128-set"));
      }
      // Any check-char value other than "no", including none, turns the check character on, so
      // this attribute always resets it.
      if ("no".equals(elm.getAttribute("check-char"))) 
          setCheckCharacter(false);
      else 
          setCheckCharacter(true);
      if (elm.hasAttribute("narrow-barwidth-cm")) {
          String tmp = elm.getAttribute("narrow-barwidth-cm");
          setNarrowBarWidthCM(Double.valueOf(tmp));
      }
      if (elm.hasAttribute("barwidth-ratio")) {
          String tmp = elm.getAttribute("barwidth-ratio");
          setWideBarWidthCM(new Double(tmp));
      }
    }

    public void setDisplayMode(int mode){
        displayMode=mode;
    }
    
    public void setVisible(boolean visible) {
        this.visible=visible;
    }

    public void setModelId(String id) {
        this.modelId = id;
    }

    /**
     * Non-String values fall back to toString, so Integer 42 sets code "42", and null sets an
     * empty code. This sets the barcode code directly, not the template, and getValue always
     * returns null.
     */
    public void setValue(Object v) {
        String value="";
        try {
            if(v!=null)
        	value=(String) v;
        } catch (ClassCastException e) {
            if(v!=null)
        	value=v.toString();
        }
        setCode(value);
    }

    public Object getValue() {
        return null;
    }
    
    public boolean isImported() { return false; }
    public boolean isMandatory() { return false; }
    public void setImported(boolean b) { }
    public void setMandatory(boolean b) { }
    
    /**
     * The size is static, so a change applies to every barcode exported afterwards.
     */
    public static void setFontSize(int newFontSize) { fontSize = newFontSize; }

    public Rectangle getBounds(){
        return new Rectangle(left, top, width, height);
    }

    public void setBounds(Rectangle bounds){
        left = bounds.x;
        top = bounds.y;
        width = bounds.width;
        height = bounds.height;
    }

    /**
     * A shallow clone would share the barcode object, so the copy gets a fresh BarCode with bar
     * type, margins and the check-character setting copied onto it.
     */
    public PrintComponent cloneComponent() throws CloneNotSupportedException{
        PrintSimpleBarcode pbc=(PrintSimpleBarcode)super.clone();
        pbc.barCode=new BarCode();
        pbc.setBarType(getBarType());
        pbc.setTopMarginCM(getTopMarginCM());
        pbc.setLeftMarginCM(getLeftMarginCM());
        pbc.setCheckCharacter(isCheckCharacter());
        return pbc;
    }

    /**
     * A null node value clears the template, so the next export prints nothing. Exceptions from
     * reading the value are logged and the previous template is kept.
     */
    public void update(DataModel model, DataSource dataSource, DataContext dataContext){
	ModelElement node = model.getNode(getModelId(), true);
        // the node's value becomes the barcode template
	try {
	    if (node != null) {
		Object value=node.getValue(dataSource, dataContext); 
                dataTemplate = value!=null?value.toString():null;
	    }
	} catch(Exception e) {
	    getLogger().error("#update: error for context:{}", dataContext, e);
	}

    }

    public String getValueContext() {
        // not applicable for this component
        return null;
    }

    public String getValueContextOperation() {
        // not applicable for this component
        return null;
    }

    public void setImportedValue(Object value) {
    }
    public void setReadonly(boolean readOnly) {
    }
}
