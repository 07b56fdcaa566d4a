/*
 * Persists the folder last used for choosing a file as one application property: reading returns a
 * File only when the stored path is non-blank and names an existing directory, and saving sets and
 * stores the value in one call.
 */
package com.minevel.codetrans.app.sd1003;

import com.ibm.achr.common.configure.PropertiesManager;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;

import java.io.File;

public class SD1003Model {

    // data members --------------------------------------
    private Logger _logger = LoggerFactory.getLogger(getClass());

    // constants -----------------------------------------
    private static final String KEY_DEFAULT_FOLDER = "sd1003.default.folder";

    public SD1003Model() {
    }

    public File getDefaultFolder() {
        try {
            String strPath = PropertiesManager.getProperty(KEY_DEFAULT_FOLDER);
            if (StringTK.isBlank(strPath)) {
                return null;
            }

            File fDefaultFolder = new File(strPath);
            // A path that has vanished or names a plain file gives null, as does any exception, so
            // callers test for null instead of catching.
            if (fDefaultFolder.isDirectory()) {
                return fDefaultFolder;
            }

            return null;
        } catch (Exception ex) {
            _logger.logError("getDefaultFolder()", ex);
            return null;
        }
    }

    public void saveDefaultFolder(File defaultFolder) {
        try {
            PropertiesManager.setProperty(KEY_DEFAULT_FOLDER, defaultFolder.getPath());
            // Both steps sit in the same try, so a failure in either, including the
            // NullPointerException from a null argument, is only logged.
            PropertiesManager.store();
        } catch (Exception ex) {
            _logger.logError("saveDefaultFolder()", ex);
        }
    }

}
