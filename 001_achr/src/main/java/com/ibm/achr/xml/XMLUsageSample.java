/*
 * Command-line sample that loads a menu layout file, parses it into a document and walks it with
 * XPath contexts, printing each function group's name and the fields of each of its functions.
 * Each nested loop rebinds the context to the current node so that relative paths resolve against
 * that node.
 */
package com.ibm.achr.xml;

import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.xml.marshal.XMLDeserializer;
import com.ibm.achr.xml.source.XMLInputSource;
import com.ibm.achr.xml.xpath.XPathContext;

import java.io.File;
import java.io.StringReader;
import java.util.Iterator;

/*
 * can be used to test XPathContext class.
 */
public class XMLUsageSample {

	public XMLUsageSample() {

	}

	public static void main(
			String[] args)
			throws Exception {

		String xpath = "ICPMS/ACH/FunctionGroups/FunctionGroup";
		File file = new File("D:/My Workspace/ACH Replacement/ACHR.CORE.LIB.APP/config/layout/ACH.Menu.Configure.xml");
		
		// The file is decoded as Big5 before parsing, so its bytes must be in that encoding.
		String contentString = FileTK.readFileToString(file, "Big5");
		StringReader content = new StringReader( contentString );
		XMLInputSource inputSource = new XMLInputSource(content);
		XPathContext context = XPathContext.newContext(XMLDeserializer.getDeserializer().readXMLDoc(inputSource));
		Iterator funcs = context.selectNodes( xpath );

		while (funcs.hasNext()) {
			// Reassigning context is harmless here because the iterator funcs was already obtained
			// from the document-level context.
			context = XPathContext.newContext(funcs.next()); // this FunctionGroup
			String groupName =  context.getValue( "GroupName" );
			System.out.println("##### GroupName: " + groupName); 
			Iterator function = context.selectNodes( "Functions/Function" ); // iter Function
			while (function.hasNext()) {
				// The same rebinding one level down; GroupName was read before this, so losing the
				// group context does not matter.
				context = XPathContext.newContext(function.next()); // this Function
				String fid = context.getValue("FID");
				String title = context.getValue("Title");
				String image = context.getValue("Image");
				String tooltip = context.getValue("Tooltip");
				String target = context.getValue("Target");
				System.out.println("    --- FID: " + fid);
				System.out.println("    --- Title: " + title);
				System.out.println("    --- Image: " + image);
				System.out.println("    --- Tooltip: " + tooltip);
				System.out.println("    --- Target: " + target + "\n");
			}
		}
	}
}
