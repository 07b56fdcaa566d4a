/*
 * Keeps one open Writer per target file name, all resolved under a single parent directory. The
 * first writeTo for a name opens its file, and later calls append through the same Writer.
 * getAllFilenames and containsFile report the names written so far, and release closes every
 * Writer. Callers must call release when done, since nothing else closes the files.
 */
package com.ibm.achr.iofile.common;

import com.ibm.achr.iofile.tk.FileIoTK;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多組檔案寫入器
 * <p>
 * 同時管理多個檔案寫入, 即WriterA用來將T1資料寫到fileA, WriterB用來將T2資料寫到fileB...
 * <p>
 */
public class MultiWriterDispatcher {

    /**
     * Keyed by the name given to writeTo, relative to _parentDir, which allows at most one Writer
     * per name.
     */
    private Map<String, Writer> _writers = new HashMap<String, Writer>();
    private File _parentDir = null;

    private boolean _openAsAppendMode = false;

    public MultiWriterDispatcher() {
        _openAsAppendMode = false;
        // By default, relative names resolve against the process working directory.
        _parentDir = new File(".");
    }

    public MultiWriterDispatcher(boolean openAsAppendMode) {
        this();
        _openAsAppendMode = openAsAppendMode;
    }

    /**
     * Affects only files opened afterwards. getAllFilenames, however, resolves every name against
     * the current directory, including files opened earlier.
     */
    public void setParentDir(File parentDir) {
        _parentDir = parentDir;
    }

    /**
     * 依指定的檔名取得檔案Writer對應的檔案, 寫入指定的內容
     * 
     * @param writeTo
     *            資料寫入的目的檔案名稱
     * @param writeContent
     *            寫入的內容
     */
    public void writeTo(String writeTo, String writeContent) throws IOException {
        Writer writer = _writers.get(writeTo);
        if (writer == null) {
            // When append mode is off, the file is truncated once, at first use in this
            // dispatcher. Later writes for the same name keep adding to it.
            writer = new FileWriter(new File(_parentDir, writeTo), _openAsAppendMode);
            _writers.put(writeTo, writer);
        }
        writer.write(writeContent);
    }

    /**
     * 回傳所有檔案
     */
    public List<File> getAllFilenames() {
        List<File> allFilenames = new ArrayList<File>();
        for (String filename : _writers.keySet()) {
            allFilenames.add(new File(_parentDir, filename));
        }
        return allFilenames;
    }

    /**
     * 檢查是否包含指定的檔案
     * 
     * @param filename
     */
    public boolean containsFile(String filename) {
        return _writers.containsKey(filename);
    }

    /**
     * 關閉所有檔案writer
     */
    public void release() {
        // Entries stay in the map after closing, so containsFile and getAllFilenames still report
        // these files.
        for (String filename : _writers.keySet()) {
            FileIoTK.closeWriter(_writers.get(filename));
        }
    }

}
