package com.ibm.achr.xml.result;

import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;

import java.io.OutputStream;
import java.io.Writer;

import javax.xml.transform.stream.StreamResult;

/**
 * Acts as an holder for a transformation result in the form of an XML stream. Results may be
 * specified as a {@link java.io.OutputStream} or a {@link java.io.Writer}. A
 * {@code XMLStreamResult} also allows the system identifier to be set.
 * <p>
 *
 *
 * @see XMLDOMResult
 */
public class XMLStreamResult {

	/**
	 * Exactly one of stream or writer is set, depending on the constructor used; the getter for
	 * the other one returns null.
	 */
	private final StreamResult	RESULT;

	/**
	 * Constructs an {@code XMLStreamResult} with an {@code OutputStream} result.
	 *
	 * @param o
	 *            The {@code OutputStream} to use as the result.
	 * @throws ResultRuntimeException
	 *             If parameter {@code o} is null.
	 */
	public XMLStreamResult( final OutputStream o ) {

		// Null is rejected here, so getOutputStream is non-null for results built with this
		// constructor.
		NullTK.checkNull( o, new ResultRuntimeException( new NullPointerException( ) ) );

		RESULT = new StreamResult( o );
	}

	/**
	 * Constructs an {@code XMLStreamResult} with a {@code Writer} result.
	 *
	 * @param w
	 *            The {@code Writer} to use as the result.
	 * @throws ResultRuntimeException
	 *             If parameter {@code w} is null.
	 */
	public XMLStreamResult( final Writer w ) {

		// Null is rejected here, so getWriter is non-null for results built with this constructor.
		NullTK.checkNull( w, new ResultRuntimeException( new NullPointerException( ) ) );

		RESULT = new StreamResult( w );
	}

	/**
	 * Returns the {@code OutputStream} that was set for the transform result. If the result
	 * was constructed with a {@code Writer}, {@code null} is returned.
	 *
	 * @return The {@code OutputStream} passed to the constructor, or {@code null}.
	 */
	public OutputStream getOutputStream( ) {

		// This is null when the result was built with a Writer. XMLSerializer.getBinarySerializer
		// relies on that to refuse such results.
		return RESULT.getOutputStream( );
	}

	/**
	 * Returns the system ID that was set with setSystemId(String).
	 *
	 * @return The system ID that was set, or null if it was not set.
	 */
	public String getSystemId( ) {

		// This stays null until setSystemId is called.
		return RESULT.getSystemId( );
	}

	/**
	 * Sets the system ID from where relative URLs will be resolved.
	 *
	 * @param systemId
	 *            Must be non-null, a string representing the System Identifier for the
	 *            StreamResult.
	 */
	public void setSystemId( final String systemId ) {

		if ( StringTK.isEmpty( systemId ) ) {

			throw new ResultRuntimeException( new NullPointerException( ) );
		}

		RESULT.setSystemId( systemId );
	}

	/**
	 * Returns the character stream that was set with the XMLStreamResult(Writer)
	 * constructor. If the result was constructed with an {@code OutputStream},
	 * {@code null} is returned.
	 *
	 * @return The Writer from XMLStreamResult(Writer), or {@code null}.
	 */
	public Writer getWriter( ) {

		// This is null when the result was built with an OutputStream.
		// XMLSerializer.getCharacterSerializer relies on that to refuse such results.
		return RESULT.getWriter( );
	}

}
