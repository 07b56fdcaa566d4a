/*
 * Holds a sub-application ID string and classifies it against two families of protected ID
 * constants, TCH (center-side) and bank-side, which DBSchema also reads to choose tables.
 * Subclasses fix the ID through the constructor and supply their DBSchema. getAPCode and
 * getShortAPCode pair each TCH ID with its bank ID and return the matching ApCode's full or
 * one-character form; IDs with no pairing, including the COMMON ones, give "Unknown".
 */
package com.ibm.achr.common.apconstant;

/**
 * APBase
 *
 */
public abstract class SubAPBase {

	/**
	 * ＜＜TCH Default ID＜＜
	 */
	protected static final String ACHB_TCH = "ATB"; /* 全銀デフォルト AccessPoint */
	protected static final String DDA_TCH = "DT"; /* DDAｾﾝﾀｰ */
	protected static final String ACH1_TCH = "AT1"; /* 全銀定期デフォルト AccessPoint */
	protected static final String DDAF_TCH = "ET"; /* DDAIF */
	protected static final String MICR_TCH = "MT"; /* 手形交換ｾﾝﾀ */
	protected static final String RCE_TCH = "RT"; /* 電子交換ｾﾝﾀ */
	protected static final String FTP_TCH = "FT"; /* FTPｾﾝﾀ-BANK */
	protected static final String COMMON_TCH = "CT"; /* 共通ｾﾝﾀ */

	/**
	 * ＜＜Bank Default Code？＜＜
	 */
	protected static final String ACHB_BANK = "ABB"; /* 全銀デフォルト */
	protected static final String DDA_BANK = "DB"; /* DDA */
	protected static final String ACH1_BANK = "AB1"; /* 全銀デフォルト1 */
	protected static final String DDAF_BANK = "EB"; /* DDAIF */
	protected static final String MICR_BANK = "MB"; /* 手形交換 */
	protected static final String RCE_BANK = "RB"; /* 電子交換 */
	protected static final String FTP_BANK = "FB"; /* FTP */
	protected static final String COMMON_BANK = "CB"; /* 共通 */

	/**
	 * Set once by the constructor and never changed here; if null, the side checks return false
	 * and equalsTo throws NullPointerException.
	 */
	private String _id = null;

	protected SubAPBase(String id) {
		this._id = id;
		return;
	}

	protected String getID() {
		return this._id;
	}

	abstract public DBSchema getDBSchema();

	/**
	 * Check if using TCH (Center-Side)
	 *
	 * @return
	 */
	public boolean isTCHSideAP() {
		// Each constant is the receiver of equals, so a null ID is simply not matched instead of
		// throwing.
		if (ACHB_TCH.equals(this._id)) return true;
		if (ACH1_TCH.equals(this._id)) return true;
		if (DDA_TCH.equals(this._id)) return true;
		if (DDAF_TCH.equals(this._id)) return true;
		if (MICR_TCH.equals(this._id)) return true;
		if (RCE_TCH.equals(this._id)) return true;
		if (FTP_TCH.equals(this._id)) return true;
		if (COMMON_TCH.equals(this._id)) return true;
		return false;
	}

	/**
	 * Check if using Bank-Side
	 *
	 * @return
	 */
	public boolean isBankSideAP() {
		if (ACHB_BANK.equals(this._id)) return true;
		if (ACH1_BANK.equals(this._id)) return true;
		if (DDA_BANK.equals(this._id)) return true;
		if (DDAF_BANK.equals(this._id)) return true;
		if (MICR_BANK.equals(this._id)) return true;
		if (RCE_BANK.equals(this._id)) return true;
		if (FTP_BANK.equals(this._id)) return true;
		if (COMMON_BANK.equals(this._id)) return true;
		return false;
	}

	/**
	 * When the ID equals to target
	 *
	 * @param target
	 * @return
	 */
	public boolean equalsTo(SubAPBase target) {
		// Compares IDs only, not classes, so two different subclasses with the same ID count as
		// equal; a null ID on the target gives false.
		return (this.getID().equals(target.getID()));
	}

	/**
	 * Each constant's code text equals its name, so toString and getAPCode return, for example,
	 * "MICR" for MICR.
	 */
	public enum ApCode { ACHB("ACHB"), ACH1("ACH1"), DDA("DDA"), DDAF("DDAF"), MICR("MICR"), RCE("RCE"), FTP("FTP");
		// コンストラクタ
		private ApCode(String inCode) {
			this._code = inCode;
		}

		public String toString() {
			return (this._code);
		}

		private String _code = null;

		/**
		 * Get Short Form (headed char string)
		 *
		 * @return String
		 */
		public String getAPSubCode() {
			// ACH1 -> 1, DDAF -> E
			if (this == ApCode.ACH1) {
				// ACH1 and DDAF get explicit letters because the first-character rule would give
				// "A" and "D", colliding with ACHB and DDA.
				return "1";
			}
			else if (this == ApCode.DDAF) {
				return "E";
			}
			else {
				// First character of the code, e.g. RCE gives "R" and FTP gives "F".
				return (this._code.substring(0, 1));
			}
		}

		/**
		 * Get Code
		 *
		 * @return String
		 */
		public String getAPCode() {
			return (this._code);
		}
	}

	/**
	 * Get APCode
	 *
	 * @return String
	 */
	public String getAPCode() {
		// Checks the pairs in a fixed order and returns on the first match; e.g. ID "MT" passes
		// five branches and yields "MICR".
		if (ACHB_TCH.equals(this._id) ||  ACHB_BANK.equals(this._id)) {
			return (ApCode.ACHB.toString());
		}
		else if (ACH1_TCH.equals(this._id) ||  ACH1_BANK.equals(this._id)) {
			return (ApCode.ACH1.toString());
		}
		else if (DDA_TCH.equals(this._id) ||  DDA_BANK.equals(this._id)) {
			return (ApCode.DDA.toString());
		}
		else if (DDAF_TCH.equals(this._id) ||  DDAF_BANK.equals(this._id)) {
			return (ApCode.DDAF.toString());
		}
		else if (RCE_TCH.equals(this._id) ||  RCE_BANK.equals(this._id)) {
			return (ApCode.RCE.toString());
		}
		else if (MICR_TCH.equals(this._id) ||  MICR_BANK.equals(this._id)) {
			return (ApCode.MICR.toString());
		}
		else if (FTP_TCH.equals(this._id) ||  FTP_BANK.equals(this._id)) {
			return (ApCode.FTP.toString());
		}
		// COMMON_TCH, COMMON_BANK and any unlisted ID end here.
		return ("Unknown");
	}

	/**
	 * Get Short Form (part of APCode)
	 *
	 * @return String
	 */
	public String getShortAPCode() {
		// Same pairing as getAPCode but returns the short form, e.g. "AT1" gives "1" and "ET"
		// gives "E".
		if (ACHB_TCH.equals(this._id) ||  ACHB_BANK.equals(this._id)) {
			return (ApCode.ACHB.getAPSubCode());
		}
		else if (ACH1_TCH.equals(this._id) ||  ACH1_BANK.equals(this._id)) {
			return (ApCode.ACH1.getAPSubCode());
		}
		else if (DDA_TCH.equals(this._id) ||  DDA_BANK.equals(this._id)) {
			return (ApCode.DDA.getAPSubCode());
		}
		else if (DDAF_TCH.equals(this._id) ||  DDAF_BANK.equals(this._id)) {
			return (ApCode.DDAF.getAPSubCode());
		}
		else if (RCE_TCH.equals(this._id) ||  RCE_BANK.equals(this._id)) {
			return (ApCode.RCE.getAPSubCode());
		}
		else if (MICR_TCH.equals(this._id) ||  MICR_BANK.equals(this._id)) {
			return (ApCode.MICR.getAPSubCode());
		}
		else if (FTP_TCH.equals(this._id) ||  FTP_BANK.equals(this._id)) {
			return (ApCode.FTP.getAPSubCode());
		}
		return ("Unknown");
	}
}
