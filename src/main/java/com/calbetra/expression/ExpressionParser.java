/*
 * Turns expression text into a tree of Literal, Reference and Operation nodes. Reader first splits
 * the whole text into tagged tokens and then parses them by recursive descent, with precedence
 * from loosest to tightest: or, and, not, one comparison, +, then primaries. A tree must be bound
 * to a DataModel before it is evaluated, because Reference looks up its node in bind and reads
 * that node in evaluate. Logic and comparisons give Booleans, while + gives a BigDecimal sum or
 * joined text.
 */
package com.calbetra.expression;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.calbetra.data.DataContext;
import com.calbetra.data.DataSource;
import com.calbetra.model.DataModel;
import com.calbetra.model.ModelElement;
import com.calbetra.model.ModelNode;

/**
 * Reads expressions: field and group references (letters, digits, '.', '_'), numbers, 'text' and
 * "text", true and false, comparisons (= == != &lt; &lt;= &gt; &gt;=), and/or/not (&amp;&amp; || !),
 * parentheses and + (adds numbers, joins anything else as text).
 */
public class ExpressionParser {
	/** One token; the groups are number, name, 'text', "text" and operator. */
	private static final Pattern TOKEN = Pattern.compile(
			"\\s*(?:(\\d+(?:\\.\\d+)?)|([A-Za-z_][\\w.]*)|'([^']*)'|\"([^\"]*)\"|(==|!=|<=|>=|&&|\\|\\||[=<>!()+]))");

	/**
	 * @throws ParseError when the text is not an expression
	 */
	public IExpression parse(String text) {
		// Each call uses a new Reader, so the parser keeps no state between parses.
		return new Reader(text).read();
	}

	/**
	 * Recursive descent over the tokens of one text; each token is its kind (n, i, s or o) followed
	 * by its text.
	 */
	private static final class Reader {
		private final String text;
		private final List<String> tokens = new ArrayList<String>();
		private int pos;

		Reader(String text) {
			this.text = text;
			Matcher m = TOKEN.matcher(text);
			// Each match starts where the last one ended, and lookingAt within the region anchors
			// it there, so any character that is not a token throws. The loop ends once only
			// blanks remain; for example, "a + 1 " gives "ia", "o+", "n1".
			for (int at = 0; !text.substring(at).isBlank(); at = m.end()) {
				if (!m.region(at, text.length()).lookingAt()) {
					throw new ParseError("unexpected character at " + at + " in: " + text);
				}
				// Only one of the five groups matches a token, and "nisso" maps it to a kind:
				// number n, name i, either quoted text s, operator o.
				for (int g = 1; g <= 5; g++) {
					if (m.group(g) != null) {
						tokens.add("nisso".charAt(g - 1) + m.group(g));
					}
				}
			}
		}

		IExpression read() {
			IExpression e = or();
			// Tokens left after a full expression, as in "a b", are an error.
			if (pos < tokens.size()) {
				throw error();
			}
			return e;
		}

		private ParseError error() {
			return new ParseError((pos < tokens.size() ? "unexpected '" + tokens.get(pos).substring(1) + "'"
					: "unexpected end") + " in: " + text);
		}

		private boolean accept(String... alternatives) {
			// A token matches only on kind plus text, so a quoted 'or' (token "sor") is never
			// taken as the operator.
			if (pos < tokens.size() && Arrays.asList(alternatives).contains(tokens.get(pos))) {
				pos++;
				return true;
			}
			return false;
		}

		private IExpression or() {
			IExpression e = and();
			while (accept("ior", "o||")) {
				e = new Operation("or", e, and());
			}
			return e;
		}

		private IExpression and() {
			IExpression e = not();
			while (accept("iand", "o&&")) {
				e = new Operation("and", e, not());
			}
			return e;
		}

		private IExpression not() {
			// The recursion allows "!!a". Because not sits above comparison, "not a = b" reads as
			// not (a == b).
			return accept("inot", "o!") ? new Operation("not", not(), null) : comparison();
		}

		private IExpression comparison() {
			IExpression e = sum();
			// Only one comparison is taken, so "a < b < c" leaves the second "<" unread, and read
			// then throws.
			if (pos < tokens.size() && tokens.get(pos).matches("o(==?|!=|<=?|>=?)")) {
				String op = tokens.get(pos++).substring(1);
				e = new Operation(op.equals("=") ? "==" : op, e, sum());
			}
			return e;
		}

		private IExpression sum() {
			IExpression e = primary();
			// The loop builds the sum from the left, so 1 + 2 + 'x' is (1 + 2) + 'x', which gives
			// "3x".
			while (accept("o+")) {
				e = new Operation("+", e, primary());
			}
			return e;
		}

		private IExpression primary() {
			if (pos >= tokens.size()) {
				throw error();
			}
			String token = tokens.get(pos);
			String value = token.substring(1);
			if (accept("o(")) {
				IExpression e = or();
				if (!accept("o)")) {
					throw error();
				}
				return e;
			} else if (token.charAt(0) == 'n') {
				pos++;
				return new Literal(new BigDecimal(value));
			} else if (token.charAt(0) == 's') {
				pos++;
				return new Literal(value);
			} else if (token.matches("i(true|false)")) {
				pos++;
				return new Literal(Boolean.valueOf(value));
			} else if (token.charAt(0) == 'i' && !token.matches("i(and|or|not)")) {
				pos++;
				return new Reference(value);
			}
			throw error();
		}
	}

	private static final class Literal implements IExpression {
		private final Object value;

		Literal(Object value) {
			this.value = value;
		}

		@Override
		public void bind(DataModel model) {
		}

		@Override
		public Object evaluate(DataSource source, DataContext context) {
			return value;
		}
	}

	/**
	 * A field, giving its value, or a group, giving its number of entries.
	 */
	private static final class Reference implements IExpression {
		private final String name;
		private ModelNode node;

		Reference(String name) {
			this.name = name;
		}

		@Override
		public void bind(DataModel model) {
			node = model.getNode(name);
			if (node == null) {
				throw new IllegalReferenceException("the model has no field or group '" + name + "'");
			}
		}

		@Override
		public Object evaluate(DataSource source, DataContext context) {
			// A group gives its entry count as a Long, so "items > 0" tests whether the group has
			// entries.
			return node instanceof ModelElement ? ((ModelElement) node).getValue(source, context)
					: Long.valueOf(node.size(source, context));
		}
	}

	private static final class Operation implements IExpression {
		private final String op;
		private final IExpression left;
		private final IExpression right;

		/**
		 * @param right null for "not"
		 */
		Operation(String op, IExpression left, IExpression right) {
			this.op = op;
			this.left = left;
			this.right = right;
		}

		@Override
		public void bind(DataModel model) {
			left.bind(model);
			if (right != null) {
				right.bind(model);
			}
		}

		@Override
		public Object evaluate(DataSource source, DataContext context) {
			Object a = left.evaluate(source, context);
			switch (op) {
			case "not":
				// Only Boolean.TRUE counts as true; null and the text "true" count as false. and
				// and or evaluate the right side only when it is needed.
				return !Boolean.TRUE.equals(a);
			case "and":
				return Boolean.TRUE.equals(a) && Boolean.TRUE.equals(right.evaluate(source, context));
			case "or":
				return Boolean.TRUE.equals(a) || Boolean.TRUE.equals(right.evaluate(source, context));
			default:
				return apply(a, right.evaluate(source, context));
			}
		}

		private Object apply(Object a, Object b) {
			if (op.equals("+")) {
				// + adds only when both values are Numbers. Otherwise both are joined as text with
				// null as "", so 2 + '3' gives "23".
				return a instanceof Number && b instanceof Number ? number(a).add(number(b))
						: Objects.toString(a, "") + Objects.toString(b, "");
			}
			Integer c = compare(a, b);
			switch (op) {
			case "==":
				// For an ordered pair, compareTo decides, so 1 == 1.0 holds. Other pairs fall back
				// to Objects.equals.
				return c != null ? c == 0 : Objects.equals(a, b);
			case "!=":
				return c != null ? c != 0 : !Objects.equals(a, b);
			case "<":
				// An unordered pair, such as one with null or of mixed classes, makes every
				// ordering false.
				return c != null && c < 0;
			case "<=":
				return c != null && c <= 0;
			case ">":
				return c != null && c > 0;
			default:
				return c != null && c >= 0;
			}
		}

		private static BigDecimal number(Object n) {
			return n instanceof BigDecimal ? (BigDecimal) n : new BigDecimal(n.toString());
		}

		/**
		 * @return the order of two numbers or two values of one comparable class, null for any
		 *         other pair (null included)
		 */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		private static Integer compare(Object a, Object b) {
			if (a instanceof Number && b instanceof Number) {
				// Numbers of different classes, such as a Long and a BigDecimal, compare by value
				// through BigDecimal.
				return number(a).compareTo(number(b));
			}
			return a instanceof Comparable && b != null && a.getClass() == b.getClass()
					? ((Comparable) a).compareTo(b) : null;
		}
	}
}
