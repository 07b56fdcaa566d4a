/*
 * Tells archive files apart by extension: a file counts only when its absolute path ends in
 * ".abz", compared case-insensitively, and null gives false.
 */
package com.ibm.achr.iofile.ach.importer;

import java.io.File;

public class ACHFileType {
    public static boolean isArchiveFile(File file){
        if(file != null){
            String filepath = file.getAbsolutePath();
            int examIndex = filepath.lastIndexOf('.');
            if(examIndex != -1 && filepath.substring(examIndex).toLowerCase().equals(".abz") ){
                return true;
            }
        }
        return false;
    }
}
