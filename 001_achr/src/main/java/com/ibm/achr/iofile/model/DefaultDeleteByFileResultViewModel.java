/*
 * Holds the state a file-delete screen shows: a table of per-file outcomes, ok and error file
 * counts, start and end times, the chosen directory and files, and a detail file path. Callers add
 * one row per processed file through appendResult, which creates the table if it is missing.
 * resetToDefault starts a new run by replacing the table, stamping the start time and zeroing the
 * counts. The file counts change only through their setters, so appendResult does not update them.
 */
package com.ibm.achr.iofile.model;

import com.ibm.achr.iofile.common.DefaultDeleteByFileResult;
import com.ibm.achr.swing.rowset.RowData;
import com.ibm.achr.swing.rowset.RowMeta;
import com.ibm.achr.swing.rowset.Rowset;

import java.io.File;
import java.sql.Timestamp;

public class DefaultDeleteByFileResultViewModel
{
    /**
     * Display headers; initResultList uses them in the order that appendResult must follow when
     * filling each row.
     */
    private static final String DISPNAME_IMPORT_FILE = "檔案名稱";
    private static final String DISPNAME_IS_SUCCESS = "刪除成功";
    private static final String DISPNAME_TOTAL_CNT = "資料筆數";
    private static final String DISPNAME_DELETE_OK_CNT = "刪除成功筆數";
    private static final String DISPNAME_DELETE_ERR_CNT = "刪除錯誤筆數";
    private static final String DISPNAME_TX_DATE = "交易日期";
    private static final String DISPNAME_SEND_BANK_ID = "發送單位";
    private static final String DISPNAME_RESULT_MSG = "檔案未刪除原因";

    /**
     * Replaced by a new Rowset on every clear or reset, so a reference taken earlier keeps the old
     * rows.
     */
    protected Rowset _resultRowset = null;
    private int _okFileCnt = 0;
    private int _errFileCnt = 0;

    private File _dir = null;
    private Timestamp _startTS = null;
    private Timestamp _endTS = null;
    /**
     * Starts as an empty array rather than null; the setter stores whatever array it is given,
     * including null.
     */
    private File[] _selectedFiles = new File[0];
    private String _resultDetailFilePath = null;

    public DefaultDeleteByFileResultViewModel()
    {
        initResultList();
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
     * Gives an empty string while no end time is set, as after resetToDefault; otherwise it gives
     * Timestamp's own text form.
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
     * Recreates the table if the field is null, so callers never receive null here.
     */
    public Rowset getImportResultList()
    {
        if (this._resultRowset == null) {
            initResultList();
        }
        return this._resultRowset;
    }

    /**
     * The eight values must be added in the column order built by initResultList. The success flag
     * becomes the text 是 or 否, and the file name is taken without its directory.
     */
    public Rowset appendResult(DefaultDeleteByFileResult aResult)
    {
        Rowset result = getImportResultList();
        RowData anImportResultRow = new RowData(result.getRowMeta().getColumnCount());
        anImportResultRow.add(aResult.getImportFile().getName()); //DISPNAME_IMPORT_FILE

        String isSuccessMsg = "";
        if (aResult.isSuccess()) {
            isSuccessMsg = "是";
        } else {
            isSuccessMsg = "否";
        }

        anImportResultRow.add(isSuccessMsg); //DISPNAME_IS_SUCCESS
        anImportResultRow.add(aResult.getTotalCount()); //DISPNAME_TOTAL_CNT
        anImportResultRow.add(aResult.getDeleteOKCount()); //DISPNAME_DELETE_OK_CNT
        anImportResultRow.add(aResult.getDeleteErrCount()); //DISPNAME_DELETE_ERR_CNT
        anImportResultRow.add(aResult.getTxDate()); //DISPNAME_TX_DATE
        anImportResultRow.add(aResult.getSndBankID()); //DISPNAME_SEND_BANK_ID
        anImportResultRow.add(aResult.getResultMessage()); //DISPNAME_RESULT_MSG

        result.addRow(anImportResultRow);
        return result;
    }

    public void clearResultList()
    {
        initResultList();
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
     * Directory, selected files and detail path are left as they are; only the result table, the
     * times and the counts restart.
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
     * Both arrays are index-aligned: column i is named columnNames[i] and typed columnTypes[i],
     * with the three counts as Integer and every other column as String.
     */
    protected Rowset initResultList()
    {
        String[] columnNames =
        {
                DISPNAME_IMPORT_FILE , //檔案名稱
                DISPNAME_IS_SUCCESS , //刪除成功
                DISPNAME_TOTAL_CNT , //資料筆數
                DISPNAME_DELETE_OK_CNT , //刪除成功筆數
                DISPNAME_DELETE_ERR_CNT , //刪除錯誤筆數
                DISPNAME_TX_DATE , //交易日期
                DISPNAME_SEND_BANK_ID , //發送單位
                DISPNAME_RESULT_MSG//檔案未刪除原因
        };

        Class[] columnTypes =
        {
                String.class , //檔案名稱
                String.class , //刪除成功
                Integer.class , //資料筆數
                Integer.class , //刪除成功筆數
                Integer.class , //刪除錯誤筆數
                String.class , //交易日期
                String.class , //發送單位
                String.class//檔案未刪除原因
        };

        this._resultRowset = new Rowset(new RowMeta(columnNames.length , columnNames , columnTypes));
        return this._resultRowset;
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
