/*
 * Collects what an import screen displays after a batch run: one table row per imported file, plus
 * the run's ok and error file counts, start and end times, directory, selected files and a detail
 * file path. appendResult turns each DefaultImportResult into a row and creates the table on first
 * use. resetToDefault begins a new run by building a fresh table, setting the start time to now
 * and zeroing the counts. The counts and end time are set only through their setters and are never
 * derived from the rows.
 */
package com.ibm.achr.iofile.model;

import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.swing.rowset.RowData;
import com.ibm.achr.swing.rowset.RowMeta;
import com.ibm.achr.swing.rowset.Rowset;

import java.io.File;
import java.sql.Timestamp;

public class DefaultImportResultViewModel
{
    /**
     * Column headers as shown on screen; the result-message header carries padding spaces, which
     * become part of that column's name.
     */
    private static final String DISPNAME_IMPORT_FILE = "檔案名稱";
    private static final String DISPNAME_IS_SUCCESS = "匯入";
    private static final String DISPNAME_TOTAL_CNT = "資料筆數";
    private static final String DISPNAME_TOTAL_AMT = "資料金額";
    private static final String DISPNAME_INSERT_CNT = "新增筆數";
    private static final String DISPNAME_INSERT_AMT = "新增金額";
    private static final String DISPNAME_DUP_OVERWRITE_CNT = "資料重覆";
    private static final String DISPNAME_N_ERR_CNT = "提出錯誤筆數";
    private static final String DISPNAME_N_ERR_AMT = "提出金額";
    private static final String DISPNAME_R_ERR_CNT = "回覆錯誤筆數";
    private static final String DISPNAME_R_ERR_AMT = "回覆金額";
    private static final String DISPNAME_UNIMPORT_CNT = "無法匯入筆數";
    private static final String DISPNAME_IMPORT_TYPE = "資料代號";
    private static final String DISPNAME_TX_DATE = "交易日期";
    private static final String DISPNAME_SEND_BANK_ID = "發送單位";
    private static final String DISPNAME_RESULT_MSG = "      檔案未匯入原因      ";

    /**
     * Set by initImportResultList; every clear or reset swaps in a new Rowset, so earlier
     * references keep the old rows.
     */
    protected Rowset _importResultRowset = null;
    private int _okFileCnt = 0;
    private int _errFileCnt = 0;

    private File _dir = null;
    private Timestamp _startTS = null;
    private Timestamp _endTS = null;
    /**
     * Empty array by default, so callers can read it before any selection; the setter stores its
     * argument without copying or checking it.
     */
    private File[] _selectedFiles = new File[0];
    private String _resultDetailFilePath = null;

    public DefaultImportResultViewModel()
    {
        initImportResultList();
    }

    public File getDirPath()
    {
        return _dir;
    }

    public void setDirPath(File aDir)
    {
        this._dir = aDir;
    }

    /**
     * Returns an empty string while the end time is null, which resetToDefault sets, so a run
     * still in progress shows a blank end time.
     */
    public String getEndTimeString()
    {
        String endTimeStr = "";
        if (this._endTS == null) {
            endTimeStr = "";
        } else {
            endTimeStr = this._endTS.toString();
        }
        return endTimeStr;
    }

    public Timestamp getEndTime()
    {
        return this._endTS;
    }

    public void setEndTime(Timestamp aTime)
    {
        this._endTS = aTime;
    }

    public int getErrFileCnt()
    {
        return this._errFileCnt;
    }

    public void setErrFileCnt(int aCnt)
    {
        this._errFileCnt = aCnt;
    }

    public int getOkFileCnt()
    {
        return this._okFileCnt;
    }

    public void setOkFileCnt(int aCnt)
    {
        this._okFileCnt = aCnt;
    }

    public String getStartTimeString()
    {
        String startTimeStr = "";
        if (this._startTS == null) {
            startTimeStr = "";
        } else {
            startTimeStr = this._startTS.toString();
        }
        return startTimeStr;
    }

    public Timestamp getStartTime()
    {
        return this._startTS;
    }

    public void setStartTime(Timestamp aTime)
    {
        this._startTS = aTime;
    }

    /**
     * Rebuilds the table if the field is null, so this never returns null.
     */
    public Rowset getImportResultList()
    {
        if (this._importResultRowset == null) {
            initImportResultList();
        }
        return this._importResultRowset;
    }

    /**
     * Adds twelve values in exactly the order of initImportResultList's columns. It starts with
     * the file name and then 是 or 否 from isSuccess. Next come the six Integer counts, from total
     * through un-imported, then type, date, sender and message. A value out of place lands under
     * the wrong header.
     */
    public Rowset appendResult(DefaultImportResult aResult)
    {
        Rowset result = getImportResultList();
        RowData anImportResultRow = new RowData(result.getRowMeta().getColumnCount());

        // getName drops the directory, so two files of the same name in different folders look
        // alike in the table.
        anImportResultRow.add(aResult.getImportFile().getName());

        final String OK = "是";
        final String NOT_OK = "否";
        String isSuccessMsg = "";
        if (aResult.isSuccess()) {
            isSuccessMsg = OK;
        } else {
            isSuccessMsg = NOT_OK;
        }

        anImportResultRow.add(isSuccessMsg);
        anImportResultRow.add(aResult.getTotalCount());
        anImportResultRow.add(aResult.getInsertCount());
        anImportResultRow.add(aResult.getDupOverwirteCount());
        anImportResultRow.add(aResult.getNErrorCount());
        anImportResultRow.add(aResult.getRErrorCount());
        anImportResultRow.add(aResult.getUnImportCount());
        anImportResultRow.add(aResult.getImportType());
        anImportResultRow.add(aResult.getTxDate());
        anImportResultRow.add(aResult.getSndBankID());
        anImportResultRow.add(aResult.getResultMessage());

        result.addRow(anImportResultRow);
        return result;
    }

    public void clearResultList()
    {
        initImportResultList();
    }

    public void setSelectedFiles(File[] aSelectedFiles)
    {
        this._selectedFiles = aSelectedFiles;
    }

    public File[] getSelectedFiles()
    {
        return this._selectedFiles;
    }

    /**
     * Leaves directory, selected files and detail path untouched; only the table, the times and
     * the counts start over.
     */
    public void resetToDefault()
    {
        clearResultList();
        setStartTime(new Timestamp(System.currentTimeMillis()));
        setEndTime(null);
        setOkFileCnt(0);
        setErrFileCnt(0);
    }

    /**
     * The two arrays are matched by index, with twelve entries each. RowMeta gets their length as
     * the column count, and appendResult sizes each RowData from that count.
     */
    protected Rowset initImportResultList()
    {
        String[] columnNames =
        {
                DISPNAME_IMPORT_FILE , //檔案名稱
                DISPNAME_IS_SUCCESS , //匯入
                DISPNAME_TOTAL_CNT , //資料筆數
                DISPNAME_INSERT_CNT , //新增筆數
                DISPNAME_DUP_OVERWRITE_CNT , //資料重覆
                DISPNAME_N_ERR_CNT , //提出錯誤筆數
                DISPNAME_R_ERR_CNT , //回覆錯誤筆數
                DISPNAME_UNIMPORT_CNT , //無法匯入筆數
                DISPNAME_IMPORT_TYPE , //資料代號
                DISPNAME_TX_DATE , //交易日期
                DISPNAME_SEND_BANK_ID , //發送單位
                DISPNAME_RESULT_MSG//檔案未匯入原因
        };

        Class[] columnTypes =
        {
                String.class , //檔案名稱
                String.class , //匯入
                Integer.class , //資料筆數
                Integer.class , //新增筆數
                Integer.class , //資料重覆
                Integer.class , //提出錯誤筆數
                Integer.class , //回覆錯誤筆數
                Integer.class , //無法匯入筆數
                String.class , //資料代號
                String.class , //交易日期
                String.class , //發送單位
                String.class//檔案未匯入原因

        };

        this._importResultRowset = new Rowset(new RowMeta(columnNames.length , columnNames , columnTypes));
        return this._importResultRowset;
    }

    public String getResultDetailFilePath()
    {
        return _resultDetailFilePath;
    }

    public void setResultDetailFilePath(String aFilePath)
    {
        this._resultDetailFilePath = aFilePath;
    }

}
