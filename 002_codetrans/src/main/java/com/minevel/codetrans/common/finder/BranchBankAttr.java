/*
 * Holds one `BRANCH` row, with each field taken from the column of the same name.
 */
package com.minevel.codetrans.common.finder;

public class BranchBankAttr {
  public String brid  ;
  public String brname;
  public String bbid  ;
  public String bid   ;
  public String sd    ;
  public String sc    ;
}
