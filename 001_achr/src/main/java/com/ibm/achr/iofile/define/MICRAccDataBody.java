/*
 * Reuses the 75-byte BTACCFO column layout unchanged under another class name.
 */
package com.ibm.achr.iofile.define;

public class MICRAccDataBody extends BTACCFO {
	
}
