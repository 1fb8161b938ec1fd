/*
 * Writes a small model to a temporary file before each test: an integer field amount at top level
 * and a group g holding a field name. The data gives amount 5 and two g entries, the first with
 * its own amount 1 and the second without. The tests check context strings, group entries and
 * value lookup with its fallback to top level, and parsing, binding and evaluating expressions.
 */
package com.calbetra.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calbetra.data.ContextScope;
import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.data.GroupException;
import com.calbetra.expression.ExpressionParser;
import com.calbetra.expression.IExpression;
import com.calbetra.expression.IllegalReferenceException;
import com.calbetra.expression.ParseError;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules that fields, tables and conditions read values by: contexts, groups, expressions.
 */
public class DataModelTest {
	/**
	 * Entries 0 and 1 of the group g.
	 */
	static final DataContext FIRST = new ContextScope("g", 0), SECOND = new ContextScope("g", 1);

	DataModel model;
	DataSource data;

	@BeforeEach
	void load(@TempDir File dir) throws Exception {
		File file = new File(dir, "model.xml");
		// Single quotes work for both the XML attributes and the JSON text, which org.json reads
		// leniently.
		Files.writeString(file.toPath(), "<model><field id='amount' type='integer'/>"
				+ "<group id='g'><field id='name'/></group></model>");
		model = DataModel.read(file);
		data = new DataSource(new JSONObject("{'amount':5,'g':[{'name':'a','amount':1},{'name':'b'}]}"));
	}

	@Test
	void contextStringsRoundTrip() {
		ContextScope entry = new ContextScope("{\"g\":2}");
		assertEquals("g", entry.getGroup());
		assertEquals(2, entry.getIndex());
		assertEquals("{\"g\":2}", entry.toContextString());
		assertEquals(new ContextScope("g", 2), entry);
		assertEquals(new ContextScope("g", 2).hashCode(), entry.hashCode());
		assertNotEquals(new ContextScope("g", 1), entry);
		// The empty object parses to GLOBAL, and GLOBAL writes back as the empty object.
		assertEquals(ContextScope.GLOBAL, new ContextScope("{}"));
		assertEquals("{}", ContextScope.GLOBAL.toContextString());
	}

	@Test
	void groupEntriesAndTheirValues() {
		ModelNode group = model.getNode("g");
		assertEquals(List.of(FIRST, SECOND), group.getEntryContexts(data, ContextScope.GLOBAL));
		assertEquals(SECOND, group.getEntryContext(data, ContextScope.GLOBAL, 1));
		// g has two entries, so index 2 lies outside and throws.
		assertThrows(GroupException.class, () -> group.getEntryContext(data, ContextScope.GLOBAL, 2));
		assertEquals("b", model.getValue(data, SECOND, "name"));
		// the entry's own value, else the top level's
		assertEquals(1L, model.getValue(data, FIRST, "amount"));
		assertEquals(5L, model.getValue(data, SECOND, "amount"));
	}

	@Test
	void expressionsCompareValuesAndRejectBadText() {
		ExpressionParser parser = model.getExpressionScope().getParser();
		// For SECOND, amount falls back to 5, which is above 3, and name is b, so true; for FIRST,
		// amount is 1, so false.
		IExpression e = parser.parse("amount > 3 and name = 'b'");
		e.bind(model);
		assertEquals(true, e.evaluate(data, SECOND));
		assertEquals(false, e.evaluate(data, FIRST));
		assertThrows(ParseError.class, () -> parser.parse("amount >"));
		assertThrows(ParseError.class, () -> parser.parse("(amount = 1"));
		// The text parses, but binding fails because the model has no field named missing.
		assertThrows(IllegalReferenceException.class, () -> parser.parse("missing = 1").bind(model));
	}
}
