/*
 * Plain holder for one row read by CommonDataFinder, filled field by field.
 */
package com.ibm.achr.iofile.model;

public class BgBkAttr
{
    public String bgbkID;
    public String bgbkAttr;
    public String opbkID;
}
