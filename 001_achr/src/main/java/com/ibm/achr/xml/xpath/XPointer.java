/*
 * Wraps a JXPath Pointer, passing path, node, root-node and value reads, and value writes,
 * straight to it.
 */
package com.ibm.achr.xml.xpath;

import org.apache.commons.jxpath.Pointer;

public class XPointer {

    private final Pointer POINTER;

    /**
     * Package-private, so only code in this package can wrap a pointer.
     */
    XPointer(Pointer pointer) {
        POINTER = pointer;
    }

    Pointer getPointerImpl() {
        return POINTER;
    }

    public String asPath() {
        return POINTER.asPath();
    }

    @Override
    public Object clone() {
        // Returns the JXPath Pointer's clone, not a new XPointer.
        return POINTER.clone();
    }

    public Object getNode() {
        return POINTER.getNode();
    }

    public Object getRootNode() {
        return POINTER.getRootNode();
    }

    public Object getValue() {
        return POINTER.getValue();
    }

    public void setValue(Object value) {
        POINTER.setValue(value);
    }
}
