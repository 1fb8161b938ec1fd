package com.calbetra.forms.printsequence.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.forms.printsequence.PrintSequenceItem;

/**
 * Extra pages after a page, laid out from a template's dynamic body (FormSetNode.formatOverflow).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class OverflowPageNode extends PrintSequenceItem {

	@XmlAttribute(name = "source")
	private String sourceId;

	@XmlAttribute(name = "template")
	private String templateId;

	@XmlAttribute
	private String condition;

	@XmlAttribute(name = "queue")
	private String queueId;

	/**
	 * A missing attribute leaves this int at 0.
	 */
	@XmlAttribute(name = "start-index")
	private int startIndex;

	/**
	 * The id whose occurrence index lets later overflow pages resume where this one stopped, or
	 * null.
	 */
	public String getSourceId() {
		return sourceId;
	}

	public String getTemplateId() {
		return templateId;
	}

	public String getQueueId() {
		return queueId;
	}

	/**
	 * With no condition attribute the overflow page always prints.
	 */
	public boolean shouldPrint(DataSource dataSource, DataContext dataContext) {
		return isTrue(condition, dataSource, dataContext);
	}

	/**
	 * The first row that the overflow pages print: the start-index attribute, 0 when absent.
	 */
	public int getStartIndex(DataSource dataSource, DataContext dataContext) {
		// Neither argument is read; the value comes only from the XML.
		return startIndex;
	}
}
