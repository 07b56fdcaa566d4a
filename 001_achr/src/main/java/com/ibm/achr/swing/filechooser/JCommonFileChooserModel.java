/*
 * Supplies the drive list and a DirTreeModel for a chosen drive. It also turns an absolute path
 * into a TreePath of one DriveItem followed by DirectoryItems, the shape JCommonFileChooser
 * selects in its tree.
 */
package com.ibm.achr.swing.filechooser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class JCommonFileChooserModel {

    public JCommonFileChooserModel() {
        super();
    }
    
    public Object[] getDriveList(){
        int nCount = 1;
        List<DriveItem> drives = new ArrayList<DriveItem>();;
        
        File roots[] = File.listRoots();
        for (int i=0; i<roots.length; i++)
            drives.add(new DriveItem(roots[i].getAbsolutePath()));
        
        return drives.toArray();
    }
    
    public TreeModel getTreeModel(Object root){
        File file = new File(root.toString());
        return new DirTreeModel(file);
    }
    
    public TreePath toTreePath(String path){
        // Double and then single backslashes become slashes. C:\data\in becomes C:/data/in and
        // yields C:/, C:/data/ and C:/data/in/.
        path = path.replaceAll("\\\\\\\\", "/");
        path = path.replaceAll("\\\\", "/");
        List<File> keys = new ArrayList<File>();
        String[] dirs = path.split("/");
        
        // For /home/x the first element is empty, giving /, /home/ and /home/x/.
        String p = dirs[0] + "/";
        
        keys.add(new DriveItem(p)); 
        for(int i = 1;i < dirs.length; i++){
            p = p + dirs[i] + "/";
            keys.add(new DirectoryItem(p));
        }
        return new TreePath(keys.toArray());
    }
         
 }
