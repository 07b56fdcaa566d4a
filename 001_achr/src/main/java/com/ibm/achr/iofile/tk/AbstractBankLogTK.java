/*
 * Wraps a subclass's doActLog write in a retry loop. When the write throws an SQLCoreException
 * whose cause is an SQLException with SQLState 23505, the call is repeated after a 50 ms pause.
 * Any other failure is rethrown at once.
 */
package com.ibm.achr.iofile.tk;

import com.ibm.achr.database.core.SQLCoreException;

import java.sql.SQLException;

public abstract class AbstractBankLogTK {
    
    private static final int MAX_RETRY_CNT = 3;
    
    protected abstract void doActLog(String jobType,String msg) throws Exception;
    
    /**
     * 寫入作業紀錄;主鍵重複(SQLState 23505)時稍候重試
     * 
     * @param jobType
     * @param msg
     * @throws Exception
     */
    protected void newActLog(String jobType,String msg) throws Exception {
        
        boolean retry = true;
        int retryCnt = 0;
        while (retry) {
            
            retry = false;
            retryCnt += 1;
            try {
                doActLog(jobType,msg);
            } catch(SQLCoreException sce) {
                
                Throwable cause = sce.getCause();
                if (cause != null && cause instanceof SQLException) {
                    
                    SQLException sqlEx = (SQLException) cause;
                    if (sqlEx.getSQLState().equals("23505")) {
                        // retryCnt counts the attempts made so far, so attempts 1 to 3 may retry
                        // and the fourth duplicate-key failure is rethrown. That allows at most
                        // four doActLog calls and three pauses.
                        if (retryCnt <= MAX_RETRY_CNT) {
                            retry = true ;
                            Thread.sleep(50);
                            continue;
                        }
                    }
                }
                throw sce;
            }
        }
    }
    
}
