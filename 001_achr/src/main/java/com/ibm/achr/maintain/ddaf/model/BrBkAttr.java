/*
 * Plain public-field holder for one branch's attributes together with its bank group's, filled
 * from one query row by DDAFDataFinder.findBranchAttr.
 */
package com.ibm.achr.maintain.ddaf.model;

public class BrBkAttr {
    public String brbkID;
    public String bgbkAttr;
    public String opbkID;
    public String allowNDdaf;
    public String allowRDdaf;
    public String allowSDDdaf;

    public String brbkEnableDate;
    public String bgbkEnableDate;
    public String bgbkID;	
    
}
