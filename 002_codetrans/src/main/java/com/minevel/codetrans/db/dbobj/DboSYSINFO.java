/*
 * Passes CODEDB to the base class, together with the caller's DBTransaction when one is given.
 */
package com.minevel.codetrans.db.dbobj;

import com.ibm.achr.database.core.AbstractDBObject;
import com.ibm.achr.database.core.DBTransaction;

public class DboSYSINFO extends AbstractDBObject {

	public DboSYSINFO() {
		super("CODEDB");
	}

	public DboSYSINFO(DBTransaction t) {
		super("CODEDB", t);
	}

}
