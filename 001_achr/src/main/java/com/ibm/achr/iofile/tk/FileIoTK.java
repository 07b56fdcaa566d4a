/*
 * Static file helpers: closing readers and writers, making folders and empty files, deleting
 * files, counting lines, reading the last non-blank line and choosing a writable default folder.
 * Most of them catch and log their own exceptions, and several report failure through a value such
 * as -1 or null instead of throwing. NEW_LINE holds the CR LF pair.
 */
package com.ibm.achr.iofile.tk;

import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;

/**
 * 檔案,IO相關 工具類別
 */
public class FileIoTK {
	
	private static Logger _loggerStatic = LoggerFactory.getLogger(FileIoTK.class);
	
	/** 換行符號 */
	public static final String NEW_LINE = "\r\n" ;
	
	/**
	 * 關閉File Reader資源
	 */
	public static void closeReader(Reader closeTarget) {
		
		// Null targets are skipped and an IOException on close is only logged, so this can be
		// called from finally blocks.
		if (!NullTK.isNull(closeTarget)) {
			try {
				closeTarget.close();
			} catch (IOException ie) {
				_loggerStatic.logError("關閉 檔案Reader 錯誤;", ie);
			}
		}
	}
	
	/**
	 * 關閉File Writer資源
	 */
	public static void closeWriter(Writer closeTarget) {
		
		if (!NullTK.isNull(closeTarget)) {
			try {
				closeTarget.close();
			} catch (IOException ie) {
				_loggerStatic.logError("關閉 檔案Writer 錯誤;", ie);
			}
		}
	}
	
	/**
	 * 強制建立目錄
	 */
	public static void forceCreateFolder(File folder) {
		
		try {
			// A failure is logged at info level and not rethrown; a caller that needs the folder
			// must check afterwards that it exists.
			FileTK.forceMakeDirectory(folder);
		} catch (Exception ex) {
			_loggerStatic.logInfo("建立 目錄["+folder.getAbsolutePath()+"]失敗;", ex);
		}
	}
	
	/**
	 * forceDeleteFile
	 */
	public static void forceDeleteFile(File f) {
		
		// Returns quietly for null, a missing path or a directory; only regular files reach
		// FileTK.forceDelete.
		if (f == null) {
			return ;
		}
		
		if (!f.exists()) {
			return ;
		}
		
		if (!f.isFile()) {
			return ;
		}
		
		try {
			FileTK.forceDelete(f);
		} catch (Exception ex) {
			_loggerStatic.logInfo("刪除 檔案["+f.getAbsolutePath()+"]失敗;", ex);
		}
	}
	
	/**
	 * 建立空字串檔
	 */
	public static void createEmptyFile(File f ,boolean isForceCreate) {
		
		// An existing directory is never touched. An existing file is truncated to zero length
		// only when isForceCreate is true, while a missing file is created regardless of the flag.
		if (f.exists()) {
			if (!f.isFile()) {
				return ;
			}
			
			if (!isForceCreate) {
				return ;
			}
		}
		
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(f));
			writer.write("");
			writer.close();
		} catch (Exception ex) {
			_loggerStatic.logInfo("產生空檔案["+f.getAbsolutePath()+"]失敗;", ex);
		}
	}
	
	/**
	 * 計算檔案的行數
	 */
	public static final int countFileLines(File target) {
		
		if (!target.exists()) {
			// Returns -1 for a missing or unreadable file, which keeps it distinct from 0 for an
			// empty file.
			return -1 ;
		}
		BufferedReader reader = null ;
		int currentCnt = 0 ;
		try {
			
			reader = new BufferedReader(new FileReader(target)) ;
			String line = null ;
			while ((line = reader.readLine()) != null) {
				currentCnt++ ;
			}
		} catch (Exception ex) {
			_loggerStatic.logError("計算檔案筆數錯誤;檔案["+target.getAbsolutePath()+"]", ex);
			return -1 ;
		} finally {
			
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException iex) {}
			}
		}
		
		return currentCnt ;
	}
	
	/**
	 * 計算檔案的行數 (扣一行Header,扣一行Footer)
	 * 
	 * @param target 
	 * @param footerPrefix
	 * @return 
	 */
	public static final int countImportFileLines(File target,String footerPrefix) {
		
		if (!target.exists()) {
			return -1 ;
		}
		BufferedReader reader = null ;
		int currentCnt = 0 ;
		try {
			
			reader = new BufferedReader(new FileReader(target)) ;
			String line = null ;
			while ((line = reader.readLine()) != null) {
				currentCnt++ ;
				// 結尾Footer
				if (line.startsWith(footerPrefix)) {
					// Counting stops at the first line starting with footerPrefix; that line is
					// counted, and any lines after it are ignored.
					break ;
				}
			}
		} catch (Exception ex) {
			_loggerStatic.logError("計算檔案筆數錯誤;檔案["+target.getAbsolutePath()+"]", ex);
			return -1 ;
		} finally {
			
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException iex) {}
			}
		}
		
		// Subtracts the header and the footer: a header, three details and a footer give 5 - 2 =
		// 3. An empty file yields -2, and a file holding only a header yields -1.
		return currentCnt - 2 ;
	}
	
    /**
     * 快速讀取 檔案最末行
     */
    public static final String getLastLine(File targetFile) {
        
        if (!targetFile.exists()) {
            return null;
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(targetFile, "r");
            long len = raf.length();
            raf.seek(len);
            
            // Walks backwards one byte at a time from the end; the read at offset len returns -1
            // and is ignored. Each newline found triggers readLine on the text after it. For
            // "a\nb\n", the newline at offset 3 yields null and the one at offset 1 yields "b".
            for (long i = 0; i <= len; i++) {
                
                raf.seek(len - i);
                int c = raf.read();
                if ((int) '\n' == c) {
                    String line = raf.readLine();
                    
                    if (line != null && !"".equals(line.trim())) {//非空行
                        return line;
                    }
                }
            }
            
           // Reached when no newline is followed by non-blank text, so the first line of the file
           // is returned; for a one-line file without a trailing newline, this is its only line.
           raf.seek(0);
           return raf.readLine();

        } catch (Exception ex) {
            _loggerStatic.logError("讀取檔案最末行錯誤;檔案["+targetFile.getAbsolutePath()+"]", ex);
            
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException iex) {}
            }
        }
        
        return null;
    }

    /**
     * 傳入一個目錄,檢查該目錄是否可以寫入
     */
    public static boolean isFolderWritable(File currentFolder) {
        
        if (currentFolder.exists() && currentFolder.isDirectory()) {
            
            if (currentFolder.canWrite()) {
                
                try {
                    // canWrite alone is not relied on: a temp file is actually created and then
                    // deleted, with deleteOnExit as a backstop if the immediate delete fails.
                    File temp = File.createTempFile("ACHN.tmp.", null, currentFolder);
                    temp.deleteOnExit() ;
                    forceDeleteFile(temp) ;
                    return true;
                } catch (IOException ie) { }
            }
        }

        return false;
    }

	/**
	 * 取得預設路徑
	 * 
	 * @return
	 */
	public static String getDefaultFolder() {

		File defaultFolder = null;
		
		if (defaultFolder == null) {
			// Candidates are tried in order (first filesystem root, second root, user.home, then
			// user.dir), and the first one that passes isFolderWritable wins.
			File[] roots = File.listRoots();
			if (roots == null || roots.length == 0) {
			} else {
				defaultFolder = roots[0].getAbsoluteFile();
				if (false == isFolderWritable(defaultFolder)) {
					defaultFolder = null;
				}
			}
		}
		
		if (defaultFolder == null) {
			File[] roots = File.listRoots();
			if (roots == null || roots.length < 2) {
			} else {
				defaultFolder = roots[1].getAbsoluteFile();
				if (false == isFolderWritable(defaultFolder)) {
					defaultFolder = null;
				}
			}
		}
		
		// use home directory
		if (defaultFolder == null) {
			defaultFolder = new File(System.getProperty("user.home"));
			if (false == isFolderWritable(defaultFolder)) {
				defaultFolder = null;
			}
		}
		
		// use working directory
		if (defaultFolder == null) {
			defaultFolder = new File(System.getProperty("user.dir"));
			if (false == isFolderWritable(defaultFolder)) {
				defaultFolder = null;
			}
		}
		
		// An empty string, not null, signals that no candidate was writable.
		return (defaultFolder != null) ? defaultFolder.getAbsolutePath() : "";
	}
}
