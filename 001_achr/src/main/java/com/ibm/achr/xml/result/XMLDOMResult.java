package com.ibm.achr.xml.result;

import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;

import javax.xml.transform.dom.DOMResult;

import org.w3c.dom.Node;

/**
 * Acts as a holder for a transformation Result tree in the form of a Document Object Model
 * (DOM) tree.
 * <p>
 *
 * @see XMLStreamResult
 */
public class XMLDOMResult {

	/**
	 * Wraps a standard DOMResult. The node is fixed at construction, because no setter for it is
	 * exposed.
	 */
	private final DOMResult	RESULT;

	/**
	 * Constructs an {@code XMLDOMResult} from the specified w3c DOM node.
	 *
	 * @param n
	 *            The DOM node that will contain the result tree.
	 * @throws ResultRuntimeException
	 *             If parameter {@code n} is null.
	 */
	public XMLDOMResult( final Node n ) {

		// Null is rejected here, so getNode never returns null.
		NullTK.checkNull( n, new ResultRuntimeException( new NullPointerException( ) ) );

		RESULT = new DOMResult( n );
	}

	/**
	 * Gets the node that will contain the DOM result.
	 *
	 * @return The node that was passed to the constructor.
	 */
	public Node getNode( ) {

		return RESULT.getNode( );
	}

	/**
	 * Gets the base ID (URI or system ID) for the tree created at the specified node. This
	 * value may be {@code null}.
	 *
	 * @return The systemID that was set with {@code setSystemId}.
	 */
	public String getSystemId( ) {

		// This stays null until setSystemId is called.
		return RESULT.getSystemId( );
	}

	/**
	 * Set the base ID (URI or system ID) from where relative URLs for the tree created under
	 * {@code Node} will be resolved.
	 *
	 * @param systemId
	 *            Base URI for the {@code Node}, must be non-null.
	 */
	public void setSystemId( final String systemId ) {

		if ( StringTK.isEmpty( systemId ) ) {

			throw new ResultRuntimeException( new NullPointerException( ) );
		}

		RESULT.setSystemId( systemId );
	}

}
