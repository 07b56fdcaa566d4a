/*
 * Applies the same duplicate-key retry as AbstractBankLogTK, but doActLog also receives a next
 * status, a log sequence and a log key. All of these are passed unchanged on every attempt. An
 * SQLCoreException caused by SQLState 23505 is retried after 50 ms; anything else propagates at
 * once.
 */
package com.ibm.achr.iofile.tk;

import com.ibm.achr.database.core.SQLCoreException;

import java.sql.SQLException;

public abstract class AbstractTchLogTK {
    
    private static final int MAX_RETRY_CNT = 3;
    
    protected abstract void doActLog(String jobType,String nextStatus,String logSeq,String logKey,String msg) throws Exception;
    
    /**
     * 寫入作業紀錄;主鍵重複(SQLState 23505)時稍候重試
     * 
     * @param jobType
     * @param nextStatus
     * @param logSeq
     * @param logKey
     * @param msg
     * @throws Exception
     */
    protected void newActLog(String jobType,String nextStatus,String logSeq,String logKey,String msg) throws Exception {
        
        boolean retry = true;
        int retryCnt = 0;
        while (retry) {
            
            retry = false;
            retryCnt += 1;
            try {
                doActLog(jobType,nextStatus ,logSeq, logKey,msg);
            } catch(SQLCoreException sce) {
                
                Throwable cause = sce.getCause();
                if (cause != null && cause instanceof SQLException) {
                    
                    SQLException sqlEx = (SQLException) cause;
                    if (sqlEx.getSQLState().equals("23505")) {
                        // Because retryCnt is incremented before each try, this condition allows
                        // four doActLog calls in all; the fourth 23505 failure reaches the throw
                        // below.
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
