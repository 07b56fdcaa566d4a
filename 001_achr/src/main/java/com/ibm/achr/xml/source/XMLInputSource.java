package com.ibm.achr.xml.source;

import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;

import java.io.InputStream;
import java.io.Reader;

import org.xml.sax.InputSource;

/**
 * A holder for a source {@code org.xml.sax.InputSource}.
 * <p>
 *
 * @see XMLStreamSource
 * @see XMLDOMSource
 */
public class XMLInputSource {

	/**
	 * The SAX input source that XMLDeserializer hands directly to its parser.
	 */
	private final InputSource	SOURCE;

	/**
	 * Constructs an {@code XMLInputSource} with an {@code InputStream}.
	 *
	 * @param source
	 *            is the {@code InputStream} to use as the source.
	 * @throws SourceRuntimeException
	 *             If parameter {@code source} is null.
	 */
	public XMLInputSource( final InputStream source ) {

		// Null is rejected here, so getByteStream is non-null for sources built with this
		// constructor.
		NullTK.checkNull( source, new SourceRuntimeException( new NullPointerException( ) ) );

		SOURCE = new InputSource( source );
	}

	/**
	 * Constructs an {@code XMLInputSource} with a {@code Reader}.
	 *
	 * @param source
	 *            is the {@code Reader} to use as the source.
	 * @throws SourceRuntimeException
	 *             If parameter {@code source} is null.
	 */
	public XMLInputSource( final Reader source ) {

		// Null is rejected here, so getCharacterStream is non-null for sources built with this
		// constructor.
		NullTK.checkNull( source, new SourceRuntimeException( new NullPointerException( ) ) );

		SOURCE = new InputSource( source );
	}

	/**
	 * Returns the wrapped {@code InputSource}.
	 *
	 * @return the wrapped {@code InputSource}.
	 */
	public InputSource getInputSourceImpl( ) {

		// Returns the wrapped object itself, so changes made through it are seen by this holder
		// and by the parser.
		return SOURCE;
	}

	/**
	 * Returns the system ID that was set with setSystemId( String ).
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
	 *            InputSource.
	 */
	public void setSystemId( final String systemId ) {

		if ( StringTK.isEmpty( systemId ) ) {

			throw new SourceRuntimeException( new NullPointerException( ) );
		}

		SOURCE.setSystemId( systemId );
	}

	/**
	 * Get the byte stream that was set in the constructor.
	 *
	 * @return The byte stream, or null if a {@code Reader} was used.
	 */
	public InputStream getByteStream( ) {

		return SOURCE.getByteStream( );
	}

	/**
	 * Get the character stream that was set in the constructor.
	 *
	 * @return The character stream, or null if an {@code InputStream} was used.
	 */
	public Reader getCharacterStream( ) {

		return SOURCE.getCharacterStream( );
	}

	/**
	 * Get the character encoding that was set with setEncoding.
	 *
	 * @return The character encoding.
	 */
	public String getEncoding( ) {

		// This stays null until setEncoding is called.
		return SOURCE.getEncoding( );
	}

	/**
	 * Set the character encoding, if known.
	 *
	 * @param encoding
	 *            The character encoding.
	 */
	public void setEncoding( final String encoding ) {

		if ( StringTK.isEmpty( encoding ) ) {

			throw new SourceRuntimeException( new IllegalArgumentException( ) );
		}

		SOURCE.setEncoding( encoding );
	}

}
