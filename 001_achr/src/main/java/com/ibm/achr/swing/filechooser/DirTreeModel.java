/*
 * Presents the folders under a root File as a Swing TreeModel and lists each node's children from
 * disk on every call, with no caching. getChildCount and getIndexOfChild count only subdirectories
 * that are not hidden, in listFiles order. getChild must use the same order so that an index means
 * the same folder in all three methods. Folder children come back as DirectoryItem, so the tree
 * shows bare names. The listener methods do nothing, so the tree is never told about changes on
 * disk.
 */
package com.ibm.achr.swing.filechooser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

class DirTreeModel implements TreeModel {
    protected File root;

    public DirTreeModel(File root) {
        this.root = root;
    }

    public File getRoot() {
        return root;
    }

    public boolean isLeaf(Object node) {
        return ((File) node).isFile();
    }

    public int getChildCount(Object parent) {

        File[] children = ((File) parent).listFiles();

        // listFiles returns null for a non-directory or on an I/O error, which is counted here as
        // no children.
        if (children == null)
            return 0;

        int count = 0;
        for (int i = 0; i < children.length; i++) {
            File obj = children[i];
            if (!obj.isDirectory() || obj.isHidden())
                continue;
            count++;
        }
        return count;
    }

    public Object getChild(Object parent, int index) {
        File[] children = ((File) parent).listFiles();
        
        List<String> files = new ArrayList<String>();
        List<String> folders = new ArrayList<String>();
        
        for(int i = 0;i<children.length;i++){
            File f = children[i];
            if(f.isHidden())
                continue;
            if(f.isDirectory())
                folders.add(children[i].getName());
            else
                files.add(children[i].getName());
        }

        // The index counts visible folders only, matching getChildCount and getIndexOfChild.
        if (folders!= null && index < folders.size()) {
            File file = new File((File) parent, folders.get(index).toString());
            if (file.isDirectory()) {
                String path = file.getAbsolutePath();
                return new DirectoryItem(path);
            }
            return file;
        }

        return files;

    }



    /**
     * Returns the child's position among visible subdirectories, matched by name, or -1 when it is
     * not one of them.
     */
    public int getIndexOfChild(Object pParent, Object pChild) {

        File[] children = ((File) pParent).listFiles();
        List<String> dirs = new ArrayList<String>();
        String c = ((File) pChild).getName();

        for (int i = 0; i < children.length; i++) {
            File file = new File(children[i].toString());
            if (file.isDirectory() && !file.isHidden())
                dirs.add(children[i].getName());
        }

        String[] l = dirs.toArray(new String[dirs.size()]);

        if (l == null)
            return -1;

        for (int i = 0; i < l.length; i++)
            if (c.equals(l[i]))
                return i;
        return -1;
    }

    public void valueForPathChanged(TreePath path, Object newvalue) {
    }

    public void addTreeModelListener(TreeModelListener l) {
    }

    public void removeTreeModelListener(TreeModelListener l) {
    }
}
