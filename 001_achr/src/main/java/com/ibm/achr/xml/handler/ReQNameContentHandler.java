/*
 * SAX handler that re-serializes a document like its parent but places every element in one
 * namespace given to the constructor, whatever its source namespace. The declaration is written
 * once, on the first element, and every start and end tag then uses the configured prefix, or none
 * when the prefix is blank.
 */
package com.ibm.achr.xml.handler;

import com.ibm.achr.common.primitive.StringTK;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class ReQNameContentHandler
		extends PurityContentHandler {

	/**
	 * Set after the first element and never reset, so a second document parsed with the same
	 * instance gets no declaration.
	 */
	protected boolean isNsUriSet;

	protected String nsUri;

	protected String prefix;

	public ReQNameContentHandler(
			String nsUri,
			String prefix) {
		super();
		// A blank prefix is allowed and selects the default namespace; a blank URI is rejected.
		if (StringTK.isBlank(nsUri)) {
			throw new HandlerRuntimeException(new IllegalArgumentException(nsUri));
		}
		this.isNsUriSet = false;
		this.nsUri = nsUri;
		this.prefix = prefix;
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
		// Recorded only for getPurifiedNSURI; the output ignores source namespaces.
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
		flushText();

		// the namespace declaration is written only on the first element
		if (!isNsUriSet) {

			// The nsUri parameter shadows the field, so this.nsUri is the configured URI. Example:
			// URI urn:x with prefix p turns the root order into <p:order xmlns:p="urn:x"> and its
			// child line into <p:line>.
			if (StringTK.isBlank(prefix)) {
				content.append("<").append(localName).append(" ").append("xmlns").append("=\"").append(this.nsUri)
						.append("\"");
			} else {
				content.append("<").append(this.prefix).append(":")
						.append(localName)
						.append(" ")
						.append("xmlns:")
						.append(this.prefix)
						.append("=\"")
						.append(this.nsUri)
						.append("\"");
			}

			isNsUriSet = true;

		} else {
			if (StringTK.isBlank(prefix)) {
				content.append("<").append(localName);
			} else {
				content.append("<").append(this.prefix).append(":").append(localName);
			}
		}

		int attrCount = attributes.getLength();
		for (int i = 0; i < attrCount; i++) {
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

		if (StringTK.isBlank(prefix)) {
			content.append("</").append(localName).append(">");
		} else {
			content.append("</").append(this.prefix).append(":").append(localName).append(">");
		}
	}

	public void processingInstruction(
			String target,
			String data)
			throws SAXException {
	}
}
