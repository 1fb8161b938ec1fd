/*
 * Expands a printable section (an optional condition, an optional table, and header, body and
 * footer bands read from a section element) into one block per data entry. After parseSection
 * builds the bands, expandInstances must run before getInstances. Without a table the block itself
 * is the only instance; otherwise it takes the first entry context and a clone takes each further
 * one. shouldBePrinted then decides per block, using the condition or, lacking one, the first body
 * component.
 */
package com.calbetra.forms.layout.print;

import com.calbetra.data.DataContext;
import com.calbetra.expression.ExpressionParser;
import com.calbetra.expression.IExpression;
import com.calbetra.expression.IllegalReferenceException;
import com.calbetra.expression.ParseError;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.logging.PrintGroupHandler;
import com.calbetra.model.ModelNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class PrintBlock implements PrintComponentAttributes, Cloneable, PrintGroupHandler {
    /**
     * Pairs a data context with the block it applies to; as a non-static inner class each instance
     * also holds a reference to the enclosing block.
     */
    public class SectionInstance {
        private DataContext context;
        private PrintBlock section;

        public SectionInstance(DataContext context, PrintBlock section) {
            this.context = context;
            this.section = section;
        }

        public DataContext getContext() {
            return context;
        }

        public PrintBlock getSection() {
            return section;
        }
    }

    private String condition;
    private String table;
    private PrintBand header;
    private PrintBand body;
    private PrintBand footer;
    private DataContext context;
    /**
     * Filled by expandInstances; null before that and in every clone.
     */
    private List<PrintBlock> instances;
    /**
     * Handed to each band parseSection creates and pushed to existing bands by setOrientation.
     */
    private int orientation;

    public PrintBlock(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Rebuilds the list on every call, dropping earlier instances. A table with three entry
     * contexts gives this block with the first context, then two clones with the second and third.
     * A table with no entries leaves the list empty and the context unchanged.
     */
    public void expandInstances(PrintContext pc, DataContext context) {
        this.instances = new ArrayList<PrintBlock>();
        if (this.table != null) {
            ModelNode node = pc.getValueModel().getNode(this.table);
            try {
                for (Iterator<DataContext> it = node.getEntryContexts(pc.getDataSource(), context).iterator(); it
                        .hasNext();) {
                    DataContext next = it.next();
                    if (this.instances.isEmpty()) {
                        this.context = next;
                        this.instances.add(this);
                    } else {
                        // clone gives each copy its own bands and a null instance list, so layout
                        // work on one instance does not touch another.
                        PrintBlock clone = (PrintBlock) this.clone();
                        clone.context = next;
                        this.instances.add(clone);
                    }
                }
            } catch (Exception e) {
                // A failure while resolving the table or iterating its entries is logged and keeps
                // the instances already added, so the list may be partial or empty.
                getLogger().error("Error generating section instances for table {}", this.table, e);
            }
        } else {
            this.context = context;
            this.instances.add(this);
        }
    }

    /**
     * Wraps the list from the last expandInstances call, which must have run first; the view is
     * read-only.
     */
    public List<PrintBlock> getInstances() {
        return Collections.unmodifiableList(this.instances);
    }

    /**
     * Condition and table change only when their attribute is present. A repeated header, body or
     * footer child replaces the earlier band, and other child tags are ignored.
     */
    public void parseSection(Element elm, PrintContext pc) {
        if (elm.hasAttribute("condition"))
            this.condition = elm.getAttribute("condition");
        if (elm.hasAttribute("table"))
            this.table = elm.getAttribute("table");
        com.calbetra.xml.ElementEnumeration en = new com.calbetra.xml.ElementEnumeration(
                elm.getChildNodes());
        while (en.hasMoreElements()) {
            Element tmp = (Element) en.nextElement();
            String tname = tmp.getTagName();
            if ("header".equals(tname)) {
                this.header = new PrintBand(this.orientation);
                this.header.readBands(tmp, pc);
            } else if ("body".equals(tname)) {
                this.body = new PrintBand(this.orientation);
                this.body.readBands(tmp, pc);
            } else if ("footer".equals(tname)) {
                this.footer = new PrintBand(this.orientation);
                this.footer.readBands(tmp, pc);
            }
        }
    }

    public void layoutBody(PrintContext pc) {
        if (this.body != null)
            this.body.bindTo(pc);
    }

    public PrintBand getBody() {
        return body;
    }

    /**
     * Takes whatever the body map's iterator returns first; null without a body.
     */
    public PrintDynamicComponent getFirstComponent() {
        if (getBody() == null)
            return null;
        Map<String, PrintDynamicComponent> ds = getBody().getDynamicComponents();
        if (ds.isEmpty())
            return null;
        return ds.values().iterator().next();
    }

    public void setBody(PrintBand body) {
        this.body = body;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public PrintBand getFooter() {
        return footer;
    }

    public void setFooter(PrintBand footer) {
        this.footer = footer;
    }

    public PrintBand getHeader() {
        return header;
    }

    public void setHeader(PrintBand header) {
        this.header = header;
    }

    /**
     * Without a condition the block prints when its first body component has a final stop index
     * above zero, or when there is no such component. A condition is parsed and bound again on
     * each call, and only a Boolean TRUE result prints. A parse or reference error is logged and
     * counts as printable.
     */
    public boolean shouldBePrinted(PrintContext pc, DataContext context) {
        try {
            if (this.condition == null) {
                PrintDynamicComponent pdc = getFirstComponent();
                return pdc != null ? (pdc.getFinalStopIndex(pc) > 0) : true;
            }
            ExpressionParser parser = pc.getValueModel().getExpressionScope().getParser();
            try {
                IExpression condition = parser.parse(this.condition);
                condition.bind(pc.getValueModel());
                return Boolean.TRUE.equals(condition.evaluate(pc.getDataSource(), context));
            } catch (IllegalReferenceException e) {
                getLogger().error("#shouldBePrinted: error", e);
                return true;
            }
        } catch (ParseError e) {
            getLogger().error("#shouldBePrinted: parse error", e);
            return true;
        }
    }

    /**
     * The bands take the orientation as well.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (this.body != null)
            this.body.setOrientation(orientation);
        if (this.header != null)
            this.header.setOrientation(orientation);
        if (this.footer != null)
            this.footer.setOrientation(orientation);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PrintBlock block = (PrintBlock) super.clone();
        // Clearing the list keeps the copy from sharing the original's instances; condition, table
        // and context remain shared references.
        block.instances = null;
        if (block.header != null)
            block.header = (PrintBand) block.header.clone();
        if (block.body != null)
            block.body = (PrintBand) block.body.clone();
        if (block.footer != null)
            block.footer = (PrintBand) block.footer.clone();
        return block;
    }

    public DataContext getContext() {
        return context;
    }

}
