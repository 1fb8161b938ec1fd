/*
 * Holds the state of one print job and builds its pages. PrintController creates it, then
 * printForm, printSequence and printPage walk print-sequence nodes, fill template components from
 * data contexts and turn each template into PrintPage objects. A page goes either straight into
 * the ordered page list or into a named queue that reaches that list only when flushQueue runs, so
 * the order of flushes decides the order of pages. Fonts, font metrics and barcodes are cached per
 * context, and metrics come from a small scratch Graphics2D that disposeGraphics releases together
 * with the page elements. Progress and cancellation go out through an optional PrintListener and
 * the PagePainter.
 */
package com.calbetra.forms.print;

import com.calbetra.logging.PrintGroupHandler;
import com.calbetra.data.ContextScope;
import com.calbetra.data.DataContext;
import com.calbetra.data.DataKey;
import com.calbetra.data.DataSource;
import com.calbetra.data.GroupException;
import com.calbetra.core.AppContext;
import com.calbetra.forms.barcode.BarcodeFactory;
import com.calbetra.forms.layout.print.FormSetNode;
import com.calbetra.forms.layout.print.PrintBand;
import com.calbetra.forms.layout.print.PrintBlock;
import com.calbetra.forms.layout.print.PrintComponent;
import com.calbetra.forms.layout.print.PrintContextAwareComponent;
import com.calbetra.forms.layout.print.PrintFieldComponent;
import com.calbetra.forms.layout.print.PrintStyles;
import com.calbetra.forms.layout.print.PrintTabGroup;
import com.calbetra.forms.printsequence.PrintSequenceItem;
import com.calbetra.forms.printsequence.jaxb.FlushQueueNode;
import com.calbetra.forms.printsequence.jaxb.FormNode;
import com.calbetra.forms.printsequence.jaxb.PageNode;
import com.calbetra.forms.printsequence.jaxb.PageSequenceNode;
import com.calbetra.model.DataModel;
import com.calbetra.model.ModelNode;
import com.calbetra.collections.ListUtils;
import com.java4less.rbarcode.BarCode2D;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.w3c.dom.Document;

public class PrintContext implements PrintGroupHandler {
	
	// page dimensions
	public static final int PAGE_WIDTH = 2975;
	/**
	 * Page size in portrait. getPageSize swaps the two values for landscape, and PrintPage
	 * measures remaining and fill heights against them.
	 */
	public static final int PAGE_HEIGHT = 4205;
		
	// caches for fonts and font metrics
	private Map<String, Font> fontCache = new HashMap<String, Font>();
	/**
	 * Holds the monospaced fonts from getAlternateFont. It is kept apart from fontCache because
	 * both caches use the same size-style keys.
	 */
	private Map<String, Font> alternateFontCache = new HashMap<String, Font>();
	/**
	 * Keyed by the Font itself, so equal fonts share one FontMetrics taken from scratchGraphics.
	 */
	private Map<Font, FontMetrics> fontMetricsCache = new HashMap<Font, FontMetrics>();
	
	/**
	 * A 2x2 image exists only to supply scratchGraphics, whose font metrics and render context
	 * drive text measurement in this context.
	 */
	private BufferedImage scratchImage;
	private Graphics2D scratchGraphics;
	
	private DataModel model;
	private DataSource dataSource;
	private AppContext config;
	private int taxYear;
	private Locale locale;
	
	private int copyCount;
	  
	private PagePainter pagePainter;
	
	private boolean cancelled;
	
	//pages get queued to be flushed later
	private Map<String, List<PrintPage>> queuedPages = new HashMap<String, List<PrintPage>>(); //queued page clusters
	
	/**
	 * When true, flushQueue drops a queue's pages instead of appending them to pages.
	 */
	protected boolean holdQueues = false;
	
	/**
	 * The output: pages in final print order, read through getPageCount and getPage. A page
	 * printed with several copies appears here once per copy, as the same object each time.
	 */
	private List<PrintPage> pages = new ArrayList<PrintPage>();
	
	/**
	 * Occurrence indices per data key, set and removed by callers. getOccurrenceIndex returns null
	 * for a key that was never set.
	 */
	private Map<DataKey, Integer> occurrenceIndices = new HashMap<DataKey, Integer>();
	
	private Map<String, BarCode2D> barcodeCache = new HashMap<String, BarCode2D>();
	
	private PrintListener progressListener;
	/**
	 * When true, the shouldPrint checks of pages and sequences are skipped, and a sequence with no
	 * contexts may print with a null context.
	 */
	private boolean printAll = false;
	
	private boolean scaleEnabled = true;
	
	/**
	 * Scale flag and factor are only stored and returned by this class. The factor stays 0.5
	 * unless setScale changes it.
	 */
	private float scale = 0.5f;
	
	
	/*
	 * sequence numbers per form id
	 */
	
	private HashMap<String,ArrayList<Integer>> sequenceNumbers = new HashMap<String,ArrayList<Integer>>();
	
	// ends of various contexts
	public static final String END_OF_PAGE = "PAGE";
	public static final String END_OF_INSTANCE = "SEQUENCE";
	public static final String END_OF_FORM = "FORM";
	public static final String END_OF_JOB = "JOB";
	public static final String VERY_LAST = "VERY_LAST";
  
	/**
	 * Same as the six-argument constructor with printAll set to false.
	 */
	public PrintContext(AppContext config, DataModel model, DataSource dataSource, Locale locale, int copyCount) {
		initialize(config, model, dataSource, locale, copyCount, false);
	}
    
	public PrintContext(AppContext config, DataModel model, DataSource dataSource, Locale locale, int copyCount, boolean printAll) {
		initialize(config, model, dataSource, locale, copyCount, printAll);
	}
    
	/**
	 * config must be assigned before loadTaxYear runs, because loadTaxYear reads the "taxyear"
	 * property from it.
	 */
	private void initialize(AppContext config, DataModel model, DataSource dataSource, Locale locale, int copyCount, boolean printAll) {
		this.config = config;
		
		loadTaxYear();
		
		this.model = model;
		this.dataSource = dataSource;
		this.locale = locale;
		this.copyCount = copyCount;
 		scratchImage = new BufferedImage(2, 2, BufferedImage.TYPE_4BYTE_ABGR_PRE);
 		scratchGraphics = scratchImage.createGraphics();
		this.printAll = printAll;
	}
	
	/**
	 * A missing property leaves taxYear unchanged, which is 0 for a new context. Text that is not
	 * an integer is logged and also leaves it unchanged.
	 */
	private void loadTaxYear() {
		String taxYearText = config.getProperty("taxyear");
		if (taxYearText != null)
			try {
				taxYear = Integer.parseInt(taxYearText);
			} catch (NumberFormatException e) {
				getLogger().error("Invalid tax year found", e);
			}
	} 
	
	/**
	 * Returns the cached sans font for a size and style, creating it on first use. For example,
	 * size 10 bold and italic gives style 3 and key "10-3", and every later call with those
	 * arguments returns the same Font object.
	 */
	public Font getFont(int size, boolean isBold, boolean isItalic) {
		
		
		
        int f = styleFlags(isBold, isItalic);
        String key = fontCacheKey(size,f);
        Font font = fontCache.get(key);
        if (font == null) {
            font = createFont(f, size);
            fontCache.put(key, font);
        }
        return (font);
    }
	
	/**
	 * Same lookup as getFont, but builds monospaced fonts into their own cache.
	 * getAlternateFont(10, true, true) and getFont(10, true, true) therefore share the key "10-3"
	 * without colliding.
	 */
	public Font getAlternateFont(int size, boolean isBold, boolean isItalic) {
		
		
		
        int f = styleFlags(isBold, isItalic);
        String key = fontCacheKey(size,f);
        Font font = alternateFontCache.get(key);
        if (font == null) {
            font = createAlternateFont(f, size);
            alternateFontCache.put(key, font);
        }
        return (font);
    }
	
	/**
	 * The style flags pick the base font and are passed again to deriveFont with the size, which
	 * is widened here from int to float.
	 */
	private Font createFont(int style, float size) {
		return PrintStyles.sansFont(style).deriveFont(style, size);
		
	}
	
	private Font createAlternateFont(int style, float size) {
		return PrintStyles.monoFont(style).deriveFont(style, size);
		
	}

	/**
	 * The key is the size, a dash, then the style flags, so 12-point bold gives "12-1".
	 */
	private String fontCacheKey(int size, int style) {
		return (String.valueOf(size)
				+ "-" + String.valueOf(style));
	}
	
	/**
	 * The bits match the AWT constants Font.BOLD (1) and Font.ITALIC (2), so the result can go
	 * straight to deriveFont: plain 0, bold 1, italic 2, both 3.
	 */
	private int styleFlags(boolean bold, boolean italic) {
		int flags = 0;
		if (bold) {
			++flags;
		}
		if (italic) {
			flags+=2;
		}
		return flags;
	}
	
	/**
	 * Metrics are taken from scratchGraphics the first time a font is seen and are then cached.
	 */
	public FontMetrics getFontMetrics(Font font) {
		
		FontMetrics fontMetrics = fontMetricsCache.get(font);
		if (fontMetrics == null) {
			fontMetrics = createFontMetrics(font);
			fontMetricsCache.put(font, fontMetrics);
		}
		return fontMetrics;
	}
	
	private FontMetrics createFontMetrics(Font newFont) {
		
		return scratchGraphics.getFontMetrics(newFont);
	}
	
	public FontRenderContext getFontRenderContext(){
		
		
		return scratchGraphics.getFontRenderContext();
		
	}
	
	/**
	 * Unlike getFontMetrics, this builds a fresh 2x2 image and graphics on every call and caches
	 * nothing, so it does not depend on scratchGraphics.
	 */
	protected LineMetrics getLineMetrics(Font font, String text) {
		
		BufferedImage bufferedImage = new BufferedImage(2, 2, BufferedImage.TYPE_4BYTE_ABGR_PRE);
		
		Graphics2D graphics2D = bufferedImage.createGraphics();
		
		FontRenderContext frc = graphics2D.getFontRenderContext();
		
		return font.getLineMetrics(text, frc);
		
	}
	
	public Graphics2D getGraphics() {
		return scratchGraphics;
	}

	/**
	 * Disposes scratchGraphics, then has every page in pages finish and clear its elements. Pages
	 * still waiting in unflushed queues are not released. After this call the listed pages have no
	 * elements left to paint.
	 */
	public void disposeGraphics() {
		scratchGraphics.dispose();
		
		for (PrintPage page : pages) {
			page.releaseElements(this);
		}
	}

	public DataModel getValueModel() {
		return model;
	}

	public AppContext getConfig() {
		return config;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	
	/*
	 * Loads a form page template, returns null if it cannot be loaded
	 */
	public FormSetNode loadFormPage(String formId) {
		
		// Any failure while loading or parsing the template is logged and turned into a null
		// return, which printPage checks for.
		try {
			Document xml = getConfig().loadDocument(formId);
			
			FormSetNode formSet = new FormSetNode(formId);
			formSet.loadFromElement(xml.getDocumentElement(), this);
			
			return(formSet);
			
		} catch (Exception e) {
			getLogger().error("Error loading form page - {}", formId, e);
		}
		return(null);
	}
	
	/**
	 * Creates an empty list for an unseen form id. The returned list is the stored one, so
	 * additions made by the caller persist for later calls.
	 */
	public List<Integer> getSequenceNumbers(String formId) {
		
		if (!sequenceNumbers.containsKey(formId)) {
			sequenceNumbers.put(formId, new ArrayList<Integer>());
		}
		
		return sequenceNumbers.get(formId);
	}
	
	/**
	 * Updates component values only, in this order: page header, header, then each section's
	 * expanded instances, then footer and page footer. Each instance updates its body, header and
	 * footer with its own context. A section is expanded with the outer context before its
	 * instances are read.
	 */
	public void printFormTemplate(FormSetNode formSet, DataContext context) {
		
		printRegion(formSet.getPageHeader(), context);
		
		printRegion(formSet.getHeader(), context);
		
		for (PrintBlock section : formSet.getSections()) {
			
			section.expandInstances(this, context);
			
			for (PrintBlock instance : section.getInstances()) {
			
				printRegion(instance.getBody(), instance.getContext());
				
				printRegion(instance.getHeader(), instance.getContext());
				
				printRegion(instance.getFooter(), instance.getContext());
			}
		}
		
		printRegion(formSet.getFooter(), context);
		
		printRegion(formSet.getPageFooter(), context);
	}
	
	/**
	 * A null band is skipped. Background components are updated before foreground ones.
	 */
	public void printRegion(PrintBand band, DataContext context) {
		
		if (band != null) {
		
			updateComponents(band.getBackground().getComponents(), context);
			updateComponents(band.getForeground().getComponents(), context);
		}
	}
	
	// update all the components in this band
	public void updateComponents(List<PrintComponent> components, DataContext c) {
		
		// Context-aware components get values for their resolved context. Tab groups are walked
		// recursively with the same outer context, and any other component is left unchanged.
		for (PrintComponent f : components) {
			
			if (f instanceof PrintContextAwareComponent) {
				
				PrintContextAwareComponent fc = (PrintContextAwareComponent)f;
				fc.update(getValueModel(), getDataSource(), resolveContext(fc,c));
				
			}
			else if (f instanceof PrintTabGroup) {
				
				updateComponents(((PrintTabGroup)f).getChildrenView(), c);
			}
		}
	}
	
	/**
	 * Picks the context in this order: an explicit value context string, wrapped in a ContextScope
	 * (relative forms containing "+" are resolved first); otherwise a field's value context
	 * operation, evaluated through the model; otherwise the given context. A JSONException on the
	 * first path is logged and falls through to the later ones. A failing operation is logged and
	 * returns the given context.
	 */
	public DataContext resolveContext(PrintContextAwareComponent component, DataContext context) {
		
		String contextStr = component.getValueContext();
		
		if (contextStr != null) {
			
			try {
				
				if (contextStr.contains("+")) {
					contextStr = resolveRelativeContext(contextStr, context);
				}
				return new ContextScope(contextStr);
				
			} catch (JSONException e) {
				getLogger().error("#getContext: error for component:{}", component, e);
			}
		}
		
		if (component instanceof PrintFieldComponent) {
			
			PrintFieldComponent field = (PrintFieldComponent)component;
			
			if (field.getValueContextOperation() != null) {
				
				try {
					return model.getValueContext(getDataSource(), context, field.getValueContextOperation());
				} catch (Exception e) {
					getLogger().error("#getContext: error for component:{}",component, e);
					return(context);
				}
			}
		}
		
		return(context);
	}
	
	/**
	 * Finds the current context's index among the group's global entries by a linear scan, using 0
	 * if no entry equals it. It adds the offset parsed from the component string and returns the
	 * context string of the entry at that sum, or the global context when the sum is past the end.
	 * A GroupException is logged and the string comes back unchanged.
	 */
	private String resolveRelativeContext(String componentContext, DataContext context) {
		
		if (componentContext == null) {
			return(componentContext);
		}
		
		if (componentContext.contains("+")) {
			
			//find the context index for current context
			String gctx = context.toContextString();
			String group = gctx.substring(2, gctx.lastIndexOf(":")-1);
			ModelNode node = model.getNode(group);
			int index = 0;
			
			try {
				int size = node.size(getDataSource(), ContextScope.GLOBAL);
				
				for (int i = 0; i < size; i++) {
					
					if (context.equals(node.getEntryContext(getDataSource(), ContextScope.GLOBAL, i))) {
						
						index = i;
						break;
					}
				}
				
				// The offset is the text between the first two characters and the last character
				// of the component string.
				int modifier = Integer.valueOf(componentContext.substring(2, componentContext.length()-1));
				int resolved_index = index+modifier;
				
				// For example, current index 2 and offset 1 give 3. With 5 entries, 5-3 is
				// positive and entry 3 is used. With 3 entries the difference is 0 and the global
				// context is used.
				if (size-resolved_index > 0) {
					
					componentContext = node.getEntryContext(getDataSource(), ContextScope.GLOBAL, resolved_index).toContextString();
				}
				else {
					componentContext = ContextScope.GLOBAL.toContextString();
				}
				
			} catch (GroupException e) {
				getLogger().error("#getComponentContext: error for componentContext:{}", componentContext, e);
			}
		}
		return(componentContext);
	}
	
	/**
	 * Landscape swaps the portrait constants, giving 4205 wide by 2975 high. Any other orientation
	 * value gets portrait.
	 */
	public Dimension getPageSize(int orientation) {
		
		return (orientation == PrintPage.LANDSCAPE ? new Dimension(PrintContext.PAGE_HEIGHT, PrintContext.PAGE_WIDTH) 
				: new Dimension(PrintContext.PAGE_WIDTH, PrintContext.PAGE_HEIGHT));
	}
	
	/**
	 * Adds the page for one page node and context, but only if printAll is set or the node's
	 * shouldPrint allows it. The template is reloaded on every call, and components are filled
	 * only when a context is given. The resulting page goes to the node's queue if it names one,
	 * otherwise straight to pages, once per template copy. Overflow pages are paginated
	 * afterwards, again only when there is a context.
	 */
	public void printPage(PageNode page, DataContext localContext) {
		
		if (printAll || page.shouldPrint(getDataSource(), localContext)) {
			
			FormSetNode pageTemplate = loadFormPage(page.getTemplateId());
			if (pageTemplate != null) {
				
				if (localContext != null) {
					
					printFormTemplate(pageTemplate, localContext);
				}
				
				PrintPage printPage = pageTemplate.createPage(this, localContext);
				
				if (printPage != null) {
					
					int copies = pageTemplate.getCopies();
					
					if (page.getQueueId() != null) {
						
						// clusters of pages...
 						List<PrintPage> queue = getQueue(page.getQueueId());
						
						// Every copy is the same PrintPage object, so each setQueueIndex
						// overwrites the last. With 2 pages already queued and 2 copies, the page
						// is added at positions 2 and 3 and keeps queue index 3.
						for (int i = 0; i < copies; i++) {
							
							printPage.setQueueIndex(queue.size());
							
							queue.add(printPage);
						}

					} else {
						
						for (int i = 0; i < copies; i++) {
							pages.add(printPage);
						}
					}
				}
				
				if (localContext != null) {
					pageTemplate.paginateOverflowPages(this, page, localContext);
				}
			
			} else {
				getLogger().error("Page descriptor not found: {}", page.getTemplateId());
			}
		}
	}
	
	/**
	 * Tells the listener the form id first, then walks the form's children in order. Page nodes
	 * print with their own context, sequences print over their contexts, and flush nodes move a
	 * queue into pages at that point.
	 */
	public void printForm(FormNode form) {
		
		if (progressListener != null) {
			progressListener.onFormLayout(form.getId());
		}
		
		boolean hasPrinted = false;
		
		for (PrintSequenceItem node : form.getChildren()) {
			if (node instanceof PageNode) {
				
				printPage((PageNode)node, ((PageNode) node).getContext(getDataSource()));
				
				hasPrinted = true;
			} else if (node instanceof PageSequenceNode) {
				
				// hasPrinted tells the sequence whether a page node earlier in this form has
				// printed, which blocks the sequence's null-context fallback.
				printSequence((PageSequenceNode)node, hasPrinted);
			
			} else if (node instanceof FlushQueueNode) {
				
				FlushQueueNode flushNode = (FlushQueueNode)node;
				
				flushQueue(flushNode.getQueueId());
			}
		}
	}
	
	/**
	 * For each context, runs the sequence's children in order. Only page and flush-queue children
	 * are handled here, so a flush inside a sequence repeats for each context.
	 */
	public void printSequence(PageSequenceNode sequence, boolean alreadyPrinted) {
		
		if (printAll || sequence.shouldPrint(getDataSource())) {
			
			List<DataContext> contexts = sequence.getContexts(getDataSource());
			
			// with no contexts, print all pages once with a null context
			if (ListUtils.isEmpty(contexts) && printAll && ! alreadyPrinted) {
				
				contexts = ListUtils.append(contexts, null);
			}
			
			for (DataContext context : contexts) {
				
					for (PrintSequenceItem part : sequence.getChildren()) {
						
						if (part instanceof PageNode) {
							
							printPage((PageNode)part, context);
						
						} else if (part instanceof FlushQueueNode) {
							
							FlushQueueNode flushQueue = (FlushQueueNode)part;
							
							flushQueue(flushQueue.getQueueId());
						}
					}
			}
		}
	}
	
	/**
	 * Appends the queue's pages to pages in queue order unless holdQueues is set, then removes the
	 * queue in either case. Held pages are therefore dropped, and the next getQueue for that id
	 * starts empty. An unknown id changes nothing.
	 */
	public void flushQueue(String queueId) {
		
		List<PrintPage> queue = queuedPages.get(queueId);
		
		if (queue != null && !holdQueues) {
			
			pages.addAll(queue);
		}
		
		//dump these pages
		queuedPages.remove(queueId);
	}
	
	/**
	 * Returns existing queue with queueId otherwise creates and returns new queue
	 * 
	 * @param queueId
	 * @return
	 */
	public List<PrintPage> getQueue(String queueId) {
		
		// The returned list is the stored one, so pages added to it stay queued until flushQueue
		// runs.
		List<PrintPage> queue = queuedPages.get(queueId);
		
		if (queue == null) {
			
			queue = new ArrayList<PrintPage>();
			
			queuedPages.put(queueId, queue);
		}
		
		return(queue);
	}
	
	/**
	 * Flushes in list order, so page order follows the order of the ids.
	 */
	public void flushQueues(List<String> queueIds) {
		
		for (String queueId : queueIds) {
			
			flushQueue(queueId);
		}
	}
	
	/////////////////////////////////////////////////////////////
	//                                                         //
	// traverse the pages                                      //
	//                                                         //
	/////////////////////////////////////////////////////////////
 
	public int getPageCount() {
		if (pages == null)
			return(0);
		return(pages.size());
	}
	
	/**
	 * Any out-of-range index ends in an IndexOutOfBoundsException.
	 */
	public PrintPage getPage(int index) {
		if (pages == null)
			throw new IndexOutOfBoundsException();
		try {
			return(pages.get(index));
		} catch (ArrayIndexOutOfBoundsException aoobe) {
			throw new IndexOutOfBoundsException();
		}
	}
	
	public Locale getLocale() {
		return locale;
	}
	public void setLocale(Locale locale) {
		this.locale = locale;
	}
	
	public int getCopyCount() {
		return copyCount;
	}

	public void setCopyCount(int copyCount) {
		this.copyCount = copyCount;
	}
	
	/**
	 * Forwards to the listener if one is set. Each notify method does nothing when there is no
	 * listener.
	 */
	public void notifyPageIndex(int index) {
		
		if (progressListener != null) {
			progressListener.onPageIndex(index);
		}
	}
	
	public void setOccurrenceIndex(DataKey key, int index) {
		occurrenceIndices.put(key, new Integer(index));
	}
	
	public void removeOccurrence(DataKey key) {
		occurrenceIndices.remove(key);
	}
	
	public Integer getOccurrenceIndex(DataKey key) {
		return(occurrenceIndices.get(key));
	}
	
	/**
	 * The page painter that should be used to paint pages
	 * 
	 * @param pagePainter
	 */
	public void setPagePainter(PagePainter pagePainter) {
		this.pagePainter = pagePainter;
	}
	
	public PagePainter getPagePainter() {
		return this.pagePainter;
	}
	
	/*
	 * Caching for the benefit of form printing
	 */
	public BarCode2D getBarcode(String formula) {
		
		BarCode2D barcode = barcodeCache.get(formula);
		
		if (barcode == null) {
			barcode = BarcodeFactory.getInstance().createBarcode(getConfig(), formula, getDataSource());
			barcodeCache.put(formula, barcode);
		}
		return barcode;
	}
	
	public String getConfigId() {
		return getConfig().getId();
	}
	
	/**
	 * Reports only pages already in the page list, not pages still waiting in queues.
	 */
	public void notifyPageCount() {
		if (progressListener != null) {
			progressListener.onPageCount(this.getPageCount());
		}
	}
	
	public void notifyFinished() {
		if (progressListener != null) {
			progressListener.printFinished();
		}
	}
	
	public void notifyCanceled() {
		if (progressListener != null) {
			progressListener.printCanceled();
		}
	}
	
	public PrintListener getProgressListener() {
		return progressListener;
	}
	
	/**
	 * The new listener is told about this context at once. Passing null detaches without any
	 * notification.
	 */
	public void setProgressListener(PrintListener progressListener) {
		this.progressListener = progressListener;
		if (progressListener != null) {
			progressListener.onContextAttached(this);
		}
	}
	
	public boolean isCancelled() {
		return cancelled;
	}
	
	/**
	 * Sets the flag that PrintController checks between sequence children and before painting, and
	 * forwards the cancel to the painter if one is set. The listener is not notified here.
	 */
	public void cancel() {
			
		cancelled = true;
		
		if (pagePainter != null) {
			pagePainter.cancel();
		}
	}
	/**
	 * Parsed from config at construction, or set directly through setTaxYear.
	 */
	public int getTaxYear() {
		return taxYear;
	}
	
	public void setTaxYear(int taxYear) {
		this.taxYear = taxYear;
	}

	public boolean isScaleEnabled() {
		return scaleEnabled;
	}

	public void setScaleEnabled(boolean scaleEnabled) {
		this.scaleEnabled = scaleEnabled;
	}
	
	/**
	 * Returns the scale factor
	 * @return 
	 */
	public float getScale(){
		return this.scale;
	}
	
	public void setScale(float scale){
		this.scale = scale;
	}

	public List<String> getFlushIds() {
		return flushIds;
	}
	
	/*
	 * A null list is replaced by an empty one
	 */
	public void setFlushIds(List<String> flushIds) {
		// The list passed in is kept, not copied, so later changes by the caller show through
		// getFlushIds.
		this.flushIds = (flushIds != null) ? flushIds : new ArrayList<String>();
	}
	/**
	 * Declared last but initialized with the other fields at construction, before initialize runs.
	 * This class only reads it through getFlushIds.
	 */
	private List<String> flushIds = new ArrayList<String>();
}
