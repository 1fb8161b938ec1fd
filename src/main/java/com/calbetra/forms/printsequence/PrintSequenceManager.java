package com.calbetra.forms.printsequence;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import com.calbetra.forms.printsequence.jaxb.PrintSequenceNode;
import com.calbetra.model.DataModel;

/**
 * The print sequences of a configuration, read with JAXB from its print-sequences.xml.
 */
public class PrintSequenceManager {

	/**
	 * Keyed by sequence id; a later sequence with the same id replaces an earlier one.
	 */
	private final Map<String, PrintSequenceNode> sequences = new HashMap<String, PrintSequenceNode>();

	/**
	 * Reads the file and hands the model to every sequence, for the conditions and groups of its
	 * nodes.
	 */
	public PrintSequenceManager(File file, DataModel model) throws JAXBException {
		// A new JAXBContext is built for each manager.
		PrintSequences root = (PrintSequences) JAXBContext.newInstance(PrintSequences.class).createUnmarshaller().unmarshal(file);
		for (PrintSequenceNode sequence : root.sequences) {
			// Must be set before any node asks for its model, because every node walks up to this
			// sequence to get it.
			sequence.setModel(model);
			sequences.put(sequence.getId(), sequence);
		}
	}

	/**
	 * The sequence with this id, null when there is none.
	 */
	public PrintSequenceNode getPrintSequence(String id) {
		return sequences.get(id);
	}

	/**
	 * The root element, print-sequences.
	 */
	@XmlRootElement(name = "print-sequences")
	@XmlAccessorType(XmlAccessType.FIELD)
	static class PrintSequences {
		/**
		 * Filled by JAXB from the print-sequence elements of the root, in document order.
		 */
		@XmlElement(name = "print-sequence")
		private List<PrintSequenceNode> sequences = new ArrayList<PrintSequenceNode>();
	}
}
