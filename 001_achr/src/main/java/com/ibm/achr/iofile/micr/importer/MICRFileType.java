/*
 * Classifies an incoming file code as a MICR file type and attaches its accounting attributes.
 * toFileType loads all MICR_ACCSET rows through searchData and then matches the code. The code
 * "$MICR$" takes a row whose ACC_TYPE is "1". Any other code takes the row whose D_FORM equals it,
 * and U_FORM "1" makes it RceXng while anything else makes it AccountingNet. Without a match, an
 * Unknown result filled with "?" placeholders is returned.
 */
package com.ibm.achr.iofile.micr.importer;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

public class MICRFileType {
	private String code = null;
	private TypeCode fileTypeCode = TypeCode.Unknown;
	private String accType = "?";
	private String accGroup = null;
	private String accName = null;

	MICRFileType(String code) {
		this.code = code;
	}

	String getCode() {
		return code;
	}

	public enum TypeCode {
		MICR("$MICR$"), 
		RceXng("RC01"), 
		AccountingNet("XXXX"), 
		Unknown("?");

		private String code = null;

		TypeCode(String code) {
			this.code = code;
		}

		String getCode() {
			return this.code;
		}
	}

	public String getAccType() {
		return accType;
	}

	public String getAccName() {
		return accName;
	}

	public String getAccGroup() {
		return accGroup;
	}

	public TypeCode getFileTypeCode() {
		return fileTypeCode;
	}

	/**
	 * Queries the table on every call. If the query fails, searchData returns an empty or partial
	 * map, which usually leads to the Unknown result.
	 */
	public static MICRFileType toFileType(SubAPBase aPBase, String fileCode) {
		Map<String, Attr> accInfo = searchData(aPBase);
		MICRFileType result = null;
		String tempWorkFCode = null;
		/*
		 * 1.＄MICR＄判定為MICR
		 * 2.其他依D_FORM查詢MICR_ACCSET, U_FORM為"1"判定為RceXng, 否則為AccountingNet
		 * 3.無法判定為"?"
		 */
		if (TypeCode.MICR.getCode().equals(fileCode)) {
			result = new MICRFileType("MICR");
			result.fileTypeCode = MICRFileType.TypeCode.MICR;
			tempWorkFCode = null;
			result.accType = "1";
			// HashMap order is not fixed, so if several rows have ACC_TYPE "1", which one supplies
			// the group and name is undetermined. If none does, the MICR result built above is
			// discarded and the Unknown fallback is returned.
			for (Attr attr : accInfo.values()) {
				if (attr.accType.equals("1")) {
					result.accGroup = attr.accGp;
					result.accName = attr.accName;
					return result;
				}
			}
		}
		else {
			// Turning a null code into "" lets the equals call below run without a null receiver.
			tempWorkFCode = NullTK.checkNull(fileCode, "");
			for (Attr o : accInfo.values()) {
				if (tempWorkFCode.equals(o.dForm)) {
					result = new MICRFileType(o.dForm);
					if ("1".equals(o.uForm)) {
						result.fileTypeCode = TypeCode.RceXng;
					}
					else {
						result.fileTypeCode = TypeCode.AccountingNet;
					}
					result.accType = o.accType;
					result.accGroup = o.accGp;
					result.accName = o.accName;
					return result;
				}
			}
		}
		result = new MICRFileType(MICRFileType.TypeCode.Unknown.getCode());
		result.fileTypeCode = MICRFileType.TypeCode.Unknown;
		result.accType = "?";
		result.accGroup = "?";
		result.accName = "無法判斷";
		return result;
	}

	private static Map<String, Attr> searchData(SubAPBase aPBase) {
		Map<String, Attr> result = new HashMap<String, Attr>();
		DBTransaction dBTransaction = null;
		ResultSet resultSet = null;
		StringBuffer sBuf = new StringBuffer();
		sBuf.append("select ACC_TYPE, ACC_NAME, ACC_GP, U_FORM, D_FORM ").append(" from MICR_ACCSET");
		// Exists only as the enclosing instance needed to create the inner Attr class from this
		// static method.
		MICRFileType TklMicr = new MICRFileType("");
		try {
			dBTransaction = new DBTransaction(aPBase.getDBSchema().getSchemaName());
			resultSet = dBTransaction.executeQuery(sBuf.toString());
			while (resultSet.next()) {
				Attr card = TklMicr.new Attr();
				card.accType = resultSet.getString("ACC_TYPE");
				card.accName = resultSet.getString("ACC_NAME");
				card.accGp = resultSet.getString("ACC_GP");
				card.uForm = resultSet.getString("U_FORM");
				card.dForm = resultSet.getString("D_FORM");
				// Rows are keyed by D_FORM, with null stored under "". A later row with the same
				// D_FORM replaces the earlier one.
				result.put(NullTK.checkNull(card.dForm, ""), card);
			}
		}
		catch (Exception sqlE) {
			sqlE.printStackTrace();
		}
		finally {
			DBAccessTK.closeResultSet(resultSet);
			DBAccessTK.closeDBTransaction(dBTransaction);
		}
		return result;
	}

	/**
	 * Holds the five columns of one MICR_ACCSET row.
	 */
	private class Attr {
		String accType = null;
		String accName = null;
		String accGp = null;
		String uForm = null;
		String dForm = null;
	}
}
