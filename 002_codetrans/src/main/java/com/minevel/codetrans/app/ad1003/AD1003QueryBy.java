/*
 * Carries the options that AD1003Model's export reads: the batch filter, the format "ACHP" or
 * "EXCEL", the org code used for ACHP encryption, the output file name and the encrypt flag.
 */
package com.minevel.codetrans.app.ad1003;

import java.io.File;

public class AD1003QueryBy
{
	/**
	 * 查詢用批號
	 */
	private String batNo = null;

	/**
	 * doExport calls equals on this value, so it must be set before an export.
	 */
	private String format = null;

	private String date = null;

	private String sorg = null;

	private File targetDir = null;

	/**
	 * This is the base name for the output file and for its ".err" companion.
	 */
	private String filename= null;
	
	private boolean isEncrypt = false;

	public String getBatNo()
	{
		return batNo;
	}

	public void setBatNo(String batNo)
	{
		this.batNo = batNo;
	}

	public String getFormat()
	{
		return format;
	}

	public void setFormat(String format)
	{
		this.format = format;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public String getSorg()
	{
		return sorg;
	}

	public void setSorg(String sorg)
	{
		this.sorg = sorg;
	}

	public File getTargetDir()
	{
		return targetDir;
	}

	public void setTargetDir(File targetDir)
	{
		this.targetDir = targetDir;
	}

	public String getFileName()
	{
		return filename;
	}

	public void setFileName(String filename)
	{
		this.filename = filename;
	}
	
	public boolean getEncrypt()
	{
		return isEncrypt;
	}

	public void setEncrypt(boolean isEncrypt)
	{
		this.isEncrypt = isEncrypt;
	}
	
}
