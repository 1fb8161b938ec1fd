/*
 * Holds shared print-layout constants (page size, font sizes, insets, default colour) and static
 * helpers for field components: font lookup, display-mode conversion and bounds insetting. The
 * eight bundled TrueType fonts are read from classpath resources once, when the class initialises,
 * and cached by name. monoFont and sansFont pick from that cache by AWT style bits, and
 * insetFieldBounds is what BasePrintField.export applies when insets are on.
 */
package com.calbetra.forms.layout.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrintStyles implements PrintComponentAttributes {
	private static final Logger logger = LoggerFactory.getLogger(PrintStyles.class);

	public static final boolean LIBERATION_FONTS = true;

	private static final String FREE_MONO_PATH = "/fonts/FreeMono.ttf";
	private static final String FREE_MONO_BOLD_PATH = "/fonts/FreeMonoBold.ttf";
	private static final String FREE_MONO_OBLIQUE_PATH = "/fonts/FreeMonoOblique.ttf";
	private static final String FREE_MONO_BOLD_OBLIQUE_PATH = "/fonts/FreeMonoBoldOblique.ttf";
	private static final String FREE_SANS_PATH = "/fonts/FreeSans.ttf";
	private static final String FREE_SANS_BOLD_PATH = "/fonts/FreeSansBold.ttf";
	private static final String FREE_SANS_OBLIQUE_PATH = "/fonts/FreeSansOblique.ttf";
	private static final String FREE_SANS_BOLD_OBLIQUE_PATH = "/fonts/FreeSansBoldOblique.ttf";

	public static final String FONTFAMILY_MONO = "Free Mono";
	private static final String FONT_NAME_MONOSPACED = "Free Monospaced";
	private static final String FONT_NAME_MONO_BOLD = "Free Mono Fett";
	private static final String FONT_NAME_MONO_OBLIQUE = "Free Mono Kursiv";
	private static final String FONT_NAME_MONO_BOLD_OBLIQUE = "Free Mono Fett Kursiv";

	public static final String FONTFAMILY = "FreeSans";
	private static final String FONT_NAME_SANS = "Free Sans";
	private static final String FONT_NAME_SANS_BOLD = "Free Sans Bold";
	private static final String FONT_NAME_SANS_OBLIQUE = "Free Sans Oblique";
	private static final String FONT_NAME_SANS_BOLD_OBLIQUE = "Free Sans Bold Oblique";


	public static final int PAGE_WIDTH = 2975;
	public static final int PAGE_HEIGHT = 4205;

	public static final int ELM_FONT_SIZE = 40;
	public static int NOTE_FONT_SIZE = 40;

	public static final int STANDARD_CELL_HEIGHT = 60;

	public static final Insets STANDARD_FIELD_INSETS = new Insets(0, 5, 0, 5);
	public static final Insets STANDARD_CELL_INSETS = new Insets(0, 10, 0, 5);

	public static final Color DEFAULT_FOREGROUND = Color.black;

	/**
	 * Filled only by the static block below; a font that fails to load is stored as null, so later
	 * lookups return null instead of throwing.
	 */
	private static Map<String,Font> fontsByName = new HashMap<String,Font>();
	static {
		fontsByName.put(FONT_NAME_SANS, loadFont(FREE_SANS_PATH));
		fontsByName.put(FONT_NAME_SANS_BOLD, loadFont(FREE_SANS_BOLD_PATH));
		fontsByName.put(FONT_NAME_SANS_OBLIQUE, loadFont(FREE_SANS_OBLIQUE_PATH));
		fontsByName.put(FONT_NAME_SANS_BOLD_OBLIQUE, loadFont(FREE_SANS_BOLD_OBLIQUE_PATH));

		fontsByName.put(FONT_NAME_MONOSPACED,loadFont(FREE_MONO_PATH));
		fontsByName.put(FONT_NAME_MONO_BOLD, loadFont(FREE_MONO_BOLD_PATH));
		fontsByName.put(FONT_NAME_MONO_OBLIQUE, loadFont(FREE_MONO_OBLIQUE_PATH));
		fontsByName.put(FONT_NAME_MONO_BOLD_OBLIQUE, loadFont(FREE_MONO_BOLD_OBLIQUE_PATH));
	}

	/**
	 * Every mode other than DISPLAY_SCREEN and DISPLAY_PRINTER is named always, so together with
	 * parseDisplayMode the three names round-trip.
	 */
	public static String displayModeName(int mode) {
		switch (mode) {
		case PrintComponent.DISPLAY_SCREEN:
			return "screen";
		case PrintComponent.DISPLAY_PRINTER:
			return "printer";
		default:
			return "always";
		}
	}

	/**
	 * Anything other than "screen" or "printer", including null, maps to DISPLAY_ALWAYS, which
	 * displayModeName reports as "always".
	 */
	public static int parseDisplayMode(String str) {
		if ("screen".equals(str)) {
			return PrintComponent.DISPLAY_SCREEN;
		} else if ("printer".equals(str)) {
			return PrintComponent.DISPLAY_PRINTER;
		}
		return PrintComponent.DISPLAY_ALWAYS;
	}

	/**
	 * @param style the font style: {@link Font#PLAIN}, {@link Font#BOLD}, {@link Font#ITALIC}, or both bold and italic
	 * @return the loaded monospaced font, or null if it could not be loaded
	 */
	public static Font monoFont(int style) {
		// Font.PLAIN is 0, BOLD 1 and ITALIC 2, so the fourth case is 3; any other value falls
		// back to the bold-oblique font, and sansFont does the same.
		switch (style) {
		case Font.PLAIN: return fontsByName.get(FONT_NAME_MONOSPACED);
		case Font.BOLD: return fontsByName.get(FONT_NAME_MONO_BOLD);
		case Font.ITALIC: return fontsByName.get(FONT_NAME_MONO_OBLIQUE);
		case Font.BOLD | Font.ITALIC: return fontsByName.get(FONT_NAME_MONO_BOLD_OBLIQUE);
		default: return fontsByName.get(FONT_NAME_MONO_BOLD_OBLIQUE);
		}
	}

	/**
	 * @param style the font style: {@link Font#PLAIN}, {@link Font#BOLD}, {@link Font#ITALIC}, or both bold and italic
	 * @return the loaded sans serif font, or null if it could not be loaded
	 */
	public static Font sansFont(int style) {
		switch (style) {
		case Font.PLAIN: return fontsByName.get(FONT_NAME_SANS);
		case Font.BOLD: return fontsByName.get(FONT_NAME_SANS_BOLD);
		case Font.ITALIC: return fontsByName.get(FONT_NAME_SANS_OBLIQUE);
		case Font.BOLD | Font.ITALIC: return fontsByName.get(FONT_NAME_SANS_BOLD_OBLIQUE);
		default: return fontsByName.get(FONT_NAME_SANS_BOLD_OBLIQUE);
		}
	}

	/**
	 * Any exception while opening or parsing the resource is logged and null returned, so a bad
	 * font never stops class initialisation; try-with-resources closes the stream.
	 */
	private static Font loadFont(String path) {
		try (InputStream in = PrintStyles.class.getResourceAsStream(path)) {
			// createFont returns a 1-point plain font, and it is cached at that size.
			return Font.createFont(Font.TRUETYPE_FONT, in);
		} catch (Exception x) {
			logger.error("Font loading failed: {}", path, x);
		}
		return null;
	}

	/**
	 * Changes the given rectangle in place and returns it: (0,0,200,60) becomes (5,0,190,60), so a
	 * caller that needs the original must pass a copy.
	 */
	public static Rectangle insetFieldBounds(Rectangle rect) {
		rect.x += STANDARD_FIELD_INSETS.left;
		rect.y += STANDARD_FIELD_INSETS.top;
		rect.width -= (STANDARD_FIELD_INSETS.left + STANDARD_FIELD_INSETS.right);
		rect.height -= (STANDARD_FIELD_INSETS.top + STANDARD_FIELD_INSETS.bottom);
		return rect;
	}

	/**
	 * The same in-place change with cell insets: (0,0,200,60) becomes (10,0,185,60).
	 */
	public static Rectangle insetCellBounds(Rectangle rect) {
		rect.x += STANDARD_CELL_INSETS.left;
		rect.y += STANDARD_CELL_INSETS.top;
		rect.width -= (STANDARD_CELL_INSETS.left + STANDARD_CELL_INSETS.right);
		rect.height -= (STANDARD_CELL_INSETS.top + STANDARD_CELL_INSETS.bottom);
		return rect;
	}
}
