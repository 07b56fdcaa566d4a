/*
 * Holds one ACH_REJECT_REASON row as filled in by RejectReasonFinder.
 */
package com.ibm.achr.iofile.ach.finder;

/**
 * 此物件代表RejectReasonFinder物件所查找回的ACH交易退件理由與理由說明的代碼。
 */
public class RejectReasonAttr
{
  public String rcode;//ACH交易退件理由代碼
  public String sd;   //退件理由說明
  public String sc;	  //退件Code
  
}
