/*
 * Zips the files with one extension in a single directory, one archive per eight-character name
 * prefix, and can then delete the originals. The listing is sorted so that files sharing a prefix
 * sit together. Each prefix change closes the running group and zips it into a name built from
 * that prefix and the clock time. After the loop, the last group is zipped. The method returns how
 * many archives were written. A failed zip or delete is logged and skipped, and that group's files
 * are kept.
 */
package com.ibm.achr.iofile.common;

import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.io.IOBaseException;
import com.ibm.achr.common.io.ZipTK;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.util.DateConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Zip檔案
 */
public class ZipSingleData
{
    private Logger logger = LoggerFactory.getLogger(ZipSingleData.class);

    // 檔案目錄
    private String path = null;

    // 檔案代碼
    private String type = null;

    // 壓縮檔格式
    private String format = null;

    // 是否於壓縮後刪除原檔
    private boolean delFile = false;

    /**
     * 參數設定
     * 
     * @param path
     *            檔案目錄
     * @param type
     *            檔案代碼
     * @param format
     *            壓縮檔格式
     * @param delFile
     *            是否於壓縮後刪除原檔
     */
    public ZipSingleData(String path, String type, String format, boolean delFile)
    {
        this.path = path;
        this.type = type;
        this.format = format;
        this.delFile = delFile;
    }

    /**
     * 指定目錄下之檔案, 依檔名前8碼分組
     * 壓縮成 {檔名前8碼}_{當下時間HHmmss}.{format}
     * 回傳壓縮成功的檔案數
     */
    public int fileToZip()
    {

        Collection files = null;

        // Lists only files whose extension matches type, directly in path, without descending into
        // subdirectories.
        files = new ArrayList(FileUtils.listFiles(new File(path), new String[] { type }, false));
        Collections.sort((List) files);

        String date = null;
        String dateTmp = null;
        String zipFile = null;
        List fileList = new ArrayList();
        int i = 0;
        int zipCount = 0;
        // Files are grouped only while consecutive names share a prefix; the listing is sorted
        // above.
        for (Iterator iter = files.iterator(); iter.hasNext();) {
            File file = (File) iter.next();
            //依檔名前8碼封成一包
            dateTmp = file.getName().substring(0, 8);
            if (i == 0) {
                date = dateTmp;
            }

            // When the prefix changes, the collected group is zipped to zipFile. zipFile was still
            // computed from the previous file, so the archive carries the old prefix.
            if (!date.equals(dateTmp)) {
                String[] stringarray = (String[]) (fileList.toArray(new String[fileList.size()]));
                try {
                    ZipTK.zip(stringarray, new File(zipFile));
                    zipCount++;
                    //壓縮後刪除
                    deleteFiles(stringarray);
                }
                catch (IOBaseException ex) {
                    // On failure, the count is not incremented, and the group is not deleted,
                    // because deleteFiles runs only after a successful zip.
                    logger.logError("IOBaseException", ex);
                }

                // Reset in every case, so the files of a failed group are never retried.
                fileList = new ArrayList();
            }
            //放置陣列中
            fileList.add(file.getPath());
            date = dateTmp;
            Calendar now = Calendar.getInstance();
            String time = DateConverter.formatDateTime(now.getTime(), "HHmmss"); //轉換成HHmmss格式
            // Recomputed for every file with the current time. A group's archive therefore takes
            // the time at its last file. For example, prefix AAAAAAAA at 101530 with format zip
            // gives AAAAAAAA_101530.zip.
            zipFile = file.getParent() + File.separator + dateTmp + "_" + time + "." + format;
            i++;
        }

        //壓縮最後一組
        if (files.size() != 0) {

            String[] stringarray = (String[]) (fileList.toArray(new String[fileList.size()]));
            try {
                ZipTK.zip(stringarray, new File(zipFile));
                zipCount++;
                //壓縮後刪除
                deleteFiles(stringarray);
            }
            catch (IOBaseException ex1) {
                logger.logError("IOBaseException", ex1);
            }
        }
        return zipCount;
    }

    /**
     * 壓縮檔案後刪除原檔
     */
    private void deleteFiles(String[] filePath)
    {
        // Each file is deleted on its own, so one failure is logged and the rest are still
        // attempted.
        if (delFile) {
            for (int s = 0; s < filePath.length; s++) {
                try {
                    FileTK.forceDelete(new File(filePath[s]));
                }
                catch (IOBaseException ex2) {
                    logger.logError("IOBaseException", ex2);
                }
            }
        }
    }
}
