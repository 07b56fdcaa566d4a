/*
 * Reads the columns of one imported line at fixed byte offsets that mirror DD9001DataRow's layout,
 * decoding each slice back to a string.
 */
package com.minevel.codetrans.app.dd9001;

public class DD9001Record {
	private String line = null;
	byte[] linebyte =null;

	public DD9001Record(String line) {
		super();
		this.line = line;
		// The bytes come from the platform default charset. Each getter slices this array, so the
		// line needs at least 90 bytes or a getter throws.
		this.linebyte = line.getBytes();
	}

	public String getORI_BKID() {
		return new String(linebyte,0,7);
	}

	public String getORI_RCLNO() {
		return new String(linebyte,7,14);
	}


	public String getRID() {
		return new String(linebyte, 21, 10);
	}

	public String getCID() {
		return new String(linebyte, 31, 10);
	}

	public String getUSERNO() {
		return new String(linebyte, 41, 20);
	}

	public String getNEW_BKID() {
		return new String(linebyte, 61, 7);
	}

	public String getNEW_RCLNO() {
		return new String(linebyte, 68, 14);
	}

	public String getTXID() {
		return new String(linebyte, 82, 3);
	}

	public String getFILLER() {
		return new String(linebyte, 85, 5);
	}

	public String getLine() {
		return line;
	}

}
