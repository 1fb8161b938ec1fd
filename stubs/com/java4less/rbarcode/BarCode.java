/*
 * Stand-in for com.java4less.rbarcode.BarCode of the commercial RBarcode library, which no
 * package registry serves. This is own code, not the library: a small working replacement that
 * keeps only the fields and methods this project uses and draws real bars, handing their encoding
 * to ZXing. A bar type that ZXing cannot encode is logged and left blank.
 */
package com.java4less.rbarcode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.EnumMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * A one-dimensional bar code. paint draws the bars of code for barType over the size set by
 * setSize, less the top and left margins on every side; the other settings are kept for the
 * callers.
 */
public class BarCode {
	private static final Logger LOG = Logger.getLogger(BarCode.class.getName());

	/**
	 * The ZXing format of each barType: BAR39, BAR39EXT, INTERLEAVED25, CODE11, CODABAR, MSI,
	 * UPCA, IND25, MAT25, CODE93, EAN13, EAN8, UPCE, CODE128, CODE93EXT, POSTNET; null is not
	 * drawn.
	 */
	private static final BarcodeFormat[] FORMATS = { BarcodeFormat.CODE_39, null, BarcodeFormat.ITF, null,
			BarcodeFormat.CODABAR, null, BarcodeFormat.UPC_A, null, null, BarcodeFormat.CODE_93, BarcodeFormat.EAN_13,
			BarcodeFormat.EAN_8, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, null, null };

	public int barType;
	public String code;
	public String codeText;
	public boolean checkCharacter;
	/** Code 128 character set: 'A', 'B' or 'C'. */
	public char Code128Set = 'B';
	public char CODABARStartChar = 'A';
	public char CODABARStopChar = 'B';
	public char UPCESytem = '0';
	public String supplement;
	public boolean UPCEANSupplement2;
	public boolean UPCEANSupplement5;
	public boolean guardBars = true;
	public boolean textOnTop;
	/** Dots per inch of the graphics painted on; the margins in cm are converted with it. */
	public int resolution;
	public int rotate;
	public double X;
	public double N;
	public double I;
	public double H;
	public double L;
	public double barHeightCM;
	public double leftMarginCM;
	public double topMarginCM;
	public double postnetHeightTallBar;
	public double postnetHeightShortBar;
	public double supHeight;
	public double supSeparationCM;
	public Color barColor = Color.BLACK;
	public Color backColor;
	public Color fontColor = Color.BLACK;
	public Font textFont;

	private int width;
	private int height;

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void paint(Graphics g) {
		BarcodeFormat format = barType >= 0 && barType < FORMATS.length ? FORMATS[barType] : null;
		if (format == null) {
			LOG.warning("bar type " + barType + " is not drawn");
			return;
		}
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		if (format == BarcodeFormat.CODE_128) {
			hints.put(EncodeHintType.FORCE_CODE_SET, String.valueOf(Code128Set));
		}
		String text = code;
		if (checkCharacter && format == BarcodeFormat.CODE_39 && text != null) {
			text += code39Check(text);
		}
		draw(g, encode(text, format, hints));
	}

	/**
	 * Code 39's optional check character: the sum of the characters' values modulo 43; none when
	 * a character lies outside the basic set.
	 */
	static String code39Check(String text) {
		String set = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";
		int sum = 0;
		for (char c : text.toCharArray()) {
			if (set.indexOf(c) < 0) {
				return "";
			}
			sum += set.indexOf(c);
		}
		return String.valueOf(set.charAt(sum % 43));
	}

	/**
	 * @return the modules of the text without margin, null (and logged) when it cannot be encoded
	 */
	static BitMatrix encode(String text, BarcodeFormat format, Map<EncodeHintType, Object> hints) {
		if (text == null || text.isEmpty()) {
			return null;
		}
		hints.put(EncodeHintType.MARGIN, 0);
		try {
			return new MultiFormatWriter().encode(text, format, 0, 0, hints);
		} catch (WriterException | IllegalArgumentException e) {
			LOG.log(Level.WARNING, "cannot encode \"" + text + "\" as " + format, e);
			return null;
		}
	}

	/**
	 * Fills the size less the margins with the back colour, when there is one, and the modules
	 * with the bar colour, each module stretched to fill its share.
	 */
	void draw(Graphics g, BitMatrix bars) {
		if (bars == null) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		double left = leftMarginCM * resolution / 2.54;
		double top = topMarginCM * resolution / 2.54;
		double w = (width - 2 * left) / bars.getWidth();
		double h = (height - 2 * top) / bars.getHeight();
		if (backColor != null) {
			g2.setColor(backColor);
			g2.fill(new Rectangle2D.Double(left, top, width - 2 * left, height - 2 * top));
		}
		g2.setColor(barColor);
		for (int y = 0; y < bars.getHeight(); y++) {
			for (int x = 0; x < bars.getWidth(); x++) {
				if (bars.get(x, y)) {
					int end = x;
					while (end < bars.getWidth() && bars.get(end, y)) {
						end++;
					}
					g2.fill(new Rectangle2D.Double(left + x * w, top + y * h, (end - x) * w, h));
					x = end;
				}
			}
		}
	}
}
