package com.ixvevel.lint4j.eclipse.reports.xml;

/**
 * XML helpers for the report templates.
 */
public class XmlUtil {

	/**
	 * Escapes the five XML special characters, so the text can stand in element content and in
	 * attribute values.
	 */
	public static String toXml(String text) {
		// The length is only the starting capacity; the buffer grows as entities expand the text,
		// so "a<b" becomes "a&lt;b". A null text throws a NullPointerException.
		StringBuffer buffer = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': buffer.append("&amp;"); break;
				case '<': buffer.append("&lt;"); break;
				case '>': buffer.append("&gt;"); break;
				case '"': buffer.append("&quot;"); break;
				case '\'': buffer.append("&apos;"); break;
				default: buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
