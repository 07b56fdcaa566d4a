/*
 * Wraps one 160-byte transaction line and reads each field as a byte range of its default-charset
 * encoding. It also builds comparison keys. getKey identifies a record, and for a type-R record
 * getRelateNKeyOfRCase rebuilds the key that its matching type-N record would produce, so the two
 * can be matched.
 */
package com.ibm.achr.iofile.ach1.achp01;

import com.ibm.achr.iofile.ach.entity.base.IACHTxRecord;

public class ACHP01Record implements IACHTxRecord{

    /**
     * Callers set this after construction; while it is null, getKey omits the date prefix.
     */
    public String txDate = null;
    
	byte[]linebyte = null;

	public ACHP01Record(String line){

        // Only the bytes are kept. If the input is shorter than 160 bytes, any getter whose range
        // passes its end throws IndexOutOfBoundsException.
        this.linebyte = line.getBytes();
	}

	public String getP_TYPE() {

		return new String(linebyte, 0, 1);
	}

	public String getP_TXTYPE() {

		return new String(linebyte, 1, 2);
	}

	public String getP_TXID() {

		return new String(linebyte, 3, 3);
	}

	public String getP_SEQ() {

		return new String(linebyte, 6, 6);
	}

	public String getP_PBANK() {

		return new String(linebyte, 12, 7);
	}

	public String getP_PCLNO() {

		return new String(linebyte, 19, 14);
	}

	public String getP_RBANK() {

		return new String(linebyte, 33, 7);
	}

	public String getP_RCLNO() {

		return new String(linebyte, 40, 14);
	}

	public String getP_AMT() {

		return new String(linebyte, 54, 10);
	}

	public String getP_RCODE() {

		return new String(linebyte, 64, 2);
	}

	public String getP_SCHD() {

		return new String(linebyte, 66, 1);
	}

	public String getP_CID() {

		return new String(linebyte, 67, 10);
	}

	public String getP_PID() {

		return new String(linebyte, 77, 10);
	}

	public String getP_SID() {

		return new String(linebyte, 87, 6);
	}

	public String getP_PDATE() {

		return new String(linebyte, 93, 8);
	}

	public String getP_PSEQ() {

		return new String(linebyte, 101, 6);
	}

	public String getP_PSCHD() {

		return new String(linebyte, 107, 1);
	}

	public String getP_CNO() {

		return new String(linebyte, 108, 20);
	}

	public String getP_NOTE() {

		return new String(linebyte, 128, 20);
	}

	public String getP_FILLER() {

		return new String(linebyte, 148, 12);
	}
	
	/**
	 * Reads the first 10 of the 12 filler bytes, so the memo and the filler overlap.
	 */
	public String getP_MEMO(){
		
		return new String(linebyte,148,10);
	}

    /**
     * Key is TYPE,SCHD,SEQ,PBANK,CID. txDate is prefixed only when set, so one record gives different
     * keys before and after txDate is assigned.
     */
    public String getKey(){
       
        StringBuffer checkKey = new StringBuffer("");
        
        if (txDate != null){
            checkKey.append(txDate).append(",");
        }
        
        checkKey.append(getP_TYPE()).append(",");
        checkKey.append(getP_SCHD()).append(",");
        checkKey.append(getP_SEQ()).append(",");
        checkKey.append(getP_PBANK()).append(",");
        checkKey.append(getP_CID());

        return checkKey.toString();
    }

    /**
     * Returns null for anything but type R. Otherwise it fills getKey's layout from the
     * prior-transaction fields: PDATE in the txDate slot, N as the type, PSCHD, PSEQ, RBANK in the
     * PBANK slot, then CID. The result equals getKey of an N record whose txDate is this PDATE,
     * whose SCHD, SEQ and CID match, and whose PBANK equals this RBANK.
     */
    public String getRelateNKeyOfRCase() {

        if (!ACHP01Format.P_TYPE_R.equals(getP_TYPE())){
            return null;
        }

        StringBuffer defaultRelateKey = new StringBuffer();

        defaultRelateKey.append(getP_PDATE()).append(",");
        defaultRelateKey.append(ACHP01Format.P_TYPE_N).append(",");
        defaultRelateKey.append(getP_PSCHD()).append(",");
        defaultRelateKey.append(getP_PSEQ()).append(",");
        defaultRelateKey.append(getP_RBANK()).append(",");
        defaultRelateKey.append(getP_CID());

        return defaultRelateKey.toString();
    }

}
