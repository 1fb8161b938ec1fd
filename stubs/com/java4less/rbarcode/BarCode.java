/*
 * Stand-in for com.java4less.rbarcode.BarCode of the commercial RBarcode library, which no
 * package registry serves. This is own code, not the library: a small working replacement that
 * keeps only the fields and methods this project uses and draws real bars, handing their encoding
 * to ZXing, or to Okapi Barcode for the seven types that ZXing does not encode. A code that
 * cannot be encoded is logged and left blank.
 */
package com.java4less.rbarcode;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import uk.org.okapibarcode.backend.Code11;
import uk.org.okapibarcode.backend.Code2Of5;
import uk.org.okapibarcode.backend.Code3Of9Extended;
import uk.org.okapibarcode.backend.Code93;
import uk.org.okapibarcode.backend.HumanReadableLocation;
import uk.org.okapibarcode.backend.MsiPlessey;
import uk.org.okapibarcode.backend.OkapiException;
import uk.org.okapibarcode.backend.Postnet;
import uk.org.okapibarcode.backend.Symbol;

/**
 * A one-dimensional bar code. paint draws the bars of code for barType over the size set by
 * setSize, less the top and left margins on every side; the other settings are kept for the
 * callers.
 */
public class BarCode {
	private static final Logger LOG = Logger.getLogger(BarCode.class.getName());

	/**
	 * The ZXing format of each barType: BAR39, BAR39EXT, INTERLEAVED25, CODE11, CODABAR, MSI,
	 * UPCA, IND25, MAT25, CODE93, EAN13, EAN8, UPCE, CODE128, CODE93EXT, POSTNET; null is drawn
	 * by Okapi Barcode.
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
			Symbol symbol = okapiSymbol();
			if (symbol == null) {
				LOG.warning("bar type " + barType + " is not drawn");
			} else {
				draw(g, encode(code, symbol));
			}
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
	 * @return the Okapi Barcode symbol of a bar type that ZXing does not encode, with the check
	 *         character where the type has an optional one; null for any other bar type
	 */
	Symbol okapiSymbol() {
		switch (barType) {
		case 1:
			Code3Of9Extended bar39ext = new Code3Of9Extended();
			bar39ext.setCheckDigit(checkCharacter ? Code3Of9Extended.CheckDigit.MOD43 : Code3Of9Extended.CheckDigit.NONE);
			return bar39ext;
		case 3:
			Code11 code11 = new Code11();
			if (!checkCharacter) {
				code11.setCheckDigitCount(0);
			}
			return code11;
		case 5:
			MsiPlessey msi = new MsiPlessey();
			msi.setCheckDigit(checkCharacter ? MsiPlessey.CheckDigit.MOD10 : MsiPlessey.CheckDigit.NONE);
			return msi;
		case 7:
			return new Code2Of5(Code2Of5.ToFMode.INDUSTRIAL);
		case 8:
			return new Code2Of5(Code2Of5.ToFMode.MATRIX);
		case 14:
			return new Code93();
		case 15:
			return new Postnet();
		default:
			return null;
		}
	}

	/**
	 * @return the symbol holding the bars of the text without text or quiet zone, null (and
	 *         logged) when it cannot be encoded
	 */
	static Symbol encode(String text, Symbol symbol) {
		if (text == null || text.isEmpty()) {
			return null;
		}
		symbol.setHumanReadableLocation(HumanReadableLocation.NONE);
		symbol.setQuietZoneHorizontal(0);
		symbol.setQuietZoneVertical(0);
		try {
			symbol.setContent(text);
			return symbol;
		} catch (OkapiException e) {
			LOG.log(Level.WARNING, "cannot encode \"" + text + "\" as " + symbol.getClass().getSimpleName(), e);
			return null;
		}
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

	/** Draws the runs of set modules, each row's runs as bars one module high. */
	void draw(Graphics g, BitMatrix bars) {
		if (bars == null) {
			return;
		}
		List<Rectangle2D> runs = new ArrayList<Rectangle2D>();
		for (int y = 0; y < bars.getHeight(); y++) {
			for (int x = 0; x < bars.getWidth(); x++) {
				if (bars.get(x, y)) {
					int end = x;
					while (end < bars.getWidth() && bars.get(end, y)) {
						end++;
					}
					runs.add(new Rectangle2D.Double(x, y, end - x, 1));
					x = end;
				}
			}
		}
		draw(g, runs, bars.getWidth(), bars.getHeight());
	}

	/** Draws the bars of the symbol, tall and short ones as the encoder gives them. */
	void draw(Graphics g, Symbol symbol) {
		if (symbol == null) {
			return;
		}
		List<Rectangle2D> bars = new ArrayList<Rectangle2D>();
		for (uk.org.okapibarcode.graphics.Rectangle bar : symbol.getRectangles()) {
			bars.add(new Rectangle2D.Double(bar.x, bar.y, bar.width, bar.height));
		}
		draw(g, bars, symbol.getWidth(), symbol.getHeight());
	}

	/**
	 * Fills the size less the margins with the back colour, when there is one, and the bars with
	 * the bar colour, the bars given in modules of a symbol of columns by rows stretched to fill
	 * that size.
	 */
	void draw(Graphics g, List<Rectangle2D> bars, double columns, double rows) {
		Graphics2D g2 = (Graphics2D) g;
		double left = leftMarginCM * resolution / 2.54;
		double top = topMarginCM * resolution / 2.54;
		double w = (width - 2 * left) / columns;
		double h = (height - 2 * top) / rows;
		if (backColor != null) {
			g2.setColor(backColor);
			g2.fill(new Rectangle2D.Double(left, top, width - 2 * left, height - 2 * top));
		}
		g2.setColor(barColor);
		for (Rectangle2D bar : bars) {
			g2.fill(new Rectangle2D.Double(left + bar.getX() * w, top + bar.getY() * h, bar.getWidth() * w, bar.getHeight() * h));
		}
	}
}
