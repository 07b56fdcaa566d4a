/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.ibm.achr.iofile.importer;

public class IParsingRecord {
	
}
