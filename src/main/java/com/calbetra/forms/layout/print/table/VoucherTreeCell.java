package com.calbetra.forms.layout.print.table;

import com.calbetra.core.AppContext;
import com.calbetra.forms.layout.print.PrintStyles;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintContext;
import com.calbetra.forms.vouchers.tree.Voucher;
import com.calbetra.forms.vouchers.tree.VoucherFieldType;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.SwingConstants;

/**
 * A row of the voucher tree, in a 60-unit high box: a chapter prints its text in bold; a voucher
 * prints a bullet, or for a check box a box with its mark, then the text handed on by a check
 * box before it, its text and its printed value.
 */
public class VoucherTreeCell implements PrintableCell {
	/**
	 * Room left of the text for the bullet or box: the text starts 45 units right and is 45 units
	 * narrower.
	 */
	private static final int BULLET_WIDTH = 45;

	/**
	 * 0 until setFontSize; passed unchanged to setFontStyle.
	 */
	private int fontSize;
	private AppContext treeSource;
	private Voucher voucher;

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * @param treeSource the configuration: print.unselected.checkbox = "no" leaves out the box's
	 *            frame, as for check boxes
	 */
	public void setTreeSource(AppContext treeSource) {
		this.treeSource = treeSource;
	}

	/**
	 * @param value the Voucher of the row
	 */
	@Override
	public void setValue(Object value) {
		// A value that is not a Voucher throws ClassCastException; null leaves the cell blank.
		voucher = (Voucher) value;
	}

	@Override
	public void draw(PagePainter painter, PrintColumn column, Rectangle bounds) {
		if (voucher == null) {
			return;
		}
		// The box is always STANDARD_CELL_HEIGHT high from the top of bounds, whatever height the
		// row is given.
		Rectangle area = new Rectangle(bounds.x, bounds.y, bounds.width, PrintStyles.STANDARD_CELL_HEIGHT);
		boolean chapter = voucher.isType(Voucher.Kind.CHAPTER);
		String text = chapter ? voucher.getText() : getVoucherText();
		if (!chapter) {
			painter.setDrawColor(Color.BLACK, false);
			if (VoucherFieldType.CHECKBOX.equals(voucher.getType())) {
				// No fill, so the frame is an outline only.
				painter.setFillColor(null, false);
				// Without a configuration the frame is drawn; only the exact value no leaves it
				// out.
				if (treeSource == null || !"no".equals(treeSource.getProperty("print.unselected.checkbox"))) {
					// A 30 x 30 frame at y 15 leaves 15 units above and below in the 60-unit box.
					painter.drawRectangle(area.x + 5, area.y + 15, 30, 30, 1);
				}
				// Any printed value marks the box; the 20 x 20 mark sits 5 units inside the frame
				// on every side.
				if (voucher.getPrintedValue() != null) {
					painter.setFillColor(Color.BLACK, false);
					painter.drawRectangle(area.x + 10, area.y + 20, 20, 20, 0);
				}
			} else {
				painter.setFillColor(Color.BLACK, false);
				// Line width 0: a filled 14 x 14 square, centred in the 60 high box (23 + 14 + 23)
				// and in the first 40 units.
				painter.drawRectangle(area.x + 13, area.y + 23, 14, 14, 0);
			}
			area.x += BULLET_WIDTH;
			area.width -= BULLET_WIDTH;
		}
		// Chapters print bold, and nothing here is italic.
		painter.setFontStyle(fontSize, chapter, false);
		painter.setTextColor(Color.BLACK, false);
		painter.drawText(area, text, SwingConstants.LEFT, true);
	}

	private String getVoucherText() {
		StringBuilder text = new StringBuilder();
		for (Object part : new Object[] { voucher.getProperty("checkboxTextValueKey"), voucher.getText(),
				VoucherFieldType.CHECKBOX.equals(voucher.getType()) ? null : voucher.getPrintedValue() }) {
			// Null and empty parts are skipped and the rest joined by single spaces; e.g. A, null
			// and 5 give "A 5".
			if (part != null && part.toString().length() > 0) {
				text.append(text.length() > 0 ? " " : "").append(part);
			}
		}
		return text.toString();
	}

	@Override
	public int getPreferredHeight(PrintColumn column, PrintContext context) {
		// Fixed, so long text never gets a taller row.
		return PrintStyles.STANDARD_CELL_HEIGHT;
	}

	@Override
	public boolean isMultiLine() {
		return false;
	}
}
