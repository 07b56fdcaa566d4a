/*
 * Checks that the purifying SAX handlers trim an element's text as a whole, not each chunk of
 * characters the parser hands over. The same input goes through three handlers, each giving back
 * its rewritten content.
 */
package com.ibm.achr.xml.handler;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.Hashtable;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

public class PurityContentHandlerTest {

	private static String parse(PurityContentHandler handler, String xml) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness is on so the handlers receive URIs and local names, which
		// ReQNameContentHandler rewrites.
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		return handler.getPurifiedContent();
	}

	@Test
	public void stripsTheWholeTextNotEachChunk() throws Exception {
		// A SAX parser may deliver this text in several chunks around the entity. Only the outer
		// spaces may go, and the inner spaces stay.
		String xml = "<a> x &amp; y </a>";
		assertEquals("<a>x &amp; y</a>", parse(new PurityContentHandler(), xml));
		assertEquals("<a>x &amp; y</a>", parse(new RePrefixContentHandler(new Hashtable()), xml));
		// ReQNameContentHandler given "urn:x" puts that URI on the element as its default
		// namespace.
		assertEquals("<a xmlns=\"urn:x\">x &amp; y</a>", parse(new ReQNameContentHandler("urn:x", ""), xml));
	}
}
