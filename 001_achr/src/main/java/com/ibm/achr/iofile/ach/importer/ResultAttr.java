/*
 * Holds one bank's ID together with its record count and amount as plain public fields.
 */
package com.ibm.achr.iofile.ach.importer;

public class ResultAttr {

    public String bkID;

    public int bkCount;

    public int bkAMT;
}
