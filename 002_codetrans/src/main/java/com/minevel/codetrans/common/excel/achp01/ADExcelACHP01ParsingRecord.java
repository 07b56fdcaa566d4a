/*
 * Wraps one line of the intermediate file and slices its fields at fixed byte offsets in the
 * platform default charset. The line holds an 8-digit line number, a state byte at 9, 137 data
 * bytes from 11, and error codes after a separator.
 */
package com.minevel.codetrans.common.excel.achp01;

/**
 * 中間檔單筆記錄<br>
 *   依固定位元組位置取出欄位
 *
 */
public class ADExcelACHP01ParsingRecord {

	private static final int PREFIX_LEN = 11;


	public ADExcelACHP01ParsingRecord(String line){
		this.line = line;
		linebyte = line.getBytes();
	}
	
	public String getLinoSeq(){
		return new String(linebyte, 0, 8);
	}
	
	public String getProcState(){
		return new String(linebyte, 9, 1);
	}

	public String getErrors(){
		// Skips the 11-byte prefix, the 137-byte data block and the '|' to reach byte 149; a
		// shorter line throws.
		int startIndex = PREFIX_LEN + 137 + 1;
		return new String(linebyte, startIndex, linebyte.length-startIndex );
	}

	public String getP_RBANK(){
        return new String(linebyte, 11, 7);
    }

    public String getP_RCLNO(){
        return new String(linebyte, 18, 14);
    }

    public String getP_PID(){
        return new String(linebyte, 32, 10);
    }

    public String getP_AMT(){
        return new String(linebyte, 42, 10);
    }

    public String getP_NOTE(){
        return new String(linebyte, 52, 20);
    }

    public String getP_SID(){
        return new String(linebyte, 72, 6);
    }

    public String getsP_USERNOTE(){
        return new String(linebyte, 78, 20);
    }
    
    /**
     * Mark follows memo, which spans bytes 98 to 107, and runs for 40 bytes up to the separator at
     * byte 148.
     */
    public String getMARK(){
        return new String(linebyte, 108, 40);
    }
    
    public String getP_MEMO(){
        return new String(linebyte, 98, 10);
    }


	public String getLine(){
		return line;
	}
	
	private String line = null;
	byte[] linebyte = null;
}
