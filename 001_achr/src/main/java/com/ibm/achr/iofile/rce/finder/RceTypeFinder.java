/*
 * Builds a set of valid pairings of return type and branch kind. Each key is RTN_TYPE, an
 * underscore, and the index 0, 1 or 2 of a BRH_FLAG column equal to '1'. The stored values are
 * empty RceTypeAttr objects, so only whether a key is present carries meaning.
 */
package com.ibm.achr.iofile.rce.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.iofile.finder.AbstractMapDataFinder;
import com.ibm.achr.iofile.tk.DBAccessTK;

import java.sql.ResultSet;

/*RCE_TYPE退票類型*/
public class RceTypeFinder extends AbstractMapDataFinder<String, RceTypeAttr> {
	private Logger _logger = LoggerFactory.getLogger(RceTypeFinder.class);
	private SubAPBase _subAP = null;


	private RceTypeFinder() {
	}

	public RceTypeFinder(SubAPBase subAP){
		_subAP = subAP;
		initData();
	}

	public void initData() {
		DBTransaction dbTX = null;
		ResultSet set = null;
		StringBuffer sb = new StringBuffer();
		// For example, a type "R1" with BRH_FLAG0 = '1' and BRH_FLAG2 = '1' yields the keys "R1_0"
		// and "R1_2". UNION also removes duplicate keys.
		sb.append("SELECT concat(concat(RTN_TYPE,'_'), '0')  AS Key FROM RCE_TYPE where BRH_FLAG0='1'")  // BRH_FLAG0='1'
		    .append(" union")
		    .append("(SELECT concat(concat(RTN_TYPE,'_'), '1')  AS Key FROM RCE_TYPE where BRH_FLAG1='1')")//BRH_FLAG1='1'
		    .append("union")
		    .append("(")
		    .append(" SELECT concat(concat(RTN_TYPE,'_'), '2') AS Key FROM RCE_TYPE where BRH_FLAG2='1')")// BRH_FLAG2='1'
		   ;
		   
		try {
			dbTX = new DBTransaction(_subAP.getDBSchema().getSchemaName());
			//key=退票類型_分行別
			set = dbTX.executeQuery(sb.toString());
			while (set.next()) {
				RceTypeAttr data = new RceTypeAttr();
				// The value is a fresh, unfilled RceTypeAttr; the key alone records that the
				// pairing is allowed.
				_data.put(set.getString("Key"), data);
			}
		} catch (Exception e) {
			_logger.logError("查詢 退票類型 失敗;",e);
		} finally {
			DBAccessTK.closeResultSet(set);
			DBAccessTK.closeDBTransaction(dbTX);
		}
	}


}
