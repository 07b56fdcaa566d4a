/*
 * Both constructors hand CODEDB to the base class; the second also passes a DBTransaction.
 */
package com.minevel.codetrans.db.dbobj;

import com.ibm.achr.database.core.AbstractDBObject;
import com.ibm.achr.database.core.DBTransaction;

public class DboIDINFO extends AbstractDBObject {

	public DboIDINFO() {
		super("CODEDB");
	}

	public DboIDINFO(DBTransaction t) {
		super("CODEDB", t);
	}
}
