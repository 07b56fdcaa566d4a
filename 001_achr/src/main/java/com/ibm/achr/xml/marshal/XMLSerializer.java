package com.ibm.achr.xml.marshal;

import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.xml.result.XMLStreamResult;
import com.ibm.achr.xml.source.XMLDOMSource;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.dom4j.Document;
import org.dom4j.io.DOMReader;
import org.dom4j.io.XMLWriter;
import org.w3c.dom.Node;

/**
 * The class is used to write a w3c xml document into the target stream of an
 * {@code XMLStreamResult}.
 * <p>
 *
 * @see XMLDeserializer
 */
public class XMLSerializer {

	/**
	 * Bound to one target for the lifetime of this serializer; every writeXMLDoc call writes to
	 * that same target.
	 */
	private final XMLWriter	SERIALIZER;

	/**
	 * Byte-stream form: the encoding of the format decides how characters become bytes. An unknown
	 * encoding therefore fails here at creation, not later on write.
	 */
	private XMLSerializer( final OutputStream out, final XMLFormat format ) throws MarshalBaseException {

		if ( NullTK.isNull( out ) || NullTK.isNull( format ) ) {

			throw new MarshalRuntimeException( new NullPointerException( ) );
		}

		try {
			SERIALIZER = new XMLWriter( out, format.getXMLFormatImpl( ) );

		} catch ( final UnsupportedEncodingException e ) {

			// The checked exception keeps the original encoding error as its cause.
			throw new MarshalBaseException( e.getMessage( ), e );
		}
	}

	/**
	 * Character form: no byte encoding is done here, so creation cannot fail on the encoding.
	 */
	private XMLSerializer( final Writer out, final XMLFormat format ) {

		if ( NullTK.isNull( out ) || NullTK.isNull( format ) ) {

			throw new MarshalRuntimeException( new NullPointerException( ) );
		}

		SERIALIZER = new XMLWriter( out, format.getXMLFormatImpl( ) );
	}

	/**
	 * Creates a serializer, which writes the XML stream into a binary data to the internal
	 * {@code OutputStream} inside {@code XMLStreamResult}.
	 *
	 * @param output
	 *            contains the {@code OutputStream}, to which the serializer should
	 *            serialize to.
	 * @param format
	 *            specifies how to serialize the xml stream.
	 * @return {@code XMLSerializer} instance.
	 * @throws MarshalBaseException
	 *             If the encoding of {@code format} is not supported.
	 * @throws MarshalRuntimeException
	 *             If {@code XMLStreamResult} containing null {@code OutputStream},
	 *             or parameter {@code output} or {@code format} being null.
	 */
	public static XMLSerializer getBinarySerializer( final XMLStreamResult output, final XMLFormat format )
			throws MarshalBaseException {

		// A result built from a Writer returns a null stream and is rejected here, so each result
		// fits only its matching factory.
		if ( NullTK.isNull( output ) || NullTK.isNull( format ) || NullTK.isNull( output.getOutputStream( ) ) ) {

			throw new MarshalRuntimeException( new NullPointerException( ) );
		}

		return new XMLSerializer( output.getOutputStream( ), format );
	}

	/**
	 * Creates a serializer, which writes the XML stream into a String to the internal
	 * {@code Writer} inside {@code XMLStreamResult}.
	 *
	 * @param output
	 *            contains the {@code Writer}, to which the serializer should serialize
	 *            to.
	 * @param format
	 *            specifies how to serialize the xml stream.
	 * @return {@code XMLSerializer} instance.
	 * @throws MarshalRuntimeException
	 *             If {@code XMLStreamResult} containing null {@code Writer}, or if
	 *             parameter {@code output} or {@code format} being null.
	 */
	public static XMLSerializer getCharacterSerializer( final XMLStreamResult output, final XMLFormat format ) {

		// A result built from an OutputStream returns a null writer and is rejected here.
		if ( NullTK.isNull( output ) || NullTK.isNull( format ) || NullTK.isNull( output.getWriter( ) ) ) {

			throw new MarshalRuntimeException( new NullPointerException( ) );
		}

		return new XMLSerializer( output.getWriter( ), format );
	}

	/**
	 * Writes the specified xml document in w3c format to the internal
	 * {@code Writer/OutputStream} , which is created in previous execution of
	 * {@code getXXXXSerializer( )} function.
	 *
	 * @param input
	 *            holds the w3c {@code Document} node, which stores all the necessary
	 *            information of xml document.
	 * @throws MarshalBaseException
	 *             If the node of {@code input} is not a document node, or if any
	 *             exception occurs while serializing.
	 * @throws MarshalRuntimeException
	 *             If parameter {@code input} is null.
	 */
	public void writeXMLDoc( final XMLDOMSource input ) throws MarshalBaseException {

		NullTK.checkNull( input, new MarshalRuntimeException( new NullPointerException( ) ) );

		final Node node = input.getNode( );

		// Only whole documents are written; an element or other fragment node is rejected. The
		// node itself is never null, because XMLDOMSource refuses null.
		if ( Node.DOCUMENT_NODE != node.getNodeType( ) ) {

			throw new MarshalBaseException( "XMLDOMSource.NodeType != Node.DOCUMENT_NODE" );
		}

		// The w3c tree is converted to dom4j on every call.
		final Document doc = new DOMReader( ).read( (org.w3c.dom.Document)node );

		try {
			SERIALIZER.write( doc );
			SERIALIZER.flush( );

		} catch ( final IOException e ) {

			// Write failures keep the original IOException as their cause.
			throw new MarshalBaseException( e.getMessage( ), e );
		}
	}

}
