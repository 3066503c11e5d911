/*
 * Turns a carrier-list XML stream into CompanyInfo objects by walking its pull-parser events once,
 * up to the end of the document. A company start tag opens a new object, name and code tags fill
 * it while one is open, and the company end tag appends it to the list.
 */
package com.belrimex.util;

import android.util.Xml;

import com.belrimex.knifemarket.bean.CompanyInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the carrier list (assets/company.xml):
 * &lt;companys&gt;&lt;company&gt;&lt;name&gt;顺丰速运&lt;/name&gt;&lt;code&gt;shunfeng&lt;/code&gt;&lt;/company&gt;…&lt;/companys&gt;
 */
public class XmlPullParse {

	/**
	 * One CompanyInfo per company element, in file order. The stream is closed.
	 */
	public static ArrayList<CompanyInfo> parseXML(InputStream in, String encoding)
			throws Exception {
		ArrayList<CompanyInfo> list = new ArrayList<CompanyInfo>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, encoding);
			// Stays null outside a company element, so name or code tags found there are ignored.
			CompanyInfo company = null;
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if ("company".equals(tag)) {
						company = new CompanyInfo();
					} else if (company != null && "name".equals(tag)) {
						// nextText reads the element's text and leaves the parser on its end tag,
						// so the next() below moves past it.
						company.setCompanyName(parser.nextText().trim());
					} else if (company != null && "code".equals(tag)) {
						company.setCompanyCode(parser.nextText().trim());
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if ("company".equals(parser.getName()) && company != null) {
						list.add(company);
						// Clearing it here means a stray company end tag cannot add the same
						// object twice.
						company = null;
					}
				}
				eventType = parser.next();
			}
		} finally {
			// The stream is closed even when parsing throws, and the exception still reaches the
			// caller.
			in.close();
		}
		return list;
	}
}
