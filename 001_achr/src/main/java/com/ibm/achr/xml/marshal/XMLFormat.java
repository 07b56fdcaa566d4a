package com.ibm.achr.xml.marshal;

import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;

import org.dom4j.io.OutputFormat;

/**
 * The class is used to configure the format for the {@code XMLSerializer}.
 * <p>
 *
 * @see XMLSerializer
 */
public class XMLFormat {

	/**
	 * The wrapped dom4j output format. Every setter below writes straight into this object.
	 */
	private final OutputFormat	FORMAT;

	/**
	 * Private; instances come only from the three factory methods.
	 */
	private XMLFormat( final OutputFormat format ) {

		FORMAT = format;
	}

	/**
	 * Factory method, returns an {@code XMLFormat} instance, which is pre-configured with
	 * the pretty print settings of the underlying output format.
	 *
	 * @return {@code XMLFormat} with setting to pretty format.
	 */
	public static XMLFormat getPrettyFormat( ) {

		// Pretty print: output is indented and line breaks are added between elements.
		return new XMLFormat( OutputFormat.createPrettyPrint( ) );
	}

	/**
	 * Factory method, returns an {@code XMLFormat} instance, which is pre-configured with
	 * the compact settings of the underlying output format.
	 *
	 * @return {@code XMLFormat} with setting to compact format.
	 */
	public static XMLFormat getCompactFormat( ) {

		// Compact: no indentation and no added line breaks.
		return new XMLFormat( OutputFormat.createCompactFormat( ) );
	}

	/**
	 * Factory method, returns an {@code XMLFormat} instance, which uses the default
	 * settings of the underlying output format.
	 *
	 * @return {@code XMLFormat} with setting to raw format.
	 */
	public static XMLFormat getRawFormat( ) {

		// Default dom4j settings: the document is written without added indentation or line
		// breaks.
		return new XMLFormat( new OutputFormat( ) );
	}

	/**
	 * Package-private, so only classes in this package, such as XMLSerializer, reach the dom4j
	 * format.
	 */
	OutputFormat getXMLFormatImpl( ) {

		return FORMAT;
	}

	/**
	 * Returns the encoding applied to the output.
	 *
	 * @return the encoding applied to the output.
	 */
	public String getEncoding( ) {

		return FORMAT.getEncoding( );
	}

	/**
	 * Sets the encoding format.
	 *
	 * @param encoding
	 *            is the encoding to use.
	 */
	public void setEncoding( final String encoding ) {

		if ( StringTK.isEmpty( encoding ) ) {

			throw new MarshalRuntimeException( new IllegalArgumentException( ) );
		}

		FORMAT.setEncoding( encoding );
	}

	/**
	 * Returns the indent to use for pretty printing. This is a text string consisting of
	 * spaces or tabs.
	 *
	 * @return the indent to use for pretty printing.
	 */
	public String getIndent( ) {

		return FORMAT.getIndent( );
	}

	/**
	 * Sets the indent for pretty printing. This is a text string consisting of spaces or
	 * tabs.
	 *
	 * @param indent
	 *            is the text to indent output.
	 */
	public void setIndent( final String indent ) {

		FORMAT.setIndent( indent );
	}

	/**
	 * Returns the line separator to use.
	 *
	 * @return the line separator text to use
	 */
	public String getLineSeparator( ) {

		return FORMAT.getLineSeparator( );
	}

	/**
	 * Sets the line separator to use.
	 *
	 * @param lineSeparator
	 *            the text to flush at the end of a line.
	 * @throws MarshalRuntimeException
	 *             If parameter {@code lineSeparator} is null.
	 */
	public void setLineSeparator( final String lineSeparator ) {

		// Null is rejected with an unchecked exception; an empty string is accepted and passed
		// through.
		NullTK.checkNull( lineSeparator, new MarshalRuntimeException( new NullPointerException( ) ) );

		FORMAT.setLineSeparator( lineSeparator );
	}

	/**
	 * Returns true if an empty element will be written in the following style
	 * {@code <empty></empty>}.
	 *
	 * @return true if an empty element should be expanded to a pair of start and end tags or
	 *         false if it should be collapsed to an empty tag.
	 */
	public boolean isExpandEmptyElements( ) {

		return FORMAT.isExpandEmptyElements( );
	}

	/**
	 * Sets whether empty elements will be written as {@code <empty></empty>} or
	 * collapsed such as {@code <empty />}.
	 *
	 * @param expandEmptyElements
	 *            if set to true, then empty elements will be written
	 *            as {@code <empty></empty>}.
	 */
	public void setExpandEmptyElements( final boolean expandEmptyElements ) {

		FORMAT.setExpandEmptyElements( expandEmptyElements );
	}

	/**
	 * Returns true if output will be written on a new line after the XML declaration.
	 *
	 * @return true if the output should be written on a new line after the declaration
	 *         otherwise a newline will not be printed.
	 */
	public boolean isNewLineAfterDeclaration( ) {

		return FORMAT.isNewLineAfterDeclaration( );
	}

	/**
	 * Sets whether a NewLine should be printed after the XML declaration or not.
	 *
	 * @param newLineAfterDeclaration
	 *            if set to true, then a NewLine is written after the XML declaration.
	 */
	public void setNewLineAfterDeclaration( final boolean newLineAfterDeclaration ) {

		FORMAT.setNewLineAfterDeclaration( newLineAfterDeclaration );
	}

	/**
	 * Returns true if line breaks will automatically be added after specific tags such as the
	 * end of the prolog or after comments.
	 *
	 * @return true output will be written on new lines at certain places.
	 */
	public boolean isNewlines( ) {

		return FORMAT.isNewlines( );
	}

	/**
	 * Sets whether line breaks will automatically be added after certain tags such as
	 * after the XML prolog declaration or after comments.
	 *
	 * @param newlines
	 *            if set to false then no NewLines are written after the declaration and comments.
	 */
	public void setNewlines( final boolean newlines ) {

		FORMAT.setNewlines( newlines );
	}

	/**
	 * Returns true if the encoding will be omitted.
	 *
	 * @return true if the encoding declaration should be omitted otherwise it returns
	 *         false.
	 */
	public boolean isOmitEncoding( ) {

		return FORMAT.isOmitEncoding( );
	}

	/**
	 * Sets whether the encoding of the document should be output when the XML is printed.
	 *
	 * @param omitEncoding
	 *            if set to true then the encoding is not printed.
	 */
	public void setOmitEncoding( final boolean omitEncoding ) {

		// This affects only the XML declaration, so it has no visible effect when the declaration
		// is suppressed.
		FORMAT.setOmitEncoding( omitEncoding );
	}

	/**
	 * Returns true if the XML declaration is suppressed.
	 *
	 * @return true if no XML declaration should be written.
	 */
	public boolean isSuppressDeclaration( ) {

		return FORMAT.isSuppressDeclaration( );
	}

	/**
	 * Sets whether the XML declaration should be suppressed.
	 *
	 * @param suppressDeclaration
	 *            if set to true then no declaration of XML version and encoding is written.
	 */
	public void setSuppressDeclaration( final boolean suppressDeclaration ) {

		// When true, the declaration is left out entirely, including the encoding, whatever
		// setOmitEncoding says.
		FORMAT.setSuppressDeclaration( suppressDeclaration );
	}

	/**
	 * Returns true if trailing and leading white space in text and CDATA will be
	 * trimmed on output.
	 *
	 * @return whether text and CDATA nodes will have their leading and trailing white space
	 *         removed prior to output or not.
	 */
	public boolean isTrimText( ) {

		return FORMAT.isTrimText( );
	}

	/**
	 * Sets whether text and CDATA in text nodes, will be trimmed when text is output.
	 *
	 * @param trimText
	 *            is whether white space should be trimmed.
	 */
	public void setTrimText( final boolean trimText ) {

		FORMAT.setTrimText( trimText );
	}

}
