/*
 * Mutable holder for one sub-file's attributes: the file, its line offset, sender, date and time,
 * temp parse file, record count, total amount and opbkid.
 */
package com.ibm.achr.iofile.ach1.importer;

import java.io.File;
import java.math.BigDecimal;

public class Multi454SubFileAttr {
    public File subFile =null;
    public int subFileLineOffset =0;
    public String senderOrg =null;
    public String txDate =null;
    public String txTime =null;
    public File parsingTempFile =null;
    public int subFileTotalCount =0;
    public BigDecimal totalAMT =new BigDecimal("0");
    public String opbkid =null;
}
