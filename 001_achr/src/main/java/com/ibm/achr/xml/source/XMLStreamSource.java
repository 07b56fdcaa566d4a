package com.ibm.achr.xml.source;

import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;

import java.io.InputStream;
import java.io.Reader;

import javax.xml.transform.stream.StreamSource;

/**
 * Acts as an holder for a transformation source in the form of an XML stream. Sources may
 * be specified as a {@link java.io.InputStream} or a {@link java.io.Reader}. A
 * {@code XMLStreamSource} also allows the system identifier to be set.
 * <p>
 *
 *
 * @see XMLDOMSource
 */
public class XMLStreamSource {

	/**
	 * Wraps a standard StreamSource. Exactly one of stream or reader is set, depending on the
	 * constructor used.
	 */
	private final StreamSource	SOURCE;

	/**
	 * Constructs an {@code XMLStreamSource} with an {@code InputStream}.
	 *
	 * @param source
	 *            is the {@code InputStream} to use as the source.
	 * @throws SourceRuntimeException
	 *             If parameter {@code source} is null.
	 */
	public XMLStreamSource( final InputStream source ) {

		// Null is rejected here, so getInputStream is non-null for sources built with this
		// constructor.
		NullTK.checkNull( source, new SourceRuntimeException( new NullPointerException( ) ) );

		SOURCE = new StreamSource( source );
	}

	/**
	 * Constructs an {@code XMLStreamSource} with a {@code Reader}.
	 *
	 * @param source
	 *            is the {@code Reader} to use as the source.
	 * @throws SourceRuntimeException
	 *             If parameter {@code source} is null.
	 */
	public XMLStreamSource( final Reader source ) {

		// Null is rejected here, so getReader is non-null for sources built with this constructor.
		NullTK.checkNull( source, new SourceRuntimeException( new NullPointerException( ) ) );

		SOURCE = new StreamSource( source );
	}

	/**
	 * Returns the byte stream that was set in the constructor.
	 *
	 * @return The byte stream that was set in the constructor, or {@code null} if a
	 *         {@code Reader} was used.
	 */
	public InputStream getInputStream( ) {

		// This is null when the source was built with a Reader.
		return SOURCE.getInputStream( );
	}

	/**
	 * Returns the system ID that was set with setSystemId(String).
	 *
	 * @return The system ID that was set, or null if it was not set.
	 */
	public String getSystemId( ) {

		// This stays null until setSystemId is called.
		return SOURCE.getSystemId( );
	}

	/**
	 * Sets the system ID from where relative URLs will be resolved.
	 *
	 * @param systemId
	 *            Must be non-null, a string representing the System Identifier for the
	 *            StreamSource.
	 */
	public void setSystemId( final String systemId ) {

		if ( StringTK.isEmpty( systemId ) ) {

			throw new SourceRuntimeException( new NullPointerException( ) );
		}

		SOURCE.setSystemId( systemId );
	}

	/**
	 * Returns the character stream that was set in the constructor.
	 *
	 * @return The character stream that was set in the constructor, or {@code null}
	 *         if an {@code InputStream} was used.
	 */
	public Reader getReader( ) {

		// This is null when the source was built with an InputStream.
		return SOURCE.getReader( );
	}

}
