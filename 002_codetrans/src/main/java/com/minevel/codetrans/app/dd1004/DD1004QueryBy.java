/*
 * Builds a select over BATCH, filtered on the public BATNO field when it is non-empty, with single
 * quotes doubled before embedding.
 */
package com.minevel.codetrans.app.dd1004;

/** 
 * Generating Query By Example with SQL
 * 
 */
public class DD1004QueryBy {
    
	public String BATNO = null;

    public String prepareSQL() {
         StringBuffer sSQL = new StringBuffer();
         
         sSQL.append( "select * FROM BATCH " );        
 
         if ( BATNO != null && BATNO.length() > 0){
         	  sSQL.append( " where BATNO = '" + BATNO.replace("'", "''") + "' " );
         }
 
         return sSQL.toString();
     }
 }
