/*
 * Tests how print components format the model's values. Each test writes a model of the given
 * fields into a temporary directory and pairs it with JSON values. It then builds a component from
 * an element string with the factory, updates it in the global context, and checks what the
 * component shows. The checkbox test also prints the example's fld form from a copy whose
 * properties turn off unselected checkbox frames.
 */
package com.calbetra.forms.layout.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.calbetra.core.AppContext;
import com.calbetra.data.ContextScope;
import com.calbetra.data.DataSource;
import com.calbetra.forms.print.ExampleRun;
import com.calbetra.forms.print.PagePainter;
import com.calbetra.forms.print.PrintController;
import com.calbetra.model.DataModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * How fields format the model's values: standard patterns, fractions, checkbox checked values.
 */
public class FieldFormatTest {
	/**
	 * Each row holds the pattern name, which is also used as the field id, then a raw value of
	 * that pattern's length, then the text expected once it is formatted.
	 */
	static final String[][] PATTERNS = { { "AHV11", "12345678901", "123.45.678.901" },
			{ "AHV13", "7561234567897", "756.1234.5678.97" }, { "UID", "123456789", "123.456.789" },
			{ "UID_LONG", "CHE123456789", "CHE-123.456.789" }, { "NEST_PID", "12345678", "1234-5678" },
			{ "IBAN", "CH9300762011623852957", "CH93 0076 2011 6238 5295 7" },
			{ "SWISS_IBAN", "CH56048350123", "CH56 0483 5012 3" } };

	@TempDir
	File dir;
	DataModel model;
	DataSource data;

	/**
	 * Each call replaces the model and data that update reads, so a test must load before it
	 * updates a component.
	 */
	void load(String fields, JSONObject values) throws Exception {
		File file = new File(dir, "model.xml");
		Files.writeString(file.toPath(), "<model>" + fields + "</model>");
		model = DataModel.read(file);
		data = new DataSource(values);
	}

	/** A component read from the element and updated in the global context. */
	@SuppressWarnings("unchecked")
	<T> T update(String xml) throws Exception {
		// The factory gets no print context here, and the result is cast to
		// PrintContextAwareComponent, so the tag must build such a component or the cast fails.
		PrintContextAwareComponent c = (PrintContextAwareComponent) new PrintComponentFactory().create(
				ExampleRun.element(xml),
				null);
		c.update(model, data, ContextScope.GLOBAL);
		return (T) c;
	}

	@Test
	void standardPatternsFormatOnlyValuesOfTheirLength() throws Exception {
		StringBuilder fields = new StringBuilder();
		JSONObject values = new JSONObject();
		for (String[] p : PATTERNS) {
			// Each pattern gets two fields: one holding a value of the right length, and one whose
			// id ends in x holding that value with a zero appended. For example, UID 123456789
			// becomes 1234567890.
			fields.append("<field id='" + p[0] + "' pattern='" + p[0] + "'/><field id='" + p[0] + "x' pattern='"
					+ p[0] + "'/>");
			values.put(p[0], p[1]).put(p[0] + "x", p[1] + "0");
		}
		load(fields.toString(), values);
		for (String[] p : PATTERNS) {
			TextField f = update("<text-field model-id='" + p[0] + "' x='0' y='0' width='9' height='9'/>");
			assertEquals(p[2], f.getValue(), p[0]);
			f = update("<text-field model-id='" + p[0] + "x' x='0' y='0' width='9' height='9'/>");
			// IBANs are spaced whatever their length; the others stay as they are
			assertEquals(p[0].endsWith("IBAN") ? p[2] + "0" : p[1] + "0", f.getValue(), p[0] + "x");
		}
	}

	@Test
	void fractionsComeFromTheConstraintsElseTheLayout() throws Exception {
		load("<field id='f2' type='float' min-fractions='1' max-fractions='3'/><field id='f' type='float'/>"
				+ "<field id='s'/>", new JSONObject().put("f2", 1.5).put("f", 1.5).put("s", "1.5"));
		// The layout asks for four fraction digits both ways, so a result of "4 4" shows that the
		// layout's values were taken.
		String layout = " x='0' y='0' width='9' height='9' min-fractions='4' max-fractions='4'/>";
		// model fractions; the layout's when the model gives none or has no such field; none
		// for a field that is not a number
		String[][] cases = { { "f2", "1 3" }, { "f", "4 4" }, { "unknown", "4 4" }, { "s", "0 0" } };
		for (String[] c : cases) {
			FloatField f = update("<float-field model-id='" + c[0] + "'" + layout);
			assertEquals(c[1], f.getMinFractions() + " " + f.getMaxFractions(), c[0]);
		}
	}

	@Test
	void anEnumLabelWhoseNodeIsMissingIsLoggedAndLeftEmpty() throws Exception {
		// The model is empty, so "none" names no node; the label must come out empty rather than
		// throw.
		load("", new JSONObject());
		EnumLabel label = update("<enum-label model-id='none' x='0' y='0' width='9' height='9'/>");
		assertEquals("", label.getText());
	}

	@Test
	void checkboxesMatchTheCheckedValueByType(@TempDir Path copy) throws Exception {
		load("<field id='b' type='boolean'/><field id='i' type='integer'/><field id='s'/>",
				new JSONObject().put("b", true).put("i", 2).put("s", "yes"));
		// model id, value type, checked value, selected
		String[][] cases = { { "b", "boolean", "", "true" }, { "i", "integer", "2", "true" },
				{ "i", "integer", "3", "false" }, { "i", "string", "2", "false" },
				{ "s", "string", "yes", "true" }, { "s", "string", "no", "false" } };
		for (String[] c : cases) {
			// The value type is set on the checkbox itself, so integer 2 matched as the string "2"
			// is not selected, as the fourth case expects.
			PrintCheckBox box = update("<checkbox model-id='" + c[0] + "' value-type='" + c[1]
					+ "' checked-value='" + c[2] + "' x='0' y='0' width='9' height='9'/>");
			assertEquals(Boolean.valueOf(c[3]), box.isSelected(), String.join(" ", c));
		}

		// print.unselected.checkbox=no: no frames, only the marks of the checked boxes
		try (Stream<Path> files = Files.walk(ExampleRun.EXAMPLE.toPath())) {
			// Files.walk lists a directory before its contents, so each directory is copied,
			// empty, before the files that go into it.
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, copy.resolve(ExampleRun.EXAMPLE.toPath().relativize(p).toString()),
						StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Path properties = copy.resolve("app.properties");
		// Turns every "checkbox=yes" in the copied properties into "checkbox=no", and leaves the
		// example's own file untouched.
		Files.writeString(properties, Files.readString(properties).replace("checkbox=yes", "checkbox=no"));
		// Prints form fld of sequence main from the copy, in the de-CH locale, into PNG pages
		// under out.
		PrintController controller = new PrintController(new AppContext(copy.toFile()),
				DataSource.read(copy.resolve("data.json").toFile()), Locale.forLanguageTag("de-CH"), 1);
		File out = new File(dir, "out");
		controller.setPagePainter(new PagePainter(out));
		controller.printSequence(controller.getPrintSequence("main"), List.of("fld"), null, null);
		BufferedImage page = ImageIO.read(new File(out, "page-001.png"));
		// BOXES alternate between checked and unchecked rows, so a mark is expected 10 pixels
		// inside each even-indexed box, while no box may show its left frame at x 1203.
		for (int i = 0; i < FieldsJobTest.BOXES.length; i++) {
			assertEquals(i % 2 == 0, ExampleRun.inked(page, 1215, FieldsJobTest.BOXES[i] + 10, 10, 10), "box " + i);
			assertFalse(ExampleRun.inked(page, 1203, FieldsJobTest.BOXES[i], 4, 30), "frame " + i);
		}
	}
}
