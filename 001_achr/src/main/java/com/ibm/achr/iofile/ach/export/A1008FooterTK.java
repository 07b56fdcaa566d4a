/*
 * Reads a fixed-width source file once to work out the record count and the positive and negative
 * amount totals for a footer, and can then append a footer line to that same file. Callers set the
 * file, register summary fields with their column positions, call countFooterSummary, read
 * getRecordCount, and then call appendFooter. Appending before counting would make the footer line
 * be read as a record. The file and the count are instance state, so one instance serves one file
 * at a time.
 */
package com.ibm.achr.iofile.ach.export;

import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.iofile.tk.FileIoTK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;

/**
 *file footer toolkit
 * 
 *@ClassFunction: 
 *1.算出Footer電文該有的Summary金額
 *2.算出Footer電文該有的Summary 資料筆數
 */
public class A1008FooterTK
{
    /**
     * Stays -1 until countFooterSummary completes, so -1 means the file was not counted or the
     * count failed.
     */
    private long _recordSumCnt = -1;

    /**
     * Keys are field names, and only their last letter matters: P adds, G subtracts, and any other
     * key is skipped. HashMap order does not affect the sums.
     */
    private HashMap<String, SummaryFieldConfig> sumFieldConfigs = new HashMap<String, SummaryFieldConfig>();

    /**
     * Keys of the map countFooterSummary returns; they are instance fields rather than static, so
     * read them through an instance.
     */
    public final String FOOTER_SUM_AMT_P = "SUMP";
    public final String FOOTER_SUM_AMT_G = "SUMG";

    /**用來指出要算record count和summary的來源檔案*/
    private File _file = null;

    /**來源檔案第一行是否為首錄*/
    private boolean _hasHeader = true;

    public A1008FooterTK(boolean hasHeader)
    {
        _hasHeader = hasHeader;
    }

    public A1008FooterTK()
    {
    }

    public void setSourceFile(File file)
    {
        _file = file;
    }

    public void registerSummaryField(String fieldType, SummaryFieldConfig sumFieldConfig)
    {
        sumFieldConfigs.put(fieldType, sumFieldConfig);

    }

    public HashMap<String, BigDecimal> countFooterSummary() throws Exception
    {
        BufferedReader br = null;
        try
        {

            br = new BufferedReader(new FileReader(_file));

            String line = null;
            String subLine = null;

            int lineS = 0;
            HashMap<String, BigDecimal> retSums = new HashMap<String, BigDecimal>();
            retSums.put(FOOTER_SUM_AMT_P, BigDecimal.ZERO);
            retSums.put(FOOTER_SUM_AMT_G, BigDecimal.ZERO);

            while (null != (line = br.readLine()))
            {
                lineS++;
                if (1 == lineS && _hasHeader)
                {
                    if (line.length()>= 3)
                    {
                        if (line.startsWith("BOF")) //首錄關鍵字
                        {
                        }
                        else
                        {
                            throw new Exception("非首尾錄型檔案");
                        }
                    }
                    else
                    {
                        throw new Exception("首錄錯誤");
                    }
                }
                else
                {
                    // Each data line first nets its P fields minus its G fields, so the whole line
                    // lands in one total. Example: a P field "00100" and a G field "00030" net to
                    // 70, which is added to SUMP; with G "00130" the net is -30, and 30 is added
                    // to SUMG.
                    BigDecimal isSum = BigDecimal.ZERO;
                    // 欄位名以P結尾者加總，以G結尾者扣減
                    for (String sumField : sumFieldConfigs.keySet())
                    {
                        SummaryFieldConfig sfc = sumFieldConfigs.get(sumField);

                        if (sumField.endsWith("P"))
                        {
                            // A line shorter than sfc.end, or a field that is not a number, throws
                            // and aborts the whole count.
                            subLine = line.substring(sfc.start, sfc.end);
                            isSum = isSum.add(new BigDecimal(subLine));
                        }
                        else if (sumField.endsWith("G"))
                        {
                            subLine = line.substring(sfc.start, sfc.end);
                            isSum = isSum.subtract(new BigDecimal(subLine));
                        }

                    }
                    // A zero net goes to SUMP and adds nothing.
                    if (isSum.signum()<0)
                    {
                        retSums.put(FOOTER_SUM_AMT_G, isSum.abs().add(retSums.get(FOOTER_SUM_AMT_G)));
                    }
                    else
                    {
                        retSums.put(FOOTER_SUM_AMT_P, isSum.abs().add(retSums.get(FOOTER_SUM_AMT_P)));
                    }
                }
            }

            // The header line is left out of the count: a header plus 5 data lines gives 5. An
            // empty file throws when a header is expected.
            if (_hasHeader)
            {
                if (lineS >= 1)
                {
                    _recordSumCnt = lineS - 1;
                }
                else
                {
                    throw new Exception("非首尾錄型檔案");
                }
            }
            else
            {
                _recordSumCnt = lineS;
            }

            return retSums;
        }
        finally
        {
            // Hands the reader to FileIoTK.closeReader on both the normal path and the exception
            // path.
            FileIoTK.closeReader(br);
        }

    }

    public long getRecordCount()
    {
        return _recordSumCnt;
    }

    /**
     * Appends to the same source file. An IOException is rethrown as a RuntimeException, so the
     * caller is told the footer is missing.
     */
    public void appendFooter(String footerEC)
    {
        try
        {
            FileTK.writeLine(_file, footerEC, true);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Non-static inner class, so it is built through an instance: tk.new SummaryFieldConfig(...).
     */
    public class SummaryFieldConfig
    {
        int start = 0;
        int end = 0;

        /**
         * offset is the field width: start 10 with offset 5 gives end 15, and substring(10, 15)
         * takes characters 10 to 14.
         */
        public SummaryFieldConfig(int start, int offset)
        {
            this.start = start;
            end = start + offset;
        }
    }
}
