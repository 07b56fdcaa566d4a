/*
 * Sums fixed-position numeric fields over the lines of a file and then appends a footer line to
 * it. Callers set the source file, register each field by name with its start and length, and call
 * countFooterSummary to get per-field BigDecimal totals and the record count. They then call
 * appendFooter with a footer built from those results. A first line starting with BOF is required
 * and skipped, unless the appender was built with hasHeader false; the no-argument constructor
 * keeps that check.
 */
package com.ibm.achr.iofile.tk;

import com.ibm.achr.common.io.FileTK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 正常追加Footer;現支援事項
 * 1. Line-Based 檔案可依設定去加總指定位置之資料.
 * 2. 最後Footer token可傳入.
 * 
 */
public class FooterAppender {

    /** 總資料筆數 */
    private long _recordSumCnt = -1;

    /** 需要加總的欄位設定 */
    private HashMap<String, SummayFieldConfig> sumFiledConfigs = new HashMap<String, SummayFieldConfig>();

    private File _file = null;

    private boolean _hasHeader = true;

    public FooterAppender(boolean hasHeader) {
        _hasHeader = hasHeader;
    }

    public FooterAppender() {
    }

    public void setSourceFile(File file) {
        _file = file;
    }

    /**
     * 註冊 需要加總的欄位
     * 
     * @param filedName
     * @param fieldConfig
     */
    public void registerSummayField(String filedName, SummayFieldConfig fieldConfig) {
        // A second registration under the same name replaces the first config.
        sumFiledConfigs.put(filedName, fieldConfig);
    }

    /**
     * 開始加總
     * 
     * @return 各欄位加總結果
     * @throws Exception
     */
    public HashMap<String, BigDecimal> countFooterSummary() throws Exception {

        BufferedReader reader = null;
        try {

            reader = new BufferedReader(new FileReader(_file));

            String line = null;
            int currentSeq = 0;

            HashMap<String, BigDecimal> sumMap = new HashMap<String, BigDecimal>();
            for (String keyName : sumFiledConfigs.keySet()) {
                // Seeding every registered name with zero makes each field appear in the result
                // even when the file has no detail lines.
                sumMap.put(keyName, BigDecimal.ZERO);
            }

            while ((line = reader.readLine()) != null) {
                currentSeq += 1;
                if (currentSeq == 1 && _hasHeader) {// 檢查第一行有沒有Header
                    if (line.length() < 3) {
                        throw new Exception("首錄錯誤");
                    } else {
                        
                        if (line.startsWith("BOF") == false) {
                            throw new Exception("非首尾錄型檔案");
                        }
                    }
                } else {// Detail

                    BigDecimal sumAmt = BigDecimal.ZERO;
                    String perSum = null;
                    for (String keyName : sumFiledConfigs.keySet()) {
                        
                        SummayFieldConfig fieldBean = sumFiledConfigs.get(keyName);
                        // end is exclusive, so a config of (10, 5) reads characters 10..14. A
                        // short line throws StringIndexOutOfBoundsException and text that
                        // BigDecimal cannot parse throws NumberFormatException; both reach the
                        // caller.
                        perSum =  line.substring(fieldBean.start, fieldBean.end);
                        sumMap.put(keyName, new BigDecimal(perSum).add(sumMap.get(keyName)));
                    }
                }
            }

            if (_hasHeader) {
                if (currentSeq < 1) {
                    throw new Exception("非首尾錄型檔案");
                } else {
                    // Every line after the header is counted and summed, including a footer
                    // already appended, so countFooterSummary must run before appendFooter. With a
                    // header, four lines give a count of 3.
                    _recordSumCnt = (currentSeq - 1);
                }
            } else {
                _recordSumCnt = currentSeq;
            }

            return sumMap;
        } finally {

            FileIoTK.closeReader(reader);
        }
    }

    public long getRecordCount() {
        return _recordSumCnt;
    }

    public void appendFooter(String footer) {
        try {
            FileTK.writeLine(_file, footer, true);
        } catch (IOException ie) {
            // Write failures are printed and rethrown unchecked, so callers can detect a missing
            // footer.
            ie.printStackTrace();
            throw new RuntimeException(ie);
        }
    }

    /**
     * 設定需要加總的Field
     * 
     */
    public class SummayFieldConfig {

        /**
         * Being an inner, non-static class, it is created through an appender instance, e.g.
         * appender.new SummayFieldConfig(10, 5); end is stored as start + length.
         */
        int start = 0;

        int end = 0;

        public SummayFieldConfig(int start, int length) {
            this.start = start;
            this.end = start + length;
        }
    }
}
