/*
 * Both constructors hand the string CODEDB to the base class; the second also passes a
 * DBTransaction.
 */
package com.minevel.codetrans.db.dbobj;

import com.ibm.achr.database.core.AbstractDBObject;
import com.ibm.achr.database.core.DBTransaction;

public class DboBATCH extends AbstractDBObject {

	public DboBATCH() {
		super("CODEDB");
	}

	public DboBATCH(DBTransaction t) {
		super("CODEDB", t);
	}
}
