/*
 * Holds one transaction-detail row as string fields behind read-only getters, exposed through
 * IACHTxRecord. The fields and constructor are package-private, so only classes in this package,
 * such as RelateTxDataNFinder, create and fill instances.
 */
package com.ibm.achr.iofile.ach.finder;

import com.ibm.achr.iofile.ach.entity.base.IACHTxRecord;

public class TxDataNAttr implements IACHTxRecord
{
	  //以下為通用明細檔欄位說明
	  //P_SCHD = 排程  B, E
	  //P_TYPE = 明細檔紀錄格式 L:FII , N:明細WEB輸入 , R:對單

	  String _sP_TYPE	 = null;	//明細紀錄格式 L:FII , N:明細WEB輸入 , R:對單
	  String _sP_TXTYPE  = null;    //交易資料別
	  String _sP_TXID	 = null;	//交易代號
	  String _sP_SEQ	 = null;	//序號
	  String _sP_PBANK	 = null;	//發動者銀行代號
	  String _sP_PCLNO	 = null;	//發動者票據交換別號
	  String _sP_RBANK	 = null;	//受動者銀行代號
	  String _sP_RCLNO	 = null;	//受動者票據交換別號
	  String _sP_AMT	 = null;	//交易總金額
	  String _sP_RCODE	 = null;	//退件代號
	  
	  String _sP_SCHD	 = null;	//交換類別 B:BAT ，E:ECK
	  String _sP_CID	 = null;	//公司代號
	  String _sP_PID	 = null;	//發動者代號
	  String _sP_SID	 = null;	//代收起動者代號
	  String _sP_PDATE	 = null;	//交易日期
	  
	  String _sP_PSEQ	 = null;	//原交易交換序號
	  String _sP_PSCHD	 = null;	//原交易交換別
	  String _sP_CNO	 = null;	//客戶編號
	  String _sP_NOTE	 = null;	//備註
	  String _sP_FILLER	 = null;	//保留欄位，前10個位元組作為MEMO
	  
	  String _sP_TDATE	 = null;	//交換日期
	  
	  //以下為查詢後之補值欄位
	  String _sProcState = null; //處理狀態
	  
	 
						
	  TxDataNAttr ()
	  {
	  }
	  /**
	   * Any field its creator left unset reads as null; for example, a RelateTxDataNFinder result
	   * gives null from getP_SEQ and getP_PDATE.
	   */
	  public String getP_TDATE(){return _sP_TDATE;}
	  public String getP_TYPE(){return _sP_TYPE;}
	  public String getP_TXTYPE(){return _sP_TXTYPE;}
	  public String getP_TXID(){return _sP_TXID;}

	  public String getP_SEQ(){return _sP_SEQ;}
	  public String getP_PBANK(){return _sP_PBANK;}
	  public String getP_PCLNO(){return _sP_PCLNO;}
	  public String getP_RBANK(){return _sP_RBANK;}
	  public String getP_RCLNO(){return _sP_RCLNO;}
	  public String getP_AMT(){return _sP_AMT;}
	  public String getP_RCODE(){return _sP_RCODE;}
	  

	  public String getP_SCHD(){return _sP_SCHD;}
	  public String getP_CID(){return _sP_CID;}
	  public String getP_PID(){return _sP_PID;}
	  public String getP_SID(){return _sP_SID;}
	  public String getP_PDATE(){return _sP_PDATE;}
	  
	  public String getP_PSEQ(){return _sP_PSEQ;}
	  public String getP_PSCHD(){return _sP_PSCHD;}

	  public String getP_CNO(){return _sP_CNO;}
	  public String getP_NOTE(){return _sP_NOTE;}
	  public String getP_FILLER(){return _sP_FILLER;}
	  /**
	   * Returns at most the first ten bytes of the filler, encoded with the platform default
	   * charset: "ABCDEFGHIJKL" gives "ABCDEFGHIJ", and "ABC" gives "ABC".
	   */
	  public String getP_MEMO(){
	  	if (this._sP_FILLER != null){
		  	byte[] fillerBytes = _sP_FILLER.getBytes();
		  	return new String(fillerBytes, 0, Math.min(10, fillerBytes.length));
	  	}
	  	// A null filler gives a null memo rather than an empty string.
	  	return null;
	  }

	  public String getProcState(){return _sProcState;}
	  
	
	 
}
