/*
 * Shows a text file read-only in a scroll pane with a print button, and wraps the panel in a modal
 * dialog. createDialog loads the file through readContent before it builds the dialog, and it
 * returns null if that load fails. The print button reads the file again with readPrintContent,
 * making one table row per line. It hands that single-column model to GenJasperReportUtil with a
 * report path built from configuration. printLongString draws a string onto AWT print pages and
 * starts a new page whenever the next line would not fit.
 */
package com.ibm.achr.iofile.view;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.report.common.GenJasperReportUtil;
import com.ibm.achr.swing.widgets.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.PrintGraphics;
import java.awt.PrintJob;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

import net.sf.jasperreports.engine.JRException;

public class JFileContentViewer extends JPanel {
	
	 /**設定檔案路徑**/
    private File _source = null;
    private JTextArea m_content;
    private JButton m_doPrint;
    
    /** JasperReport使用 **/
	private String jsfile = null;
	Frame _parent = null;
	private Map<String, String> map = null;
	private final String filePath = "Jasper.FilePath.OTHER";
	String title = "";
	String fileName = "";

    /**
     * Components are built before _source is set; no file is read until createDialog or the print
     * button runs.
     */
    public JFileContentViewer(File source) {
        this.initComponents();
        _source = source;
        
        setPreferredSize(new Dimension(500, 500));
		setMinimumSize(new Dimension(200, 200));
		
    }

    /**
     * Returns null after showing an error dialog when the file cannot be read, so callers must
     * check the result before showing it; the dialog is modal and DISPOSE_ON_CLOSE releases it
     * when closed.
     */
    public JDialog createDialog(Frame parent) {
    	_parent = parent;
    	
    	try {
			readContent();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(parent,
					e.getMessage(),
					"系統錯誤", JOptionPane.ERROR_MESSAGE);
			return null;
		}
    	
        JDialog d = new JDialog(parent);
        // Swing gives a component only one parent, so a second createDialog call moves this panel
        // out of the first dialog.
        d.getContentPane().add(this);
    	d.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        d.setResizable(true);
		// pack sizes the dialog from the 500x500 preferred size set in the constructor.
		d.pack();
		d.setLocationRelativeTo(parent);
		d.setModal(true);
		return d;
    }
    
    /**
     * An IOException is rethrown as a RuntimeException so that the catch in createDialog can show
     * its message.
     */
    private void readContent() {
    	
    	BufferedReader strin = null;
        try {
        	strin = new BufferedReader(new FileReader(_source));
            String line = "";
            // The area is cleared and the file is read again on every call.
            m_content.setText("");
            while (strin.ready()) {
                line = strin.readLine();
                m_content.append(line);
                m_content.append("\n");
                // Moving the caret to one before the end after each line keeps the view on the
                // last line; the length is at least 1 because a newline was just appended.
                m_content.setCaretPosition(m_content.getDocument().getLength()-1);
            }
        } catch (IOException ex) {
        	System.out.println("處理異常");
            ex.printStackTrace();
            throw new RuntimeException(ex.getMessage(), ex);
        }finally{
        	if (strin != null) {
				try {
					strin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        }
    }
    
    /**
     * Returns one single-element list per line, e.g. a three-line file gives [[a],[b],[c]]; on an
     * IOException it shows the error itself and returns null, which the print listener treats as a
     * stop.
     */
    private ArrayList readPrintContent() {
    	BufferedReader strin = null;
    	ArrayList<Object> rows = new ArrayList<Object>();
    	ArrayList<Object> detailList = null;
        try {
        	strin = new BufferedReader(new FileReader(_source));
            String line = "";
            while (strin.ready()) {
                line = strin.readLine();
                detailList = new ArrayList<Object>();
                detailList.add(line);
                
                rows.add(detailList);
            }
        } catch (IOException ex) {
        	System.out.println("處理異常");
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, ex.getMessage(), "系統錯誤", JOptionPane.ERROR_MESSAGE);
            return null;
        }finally{
        	if (strin != null) {
				try {
					strin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        }
        
        return rows;
    }

    private void initComponents() {
        m_content = new JTextArea();
        m_content.setFont(new Font("細明體", Font.PLAIN, 14));
        m_doPrint = new JButton("列印");
        m_content.setEditable(false);
        
        JScrollPane sp = new JScrollPane(m_content);
        sp.setBorder(SwingUtils.createDefaultBorder(new Insets(20, 20, 20, 20), new Insets(0, 0, 0, 0)));
        JPanel pan = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pan.add(m_doPrint);
        this.setLayout(new BorderLayout());
        this.add(sp, BorderLayout.CENTER);
        this.add(pan, BorderLayout.SOUTH);
        
        m_doPrint.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				
				ArrayList rows = readPrintContent();
				if (rows == null) {
					return;
				}
				
		      	String[] ColumnNames = {"MSG"};
		      	
		      	// Each one-element row list becomes an Object[], so DefaultTableModel gets one MSG
		      	// cell per file line.
		      	Object[][] columnData = new Object[rows.size()][];
				for (int q = 0; q < columnData.length; q++) {
					columnData[q] = ((ArrayList<Object>) rows.get(q)).toArray();
				}
				DefaultTableModel tableModel = new DefaultTableModel(
						columnData, ColumnNames);
				
				// The key matches the filePath field; the file name is appended directly, so the
				// configured value has to end with a path separator.
				jsfile = ConfigureManager.getString("Jasper.FilePath.OTHER") + "MsgDialog.jasper";
				// No report parameters are set; an empty map is still passed to exportReport.
				map = new HashMap<String, String>();
				
				try {
					GenJasperReportUtil.exportReport(jsfile, map, tableModel);
				} catch (JRException ex) {
					ex.printStackTrace();
					JOptionPane.showMessageDialog(JFileContentViewer.this, ex.getMessage(), "系統錯誤", JOptionPane.ERROR_MESSAGE);
				}
			}
        	
        });
    }
    
    /** 大字串列印 **/
	private void printLongString(PrintJob pjob,
			                     Graphics pg,
			                     String outstr) {
		int currentPage = 1;
		int y = 0;
		int margin = 0;

		// Only graphics taken from a PrintJob are accepted; any other context is rejected before
		// the text is read.
		if (!(pg instanceof PrintGraphics)) {
			throw new IllegalArgumentException(
					"Graphics context not PrintGraphics");
		}

		StringReader sr = new StringReader(outstr);
		LineNumberReader lnr = new LineNumberReader(sr);
		String nextLine;

		int pageHeight = pjob.getPageDimension().height;
		Font helv = new Font("Helvetica", Font.PLAIN, 12);

		// get metrics from the graphics
		pg.setFont(helv);

		FontMetrics fm = pg.getFontMetrics(helv);
		int fontHeight = fm.getHeight();
		int fontDescent = fm.getDescent();

		// height of text lines.
		int curHeight = y;
		int linesPrinted = 0;
		int linesThisPage = 0;

		try {
			do {
				nextLine = lnr.readLine();
				if (nextLine != null) {
					// With fontHeight 15 and pageHeight 792, 52 lines fit (780) and the 53rd would
					// reach 795, so that line goes on a new page taken from pjob.getGraphics.
					if ((curHeight + fontHeight) > pageHeight) {
						// New Page
						System.out.println("" + linesThisPage + " lines printed for page " + currentPage); 
						linesThisPage = 0;
						currentPage++;
						// The finished page's graphics is disposed before the next one is fetched,
						// and the font has to be set again on the new context.
						pg.dispose();
						pg = pjob.getGraphics();
						
						if (pg != null) {
							pg.setFont(helv);
						}
						curHeight = y;
					}

					// increment Height before drawing text ... getting
					// 1st line on page took care above.
					curHeight += fontHeight;
					if (pg != null) {
						pg.drawString(nextLine, margin, curHeight
								- fontDescent);
						++linesThisPage;
						++linesPrinted;
					} else {
						System.out.println("pg null");
					}
				}
			} while (nextLine != null);
		} catch (EOFException eof) {
			// Ignore ...
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		// The last page is reported here because the loop reports a page only when it breaks to
		// the next one.
		System.out.println("" + linesThisPage + " lines printed for page " + currentPage); 
		
		System.out.println("pages printed: " + currentPage);       
		System.out.println("total lines printed: " + linesPrinted);

	}
}
