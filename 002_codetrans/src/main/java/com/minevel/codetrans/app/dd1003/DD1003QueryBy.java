/*
 * Holds the settings for one export that DD1003Model reads through plain getters and setters:
 * batch number, format, file name and encryption flag; the fields start as null or false.
 */
package com.minevel.codetrans.app.dd1003;

import java.io.File;

/**
 * <pre>
 * Sub transaction(DD1003)查詢條件
 * 
 **/
public class DD1003QueryBy
{
    private String batNo = null;
    /**
     * DD1003Model compares this with ACHP to choose P02 over Excel.
     */
    private String format = null;
    private String date = null;
    private String sorg = null;
    private File targetDir = null;
    /**
     * Used as the output file name and, with .err appended, as the error file name.
     */
    private String filename = null;
    /**
     * When true, each exported file is enciphered in place after it is written.
     */
    private boolean isEncrypt = false;
    
    public String getBatNo() {
    	return batNo;
    }
    public void setBatNo(String batNo){
    	 this.batNo = batNo;
    }
    
    public String getFormat() {
    	return format;
    }
    public void setFormat(String format){
    	 this.format = format;
    }
    
    public String getDate() {
    	return date;
    }
    public void setDate(String date){
    	 this.date = date;
    }
    
    public String getSorg() {
    	return sorg;
    }
    public void setSorg(String sorg){
    	 this.sorg = sorg;
    }
    
    public File getTargetDir() {
        return targetDir;
    }
    public void setTargetDir(File targetDir) {
        this.targetDir = targetDir;
    }
    
    public String getFileName() {
        return filename;
    }
    public void setFileName(String filename) {
        this.filename = filename;
    }
    
    public boolean getEncrypt() {
        return isEncrypt;
    }
    public void setEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }
    
    
}
