/*
 * A panel that shows a text file read-only in a scrolling area inside a modal dialog, and can pass
 * the same lines to a Jasper report. The file is fixed at construction but read only when
 * createDialog runs; if reading fails, the message is shown, no dialog is returned, and showDialog
 * then shows nothing. The print button reads the file again line by line, builds a one-column
 * table model and exports it with a template found under a configured folder. A separate method
 * draws text onto the pages of an AWT PrintJob.
 */
package com.minevel.codetrans.common;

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
import java.awt.Window;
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
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

import net.sf.jasperreports.engine.JRException;

public class JFileContentViewer extends JPanel {

    /**
     * Read by both the display and the print paths, each time they run.
     */
    private File _source = null;
    private JTextArea m_content;
    private JButton m_doPrint;

    private String jsfile = null;

    // -----------------------------------------------------------
    Window _parent = null;
    /**
     * Replaced by a fresh empty map on each print click, so the template gets no parameters.
     */
    private Map<String, String> map = null;
    private final String filePath = "Jasper.FilePath";
    String title = "";
    String fileName = "";

    // -----------------------------------------------------------
    // -----------------------------------------------------------
    public JFileContentViewer(File source) {
        // Components are built before the file is set, and nothing here touches the file; content
        // is loaded later by createDialog.
        initComponents();
        _source = source;

        // pack() in createDialog sizes the dialog from this 500x500 preference.
        setPreferredSize(new Dimension(500, 500));
        setMinimumSize(new Dimension(200, 200));
    }

    // -----------------------------------------------------------
    public JDialog createDialog(JDialog parent) {
        // Both typed overloads funnel into the Window version, which picks the JDialog owner
        // constructor.
        return createDialog((Window) parent);
    }

    public JDialog createDialog(JFrame parent) {
        return createDialog((Window) parent);
    }

    public JDialog createDialog(Window parent) {
        _parent = parent;
        try {
            // readContent appends without clearing, so one viewer should get one createDialog
            // call; a second call appends the file again.
            readContent();
        } catch (Exception ex) {
            // readContent wraps an IOException in a RuntimeException with the same message, so the
            // user sees the I/O message here and the caller gets null.
            JOptionPane.showMessageDialog(parent, ex.getMessage(), "系統錯誤", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        JDialog dlg = null;
        // A Frame owner uses the Frame constructor; any other Window is cast to JDialog.
        if (parent instanceof Frame) {
            dlg = new JDialog((Frame) parent);
        } else {
            dlg = new JDialog((JDialog) parent);
        }
        // The panel itself is the content, so the dialog uses this text area and print button.
        dlg.getContentPane().add(this);
        dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dlg.setResizable(true);
        // Packing before setLocationRelativeTo centres the final size; being modal,
        // setVisible(true) in showDialog blocks until the dialog is closed.
        dlg.pack();
        dlg.setLocationRelativeTo(parent);
        dlg.setModal(true);
        return dlg;
    }

    /**
     * Shows the dialog of createDialog. When reading fails, createDialog has shown the error and
     * there is no dialog to show.
     */
    public void showDialog(Window parent) {
        JDialog dlg = createDialog(parent);
        if (dlg != null) {
            dlg.setVisible(true);
        }
    }

    // ------------------------------------------------------------
    // private methods
    // ------------------------------------------------------------
    private void readContent() {
        {
            BufferedReader rd = null;
            try {
                rd = new BufferedReader(new FileReader(_source));
                String buffer = "";

                // Lines are read while ready() reports input; readLine strips the terminator, so a
                // newline is appended after each line.
                while (rd.ready()) {
                    buffer = rd.readLine();
                    m_content.append(buffer);
                    m_content.append("\n");

                    // Puts the caret one place before the end, just before the last newline, so
                    // the area scrolls to the newest line; after one line "ab", the length is 3
                    // and the caret goes to 2.
                    m_content.setCaretPosition(m_content.getDocument().getLength() - 1);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw new RuntimeException(ex.getMessage(), ex);
            } finally {
                // A close failure is only printed, so it cannot replace the result or the read
                // exception.
                if (rd != null) {
                    try {
                        rd.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns one single-element list per line, ready to become a row of a one-column table. On a
     * read error, the error is shown and null is returned.
     */
    private ArrayList readPrintContent() {
        {

            BufferedReader rd = null;
            // Each row is its own one-String list, so toArray later yields a one-element table
            // row.
            ArrayList list = new ArrayList();
            ArrayList elementList = null;

            try {
                rd = new BufferedReader(new FileReader(_source));
                String buffer = "";

                while (rd.ready()) {
                    buffer = rd.readLine();
                    elementList = new ArrayList();

                    elementList.add(buffer);

                    list.add(elementList);

                }
            } catch (IOException ex) {
                System.out.println("處理異常");
                ex.printStackTrace();
                // Unlike readContent, this reports the error itself and returns null, which the
                // print button takes as its cue to stop.
                JOptionPane.showMessageDialog(this, ex.getMessage(), "系統錯誤", JOptionPane.ERROR_MESSAGE);
                return null;
            } finally {
                if (rd != null) {
                    try {
                        rd.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return list;
        }

    }

    // ------------------------------------------------------------
    private void initComponents() {
        m_content = new JTextArea();
        m_content.setFont(new Font("細明體", Font.PLAIN, 14));

        m_doPrint = new JButton("列印");

        m_content.setEditable(false);

        JScrollPane scroller = new JScrollPane(m_content);
        scroller.setBorder(SwingUtils.createDefaultBorder(new Insets(20, 20, 20, 20), new Insets(0, 0, 0, 0)));

        JPanel content_panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        content_panel.add(m_doPrint);

        setLayout(new BorderLayout());
        add(scroller, BorderLayout.CENTER);
        add(content_panel, BorderLayout.SOUTH);

        m_doPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The file is read again instead of copying the text area, so the report shows the
                // file as it is at click time.
                ArrayList list = readPrintContent();
                if (list == null) {
                    return;
                }
                String columnNames[] = {"MSG"};
                // 设置table的初始化数据
                Object[][] tableValues = new Object[list.size()][];
                // An empty file gives a zero-row table, which is still exported.
                for (int i = 0; i < tableValues.length; i++) {
                    tableValues[i] = ((ArrayList) list.get(i)).toArray();
                }
                DefaultTableModel model = new DefaultTableModel(tableValues, columnNames);
                // The configured value is used as a plain prefix, so it must end with a separator:
                // "reports/" gives "reports/MsgDialog.jasper", but "reports" gives
                // "reportsMsgDialog.jasper".
                jsfile = ConfigureManager.getString(filePath) + "MsgDialog.jasper";
                map = new HashMap();
                try {
                    GenJasperReportUtil.exportReport(jsfile, map, model);
                } catch (JRException ex) {
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(JFileContentViewer.this, ex.getMessage(), "系統錯誤", JOptionPane.ERROR_MESSAGE);
                }
            }
        });

    }

    /*
     * Prints the text line by line, starting a new page when the current one is full.
     */
    private void printLongString(PrintJob pjob, Graphics pg, String text) {

        int pageNum = 1;
        int linesForThisPage = 0;
        int linesForThisJob = 0;

        // Note: String is immutable so won't change while printing.
        if (!(pg instanceof PrintGraphics)) {
            // Only a PrintGraphics context, one obtained from a print job, is accepted, and the
            // check comes before any drawing.
            throw new IllegalArgumentException("Graphics context not PrintGraphics");
        }

        StringReader sr = new StringReader(text);
        LineNumberReader lnr = new LineNumberReader(sr);

        String nextLine;
        int y = 0;
        // A line fits while y + height stays within this height, measured in the job's page units.
        int pageHeight = pjob.getPageDimension().height;
        Font helv = new Font("Helvetica", Font.PLAIN, 12);
        pg.setFont(helv);
        FontMetrics fm = pg.getFontMetrics(helv);
        // height is the advance per line; descent is subtracted when drawing because drawString
        // positions the baseline, which keeps descenders above y.
        int height = fm.getHeight();
        int descent = fm.getDescent();
        do {
            try {
                nextLine = lnr.readLine();

                if (nextLine != null) {
                    // With pageHeight 792 and height 15, lines end at y = 15, 30, ... 780; the
                    // 53rd would need 795 > 792, so a new page starts, giving 52 lines per page.
                    if ((y + height) > pageHeight) {
                        // no more room on this page
                        System.out.println("" + linesForThisPage + " lines printed for page " + pageNum);
                        pageNum++;
                        linesForThisPage = 0;
                        // Disposing the page's Graphics ends that page before the job is asked for
                        // the next; the new Graphics needs the font set again.
                        pg.dispose();
                        pg = pjob.getGraphics();

                        if (pg != null) {
                            pg.setFont(helv);
                        }

                        y = 0;
                    }

                    y += height;

                    // If the job returns no Graphics, the line is skipped but y still advances and
                    // reading goes on.
                    if (pg != null) {
                        pg.drawString(nextLine, 0, y - descent);
                        linesForThisPage++;
                        linesForThisJob++;
                    } else {
                        System.out.println("pg null");
                    }
                }
            } catch (EOFException eof) {
                // Clearing nextLine on any failure ends the loop, so the summary below still
                // prints.
                nextLine = null;
            } catch (Throwable t) {
                t.printStackTrace();
                nextLine = null;
            }
        } while (nextLine != null);
        System.out.println("" + linesForThisPage + " lines printed for page " + pageNum);
        System.out.println("pages printed: " + pageNum);
        System.out.println("total lines printed: " + linesForThisJob);
    }
}
