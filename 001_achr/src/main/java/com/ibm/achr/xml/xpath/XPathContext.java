package com.ibm.achr.xml.xpath;

import java.util.Iterator;

import org.apache.commons.jxpath.JXPathContext;

/**
 * XPath access to a node tree (a DOM document or any node of it), through JXPath.
 */
public class XPathContext {

    private final JXPathContext CONTEXT;

    private XPathContext(JXPathContext context) {
        CONTEXT = context;
    }

    /**
     * A new context rooted at the given node: a Document, or a node returned by selectNodes.
     */
    public static XPathContext newContext(Object node) {
        JXPathContext context = JXPathContext.newContext(node);
        context.setLenient(true);
        return new XPathContext(context);
    }

    /**
     * The nodes that the path selects, each one usable again in newContext.
     */
    public Iterator selectNodes(String xpath) {
        return CONTEXT.selectNodes(xpath).iterator();
    }

    /**
     * The string value of the path; "" when it matches nothing.
     */
    public String getValue(String xpath) {
        Object value = CONTEXT.getValue(xpath, String.class);
        return value == null ? "" : (String) value;
    }
}
