/*
 * Stand-in for the Google Sheets/Drive servers and the app server, for tests and the start; not part of the app.
 * This file: the list feed's structured query ("sq") as the app writes it, e.g. code=E001 AND password="pass1":
 * comparisons =, <, > joined by "and" / "or" (any case; "and" binds tighter).
 * A value is a "quoted" string or unquoted text running up to the next and/or.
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

	private final String mText;
	private int mPos;

	private svStandInQuery(String text) {
		mText = text;
	}

	static Node parse(String sq) {
		return new svStandInQuery(sq).orExpr();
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
		Node left = comparison();
		while (keyword("and")) {
			final Node a = left, b = comparison();
			left = row -> a.test(row) && b.test(row);
		}
		return left;
	}

	private Node comparison() {
		skipSpace();
		int start = mPos;
		while ("=<> ".indexOf(mText.charAt(mPos)) < 0)
			mPos++;
		final String column = mText.substring(start, mPos).toLowerCase(Locale.ROOT);
		skipSpace();
		final char op = mText.charAt(mPos++);
		skipSpace();
		final boolean quoted = mPos < mText.length() && mText.charAt(mPos) == '"';
		final String value;
		if (quoted) {
			int end = mText.indexOf('"', mPos + 1);
			value = mText.substring(mPos + 1, end);
			mPos = end + 1;
		} else {
			int vstart = mPos;
			while (mPos < mText.length() && !(Character.isWhitespace(mText.charAt(mPos)) && nextIsJoiner()))
				mPos++;
			value = mText.substring(vstart, mPos).trim();
		}
		return row -> compare(row.get(column), op, value, quoted);
	}

	private boolean nextIsJoiner() {
		String rest = mText.substring(mPos).trim().toLowerCase(Locale.ROOT);
		return rest.startsWith("and ") || rest.startsWith("or ");
	}

	private boolean keyword(String word) {
		skipSpace();
		if (mText.regionMatches(true, mPos, word + " ", 0, word.length() + 1)) {
			mPos += word.length();
			return true;
		}
		return false;
	}

	private void skipSpace() {
		while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos)))
			mPos++;
	}

	private static boolean isNumber(String s) {
		return s != null && s.trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
	}

	private static boolean compare(String cell, char op, String value, boolean quoted) {
		if (cell == null)
			cell = "";
		int c;
		if (!quoted && isNumber(value) && isNumber(cell))
			c = Double.compare(Double.parseDouble(cell.trim()), Double.parseDouble(value));
		else
			c = cell.compareToIgnoreCase(value);
		return op == '=' ? c == 0 : op == '<' ? c < 0 : c > 0;
	}
}
