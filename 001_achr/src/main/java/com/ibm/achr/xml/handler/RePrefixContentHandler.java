/*
 * SAX handler that re-serializes a document like its parent but rewrites the prefix of elements
 * whose namespace URI appears in the supplied map. A per-URI flag records whether a declaration is
 * in effect in the output, and a stack of open elements remembers which element wrote it. The flag
 * is cleared when that element closes, so the next element needing the namespace declares it
 * again. Elements of unmapped namespaces lose their prefix as in the parent.
 */
package com.ibm.achr.xml.handler;

import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.MapTK;

import java.util.Hashtable;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Like its parent, but elements whose namespace URI is a key of prefixMap get the mapped prefix,
 * and that namespace is declared once in each scope where it is needed.
 */
public class RePrefixContentHandler
		extends PurityContentHandler {

	/**
	 * Namespace URI to output prefix; a blank prefix puts the element in the default namespace.
	 */
	protected Hashtable prefixMap;

	/**
	 * Namespace URI to Boolean: TRUE once an element has written the declaration, back to FALSE
	 * when that element closes or startPrefixMapping announces the URI again.
	 */
	protected Hashtable nsUriProxyMap;

	/**
	 * For each open element, the namespace URI it declared in the output, or null.
	 */
	private Stack declaredNsUris = new Stack();

	public RePrefixContentHandler(
			Hashtable prefixMap) {
		super();
		NullTK.checkNull(prefixMap, new HandlerRuntimeException(new NullPointerException()));
		this.prefixMap = prefixMap;
		this.nsUriProxyMap = new Hashtable();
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
		// startElement reads this flag with booleanValue for every element whose URI is in
		// prefixMap, so such URIs need an entry here before their elements start.
		nsUriProxyMap.put(nsUri, Boolean.FALSE);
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

		String declaredNsUri = null;
		if (MapTK.containsKey(prefixMap, nsUri)) {

			String prefix = (String) MapTK.get(prefixMap, nsUri);
			// whether the namespace declaration has already been written
			boolean proxy = ((Boolean) MapTK.get(nsUriProxyMap, nsUri)).booleanValue();

			if (StringTK.isBlank(prefix)) {
				content.append("<").append(localName);
				if (!proxy) {
					content.append(" ").append("xmlns").append("=").append("\"").append(nsUri).append("\"");
					MapTK.put(nsUriProxyMap, nsUri, Boolean.TRUE);
					declaredNsUri = nsUri;
				}
			} else {
				// Example: with urn:a mapped to p, the first urn:a element item becomes <p:item
				// xmlns:p="urn:a">, its urn:a children get a p: prefix with no declaration, and a
				// later sibling of item declares it again.
				content.append("<").append((String) MapTK.get(prefixMap, nsUri)).append(":").append(localName);
				if (!proxy) {
					content.append(" ").append("xmlns:").append(prefix).append("=").append("\"").append(nsUri).append(
							"\"");
					MapTK.put(nsUriProxyMap, nsUri, Boolean.TRUE);
					declaredNsUri = nsUri;
				}
			}

		} else {
			content.append("<").append(localName);
		}

		int attrCount = attributes.getLength();
		for (int i = 0; i < attrCount; i++) {
			if (StringTK.startsWith(attributes.getQName(i), "xmlns")) continue; // namespace declarations are dropped
			String name = attributes.getLocalName(i);
			String value = attributes.getValue(i);
			content.append(" ").append(name).append("=\"").append(escape(value)).append("\"");
		}

		content.append(">");
		// A null is pushed when nothing was declared, keeping one stack entry per open element.
		declaredNsUris.push(declaredNsUri);
	}

	public void endElement(
			String nsUri,
			String localName,
			String qName)
			throws SAXException {
		flushText();

		String declaredNsUri = (String) declaredNsUris.pop();
		if (declaredNsUri != null) {
			// Only the element that wrote the declaration resets the flag, so descendants closing
			// earlier leave it in effect.
			MapTK.put(nsUriProxyMap, declaredNsUri, Boolean.FALSE);
		}

		if (MapTK.containsKey(prefixMap, nsUri)) {

			if (StringTK.isBlank((String) MapTK.get(prefixMap, nsUri))) {
				content.append("</").append(localName).append(">");
			} else {
				content.append("</").append((String) MapTK.get(prefixMap, nsUri)).append(":").append(localName).append(
						">");
			}

		} else {
			content.append("</").append(localName).append(">");
		}

	}

	public void processingInstruction(
			String target,
			String data)
			throws SAXException {
	}
}
