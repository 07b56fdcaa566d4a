/*
 * Reads a file laid out as a header line, detail lines and a footer line starting with EOF. open
 * reads the header, and nextRecord then returns detail lines one at a time until the footer or end
 * of file, after which it keeps returning null. The header, footer and record count can be
 * requested at any time. If the sequential read has not finished, the first such getter call scans
 * the whole file separately through buildMetaInfo.
 */
package com.ibm.achr.iofile.tk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * 有Header & Footer之檔案讀取
 */
public class HeaderFooterFileReader {

    private BufferedReader _reader = null;

    private int _recSeq = 0;

    private String _header = null;

    private String _footer = null;

    private int _totalRecordCnt = -1 ;

    private File _source = null ;
    
    private boolean isReachFooter = false;

    public HeaderFooterFileReader(File source) {

        this._source = source;
        isReachFooter = false;
    }

    /**
     * 開啟檔案並讀取第一行作為Header
     * 
     * @throws FileNotFoundException
     * @throws IOException
     */
    public void open() throws FileNotFoundException, IOException {

        // Must be called before nextRecord, which reads from this reader; the first line is taken
        // as the header without checking its content.
        _reader = new BufferedReader(new FileReader(_source));
        String header = _reader.readLine();
        if (header != null) {
            this._header = header;
        }
    }

    public String nextRecord() throws IOException {

        if (isReachFooter) {
            return null;
        }
        String line = _reader.readLine();
        if (line == null) {
            // Reaching end of file or the footer fixes the total as the number of detail lines
            // returned, so later getters need no rescan.
            _totalRecordCnt = _recSeq;
            return null;
        } else {
            if (line.length() >= 3 && line.startsWith("EOF")) {
                _footer = line;
                _totalRecordCnt = _recSeq; 
                isReachFooter = true;
                return null;
            } else {
                _recSeq += 1;
                return line;
            }
        }
    }

    public int getCurrentSeqNo() {
        return this._recSeq;
    }

    public static void close(HeaderFooterFileReader closeTarget) {
        if (closeTarget != null) {
            FileIoTK.closeReader(closeTarget._reader);
        }
    }

    public String getHeader() {
        if (_header != null) {
            return _header;
        }

        // A count of -1 means it is still unknown; the file is then scanned once, which also fills
        // in the header and footer.
        if (_totalRecordCnt == -1) {
            buildMetaInfo();
        }
        return _header;
    }

    public String getFooter() {
        if (_footer != null) {
            return _footer;
        }

        if (_totalRecordCnt == -1) {
            buildMetaInfo();
        }
        return _footer;
    }

    /**
     * 包含 Header,Footer時 需要走過一次檔案,推算 筆數 !
     * 
     * @return
     */
    public int getTotalRecordCount() {
        
        if (_totalRecordCnt == -1) {
            buildMetaInfo();
        } 
        return _totalRecordCnt;
    }
    
    /**
     * 解析檔案
     */
    private void buildMetaInfo() {
        
        BufferedReader lineReader = null ;
        try {
            lineReader = new BufferedReader(new FileReader(_source));
            
            int currentSeq = 0 ;
            boolean footerFlag = false;
            String recordLine = null ;
            while ((recordLine = lineReader.readLine()) != null) {
                currentSeq += 1 ;
                if (currentSeq == 1) {
                    _header = recordLine ;
                    continue ;
                }
                
                // Any later line starting with EOF becomes the footer, with the last such line
                // winning, and lines after it still count toward currentSeq.
                if (recordLine.length() >= 3 && recordLine.startsWith("EOF")) {
                    
                    _footer = recordLine ;
                    footerFlag = true;
                }
            }
            
            if (footerFlag) {
                // Subtracts the header and the footer: a header, three details and a footer give 5
                // - 2 = 3. An empty file gives 0 - 1 = -1, which leaves the count unknown, so each
                // getter scans again.
                _totalRecordCnt = currentSeq -2  ;
            } else {
                _totalRecordCnt = currentSeq -1  ;
            }
            
        } catch(Exception ex) {
            // A read failure is swallowed: the count stays -1, and the getters return whatever
            // header or footer was set before the failure.
            return;
        } finally {
            
            if (lineReader != null) {
                try {
                    lineReader.close();
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
                lineReader = null;
            }
        }
    }

    public static final void main(String[] args) {

        // Command-line check: prints every detail line of the file named in args[0], then its
        // header, footer and total.
        HeaderFooterFileReader reader = new HeaderFooterFileReader(new File(args[0]));
        String line = null;
        try {
            reader.open();
            while ((line = reader.nextRecord()) != null) {
                System.out.println(line);
            }
            System.out.println("Header:" + reader.getHeader());
            System.out.println("Footer:" + reader.getFooter());
            System.out.println("Total:" + reader.getTotalRecordCount());
            
        } catch (IOException ie) {
            ie.printStackTrace();
        } finally {

            HeaderFooterFileReader.close(reader);
        }
    }
}
