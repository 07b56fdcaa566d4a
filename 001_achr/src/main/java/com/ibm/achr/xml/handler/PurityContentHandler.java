/*
 * SAX content handler that re-serializes a parsed document into a string without namespace
 * prefixes or declarations: elements and attributes are written by local name, attribute values
 * and text are escaped, and processing instructions are discarded. Character data is gathered in a
 * buffer and written only when the next start or end tag arrives, optionally with whitespace
 * removed. Namespace URIs announced during parsing are recorded with their prefixes. Read
 * getPurifiedContent after the parse finishes.
 */
package com.ibm.achr.xml.handler;

import com.ibm.achr.common.primitive.StringTK;

import java.util.Hashtable;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PurityContentHandler
		extends DefaultHandler {

	protected final StringBuffer content;

	/**
	 * Namespace URI to prefix, filled by startPrefixMapping; a URI declared again keeps the latest
	 * prefix.
	 */
	protected final Map nsUriMap;

	/**
	 * When true (the default), whitespace-only text is dropped and other text goes through
	 * StringTK.strip before escaping.
	 */
	protected boolean ignored;

	// Text since the last tag, written out as a whole at the next tag.
	protected final StringBuffer text;

	public PurityContentHandler() {
		super();
		content = new StringBuffer();
		text = new StringBuffer();
		nsUriMap = new Hashtable();
		ignored = true;
	}

	public void ignoreWhiteSpace(
			boolean purify) {
		this.ignored = purify;
	}

	public String getPurifiedContent() {
		return content.toString();
	}
	
	public Map getPurifiedNSURI(){
		return nsUriMap;
	}

	public void setDocumentLocator(
			Locator locator) {
	}

	public void startDocument()
			throws SAXException {
	}

	public void endDocument()
			throws SAXException {
	}

	public void startPrefixMapping(
			String prefix,
			String nsUri)
			throws SAXException {
		nsUriMap.put(nsUri, prefix);
	}

	public void endPrefixMapping(
			String prefix)
			throws SAXException {
	}

	public void startElement(
			String nsUri,
			String localName,
			String qName,
			Attributes attributes)
			throws SAXException {
		// Flushing first puts the text that preceded this tag ahead of it in the output.
		flushText();
		content.append("<").append(localName);
		int attrCount = attributes.getLength();
		for (int i = 0; i < attrCount; i++) {
			// This also skips any attribute whose qualified name merely begins with xmlns.
			// Attributes keep only their local name, so a:href is written as href.
			if (StringTK.startsWith(attributes.getQName(i), "xmlns")) continue; // namespace declarations are dropped
			String name = attributes.getLocalName(i);
			String value = attributes.getValue(i);
			content.append(" ").append(name).append("=\"").append(escape(value)).append("\"");
		}
		content.append(">");
	}

	public void endElement(
			String nsUri,
			String localName,
			String qName)
			throws SAXException {
		flushText();
		content.append("</").append(localName).append(">");
	}

	public void characters(
			char[] ch,
			int start,
			int length)
			throws SAXException {
		text.append(ch, start, length);
	}

	protected void flushText() {
		String character = text.toString();
		text.setLength(0);
		if (ignored) {
			if (StringTK.isBlank(character)) {
				// Appending an empty string writes nothing, so blank text between tags disappears.
				content.append("");
			} else {
				content.append(escape(StringTK.strip(character, null)));
			}
		} else {
			content.append(escape(character));
		}
	}

	/**
	 * Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;; apostrophes pass through unchanged.
	 */
	protected static String escape(
			String text) {
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public void processingInstruction(
			String target,
			String data)
			throws SAXException {
	}
}
