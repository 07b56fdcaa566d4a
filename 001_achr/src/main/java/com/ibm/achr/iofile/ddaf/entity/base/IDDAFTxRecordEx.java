package com.ibm.achr.iofile.ddaf.entity.base;

/**
 * DDAF 主檔 .java
 */
public interface IDDAFTxRecordEx extends IDDAFTxRecord{

	
}
