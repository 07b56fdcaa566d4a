/*
 * Reports whether a non-null file's absolute path ends in ".a1z", ignoring case; null or
 * extension-less paths give false.
 */
package com.ibm.achr.iofile.ach1.importer;

import java.io.File;

public class ACHFileType {

    public static boolean isArchiveFile(File orgFile) {
        if (orgFile!=null) {
            String orgPath=orgFile.getAbsolutePath();
            if (orgPath.lastIndexOf('.')!=-1 && orgPath.substring(orgPath.lastIndexOf('.')).toLowerCase().equals(".a1z"))
                return true; 
        }
        return false;
    } 
    
}
