package com.valredor.connectors.utils;

import java.util.Vector;

/**
 * Utilities shared by the connectors and data handlers.
 */
public class ConnectorUtil {

	/**
	 * Reads values out of input as the format describes, like C's sscanf: literal text must match,
	 * %s takes a word (up to white space), %d an integer, %% a percent sign; white space in the format
	 * skips any white space. One entry per conversion, in order; a conversion that did not match is null.
	 * For example scanf("file=%s", "file=a.cfg") gives { "a.cfg" }.
	 */
	public static Object[] scanf(String format, String input) {
		Vector values = new Vector();
		int conversions = 0;
		int in = 0;
		boolean matching = true;
		for (int f = 0; f < format.length(); f++) {
			char c = format.charAt(f);
			if (c == '%' && f + 1 < format.length() && format.charAt(f + 1) != '%') {
				char conv = format.charAt(++f);
				conversions++;
				if (!matching)
					continue;
				while (in < input.length() && Character.isWhitespace(input.charAt(in)))
					in++;
				int start = in;
				if (conv == 'd') {
					if (in < input.length() && (input.charAt(in) == '-' || input.charAt(in) == '+'))
						in++;
					while (in < input.length() && Character.isDigit(input.charAt(in)))
						in++;
					if (in == start || !Character.isDigit(input.charAt(in - 1))) {
						matching = false;
						continue;
					}
					values.add(Integer.valueOf(input.substring(start, in)));
				} else {
					while (in < input.length() && !Character.isWhitespace(input.charAt(in)))
						in++;
					if (in == start) {
						matching = false;
						continue;
					}
					values.add(input.substring(start, in));
				}
			} else if (matching) {
				if (c == '%')
					f++;
				if (Character.isWhitespace(c)) {
					while (in < input.length() && Character.isWhitespace(input.charAt(in)))
						in++;
				} else if (in < input.length() && input.charAt(in) == c) {
					in++;
				} else {
					matching = false;
				}
			}
		}
		Object[] result = new Object[conversions];
		values.copyInto(result);
		return result;
	}
}
