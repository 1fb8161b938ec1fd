/*
 * Exposes the settings of one rbarcode BarCode object as Swing bean properties: each instance
 * getter reads a field of barCode and each setter writes one, so none of these settings is kept
 * outside barCode. Bar types are held as the integer codes declared here, and getBarTypeName and
 * parseBarType translate between those codes and their text names. setBarType rejects codes
 * outside 0 to MAX_BAR_TYPE, while the Code 128 set methods convert between a letter and an index.
 */
package com.calbetra.forms.layout.print.barcode;

import com.java4less.rbarcode.BarCode;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;

/**
 * A Swing bean wrapping a one-dimensional bar code.
 *
 */

public class BarCodeComponent extends JComponent{
	private static final long serialVersionUID = 1L;

	/**
	 * Each name is the lower-case form of the text parseBarType accepts, so the two methods are
	 * inverses over codes 0 to 15; for example, parseBarType("ean13") gives 10 and
	 * getBarTypeName(10) gives "ean13".
	 */
	public static final String BAR39_NAME = "bar39";
	public static final String BAR39EXT_NAME = "bar39ext";
	public static final String INTERLEAVED25_NAME = "interleaved25";
	public static final String CODE11_NAME = "code11";
	public static final String CODABAR_NAME = "codabar";
	public static final String MSI_NAME = "msi";
	public static final String UPCA_NAME = "upca";
	public static final String IND25_NAME = "ind25";
	public static final String MAT25_NAME = "mat25";
	public static final String CODE93_NAME = "code93";
	public static final String EAN13_NAME = "ean13";
	public static final String EAN8_NAME = "ean8";
	public static final String UPCE_NAME = "upce";

	public static final String CODE128_NAME = "code128";
	public static final String CODE93EXT_NAME = "code93ext";
	public static final String POSTNET_NAME = "postnet";

	/**
	 * Bar type Code 39
	 */
	public static final int BAR39 = 0;
	/**
	 * Bar type Extended Code 39
	 */
	public static final int BAR39EXT = 1;
	/**
	 * Bar type Interleaved 2 of 5 Bar code
	 */
	public static final int INTERLEAVED25 = 2;
	/**
	 * Bar type CODE 11
	 */
	public static final int CODE11 = 3;
	/**
	 * Bar type CODABAR
	 */
	public static final int CODABAR = 4;
	/**
	 * Bar type MSI
	 */
	public static final int MSI = 5;
	/**
	 * Bar type UPCA
	 */
	public static final int UPCA = 6;
	/**
	 * Bar type Industrial 2 of 5 Bar code
	 */
	public static final int IND25 = 7;
	/**
	 * Bar type Matrix 2 of 5 Bar code
	 */
	public static final int MAT25 = 8;
	/**
	 * Bar type CODE 93
	 */
	public static final int CODE93 = 9;
	/**
	 * Bar type EAN 13
	 */
	public static final int EAN13 = 10;
	/**
	 * Bar type EAN 8
	 */
	public static final int EAN8 = 11;
	/**
	 * Bar code UPCE
	 */
	public static final int UPCE = 12;
	/**
	 * Bar type CODE 128
	 */
	public static final int CODE128 = 13;
	/**
	 * Bar type CODE 93 Extended
	 */
	public static final int CODE93EXT = 14;
	/**
	 * Bar type POSTNET
	 */
	public static final int POSTNET = 15;
	/**
	 * The maximum bar type
	 */
	public static final int MAX_BAR_TYPE = 15;

	/**
	 * Created with the component and never replaced in this class, so every property below acts on
	 * this one instance; subclasses can reach it directly because it is protected.
	 */
	protected BarCode barCode = new BarCode();

	/**
	 * Returns true if check character is used.
	 */
	public boolean isCheckCharacter() {
		return barCode.checkCharacter;
	}

	public double getH() {
		return barCode.H;
	}

	public double getBarHeightCM() {
		return barCode.barHeightCM;
	}

	/**
	 * Barcode type
	 */
	public int getBarType() {
		return barCode.barType;
	}

	/**
	 * Barcode name
	 */
	public static String getBarTypeName(int value) {
		// Codes outside 0 to 15 return an empty string rather than throwing.
		switch (value) {
		case BAR39:
			return BAR39_NAME;
		case BAR39EXT:
			return BAR39EXT_NAME;
		case INTERLEAVED25:
			return INTERLEAVED25_NAME;
		case CODE11:
			return CODE11_NAME;
		case CODABAR:
			return CODABAR_NAME;
		case MSI:
			return MSI_NAME;
		case UPCA:
			return UPCA_NAME;
		case IND25:
			return IND25_NAME;
		case MAT25:
			return MAT25_NAME;
		case CODE93:
			return CODE93_NAME;
		case EAN13:
			return EAN13_NAME;
		case EAN8:
			return EAN8_NAME;
		case UPCE:
			return UPCE_NAME;
		case CODE128:
			return CODE128_NAME;
		case CODE93EXT:
			return CODE93EXT_NAME;
		case POSTNET:
			return POSTNET_NAME;
		default:
			return "";
		}
	}

	public double getWideBarWidthCM() {
		return barCode.N;
	}

	public double getInterCharGap() {
		return barCode.I;
	}

	/**
	 * Codabar start character
	 */
	public char getCodabarStartChar() {
		return barCode.CODABARStartChar;
	}

	/**
	 * Codabar stop character
	 */
	public char getCodabarStopChar() {
		return barCode.CODABARStopChar;
	}

	public String getCode128SetName() {
		// Wraps the stored set letter as a one-character String.
		return String.valueOf(barCode.Code128Set);
	}

	public int getCode128SetIndex() {
		// The index is the letter's distance from 'A', so 'A' gives 0, 'B' gives 1 and 'C' gives
		// 2, matching setCode128SetIndex; any other stored character yields its own offset from
		// 'A'.
		return barCode.Code128Set - 'A';
	}

	/**
	 * The text version of the code under the bar code.
	 */
	public String getCodeText() {
		return barCode.codeText;
	}

	/**
	 * The code to encode to a bar
	 */
	public String getCode() {
		return barCode.code;
	}

	/**
	 * @return Returns the leftMargin.
	 */
	public double getLeftMarginCM() {
		return barCode.leftMarginCM;
	}

	public double getNarrowBarWidthCM() {
		return barCode.X;
	}

	public double getPostnetTallBarHeight() {
		return barCode.postnetHeightTallBar;
	}

	public double getPostnetShortBarHeight() {
		return barCode.postnetHeightShortBar;
	}

	public int getResolution() {
		return barCode.resolution;
	}

	/**
	 * @return rotation
	 */
	public int getRotate() {
		return barCode.rotate;
	}

	public String getSupplement() {
		return barCode.supplement;
	}

	public double getSupplementHeight() {
		return barCode.supHeight;
	}

	public double getSupplementSeparationCM() {
		return barCode.supSeparationCM;
	}

	public double getBarSpacingCM() {
		return barCode.L;
	}

	public Color getFontColor() {
		return barCode.fontColor;
	}

	public boolean isTextOnTop() {
		return barCode.textOnTop;
	}

	public double getTopMarginCM() {
		return barCode.topMarginCM;
	}

	/**
	 * @return Returns the guardBars.
	 */
	public boolean isGuardBars() {
		return barCode.guardBars;
	}

	public boolean isUpcEanSupplement2() {
		return barCode.UPCEANSupplement2;
	}

	public boolean isUpcEanSupplement5() {
		return barCode.UPCEANSupplement5;
	}

	public char getUpceSystem() {
		return barCode.UPCESytem;
	}

	/**
	 * Translate the text representation of the bar code type to its constant
	 * representation, or -1 if it is not known.
	 */
	public static int parseBarType(String tipoBarras) {
		// The comparison ignores case, so "Ean13" and "EAN13" both give 10. A null argument throws
		// NullPointerException because equalsIgnoreCase is called on it, and any other unmatched
		// text gives -1.
		if (tipoBarras.equalsIgnoreCase("BAR39")) {
			return BAR39;
		} else if (tipoBarras.equalsIgnoreCase("BAR39EXT")) {
			return BAR39EXT;
		} else if (tipoBarras.equalsIgnoreCase("INTERLEAVED25")) {
			return INTERLEAVED25;
		} else if (tipoBarras.equalsIgnoreCase("CODE11")) {
			return CODE11;
		} else if (tipoBarras.equalsIgnoreCase("CODABAR")) {
			return CODABAR;
		} else if (tipoBarras.equalsIgnoreCase("MSI")) {
			return MSI;
		} else if (tipoBarras.equalsIgnoreCase("UPCA")) {
			return UPCA;
		} else if (tipoBarras.equalsIgnoreCase("IND25")) {
			return IND25;
		} else if (tipoBarras.equalsIgnoreCase("MAT25")) {
			return MAT25;
		} else if (tipoBarras.equalsIgnoreCase("CODE93")) {
			return CODE93;
		} else if (tipoBarras.equalsIgnoreCase("EAN13")) {
			return EAN13;
		} else if (tipoBarras.equalsIgnoreCase("EAN8")) {
			return EAN8;
		} else if (tipoBarras.equalsIgnoreCase("UPCE")) {
			return UPCE;
		} else if (tipoBarras.equalsIgnoreCase("CODE128")) {
			return CODE128;
		} else if (tipoBarras.equalsIgnoreCase("CODE93EXT")) {
			return CODE93EXT;
		} else if (tipoBarras.equalsIgnoreCase("POSTNET")) {
			return POSTNET;
		}
		return -1;
	}

	public void setCheckCharacter(boolean value) {
		barCode.checkCharacter = value;
	}

	@Override
	public void setBackground(Color color) {
		// The setBackground, setForeground and setFont overrides do not call super, so the colours
		// and font reach only the bar code; JComponent's own getters still report the earlier
		// values.
		barCode.backColor = color;
	}

	/**
	 * Like the other numeric setters, this stores the value as given with no range check, so zero
	 * or negative sizes pass straight to the bar code.
	 */
	public void setBarHeightCM(double value) {
		barCode.barHeightCM = value;
	}

	public void setH(double value) {
		barCode.H = value;
	}

	public void setBarType(int value) {
		// Guards the same range parseBarType returns, so its -1 for unknown text is rejected here
		// with IllegalArgumentException.
		if (value < 0 || value > MAX_BAR_TYPE) {
			throw new IllegalArgumentException("Illegal 1D bar type: " + value);
		}
		barCode.barType = value;
	}

	public void setWideBarWidthCM(double value) {
		barCode.N = value;
	}

	public void setInterCharGap(double value) {
		barCode.I = value;
	}

	public void setCodabarStartChar(char value) {
		barCode.CODABARStartChar = value;
	}

	public void setCodabarStopChar(char value) {
		barCode.CODABARStopChar = value;
	}

	public void setCode128Set(String value) {
		// Only the first character is kept: "Bx" stores 'B', and an empty string throws
		// StringIndexOutOfBoundsException.
		barCode.Code128Set = value.charAt(0);
	}

	public void setCode128SetIndex(int value) {
		// Indexes 0, 1 and 2 map to 'A', 'B' and 'C'; any other index, such as -1 or 3, selects
		// 'B'.
		switch (value) {
		case 0:
			barCode.Code128Set = 'A';
			break;
		case 1:
			barCode.Code128Set = 'B';
			break;
		case 2:
			barCode.Code128Set = 'C';
			break;
		default:
			barCode.Code128Set = 'B';
		}
	}

	/**
	 * Sets the code that is used for the generation of the bar code.
	 *
	 * @param value
	 */
	public void setCode(String value) {
		barCode.code = value;
	}

	@Override
	public void setFont(Font font) {
		barCode.textFont = font;
	}

	@Override
	public void setForeground(Color color) {
		barCode.barColor = color;
	}

	public void setLeftMarginCM(double value) {
		barCode.leftMarginCM = value;
	}

	public void setNarrowBarWidthCM(double value) {
		barCode.X = value;
	}

	public void setPostnetTallBarHeight(double value) {
		barCode.postnetHeightTallBar = value;
	}

	public void setPostnetShortBarHeight(double value) {
		barCode.postnetHeightShortBar = value;
	}

	public void setResolution(int value) {
		barCode.resolution = value;
	}

	public void setRotate(int value) {
		barCode.rotate = value;
	}

	public void setSupplement(String value) {
		barCode.supplement = value;
	}

	public void setSupplementHeight(double value) {
		barCode.supHeight = value;
	}

	public void setSupplementSeparationCM(double value) {
		barCode.supSeparationCM = value;
	}

	public void setBarSpacingCM(double value) {
		barCode.L = value;
	}

	public void setFontColor(Color value) {
		barCode.fontColor = value;
	}

	public void setTextOnTop(boolean top) {
		barCode.textOnTop = top;
	}

	public void setTopMarginCM(double value) {
		barCode.topMarginCM = value;
	}

	/**
	 * @param guardBars
	 *            The guardBars to set.
	 */
	public void setGuardBars(boolean guardBars) {
		barCode.guardBars = guardBars;
	}

	public void setUpcEanSupplement2(boolean value) {
		barCode.UPCEANSupplement2 = value;
	}

	public void setUpcEanSupplement5(boolean value) {
		barCode.UPCEANSupplement5 = value;
	}

	public void setUpceSystem(char value) {
		barCode.UPCESytem = value;
	}

}
