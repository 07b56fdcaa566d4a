/*
 * Builds the set of CP_NAT codes by splitting the DDAFAllCodeCP_NAT system setting on "/", but
 * only when the sub-application is DDAF; for any other sub-application the set stays empty.
 */
package com.ibm.achr.iofile.ddaf.finder;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.database.ach.ACHSysConfig;
import com.ibm.achr.iofile.finder.AbstractSetDataFinder;

import org.apache.commons.lang.StringUtils;

/**
 * DDAF CP_NAT 代碼清單
 * 
 */
public class CpNatCodeFinder extends AbstractSetDataFinder<String> {
	private Logger _logger = LoggerFactory.getLogger(this.getClass());
	
	public static final String DEFAULT_CP_NAT_CODELIST = "DBU/OBU";
	
	private SubAPBase _subAP = null;
	
	public CpNatCodeFinder(SubAPBase subAP) {
		_subAP = subAP;
		
		initData();
	}

	public void initData() {
		if (SubAPBase.ApCode.DDAF.getAPSubCode().equals(_subAP.getShortAPCode())) {
			// A missing or empty setting falls back to DBU/OBU, which gives the set {DBU, OBU}.
			String cpNatCodeList = StringUtils.defaultIfEmpty(ACHSysConfig.getValue(_subAP, ACHSysConfig.SysKey.DDAFAllCodeCP_NAT), DEFAULT_CP_NAT_CODELIST);
			for (String s : cpNatCodeList.split("/")) {
				_data.add(s);
			}
		}
	}
	
}
