/*
 * Validates an XML source against a schema. verifyXMLDoc builds an MSV schema-aware SAX parser
 * factory from the schema source, parses the document with the error handler, and returns whether
 * it passed. getErrorMessage then gives the handler's collected messages, or the message of any
 * exception that stopped the parse.
 */
package com.ibm.achr.xml.handler;

import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.xml.source.XMLInputSource;
import com.sun.msv.verifier.jaxp.SAXParserFactoryImpl;

import javax.xml.parsers.SAXParserFactory;

public class XMLVerificationHandler {

	private final XMLInputSource XML_SOURCE;

	private final XMLInputSource SCHEMA_SOURCE;

	private final GenericErrorHandler HANDLER;

	/**
	 * Empty until a verification fails; a later successful call does not clear it.
	 */
	private String errorMessage;

	public XMLVerificationHandler(
			XMLInputSource xmlDocSource,
			XMLInputSource schemaDocSource) {
		this(xmlDocSource, schemaDocSource, new GenericErrorHandler());
	}

	public XMLVerificationHandler(
			XMLInputSource xmlDocSource,
			XMLInputSource schemaDocSource,
			GenericErrorHandler errorHandler) {

		if (NullTK.isNull(xmlDocSource) || NullTK.isNull(schemaDocSource) || NullTK.isNull(errorHandler)) {
			throw new HandlerRuntimeException(new NullPointerException());
		}

		this.XML_SOURCE = xmlDocSource;
		this.SCHEMA_SOURCE = schemaDocSource;
		this.HANDLER = errorHandler;
		this.errorMessage = "";
	}

	public boolean verifyXMLDoc() {

		try {

			SAXParserFactory parserFactory = new SAXParserFactoryImpl(SCHEMA_SOURCE.getInputSourceImpl());
			parserFactory.setNamespaceAware(true);
			// External entities are turned off where the parser allows it; if the parser rejects
			// either feature, validation goes on with its defaults.
			try {
				parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// the underlying parser does not support these features
			}

			parserFactory.newSAXParser()
					.parse(
							XML_SOURCE.getInputSourceImpl(),
							HANDLER);

			// The handler is shared across calls, so after one failure later calls also report
			// invalid, with the accumulated messages.
			if (HANDLER.isValid()) {
				return true;
			} else {
				errorMessage = HANDLER.getErrorMessage();
				return false;
			}

		} catch (Exception e) {
			errorMessage = e.getMessage();
			return false;
		}

	}

	public String getErrorMessage() {
		return errorMessage;
	}

}
