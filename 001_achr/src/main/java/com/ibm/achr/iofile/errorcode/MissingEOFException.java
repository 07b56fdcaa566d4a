/*
 * A checked exception type with no members of its own; only its type carries meaning.
 */
package com.ibm.achr.iofile.errorcode;

public class MissingEOFException extends Exception {

}
