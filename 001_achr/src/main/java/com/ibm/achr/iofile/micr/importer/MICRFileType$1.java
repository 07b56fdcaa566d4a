/*
 * Declares an empty package-private class that has no members or behavior.
 */
package com.ibm.achr.iofile.micr.importer;

class MICRFileType$1 {}
