package com.ibm.achr.xml.source;

import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;

import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Node;

/**
 * Acts as a holder for a transformation Source tree in the form of a Document Object Model
 * (DOM) tree.
 * <p>
 *
 * @see XMLStreamSource
 */
public class XMLDOMSource {

	/**
	 * Wraps a standard DOMSource. The node is fixed at construction, because no setter for it is
	 * exposed.
	 */
	private final DOMSource	SOURCE;

	/**
	 * Constructs an {@code XMLDOMSource} from the specified w3c DOM node.
	 *
	 * @param n
	 *            The DOM node that holds the source tree.
	 * @throws SourceRuntimeException
	 *             If parameter {@code n} is null.
	 */
	public XMLDOMSource( final Node n ) {

		// Null is rejected here, so getNode never returns null. XMLSerializer.writeXMLDoc relies
		// on this when it reads the node type.
		NullTK.checkNull( n, new SourceRuntimeException( new NullPointerException( ) ) );

		SOURCE = new DOMSource( n );
	}

	/**
	 * Gets the node that holds the DOM source tree.
	 *
	 * @return The node that was passed to the constructor.
	 */
	public Node getNode( ) {

		return SOURCE.getNode( );
	}

	/**
	 * Gets the base ID (URI or system ID) for the tree at the specified node. This
	 * value may be {@code null}.
	 *
	 * @return The systemID that was set with {@code setSystemId}.
	 */
	public String getSystemId( ) {

		// This stays null until setSystemId is called.
		return SOURCE.getSystemId( );
	}

	/**
	 * Set the base ID (URI or system ID) from where relative URLs for the tree under
	 * {@code Node} will be resolved.
	 *
	 * @param systemId
	 *            Base URI for the {@code Node}, must be non-null.
	 */
	public void setSystemId( final String systemId ) {

		if ( StringTK.isEmpty( systemId ) ) {

			throw new SourceRuntimeException( new NullPointerException( ) );
		}

		SOURCE.setSystemId( systemId );
	}

}
