/*
 * Stand-in for com.java4less.rbarcode.BarCode2D of the commercial RBarcode library, which no
 * package registry serves. This is own code, not the library: a small working replacement that
 * keeps only the fields and methods this project uses and draws real PDF417 symbols, encoded by
 * ZXing. The segments of a long code are plain PDF417 symbols, without macro control blocks.
 */
package com.java4less.rbarcode;

import java.awt.Graphics;
import java.util.EnumMap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;

/**
 * A PDF417 bar code. A code too long for one symbol is split into PDFMacroSegmentCount segments
 * of equal length (the last may be shorter); paint draws the segment PDFMacroSegment (from 0).
 */
public class BarCode2D extends BarCode {
	public int PDFMacroSegmentCount = 1;
	public int PDFMacroSegment;

	@Override
	public void paint(Graphics g) {
		draw(g, encode(getSegment(), BarcodeFormat.PDF_417, new EnumMap<EncodeHintType, Object>(EncodeHintType.class)));
	}

	/**
	 * @return the part of the code that the segment PDFMacroSegment holds, empty past the end
	 */
	String getSegment() {
		if (code == null) {
			return null;
		}
		int count = Math.max(1, PDFMacroSegmentCount);
		int length = (code.length() + count - 1) / count;
		int start = Math.min(code.length(), PDFMacroSegment * length);
		return code.substring(start, Math.min(code.length(), start + length));
	}
}
