/*
 * Exports DDA data for a date range, chosen by transaction type, then zips the item's file folder,
 * all inside the constructor. The constructor adjusts its inputs, builds the export objects for
 * the chosen type without keeping them, and calls zipFile. getFileCount then returns the number of
 * files zipped.
 */
package com.ibm.achr.iofile.dda.control;

import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.iofile.common.ZipSingleData;
import com.ibm.achr.iofile.dda.DDASearchItem;
import com.ibm.achr.iofile.dda.Export_DDA_AUTH_LETTER;
import com.ibm.achr.iofile.dda.Export_DDA_FEE_DAILY_SUM;
import com.ibm.achr.iofile.dda.Export_DDA_TXDATA_N;
import com.ibm.achr.iofile.dda.Export_DDA_TXDATA_R;
import com.ibm.achr.iofile.dda.Export_DDA_TXDATA_STAT;

public class Export_D3010 {

    private String  dbConfig = "";
    private DDASearchItem item = null;
    private boolean isDelete = false;
    private int fileCount = 0;

    public Export_D3010(String dbConfig,DDASearchItem item,boolean isDelete)
    {
        this.dbConfig = dbConfig;
        this.item = item;
        this.isDelete = isDelete;

        // 若是授權行則不能執行刪除
        if(StringTK.equals(dbConfig, "ACHDB"))
            this.isDelete = false;

        // 若日期錯誤,交換
        if(Integer.parseInt(item.getTxDateStart()) > Integer.parseInt(item.getTxDateEnd()))
        {
            String txDateStart = item.getTxDateStart();
            this.item.setTxDateStart(item.getTxDateEnd());
            this.item.setTxDateEnd(txDateStart);
        }

        // 依交易類別匯出
        if(StringTK.equals("N",this.item.getTxType()))
            pickSndData();  // 需填寫 item 之 txType
        else if(StringTK.equals("R",this.item.getTxType()))
            pickRcvData();  // 需填寫 item 之 txType
        else if(StringTK.equals("A",this.item.getTxType()))
            pickAll();  // 需填寫 item 之 txType

        zipFile();
    }

    // 傳送應取2個 BO :
    // Export_DDA_TXDATA_N
    // Export_DDA_TXDATA_R
    private void pickSndData()
    {
        // N檔、R檔
        item.setTxType("N");
        Export_DDA_TXDATA_N _N1 = new Export_DDA_TXDATA_N(dbConfig, item, isDelete);
        Export_DDA_TXDATA_R _R1 = new Export_DDA_TXDATA_R(dbConfig, item, isDelete);
    }

    // 抓N檔、R檔、狀態檔、償付帳單檔、授權檔
    private void pickRcvData()
    {
        //收檔檔案
        // N檔、R檔
        item.setTxType("R");
        Export_DDA_TXDATA_N _N1 = new Export_DDA_TXDATA_N(dbConfig, item, isDelete);
        Export_DDA_TXDATA_R _R1 = new Export_DDA_TXDATA_R(dbConfig, item, isDelete);
        // 狀態檔、償付帳單、授權單
        Export_DDA_TXDATA_STAT _T = new Export_DDA_TXDATA_STAT(dbConfig, item, isDelete);
        Export_DDA_FEE_DAILY_SUM _Sum = new Export_DDA_FEE_DAILY_SUM(dbConfig, item,isDelete);
        Export_DDA_AUTH_LETTER _Auth = new Export_DDA_AUTH_LETTER(dbConfig, item,isDelete);
    }

    // 傳送及接收都要
    private void pickAll()
    {
        // For "A" the N and R exports each run twice, once with txType "N" and once with "R".
        pickSndData();
        pickRcvData();
    }

    
    // 壓縮
    private void zipFile()
    {
    	ZipSingleData zipSingle = new ZipSingleData(item.getFileFolder(),"dbk","adz",true);
        this.fileCount = zipSingle.fileToZip();
    }

    /**
     * 本次壓縮的檔案個數
     * @return 檔案個數
     */
    public int getFileCount()
    {
        return fileCount;
    }
}
