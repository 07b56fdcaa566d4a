package com.ibm.achr.iofile.tk;

import java.io.File;

/**
 * 檢核輸入檔是否為加密檔
 */
public class CryptTK {
    
    /**
     * 傳入一個檔案,回傳 是 否 這個檔案 是 加密檔 
     */
    public static final boolean isCryptedFile(File f) {
        // Returns false for every argument, including null or missing files.
        return false ;
    }

    public static final void decrypt(File src,File target) throws Exception {
        
    }
    
}
