/*
 * Reads back one line of the intermediate file written by DDExcelACHP02Parser, slicing fields out
 * at fixed byte offsets. The constructor keeps the raw line and its default-charset bytes, and
 * every getter builds a new String from a byte range of that array, so offsets count bytes, not
 * characters.
 */
package com.minevel.codetrans.common.excel.achp02;

/**
 * Excel 格式解析: 解析後中繼檔單筆資料內容型態
 * 
 */
public class DDExcelACHP02ParsingRecord {
	private static final int PREFIX_LEN = 11; // [行號]序號|[檢核]檢核結果|
	private String line = null; 
	byte[] linebyte = null;

    public DDExcelACHP02ParsingRecord(String line){
        this.line = line;
        // Encoded with the same default charset that abbreviate pads by, so the 120-byte data
        // block lines up.
        linebyte = line.getBytes();
    } 

    // 行號(序號)
    public String getLinoSeq() 			
    {
    	return new String(linebyte,0,8);	//1-8
    }

    // 處理狀態
    public String getProcState() 			
    {    	
    	return new String(linebyte,9,1);	//10
    }
    
    // 錯誤訊息
    public String getErrors()
	{
		// start is 132: 8-digit sequence, separator, status and separator, then 120 data bytes and
		// one more separator; the rest of the line is the warning token.
		int start = PREFIX_LEN + 120 + 1; // 前置欄位 + 資料內容 + 分隔符號
		return new	String(linebyte,start, linebyte.length - start);
	}

    // 受款金融機構
	public String getP_RBANK() 			
    {    	
    	return new String(linebyte,11,7);	//12-18
    }

	// 收受者代號：
	public String getP_RCLNO()
    {
    	return new String(linebyte,18,14);	//19-32
    }

	// 收款戶ID/統一編號
    public String getP_PID()
    {
    	return new String(linebyte,32,10); 	//33-42
    }

    // 收款戶存款帳戶
    public String getP_NOTE()
    {
    	return new String(linebyte,42,20);	//43-62
    }

    // 增刪改註記
    public String getP_ADMARK()
    {
    	return new String(linebyte,62,1);	//63
    }
    
    // 收款戶備註
    public String getsP_USERNOTE()
    {
    	return new String(linebyte,63,20);	//64-83
    }

    // 付款資料總限額
    public String getP_LIMIT_AMT()
    {
    	return new String(linebyte,83,8);	//84-91
    }
    
    // 附註
    public String getMARK()
    {
    	return new String(linebyte,91,40);	//92-131
    }
    

    // 取得原始資訊
    public String getLine() {    
    	return line;
    }   
}
