/*
 * A panel with a drive combo box and a directory tree on the left and a JCommonFileList on the
 * right, in a split pane. Picking a drive installs a new tree model rooted at that drive.
 * Selecting a tree node stores its TreePath and reloads the file list for that folder, and the
 * current directory is always the last component of that path. An optional properties key lets the
 * chooser open at a stored folder and later write the current folder back.
 */
package com.ibm.achr.swing.filechooser;

import com.ibm.achr.common.configure.ConfigureBaseException;
import com.ibm.achr.common.configure.PropertiesManager;
import com.ibm.achr.iofile.tk.FileIoTK;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class JCommonFileChooser extends JPanel {
    private static final long serialVersionUID = -2826732354779037696L;
    private JCommonFileList m_fileList = null;
    private JTree m_dirSel = null;
    private JComboBox m_driveSel = null;
    /**
     * Created lazily by getDataModel, but getUIDirList reads this field directly.
     */
    private JCommonFileChooserModel tm = null;
    private TreePath path = null;
    private String _keyDefaultFolder;

    public JCommonFileChooser() {
        initialize();
        // Must run after initialize, because it adds listeners to m_driveSel and m_dirSel
        // directly.
        initEventAction();
    }
    
    private JCommonFileChooserModel getDataModel(){
        if(tm == null){
            tm = new JCommonFileChooserModel();
        }
        
        return tm;
    }
    
    private JComboBox getUIDriveList(){
        if(m_driveSel == null){
            m_driveSel = new JComboBox(this.getDataModel().getDriveList());
        }
        return m_driveSel;
    }
    
    private JTree getUIDirList(){
        if(m_dirSel == null){
            m_dirSel = new JTree();
            // this.tm is evaluated before the argument that would create it. The tree therefore
            // works only because initialize calls getUIDriveList first, and that order must be
            // kept.
            m_dirSel.setModel(this.tm.getTreeModel(this.getUIDriveList().getSelectedItem()));
        }
        return m_dirSel;
    }
    
    private void initialize(){
        this.setLayout(new BorderLayout());
        
        this.m_fileList = new JCommonFileList();
        
        JPanel panelDir = new JPanel(new BorderLayout(5, 5));
        panelDir.add(getUIDriveList(), BorderLayout.NORTH);
        getUIDirList().setAutoscrolls(true);
        getUIDirList().setMinimumSize(new Dimension(300,50));
        JScrollPane jsp = new JScrollPane();
        jsp.setViewportView(getUIDirList());
        panelDir.add(jsp, BorderLayout.CENTER);
        
        
        JPanel panelFile = new JPanel(new BorderLayout(5, 5));
        panelFile.add(this.m_fileList, BorderLayout.CENTER);
        
        JSplitPane splitPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, panelDir, panelFile);
        // 300 pixels, which matches the tree's minimum width.
        splitPanel.setDividerLocation(300);
        splitPanel.setDividerSize(3);
        
        this.add(splitPanel, BorderLayout.CENTER);
    }
    
    private void initEventAction(){
        
        this.m_driveSel.addItemListener(new ItemListener(){

            public void itemStateChanged(ItemEvent e) {
                // Replacing the model clears the selection. Selecting row 0, the drive root, then
                // fires the tree selection listener, so the file list shows the root.
                getUIDirList().setModel(tm.getTreeModel(getUIDriveList().getSelectedItem()));
                m_dirSel.setSelectionRow(0);
                m_dirSel.scrollRowToVisible(0);
                m_dirSel.requestFocus();
            }

        });

        this.m_dirSel.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // The path is stored before setDirectory, so getCurrentDirectory already returns
                // the new node.
                path = e.getPath();
                m_fileList.setDirectory(getCurrentDirectory());
            }
        });
    }
    
    public List<File> getSelectedFiles(){
        return this.m_fileList.getSelectedFiles();
    }
    
    public File getCurrentDirectory() {
        
        if(this.path == null)
            return null;
        
        // The last component is a DriveItem or a DirectoryItem, and both are Files.
        return (File)this.path.getLastPathComponent();
    }
    
    /**
     * Null, missing and non-directory arguments are ignored without any change.
     */
    public void setCurrentDirectory(File f){
        if(f == null || !f.exists() || false == f.isDirectory())
            return;
        
        TreePath path = tm.toTreePath(f.getAbsolutePath());
        // When this drive differs from the current one, the combo box's item listener rebuilds the
        // tree model before the path below is selected.
        this.m_driveSel.setSelectedItem(path.getPath()[0]);
        JTree tree = this.getUIDirList();
        this.path = path;
        tree.setSelectionPath(path);
        tree.fireTreeExpanded(this.path);
        tree.scrollPathToVisible(this.path);
    }
    
    /**
     * If the key has no value, the default folder is stored and saved, but the chooser is not
     * moved there. Otherwise the stored folder is opened. Save errors are printed, not thrown.
     */
    public void registerDefaultFolderConfig(String keyName){
        this._keyDefaultFolder = keyName;
        if(this._keyDefaultFolder != null){
            String folder = PropertiesManager.getProperty(this._keyDefaultFolder);
            if(folder == null){
                PropertiesManager.setProperty(this._keyDefaultFolder, FileIoTK.getDefaultFolder());
                try {
                    PropertiesManager.store();
                } catch (ConfigureBaseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                // Strips enclosing quotes, so "C:\data" with its quotes becomes C:\data. Requiring
                // length 3 or more means something is left between them.
                if(folder.length() >= 3 && folder.startsWith("\"") && folder.endsWith("\"")){
                    folder = folder.substring(1, folder.length() -1);
                }
                File f = new File(folder);
                this.setCurrentDirectory(f);
            }
        }     
    }
    
    /**
     * Saves nothing unless a key was registered and a folder has been selected.
     */
    public void saveCurrentFolderToDefault(){
        if(this._keyDefaultFolder != null){
            if(this.path == null)
                return;
            
            PropertiesManager.setProperty(this._keyDefaultFolder, ((File)this.path.getLastPathComponent()).getAbsolutePath());
            try {
                PropertiesManager.store();
            } catch (ConfigureBaseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The filter takes effect at the next directory load.
     */
    public void registerFilenameFilter(String filter){
        this.m_fileList.registerFilenameFilter(filter);
    }
    
}
