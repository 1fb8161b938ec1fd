package com.calbetra.forms.printsequence.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

import com.calbetra.forms.printsequence.PrintSequenceItem;

/**
 * A flush point: the pages queued under the queue id are printed here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class FlushQueueNode extends PrintSequenceItem {

	/**
	 * Names the queue flushed at this point; FormNode and PageNode collect these ids.
	 */
	@XmlAttribute(name = "queue")
	private String queueId;

	public String getQueueId() {
		return queueId;
	}
}
