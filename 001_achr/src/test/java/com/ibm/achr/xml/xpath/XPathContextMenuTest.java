/*
 * Checks XPathContext on a small menu document as an application would read it. The XML is parsed
 * by XMLDeserializer and wrapped in a root context. Groups and then functions are selected by
 * relative paths, each node is wrapped in its own context, and child values are read by name.
 */
package com.ibm.achr.xml.xpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ibm.achr.xml.marshal.XMLDeserializer;
import com.ibm.achr.xml.source.XMLInputSource;

import java.io.StringReader;
import java.util.Iterator;

import org.junit.Test;

public class XPathContextMenuTest {

	private static final String MENU = "<ICPMS><CODE><FunctionGroups>"
			+ "<FunctionGroup><GroupName>G1</GroupName><Functions>"
			+ "<Function><FID>AD1001</FID><Title>T1</Title></Function>"
			+ "<Function><FID>AD1002</FID><Title>T2</Title><Icon>i.gif</Icon></Function>"
			+ "</Functions></FunctionGroup>"
			+ "</FunctionGroups></CODE></ICPMS>";

	@Test
	public void readsTheMenuAsMainAppCtlDoes() throws Exception {
		// The document is parsed from a string reader, and the root context selects paths from the
		// document down.
		XPathContext root = XPathContext.newContext(XMLDeserializer.getDeserializer()
				.readXMLDoc(new XMLInputSource(new StringReader(MENU))));
		Iterator groups = root.selectNodes("ICPMS/CODE/FunctionGroups/FunctionGroup");
		// Each node from selectNodes is wrapped in a new context so that paths below it are
		// relative to that node.
		XPathContext group = XPathContext.newContext(groups.next());
		assertFalse(groups.hasNext());
		assertEquals("G1", group.getValue("GroupName"));

		Iterator functions = group.selectNodes("Functions/Function");
		XPathContext first = XPathContext.newContext(functions.next());
		assertEquals("AD1001", first.getValue("FID"));
		assertEquals("T1", first.getValue("Title"));
		// A child that is absent gives an empty string, not null.
		assertEquals("", first.getValue("Icon"));
		assertEquals("i.gif", XPathContext.newContext(functions.next()).getValue("Icon"));
		assertFalse(functions.hasNext());
	}
}
