/*
 * Decides whether a file is an archive purely from its name, which must end in ".arz" in any
 * letter case.
 */
package com.ibm.achr.iofile.rce.importer;

import java.io.File;

/**
 * RCE檔案型態
 * 
 * <p>僅判斷 副檔名
 */
public class RCEFileType {

    /**
     * 是不是壓縮檔
     * <p>目前的特徵就是副檔名需為ARZ (不分大小寫)
     * @return 副檔名為ARZ時為true
     */
    public static boolean isArchiveFile(File file){
        boolean result = false;
        if(file != null ) {
            String fileName  = file.getAbsolutePath();
            int lastPoint = fileName.lastIndexOf('.');
            // Compares the text after the last dot of the absolute path, so "IN.ARZ" gives true
            // and "x.arz.bak" gives ".bak", false. A null file or a path with no dot gives false.
            if(lastPoint!=-1 && fileName.substring(lastPoint).toLowerCase().equals(".arz")){
                result = true;
            }
        }
        return result;
    }

}
