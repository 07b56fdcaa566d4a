/*
 * Writes ACH reference data files into one target directory chosen by an A1018_QueryBy. doExport
 * runs each selected exporter class in a fixed order and gives each the same directory as its
 * working and output directory, along with a fixed file name; it records overall success in isSuc.
 * exportTransCodeData instead queries four tables directly through doExport2, writing one Big5
 * .DEL file per table, and isSuc2 records only the latest table's outcome. Both paths catch and
 * log their errors rather than throwing, so callers must check isExportSuc or isExport2Suc.
 */
package com.ibm.achr.iofile.ach.export;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.io.IOBaseException;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.database.core.SQLCoreException;
import com.ibm.achr.iofile.csv.CSVLineDataComposer;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class A1018_Export
{
    private Logger _logger = LoggerFactory.getLogger(getClass());

    /**
     * Two separate flags because doExport and doExport2 report independently; each method resets
     * its own flag to false on entry.
     */
    private boolean isSuc = false;
    private boolean isSuc2 = false;

    private SubAPBase _subAP;
    private A1018_QueryBy _queryBy;

    public A1018_Export(SubAPBase subAP, A1018_QueryBy queryBy)
    {
        _subAP = subAP;
        _queryBy = queryBy;
    }

    public void doExport()
    {
        //執行狀態初始化
        isSuc = false;
        // Exports run one after another in the order below. The first exception skips every later
        // export, and files already written stay in the directory.
        try
        {
            //交易代號
            if (_queryBy.isCTxID())
            {
                TXID_B_Export txidExport = new TXID_B_Export(_subAP);
                txidExport.setWorkingDir(new File(_queryBy.getTargetDir()));
                // The file names are literals. They match A1018_QueryBy's DIS_*_DFN constants but
                // do not read them, so a rename must be made in both places.
                txidExport.setDefaultFileName("TXID_B.ach");
                txidExport.doExport(new File(_queryBy.getTargetDir()));
            }

            //退件理由代號
            if (_queryBy.isCRCode())
            {
                RejReason_B_Export rejRexport = new RejReason_B_Export(_subAP);
                rejRexport.setWorkingDir(new File(_queryBy.getTargetDir()));
                rejRexport.setDefaultFileName("REJREASON_B.ach");
                rejRexport.doExport(new File(_queryBy.getTargetDir()));
            }

            //發動者簡稱
            if (_queryBy.isCOriSNm())
            {
                Originator_B_Export originatorExport = new Originator_B_Export(_subAP);
                originatorExport.setWorkingDir(new File(_queryBy.getTargetDir()));
                originatorExport.setDefaultFileName("ORIGINATOR_B.ach");
                originatorExport.doExport(new File(_queryBy.getTargetDir()));
            }

            //代收發動者資料
            if (_queryBy.isCOriSD())
            {
                SD_Originator_B_Export sdOriginatorExport = new SD_Originator_B_Export(_subAP);
                sdOriginatorExport.setWorkingDir(new File(_queryBy.getTargetDir()));
                sdOriginatorExport.setDefaultFileName("SD_ORIGINATOR_B.ach");
                sdOriginatorExport.doExport(new File(_queryBy.getTargetDir()));
            }

            //代付發動者資料
            if (_queryBy.isCOriSC())
            {
                SC_Originator_B_Export scOriginatorExport = new SC_Originator_B_Export(_subAP);
                scOriginatorExport.setWorkingDir(new File(_queryBy.getTargetDir()));
                scOriginatorExport.setDefaultFileName("SC_ORIGINATOR_B.ach");
                scOriginatorExport.doExport(new File(_queryBy.getTargetDir()));
            }

            //代收總行-扣款
            if (_queryBy.isCBgBkSD())
            {
                SDBank_B_Export sdBankExport = new SDBank_B_Export(_subAP);
                sdBankExport.setWorkingDir(new File(_queryBy.getTargetDir()));
                sdBankExport.setDefaultFileName("SDBANK_B.ach");
                sdBankExport.doExport(new File(_queryBy.getTargetDir()));
            }

            //代收分行-扣款
            if (_queryBy.isCBrSD())
            {
                SDBranch_B_Export sdBranchExport = new SDBranch_B_Export(_subAP);
                sdBranchExport.setWorkingDir(new File(_queryBy.getTargetDir()));
                sdBranchExport.setDefaultFileName("SDBRANCH_B.ach");
                sdBranchExport.doExport(new File(_queryBy.getTargetDir()));
            }

            //代付總行入帳
            if (_queryBy.isCBgBkSC())
            {
                SCBank_B_Export scBankExport = new SCBank_B_Export(_subAP);
                scBankExport.setWorkingDir(new File(_queryBy.getTargetDir()));
                scBankExport.setDefaultFileName("SCBANK_B.ach");
                scBankExport.doExport(new File(_queryBy.getTargetDir()));
            }

            //代付分行-入帳
            if (_queryBy.isCBrSC())
            {
                SCBranch_B_Export scBranchExport = new SCBranch_B_Export(_subAP);
                scBranchExport.setWorkingDir(new File(_queryBy.getTargetDir()));
                scBranchExport.setDefaultFileName("SCBRANCH_B.ach");
                scBranchExport.doExport(new File(_queryBy.getTargetDir()));
            }

            //代付分行-入帳(舊格式)
            if (_queryBy.isCOldBrSC())
            {
                // The two old-format exports write .txt names instead of .ach.
                OldSCBranch_B_Export oldSCBranchExport = new OldSCBranch_B_Export(_subAP);
                oldSCBranchExport.setWorkingDir(new File(_queryBy.getTargetDir()));
                oldSCBranchExport.setDefaultFileName("BankList_Sc.txt");
                oldSCBranchExport.doExport(new File(_queryBy.getTargetDir()));
            }

            //代收分行-扣款(舊格式)
            if (_queryBy.isCOldBrSD())
            {
                // The variable is named oldSCBranchExport, but it builds the OldSDBranch_B_Export
                // that writes BankList_Sd.txt.
                OldSDBranch_B_Export oldSCBranchExport = new OldSDBranch_B_Export(_subAP);
                oldSCBranchExport.setWorkingDir(new File(_queryBy.getTargetDir()));
                oldSCBranchExport.setDefaultFileName("BankList_Sd.txt");
                oldSCBranchExport.doExport(new File(_queryBy.getTargetDir()));
            }
            
            //手續費
            if (_queryBy.isCFee())
            {
                Fee_B_Export feeExport = new Fee_B_Export(_subAP);
                feeExport.setWorkingDir(new File(_queryBy.getTargetDir()));
                feeExport.setDefaultFileName("ACHFEE_B.ach");
                feeExport.doExport(new File(_queryBy.getTargetDir()));
            }

            // Reached only when every selected export returned normally. With no flag set, nothing
            // is written and isSuc is still true.
            isSuc = true;

        }
        catch (IllegalArgumentException iae)
        {
            isSuc = false;
            _logger.logError("doExport() - IllegalArgumentException", iae);
            iae.printStackTrace();
        }
        catch (SQLCoreException sqle)
        {
            isSuc = false;
            _logger.logError("doExport() - SQLCoreException", sqle);
            sqle.printStackTrace();
        }
        catch (IOBaseException iobe)
        {
            isSuc = false;
            _logger.logError("doExport() - IOBaseException", iobe);
            iobe.printStackTrace();
        }
        catch (SQLException sqle)
        {
            isSuc = false;
            _logger.logError("doExport() - SQLException", sqle);
            sqle.printStackTrace();
        }
        catch (IOException ioe)
        {
            isSuc = false;
            _logger.logError("doExport() - IOException", ioe);
            ioe.printStackTrace();
        }
        catch (Exception e)
        {
            isSuc = false;
            _logger.logError("doExport() - Exception", e);
            e.printStackTrace();
        }
    }

    public void exportTransCodeData()
    {
        // doExport2 catches its own errors, so a failure on one table does not stop the next. This
        // catch covers only what is thrown outside those calls. Afterwards isSuc2 reflects only
        // the last table, DDA_REPLY_CODE.
        try
        {
            // 匯出分行資料
            doExport2("ACHDB", "BRANCH");

            // 匯出交易代號檔
            doExport2("ACHDB", "TXID");
            
            //匯出ACH退件理由代碼檔
            doExport2("ACHDB", "ACH_REJECT_REASON");

            //匯出代理行的回應代碼檔
            doExport2("ACHDB", "DDA_REPLY_CODE");

            
        }
        catch (Exception e)
        {
            _logger.logError("exportACHData()\n", e);
        }
    }

    public void doExport2(String dbName, String tableName)
    {
        // 執行狀態初始化
        isSuc2 = false;

        DBTransaction txHandler = null;

        // Stays empty when tableName matches none of the four names below, and the empty string is
        // then passed to executeQuery.
        String sql = "";
        
        try
        {
            txHandler = new DBTransaction(dbName);

            //B件基本資料 分行資料
            if (("BRANCH").equals(tableName))
            {
              // Lists branches of active bank groups that allow ALLOW_ACHB_SC or ALLOW_ACHB_SD,
              // leaving out one fixed group id and any branch without ALLOW_ACHB_N='Y'. Both Y
              // flags become '1' or '0', and rows are sorted by branch id.
              sql ="select br.BRBK_ID as BRID, br.BRBK_NAME as BRNAME, br.BGBK_ID as BBID, bg.OPBK_ID as BID, CASE bg.ALLOW_ACHB_SD WHEN 'Y' THEN '1' ELSE '0' END as SD, CASE bg.ALLOW_ACHB_SC WHEN 'Y' THEN '1' ELSE '0' END as SC from ACH_BRANCH br, BANK_GROUP bg " +
              "where br.BGBK_ID = bg.BGBK_ID and bg.ACTIVATE='Y' and (bg.ALLOW_ACHB_SC='Y' or bg.ALLOW_ACHB_SD='Y') and bg.BGBK_ID <> '0000011'  and br.ALLOW_ACHB_N='Y' order by BRID";
            }
            
            
            //交易代號檔
            if (("TXID").equals(tableName))
            {
              // Like the other queries, this one orders rows by its key column, so the file order
              // stays the same between runs.
              sql = "select TXID, TXTYPE, TXID_NAME from ACH_TXID order by TXID";
            }
            
               
            //ACH退件理由代碼檔
            if (("ACH_REJECT_REASON").equals(tableName))
            {
              sql = "select RCODE, SD, SC, RCODE_DESC from ACH_REJECT_REASON order by RCODE";
            }
            
            //代理行的回應代碼檔
            if (("DDA_REPLY_CODE").equals(tableName))
            {
              sql = "select REPLY_CODE, REPLY_DESC from DDA_REPLY_CODE order by REPLY_CODE";
            }
            
         
            ResultSet rs = txHandler.executeQuery(sql);

            // 初始化要存入DEL檔的Vector，以系統日期做為Index=0的位置
            Vector<String> delPK = new Vector<String>();
            CSVLineDataComposer csvComposer = new CSVLineDataComposer();

            csvComposer.setDataSource(rs);

            // 加入系統日期，轉為民國年格式
            delPK.add(DateConverter.westCharToTwCharDate(DateConverter.getSystemDateTime("yyyyMMdd")));

            // 逐筆加入查詢結果
            while (csvComposer.next())
            {
                // 加入組好的CSV資料
                delPK.add(csvComposer.getCSVData());
            }

            // The statement is closed before its result set, and only after all rows have been
            // copied into delPK.
            rs.getStatement().close();
            rs.close();

            //產生DEL檔
            FileTK.writeLines(new File(_queryBy.getTargetDir()+"/"+tableName+ ".DEL"), delPK, "Big5");

            // Logs tableName with delPK.size(), which counts the date line.
            _logger.logInfo("\u7522\u751f\u6a94\u6848\u5b8c\u6210, " + tableName + " \u5171 " + delPK.size()
                    + " \u7b46 !!");

            // Set only after the file has been written; any failure before this point leaves it
            // false.
            isSuc2 = true;
        }
        catch (Exception e)
        {
            _logger.logError("exportData()\n", e);
        }
        finally
        {
            // The transaction is released on every path once it has been created. If the
            // DBTransaction constructor throws, txHandler is still null and nothing is released.
            if (!NullTK.isNull(txHandler))
                txHandler.releaseTransaction();
        }
    }

    public boolean isExportSuc()
    {
        return isSuc;
    }

    public boolean isExport2Suc()
    {
        return isSuc2;
    }

}
