package com.brimelia.tools.util.stat.coremetrics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes a tag value for a query string, as UTF-8 (a space gives "+"). A null value, a tag
 * parameter the caller left out, gives an empty value.
 */
public class URLUTF8Encoder {

	public static String encode(String s) {
		if (s == null)
			return "";
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
