/*
 * Plain holder for five SYSINFO values, all kept as strings. SYSINFOModel.getAllTXDATA fills it
 * from the rows keyed LOGIN, P01SEQNO, P02SEQNO, SDAMT and SCAMT, and updTXDATA writes it back to
 * those same rows. Fields are public and also reachable through getters and setters.
 */
package com.minevel.codetrans.app.sd1002;

public class SYSINFOAttr {



    public String achp01InitSEQ;
    public String achp02InitSEQ;

    	public String _SDAMTLimit;
    	public String _SCAMTLimit;
    	public String _ISLoginCheck;
	
	public String get_ISLoginCheck() {
		return _ISLoginCheck;
	}
	public void set_ISLoginCheck(String ISLoginCheck) {
		this._ISLoginCheck = ISLoginCheck;
	}
	public String get_SCAMTLimit() {
		return _SCAMTLimit;
	}
	public void set_SCAMTLimit(String SCAMTLimit) {
		_SCAMTLimit = SCAMTLimit;
	}
	public String get_SDAMTLimit() {
		return _SDAMTLimit;
	}
	public void set_SDAMTLimit(String DAMTLimit) {
		_SDAMTLimit = DAMTLimit;
	}
	public String getAchp01InitSEQ() {
		return achp01InitSEQ;
	}
	public void setAchp01InitSEQ(String achp01InitSEQ) {
		this.achp01InitSEQ = achp01InitSEQ;
	}
	public String getAchp02InitSEQ() {
		return achp02InitSEQ;
	}
	public void setAchp02InitSEQ(String achp02InitSEQ) {
		this.achp02InitSEQ = achp02InitSEQ;
	}

}
