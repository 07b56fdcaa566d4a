/*
 * Record type used by both importers; it keeps the batch number in its own field, overriding the
 * inherited getter and setter.
 */
package com.minevel.codetrans.common.iofile.achp01.db;

import com.ibm.achr.iofile.ach.achp01.ACHP01Record;

public class ADACHTchDbRecord
    extends ADAbstractACHDbRecord {

  private String _sBatchNo = null;

  public ADACHTchDbRecord(ACHP01Record achr01) {
    super(achr01);
  }

  @Override
  public String getBatchNo() {
    return _sBatchNo;
  }

  @Override
  public void setBatchNo(String batchNo) {
    this._sBatchNo = batchNo;
  }
}
