/*
 * Stand-in for the Google Sheets/Drive servers and the app server, for tests and the start; not part of the app.
 * This file: the list feed's structured query ("sq"), e.g. code=E001 AND password="pass1".
 * Comparisons =, ==, !=, <>, <, >, <=, >=; "and", "or", "not" (any case) and parentheses.
 * A value is a "quoted" string or unquoted text running up to the next and/or or ')'.
 * Both sides numbers (value unquoted) compare as numbers; everything else compares as text,
 * ignoring case, as the real service did.
 */
package standin;

import java.util.Locale;
import java.util.Map;

final class svStandInQuery {

	interface Node {
		boolean test(Map<String, String> row);
	}

	static final class QueryException extends RuntimeException {
		QueryException(String message) {
			super(message);
		}
	}

	private final String mText;
	private final java.util.Collection<String> mColumns;
	private int mPos;
	private int mDepth;

	private svStandInQuery(String text, java.util.Collection<String> columns) {
		mText = text;
		mColumns = columns;
	}

	/** Parses sq against the sheet's column names; throws QueryException on a bad query. */
	static Node parse(String sq, java.util.Collection<String> columns) {
		svStandInQuery p = new svStandInQuery(sq, columns);
		Node n = p.orExpr();
		p.skipSpace();
		if (p.mPos < p.mText.length())
			throw new QueryException("unexpected text at " + p.mPos + ": " + p.mText.substring(p.mPos));
		return n;
	}

	private Node orExpr() {
		Node left = andExpr();
		while (keyword("or")) {
			final Node a = left, b = andExpr();
			left = row -> a.test(row) || b.test(row);
		}
		return left;
	}

	private Node andExpr() {
		Node left = notExpr();
		while (keyword("and")) {
			final Node a = left, b = notExpr();
			left = row -> a.test(row) && b.test(row);
		}
		return left;
	}

	private Node notExpr() {
		if (keyword("not")) {
			final Node n = notExpr();
			return row -> !n.test(row);
		}
		skipSpace();
		if (mPos < mText.length() && mText.charAt(mPos) == '(') {
			mPos++;
			mDepth++;
			Node n = orExpr();
			skipSpace();
			if (mPos >= mText.length() || mText.charAt(mPos) != ')')
				throw new QueryException("missing )");
			mPos++;
			mDepth--;
			return n;
		}
		return comparison();
	}

	private Node comparison() {
		skipSpace();
		int start = mPos;
		while (mPos < mText.length() && "=!<>() \t\"".indexOf(mText.charAt(mPos)) < 0)
			mPos++;
		final String column = mText.substring(start, mPos).toLowerCase(Locale.ROOT);
		if (column.isEmpty())
			throw new QueryException("column name expected at " + start);
		if (!mColumns.contains(column))
			throw new QueryException("unknown column " + column);
		skipSpace();
		final String op = operator();
		skipSpace();
		final boolean quoted;
		final String value;
		if (mPos < mText.length() && mText.charAt(mPos) == '"') {
			quoted = true;
			StringBuilder sb = new StringBuilder();
			mPos++;
			while (true) {
				if (mPos >= mText.length())
					throw new QueryException("unclosed quote");
				char c = mText.charAt(mPos++);
				if (c == '\\' && mPos < mText.length()) {
					sb.append(mText.charAt(mPos++));
				} else if (c == '"') {
					if (mPos < mText.length() && mText.charAt(mPos) == '"') {
						sb.append('"');
						mPos++;
					} else {
						break;
					}
				} else {
					sb.append(c);
				}
			}
			value = sb.toString();
		} else {
			quoted = false;
			int vstart = mPos;
			while (mPos < mText.length()) {
				char c = mText.charAt(mPos);
				if (c == ')' && mDepth > 0)
					break;
				if (Character.isWhitespace(c) && nextIsJoiner(mPos))
					break;
				mPos++;
			}
			value = mText.substring(vstart, mPos).trim();
		}
		return row -> compare(row.get(column), op, value, quoted);
	}

	private boolean nextIsJoiner(int at) {
		String rest = mText.substring(at).trim().toLowerCase(Locale.ROOT);
		for (String word : new String[] { "and", "or" }) {
			if (rest.startsWith(word) && (rest.length() == word.length()
					|| Character.isWhitespace(rest.charAt(word.length())) || rest.charAt(word.length()) == '('))
				return true;
		}
		return false;
	}

	private String operator() {
		for (String op : new String[] { "==", "!=", "<>", "<=", ">=", "=", "<", ">" }) {
			if (mText.startsWith(op, mPos)) {
				mPos += op.length();
				return op;
			}
		}
		throw new QueryException("operator expected at " + mPos);
	}

	private boolean keyword(String word) {
		skipSpace();
		int end = mPos + word.length();
		if (end <= mText.length() && mText.substring(mPos, end).equalsIgnoreCase(word)
				&& (end == mText.length() || Character.isWhitespace(mText.charAt(end)) || mText.charAt(end) == '(')) {
			mPos = end;
			return true;
		}
		return false;
	}

	private void skipSpace() {
		while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos)))
			mPos++;
	}

	static boolean isNumber(String s) {
		return s != null && s.trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
	}

	static boolean compare(String cell, String op, String value, boolean quoted) {
		if (cell == null)
			cell = "";
		int c;
		if (!quoted && isNumber(value) && isNumber(cell))
			c = Double.compare(Double.parseDouble(cell.trim()), Double.parseDouble(value));
		else
			c = cell.compareToIgnoreCase(value);
		switch (op) {
		case "=":
		case "==":
			return c == 0;
		case "!=":
		case "<>":
			return c != 0;
		case "<":
			return c < 0;
		case ">":
			return c > 0;
		case "<=":
			return c <= 0;
		default:
			return c >= 0;
		}
	}
}
