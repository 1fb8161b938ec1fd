package com.calbetra.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import com.calbetra.forms.printsequence.PrintSequenceManager;
import com.calbetra.forms.vouchers.tree.VoucherService;
import com.calbetra.model.DataModel;

/**
 * The configuration that a print job reads from one folder: app.properties, model.xml,
 * print-sequences.xml, the page templates forms/&lt;id&gt;.xml, and the images and background PDFs
 * that the templates name.
 */
public class AppContext {

	private final File folder;
	private final Properties properties = new Properties();
	private final DataModel dataModel;
	private final PrintSequenceManager printSequenceManager;
	private final VoucherService voucherService = new VoucherService();

	public AppContext(File folder) throws Exception {
		this.folder = folder;
		// A missing app.properties aborts construction with a FileNotFoundException, before any
		// model is read.
		try (InputStream in = new FileInputStream(new File(folder, "app.properties"))) {
			properties.load(in);
		}
		dataModel = DataModel.read(new File(folder, "model.xml"));
		// This needs the data model, so it must follow the model.xml read.
		printSequenceManager = new PrintSequenceManager(new File(folder, "print-sequences.xml"), dataModel);
	}

	/**
	 * The value of a key of app.properties, null when absent.
	 */
	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	/**
	 * The id key of app.properties, else the folder name.
	 */
	public String getId() {
		// The folder name serves as the id when app.properties has no id key.
		return properties.getProperty("id", folder.getName());
	}

	/**
	 * Parses the page template forms/&lt;formId&gt;.xml (without namespaces).
	 */
	public Document loadDocument(String formId) throws Exception {
		// Each call uses a fresh factory. The formId goes into the path unchanged.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(folder, "forms/" + formId + ".xml"));
	}

	public File getFolder() {
		return folder;
	}

	public DataModel getDataModel() {
		return dataModel;
	}

	public PrintSequenceManager getPrintSequenceManager() {
		return printSequenceManager;
	}

	public VoucherService getVoucherService() {
		return voucherService;
	}
}
