/*
 * A File whose toString gives only its last name element, so tree nodes show folder names.
 */
package com.ibm.achr.swing.filechooser;

import java.io.File;

class DirectoryItem extends File {
    private static final long serialVersionUID = -1066343837754790400L;

    public DirectoryItem(String path) {
        super(path);
    }

    @Override
    public String toString() {
        return this.getName();
    }
}
