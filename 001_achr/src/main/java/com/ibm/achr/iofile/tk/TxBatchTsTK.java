package com.ibm.achr.iofile.tk;

import java.sql.Timestamp;

public class TxBatchTsTK {

	/**
	 * Get timestamp with current system time stamp.
	 * @return timestamp with the precision to milliseconds.
	 */
	public static Timestamp newTxBatchTs() {
		return new Timestamp(System.currentTimeMillis());
	}
	
	/**
	 * Timestamp to filename string.
	 */
	public final static String toFileName(Timestamp ts) {
		// Turns the toString form yyyy-mm-dd hh:mm:ss.f into yyyy-mm-dd_hh_mm_ss.f; the dashes and
		// the dot stay.
		return ts.toString().replace(' ', '_').replace(':', '_');
	}
	
}
