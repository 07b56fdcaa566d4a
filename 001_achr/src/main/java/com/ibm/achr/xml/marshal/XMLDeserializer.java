package com.ibm.achr.xml.marshal;

import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.xml.source.XMLInputSource;

import java.io.StringReader;

import org.dom4j.DocumentException;
import org.dom4j.io.DOMWriter;
import org.dom4j.io.SAXReader;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The class is used to read XML data and return a w3c {@code Document} instance.
 * <p>
 *
 * @see XMLSerializer
 */
public class XMLDeserializer {

	/**
	 * Each instance owns its own parser, because getDeserializer always builds a new deserializer.
	 */
	private final SAXReader					DESERIALIZER;

	private XMLDeserializer( ) {

		/*
		 * Create a SAX parser, the default parser instantiated by the JVM is used.
		 */
		DESERIALIZER = new SAXReader( );

		/*
		 * Do not resolve external entities of the parsed documents.
		 */
		DESERIALIZER.setEntityResolver( new EntityResolver( ) {

			// Every external entity resolves to an empty document. This means no external file or
			// URL is read, even when the parser rejects the features set below.
			@Override
			public InputSource resolveEntity( final String publicId, final String systemId ) {

				return new InputSource( new StringReader( "" ) );
			}
		} );

		// Each feature is set in its own call, so a parser that rejects one feature still receives
		// the others.
		setFeatureIfSupported( "http://xml.org/sax/features/external-general-entities", false );
		setFeatureIfSupported( "http://xml.org/sax/features/external-parameter-entities", false );
		setFeatureIfSupported( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
	}

	/**
	 * An unsupported feature is ignored rather than failing construction. The entity resolver
	 * stays installed either way.
	 */
	private void setFeatureIfSupported( final String name, final boolean value ) {

		try {
			DESERIALIZER.setFeature( name, value );

		} catch ( final SAXException e ) {

			// the parser does not support this feature; the entity resolver above still applies
		}
	}

	/**
	 * Returns {@code XMLDeserializer} instance.
	 *
	 * @return {@code XMLDeserializer} instance.
	 */
	public static XMLDeserializer getDeserializer( ) {

		return new XMLDeserializer( );
	}

	/**
	 * Deserializes the given xml stream, preserves all the element contents and their
	 * attributes, returns an instance of {@code Document}(w3c type), which holds all the
	 * information of the xml document.
	 *
	 * @param inputSource
	 *            {@code XMLInputSource} instance holds the source xml data.
	 * @return an instance of {@code Document}, which holds all the information in the
	 *         source xml document.
	 * @throws MarshalBaseException
	 *             If any parse errors occur.
	 * @throws MarshalRuntimeException
	 *             If parameter {@code inputSource} is null.
	 * @see XMLSerializer
	 */
	public Document readXMLDoc( final XMLInputSource inputSource ) throws MarshalBaseException {

		// Null is rejected before any parsing, with an unchecked exception that wraps a
		// NullPointerException.
		NullTK.checkNull( inputSource, new MarshalRuntimeException( new NullPointerException( ) ) );

		try {
			// The input is parsed into a dom4j tree first and then converted to a w3c Document.
			final org.dom4j.Document doc = DESERIALIZER.read( inputSource.getInputSourceImpl( ) );

			return new DOMWriter( ).write( doc );

		} catch ( final DocumentException e ) {

			// The parse error is rethrown as a checked exception that carries only its message,
			// not the original exception.
			throw new MarshalBaseException( e.getMessage( ) );
		}
	}

}
