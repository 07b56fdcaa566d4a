/*
 * A File whose toString gives its absolute path, so each root appears in full in the drive list.
 */
package com.ibm.achr.swing.filechooser;

import java.io.File;

class DriveItem extends File {

    private static final long serialVersionUID = -7320484231799082827L;

    public DriveItem(String path) {
        super(path);
    }

    @Override
    public String toString() {
        return this.getAbsolutePath();
    }
}
