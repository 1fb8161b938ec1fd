/*
 * Holds one parsed form template, made of optional page header, header, footer and page footer
 * bands plus a list of section blocks, with section 0 carrying the body. loadFromElement fills
 * these from XML, and createPage turns the template into a single static page. formatOverflow
 * loads another template through the PrintContext and appends its pages to a named queue, using
 * paginateOverflowSimple when that template had a body element and paginateOverflowComplex when it
 * did not. Simple pagination splits the rows of the body's first dynamic component across pages by
 * stop index, while complex pagination packs section instances into groups and starts a new page
 * when a group runs out of room. The bodyReached flag set during parsing also hides header and
 * footer from the "visible" getters.
 */
package com.calbetra.forms.layout.print;

import com.calbetra.util.ToStringHelper;
import com.calbetra.logging.PrintGroupHandler;
import com.calbetra.xml.ElementEnumeration;
import com.calbetra.data.DataContext;
import com.calbetra.data.DataKey;
import com.calbetra.data.DataSource;
import com.calbetra.data.ContextScope;
import com.calbetra.data.GroupException;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.forms.print.PrintGroup;
import com.calbetra.forms.print.PrintGroupEntry;
import com.calbetra.forms.print.PrintPage;
import com.calbetra.forms.layout.print.table.PrintTable;
import com.calbetra.forms.printsequence.PrintSequenceItem;
import com.calbetra.forms.printsequence.jaxb.OverflowPageNode;
import com.calbetra.forms.printsequence.jaxb.OverflowPageSequenceNode;
import com.calbetra.forms.printsequence.jaxb.PageNode;
import com.calbetra.forms.printsequence.jaxb.PageSequenceNode;
import com.calbetra.model.ModelNode;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class FormSetNode implements PrintComponentAttributes, PrintGroupHandler {
  protected PrintBand pageHeader;
  protected PrintBand header;
  protected List<PrintBlock> sections = new ArrayList<>();
  protected PrintBand footer;
  protected PrintBand pageFooter;
  protected boolean newPage;//does this form require a new separate PDF page
  protected boolean complete; //is this form complete?
  /**
   * Copies default to 1 and are replaced only by a copies attribute.
   */
  private int copies = 1;
  private String backgroundPdf;
  /**
   * Stays -1 unless a background-pdf-page attribute is read, and is copied onto every page this
   * node creates.
   */
  private int backgroundPdfPage = -1;

  /**
   * Set once a body element is parsed; from then on getVisibleHeader/Footer return null and their
   * visible heights return 0.
   */
  private boolean bodyReached = false;

  /**
   * PORTRAIT is the default, LANDSCAPE is set when the element's orientation attribute is
   * "landscape"; pages only share space when their orientation matches.
   */
  private int orientation = PrintPage.PORTRAIT;

  /**
   * Passed to every PrintPage this node creates, together with the orientation.
   */
  private int backgroundPdfRotation = 0;

  private String formSetId;

  public FormSetNode(PrintBand body) {
    // Orientation is still PORTRAIT here; loadFromElement later updates section 0 if the element
    // asks for landscape. formSetId stays null with this constructor.
    PrintBlock section = new PrintBlock(getOrientation());
    section.setBody(body);
    setSection(section, 0);
  }

  public FormSetNode(String id) {
    this.formSetId = id;
    // The body starts empty and is filled by readBands when loadFromElement meets a body element.
    PrintBand body = new PrintBand(getOrientation());
    PrintBlock section = new PrintBlock(getOrientation());
    section.setBody(body);
    setSection(section, 0);
  }

  public void printSections(PrintContext context) {
    for (PrintBlock section : sections)
      section.layoutBody(context);
  }

  public PrintBand getBody() {
    return getSection(0).getBody();
  }

  public int getCopies() {
    return copies;
  }

  public PrintBand getFooter() {
    return footer;
  }

  public PrintBand getVisibleFooter() {
    return bodyReached ? null : footer;
  }

  public int getFooterHeight() {
    if (footer != null)
      return footer.getHeight();
    return 0;
  }

  public int getVisibleFooterHeight() {
    if (!bodyReached && footer != null)
      return footer.getHeight();
    return 0;
  }

  public PrintBand getHeader() {
    return header;
  }

  public PrintBand getVisibleHeader() {
    return bodyReached ? null : header;
  }

  public int getHeaderHeight() {
    if (header != null)
      return header.getHeight();
    return 0;
  }

  public int getVisibleHeaderHeight() {
    if (!bodyReached && header != null)
      return header.getHeight();
    return 0;
  }

  public int getOrientation() {
    return orientation;
  }

  public int getBackgroundPdfRotation() {
    return backgroundPdfRotation;
  }

  public PrintBand getPageFooter() {
    return pageFooter;
  }

  public int getPageFooterHeight() {
    if (pageFooter != null)
      return pageFooter.getHeight();
    return 0;
  }

  public PrintBand getPageHeader() {
    return pageHeader;
  }

  public int getPageHeaderHeight() {
    if (pageHeader != null)
      return pageHeader.getHeight();
    return 0;
  }

  public PrintPage createPage(PrintContext ctx, DataContext context) {
    if (context != null){
      // Stop indexes are computed only when a data context is given; the page always gets one
      // static group holding section 0 at the full page height for this orientation.
      computeStopIndexes(ctx);
    }
    PrintPage page = new PrintPage(formSetId, getOrientation(), getBackgroundPdfRotation());
    PrintGroup group = new PrintGroup(this);
    PrintGroupEntry groupEntry = new PrintGroupEntry(getSection(0), null, -1, -1);
    groupEntry.setHeight(ctx.getPageSize(getOrientation()).height);
    group.addEntry(groupEntry);
    group.setStaticGroup(true);
    page.addElement(group);
    page.setPdfName(getBackgroundPdf());
    page.setPdfPageIndex(getBackgroundPdfPage());
    return page;
  }

  public void loadFromElement(Element element, PrintContext printContext) {
    // Only the exact value "yes" requests a new page; anything else, including an absent
    // attribute, gives false.
    setNewPage("yes".equals(element.getAttribute("new-page")));
    if (element.hasAttribute("orientation") && "landscape".equals(element.getAttribute("orientation")))
      this.orientation = PrintPage.LANDSCAPE;
    if (element.hasAttribute("background-pdf-rotation")){
      backgroundPdfRotation = Integer.parseInt(element.getAttribute("background-pdf-rotation"));
    }
    if (element.hasAttribute("copies")){
      copies = Integer.parseInt(element.getAttribute("copies"));
    }
    // Orientation is read before any band is built, so every band and section created below uses
    // it, and section 0 from the constructor is brought in line.
    if (getSectionCount() > 0)
      getSection(0).setOrientation(getOrientation());
    // The first section element is stored at index 0, replacing the section the constructor
    // created, and later ones go to 1, 2 and so on.
    int sectionCount = 0;
    for (Enumeration nodes = new ElementEnumeration(element.getChildNodes()); nodes.hasMoreElements(); ) {
      Element e = (Element) nodes.nextElement();
      String nodeName = e.getTagName();
      if ("page-header".equals(nodeName)) {
        pageHeader = new PrintBand(getOrientation());
        pageHeader.readBands(e, printContext);
      } else if ("header".equals(nodeName)) {
        header = new PrintBand(getOrientation());
        header.readBands(e, printContext);
      } else if ("body".equals(nodeName)) {
        bodyReached = true;
        // Only a header that appears before the body element is attached to section 0.
        getSection(0).setHeader(header);
        getSection(0).getBody().readBands(e, printContext);
      } else if ("section".equals(nodeName)) {
        PrintBlock section = new PrintBlock(getOrientation());
        setSection(section, sectionCount++);
        section.parseSection(e, printContext);
      } else if ("footer".equals(nodeName)) {
        footer = new PrintBand(getOrientation());
        footer.readBands(e, printContext);
        // A footer is attached to section 0 only when it comes after the body element.
        if (bodyReached)
          getSection(0).setFooter(footer);
      } else if ("page-footer".equals(nodeName)) {
        pageFooter = new PrintBand(getOrientation());
        pageFooter.readBands(e, printContext);
      }
    }
    if (element.hasAttribute("background-pdf")){
      setBackgroundPdf(element.getAttribute("background-pdf"));
    }
    if (element.hasAttribute("background-pdf-page")){
      // Integer.parseInt throws NumberFormatException on a non-numeric value here, as it does for
      // rotation and copies above.
      setBackgroundPdfPage(Integer.parseInt(element.getAttribute("background-pdf-page")));
    }
  }

  public void setNewPage(boolean newPage) {
    this.newPage = newPage;
  }

  /**
   * Computes the stopIndexes for all components within this page.
   */
  public void computeStopIndexes(PrintContext ctx) {
    // First pass measures each dynamic component from row 0 against its own bounds; the second
    // pass relies on those results when linking overflow components.
    Map map = getBody().getDynamicComponents();
    for (Iterator it = map.values().iterator(); it.hasNext(); ) {
      PrintDynamicComponent dynamicComp = (PrintDynamicComponent) it.next();
      dynamicComp.computeStopIndex(ctx, 0, dynamicComp.getBounds().getSize());
    }

    for (PrintOverflowComponent overflowComponent : getBody().getOverflowComponents()){
      PrintDynamicComponent dynamicComp = (PrintDynamicComponent) map.get(overflowComponent.getTargetTableId());
      // A target id that is not in the map, or names a non-table component, is skipped, because
      // instanceof is false for null and for other types.
      if (dynamicComp instanceof PrintTable){
        overflowComponent.updateOverflow((PrintTable) dynamicComp);
      }
    }

  }


  /**
   * Adds pages as necessary to the PrintProcess for any extra-forms included on the source document.
   */
  public void paginateOverflowPages(PrintContext ctx, PageNode nodes, DataContext context) {
    for(PrintSequenceItem item : nodes.getChildren()) {
      if(item instanceof OverflowPageNode) {
        // An overflow page may expand to several data contexts when the page sequence prints more
        // than one instance per page.
        List<DataContext> contexts = expandContexts(ctx, nodes, context);
        for (DataContext instanceContext : contexts) {
          formatOverflow(ctx, (OverflowPageNode) item, instanceContext);
        }
      } else if (item instanceof OverflowPageSequenceNode){
        OverflowPageSequenceNode sequenceNode = (OverflowPageSequenceNode) item;
        List<DataContext> contexts = sequenceNode.getContexts(ctx.getDataSource());
        for (DataContext instanceContext : contexts) {
          for (PrintSequenceItem childItem : sequenceNode.getChildren()) {
            // Every child of an overflow page sequence is cast to OverflowPageNode and formatted
            // once per context the sequence yields.
            formatOverflow(ctx, (OverflowPageNode) childItem, instanceContext);
          }
        }
      }
    }
  }

  /**
   * Expand a page sequence into overflow instances.
   *
   * The important part here is that page sequences with instance-per-page > 1 should generate multiple overflow pages,
   * since each one is supposed to be an instance of the page sequence.
   */
  private List<DataContext> expandContexts(PrintContext ctx, PageNode pageSequence, DataContext dataContext) {
    PageSequenceNode sequenceNode = pageSequence.getPageSequence();
    List<DataContext> result = new ArrayList<>();
    // Example: instance-per-page 3, a table of 5 entries, current context at entry 3; startIndex
    // becomes 3 and the result holds entries 3 and 4, because the loop stops at numContexts. A
    // context not found in the table starts at entry 0.
    if (sequenceNode != null && sequenceNode.getInstancePerPage().intValue() > 1) {
      // Get the index of the current context to expand contexts starting from this one.
      int num = sequenceNode.getInstancePerPage();
      ModelNode tableNode = ctx.getValueModel().getNode(sequenceNode.getTableId());
      try {
        DataSource source = ctx.getDataSource();
        int numContexts = tableNode.size(source, ContextScope.GLOBAL);
        int startIndex = 0;
        for (int i = 0; i < numContexts; i++) {
          if (dataContext.equals(tableNode.getEntryContext(source, ContextScope.GLOBAL, i))) {
            startIndex = i;
            break;
          }
        }
        // expand contexts starting at the current page context
        for (int i = startIndex; num > 0 && i < numContexts; i++, num--) {
          DataContext context = tableNode.getEntryContext(source, ContextScope.GLOBAL, i);
          result.add(context);
        }
        return result;
      } catch (GroupException e) {
        // After a GroupException the method falls through and returns the contexts gathered so
        // far, which may be none.
        getLogger().error("#getContexts: error", e);
      }
    } else {
      result.add(dataContext);
    }
    return result;
  }

  /**
   * Complete the formatting of an overflow page ({@link OverflowPageNode})
   * @param ctx The {@link PrintContext} for the current print process
   * @param overflow an {@link OverflowPageNode} built from the DOM parsing of the XML configuration
   * @param context the data context of the current page
   */
  public void formatOverflow(PrintContext ctx, OverflowPageNode overflow, DataContext context) {
    try {
      String perRowSourceId = overflow.getSourceId();
      DataKey perRowSourceKey = null;
      Integer occurrenceIndex = null;
      // Without a source id there is no occurrence key, so the start-index path below is always
      // taken.
      if (perRowSourceId != null) {
        perRowSourceKey = new DataKey(context, perRowSourceId);
        occurrenceIndex = ctx.getOccurrenceIndex(perRowSourceKey);
      }
      // A stored occurrence index means this template continues from that row; an index of 0
      // prints nothing.
      if (occurrenceIndex != null) {
        if(occurrenceIndex > 0) {
          FormSetNode formNode = ctx.loadFormPage(overflow.getTemplateId());
          ctx.printFormTemplate(formNode, context);
          if (formNode.hasBodyReached())
            formNode.paginateOverflowSimple(ctx, context, occurrenceIndex, overflow.getQueueId());
          else
            formNode.paginateOverflowComplex(ctx, context, occurrenceIndex, overflow.getQueueId());
        }
      } else if (ToStringHelper.isEnabled(ToStringHelper.Flag.PRINTING) || overflow.shouldPrint(ctx.getDataSource(), context)) {
        FormSetNode formNode = ctx.loadFormPage(overflow.getTemplateId());
        ctx.printFormTemplate(formNode, context);
        int startIndex = overflow.getStartIndex(ctx.getDataSource(), context);
        if (startIndex > 0 && perRowSourceKey != null) {
          // A start index above 0 is recorded under the key so later lookups in the same context
          // see it.
          ctx.setOccurrenceIndex(perRowSourceKey, startIndex);
        }
        if (formNode.hasBodyReached())
          formNode.paginateOverflowSimple(ctx, context, startIndex, overflow.getQueueId());
        else
          formNode.paginateOverflowComplex(ctx, context, startIndex, overflow.getQueueId());
      }
      if (perRowSourceKey != null) {
        // The key is removed on every path through the block, so each call starts without an
        // occurrence index.
        ctx.removeOccurrence(perRowSourceKey);
      }
    } catch (NullPointerException e) {
      String templateId = overflow.getTemplateId();
      getLogger().error("#formatOverflow: {} not found.", templateId, e);
    }
  }


  public void paginateOverflowSimple(PrintContext context, DataContext dataContext, int startIndex, String queueId) {
    Map dynamicComponents = getBody().getDynamicComponents();
    List pages = context.getQueue(queueId);
    PrintDynamicComponent dynamicComponent;
    if (dynamicComponents.size() > 0) {
      // Only the first dynamic component in the map's iteration order is paginated.
      dynamicComponent = (PrintDynamicComponent) dynamicComponents.get(
          dynamicComponents.keySet().iterator().next());
    } else {
      //this page doesn't have a dynamic element, so we'll assume it is a fixed page
      dynamicComponent = null;
      getLogger().debug("FormSetNode id='{}': no dynamic element in one of my ExtraFormPages, assuming fixed page.", formSetId);
    }

    //if the amount of remaining height on the last page is greater than zero then we're going to use up the remainder there
    try {
      // With the PRINTING flag off, a component whose final stop index is 0 has no rows, so the
      // page is treated as fixed.
      if(dynamicComponent != null && !ToStringHelper.isEnabled(ToStringHelper.Flag.PRINTING) && dynamicComponent.getFinalStopIndex(context) == 0) {
        dynamicComponent = null; // if we've already reached the total number of rows, we're done with dynamic rows...
      }
      PrintGroupEntry groupEntry;
      // Reuse of the queue's last page is tried only when no new page is required and that page
      // has the same orientation.
      if(!newPage && pages.size() > 0) {
        PrintPage page = (PrintPage) pages.get(pages.size() - 1);
        if(page.getOrientation() == getOrientation()) { // if the orientation is the same, we can try to insert on the same page.
          // The page header is left out here, unlike for new pages below. Example: header 50,
          // footer 30, page footer 20 gives 100; with 500 remaining, 400 is offered to the body.
          int totalHeight = getHeaderHeight() + getFooterHeight() + getPageFooterHeight();
          int remainingHeight = page.getRemainingHeight(context);
          if(dynamicComponent != null) {
            if(remainingHeight > totalHeight) { // only if there's room below the headers and footers
              // We'll pretend the body is the remaining height and can print as much as that much body...
              remainingHeight -= totalHeight;
              int minimumHeight = dynamicComponent.getMinimumHeight(context, startIndex);
              // If the body space is below the component's minimum height, nothing goes on this
              // page and the new-page loop below takes over from the same startIndex.
              if (remainingHeight >= minimumHeight) {
                int stopIndex = dynamicComponent.computeStopIndex(context, startIndex, new Dimension(dynamicComponent.getBounds().width, remainingHeight));
                if (stopIndex > startIndex) {// if we can print anything at all, we need to print.
                  // Each page's stop index is appended to the sequence list keyed by model id plus
                  // data context text.
                  List sequenceList = context.getSequenceNumbers(dynamicComponent.getModelId() + dataContext.toString());
                  sequenceList.add(stopIndex);
                  PrintGroup group = new PrintGroup(this);
                  groupEntry = new PrintGroupEntry(getSection(0), dynamicComponent, startIndex, stopIndex);
                  groupEntry.setHeight(dynamicComponent.getHeight(context, startIndex, stopIndex));
                  group.addEntry(groupEntry);
                  page.addElement(group);
                  startIndex = stopIndex;//if we're adding more pages, we'll use up all the dynamic components.
                } else {
                  // we can't fit even a single row on the last page
                  return; // we've processed everything we can process.
                }
              }
            }
          } else {
            // A fixed page is added as a zero-height group to the last page when the header and
            // footer still fit, and the call ends.
            if(remainingHeight >= totalHeight) {
              PrintGroup group = new PrintGroup(this);
              groupEntry = new PrintGroupEntry(getSection(0), null, -1, -1);
              groupEntry.setHeight(0);
              group.addEntry(groupEntry);
              page.addElement(group);
              return;
            }
          }
        }
      }


      int pageHeight = context.getPageSize(getOrientation()).height;
      // extra-form pages that are created later keep the headers.
      int totalHeight = getPageHeaderHeight() + getHeaderHeight() + getFooterHeight() + getPageFooterHeight();
      // Example: a page height of 1000 with 150 in bands leaves 850 for each page's body.
      int maximumHeight = pageHeight - totalHeight;
      if(dynamicComponent != null) {
        int occurrenceIndex = 0;
        if (totalHeight > 0) {
          //subtract the height of the headers and footers
          //and compute the stop index
          int stopIndex = dynamicComponent.computeStopIndex(context, startIndex, new Dimension(dynamicComponent.getBounds().width, maximumHeight));
          // A new page is made for each chunk until computeStopIndex makes no progress, i.e. the
          // rows run out or the next row does not fit.
          while (stopIndex > startIndex) {
            List sequenceList = context.getSequenceNumbers(dynamicComponent.getModelId() + dataContext.toString());
            sequenceList.add(stopIndex);
            PrintPage page = new PrintPage(formSetId, getOrientation(), getBackgroundPdfRotation());
            // Occurrence indexes number the pages created in this call from 0, and the queue index
            // is the page's position in the queue.
            page.setOccurrenceIndex(occurrenceIndex++);
            page.setQueueIndex(pages.size());
            page.setPdfName(getBackgroundPdf());
            page.setPdfPageIndex(getBackgroundPdfPage());
            PrintGroup group = new PrintGroup(this);
            groupEntry = new PrintGroupEntry(getSection(0), dynamicComponent, startIndex, stopIndex);
            groupEntry.setHeight(dynamicComponent.getHeight(context, startIndex, stopIndex));
            group.addEntry(groupEntry);
            page.addElement(group);
            pages.add(page);
            startIndex = stopIndex;
            stopIndex = dynamicComponent.computeStopIndex(context, startIndex, new Dimension(dynamicComponent.getBounds().width, maximumHeight));
          }
        } else {
          //how many rows would it take to fill up a page?
          int stopIndex = dynamicComponent.computeStopIndex(context, startIndex, dynamicComponent.getBounds().getSize());
          while (stopIndex > startIndex) {
            //let's print stopIndex - startIndex number of rows on this page.
            //stopIndex should be the first row not being printed on this page
            List sequenceList = context.getSequenceNumbers(dynamicComponent.getModelId() + dataContext.toString());
            sequenceList.add(stopIndex);
            PrintPage page = new PrintPage(formSetId, getOrientation(), getBackgroundPdfRotation());
            page.setOccurrenceIndex(occurrenceIndex++);
            page.setQueueIndex(pages.size());
            page.setPdfName(getBackgroundPdf());
            page.setPdfPageIndex(getBackgroundPdfPage());
            PrintGroup group = new PrintGroup(this);
            groupEntry = new PrintGroupEntry(getSection(0), dynamicComponent, startIndex, stopIndex);
            groupEntry.setHeight(maximumHeight);
            group.addEntry(groupEntry);
            page.addElement(group);
            pages.add(page);
            startIndex = stopIndex;
            stopIndex = dynamicComponent.computeStopIndex(context, startIndex, dynamicComponent.getBounds().getSize());
          }
        }
      } else {
        // there are no dynamic components.
        PrintPage page = new PrintPage(formSetId, getOrientation(), getBackgroundPdfRotation());
        page.setQueueIndex(pages.size());
        page.setPdfName(getBackgroundPdf());
        page.setPdfPageIndex(getBackgroundPdfPage());
        PrintGroup group = new PrintGroup(this);
        groupEntry = new PrintGroupEntry(getSection(0), null, -1, -1);
        // A fixed page gets zero body height when any band exists, and the full page height
        // otherwise.
        if (totalHeight > 0)
          groupEntry.setHeight(0);
        else
          groupEntry.setHeight(maximumHeight);
        group.addEntry(groupEntry);
        page.addElement(group);
        pages.add(page);
      }
    } catch(Exception e) {
      // Pages already added to the queue before a failure stay there.
      getLogger().error("#paginateOverflowSimple: error", e);
    } finally {
    }
  }

  public void paginateOverflowComplex(PrintContext context, DataContext dataContext, int startIndex, String queueId) {
    // The first pass only decides whether any block prints; without one the call returns before
    // touching the queue.
    List blocks = new ArrayList(getSectionCount());
    for(int i=0; i<getSectionCount(); i++) {
      Iterator it= getSection(i).getInstances().iterator();;
      while(it.hasNext()) {
        PrintBlock block = (PrintBlock) it.next();
        DataContext ctx = block.getContext();
        if(block.shouldBePrinted(context, ctx)) {
          blocks.add(block);
        }
      }
    }
    if (blocks.size() == 0)
      return;
    List pages = context.getQueue(queueId);
    PrintPage page;
    // A fresh page is started when a new page is required, the queue is empty, or the last page
    // has a different orientation.
    if(newPage || pages.size() == 0) {
      page = new PrintPage(formSetId, getOrientation(), getBackgroundPdfRotation());
      page.setQueueIndex(pages.size());
      page.setPdfName(getBackgroundPdf());
      page.setPdfPageIndex(getBackgroundPdfPage());
      pages.add(page);
    } else {
      page = (PrintPage) pages.get(pages.size() - 1);
      if(page.getOrientation() != getOrientation()) {
        page = new PrintPage(formSetId, getOrientation(), getBackgroundPdfRotation());
        page.setQueueIndex(pages.size());
        page.setPdfName(getBackgroundPdf());
        page.setPdfPageIndex(getBackgroundPdfPage());
        pages.add(page);
      }
    }

    PrintGroup group = new PrintGroup(this);
    PrintGroupEntry groupEntry;
    // The second argument says whether the page is still empty, which the group uses when sizing
    // its body.
    group.computeBodyHeight(page.getRemainingHeight(context), page.getElementCount() == 0);

    PrintDynamicComponent component;
    // While we can (dynamic tables), add entries to a group.  If we can't (non-dynamic components),
    // move on to the next section. Use a new page if we run out of space in the current one.
    for(int i=0; i<getSectionCount(); i++) {
      Iterator it = getSection(i).getInstances().iterator();
      while(it.hasNext()) {
        PrintBlock block = (PrintBlock) it.next();
        DataContext ctx = block.getContext();
        // shouldBePrinted is checked again here, so the result depends on it giving the same
        // answer as in the first pass.
        if (block.shouldBePrinted(context, ctx)) {
          component = block.getFirstComponent();
          if (component != null) {
            // Every dynamic block starts from the same startIndex passed in.
            int stopIndex = startIndex;
            while (stopIndex < component.getFinalStopIndex(context)) {
              groupEntry = new PrintGroupEntry(block, component, stopIndex);
              // A fitted entry advances stopIndex to the first row it does not hold, and the loop
              // runs until the component's final stop index.
              if (groupEntry.fitHeight(context, group.remainingHeight())) {
                group.addEntry(groupEntry);
                stopIndex = groupEntry.getStopIndex();
              } else {
                // A group is put on its page only if it holds entries, so empty groups are never
                // added.
                if (group.entryCount() > 0) {
                  page.addElement(group);
                  group = new PrintGroup(this);
                }
                page = new PrintPage(formSetId, getOrientation(), getBackgroundPdfRotation());
                page.setQueueIndex(pages.size());
                page.setPdfName(getBackgroundPdf());
                page.setPdfPageIndex(getBackgroundPdfPage());
                pages.add(page);
                group.computeBodyHeight(page.getRemainingHeight(context), true);
                // On the fresh page the entry is added whatever this second fitHeight returns.
                groupEntry.fitHeight(context, group.remainingHeight());
                group.addEntry(groupEntry);
                stopIndex = groupEntry.getStopIndex();
              }
            }
          } else {
            groupEntry = new PrintGroupEntry(block);
            if (groupEntry.fitHeight(context, group.remainingHeight())) {
              group.addEntry(groupEntry);
            } else {
              if (group.entryCount() > 0) {
                page.addElement(group);
                group = new PrintGroup(this);
              }
              page = new PrintPage(formSetId, getOrientation(), getBackgroundPdfRotation());
              page.setQueueIndex(pages.size());
              page.setPdfName(getBackgroundPdf());
              page.setPdfPageIndex(getBackgroundPdfPage());
              pages.add(page);
              group.computeBodyHeight(page.getRemainingHeight(context), true);
              groupEntry.fitHeight(context, group.remainingHeight());
              group.addEntry(groupEntry);
            }
          }
        }
      }
    }
    // The last open group is placed here, because the loops only place a group when a new page is
    // needed.
    if (group.entryCount() > 0) {
      page.addElement(group);
    }
  }

  public void setSection(PrintBlock section, int i) {
    // Gaps are padded with nulls: setting index 3 on a one-element list leaves indexes 1 and 2
    // null.
    while (i >= sections.size())
      sections.add(null);
    sections.set(i, section);
  }

  public int getSectionCount() {
    return sections.size();
  }

  public PrintBlock getSection(int i) {
    // An index at or past the end returns null instead of throwing.
    if (sections.size() > i)
      return sections.get(i);
    return null;
  }

  public String getBackgroundPdf() {
    return backgroundPdf;
  }

  public void setBackgroundPdf(String backgroundPdf) {
    this.backgroundPdf = backgroundPdf;
  }

  public int getBackgroundPdfPage() {
    return backgroundPdfPage;
  }

  public void setBackgroundPdfPage(int backgroundPdfPage) {
    this.backgroundPdfPage = backgroundPdfPage;
  }

  public boolean isComplete() {
    return complete;
  }

  public void setComplete(boolean complete) {
    this.complete = complete;
  }

  public List<PrintBlock> getSections() {
    // Callers get a read-only view; changes go through setSection.
    return Collections.unmodifiableList(sections);
  }

  public boolean hasBodyReached() {
    return bodyReached;
  }

  @Override
  public String toString() {
    return ToStringHelper.format(this, "id", formSetId);
  }
}
