/*
 * Opens a maximized window that shows a TchJRViewer in place of the viewer JasperViewer builds,
 * optionally with a separate print for XLS export. Closing the window runs exitForm, which first
 * releases any swap file virtualizer passed in. It then either ends the JVM or hides and disposes
 * the window. GenJasperReportUtil passes false for isExitOnClose, so its windows are disposed.
 */
package com.ibm.achr.report.common;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.fill.JRSwapFileVirtualizer;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Report preview window that hosts a {@link TchJRViewer} and releases the
 * swap file virtualizer when closed.
 */
public class TchJasperViewer extends JasperViewer {

    private static final long serialVersionUID = -4399099616228643548L;

    private boolean isExitOnClose = true;

    private TchJRViewer viewer = null;

    private JPanel pnlMain = null;

    /**
     * Owned by this window once passed in; exitForm cleans it up on close, and it may be null.
     */
    private JRSwapFileVirtualizer swapVirtualizer = null;

    public TchJasperViewer(JasperPrint jrPrint, String reportName, boolean isExitOnClose, boolean isPdf, boolean isXls, boolean exportXLS_REMOVE_EMPTY_SPACE, boolean isPortRait, boolean isTxt, JRSwapFileVirtualizer swapVirtualizer) {
        // The superclass builds its own viewer from jrPrint; initComponents discards it before the
        // custom viewer is added.
        super(jrPrint, isExitOnClose);
        this.isExitOnClose = isExitOnClose;
        this.swapVirtualizer = swapVirtualizer;
        initComponents();
        try {
            viewer =
                    new TchJRViewer(jrPrint, reportName, isPdf, isXls, exportXLS_REMOVE_EMPTY_SPACE, isPortRait, isTxt);
        } catch (JRException e) {
            // Construction failures surface as an unchecked exception because the constructor
            // declares none.
            throw new IllegalStateException("Unable to create the report viewer", e);
        }
        pnlMain.add(viewer, BorderLayout.CENTER);
    }

    public TchJasperViewer(JasperPrint jrPrint, JasperPrint jrPrintXLS, String reportName, boolean isExitOnClose, boolean isPdf, boolean isXls, boolean exportXLS_REMOVE_EMPTY_SPACE, boolean isPortRait, boolean isTxt, JRSwapFileVirtualizer swapVirtualizer) {
        super(jrPrint, isExitOnClose);
        this.isExitOnClose = isExitOnClose;
        this.swapVirtualizer = swapVirtualizer;
        initComponents();
        try {
            viewer =
                    new TchJRViewer(jrPrint, reportName, isPdf, isXls, exportXLS_REMOVE_EMPTY_SPACE, isPortRait, isTxt);
            // Set after construction; TchJRViewer reads it only when exporting XLS.
            viewer.setJasperPrint_XLS(jrPrintXLS);
        } catch (JRException e) {
            throw new IllegalStateException("Unable to create the report viewer", e);
        }
        pnlMain.add(viewer, BorderLayout.CENTER);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        pnlMain = new JPanel();

        setTitle("JasperViewer");
        setIconImage(new ImageIcon(getClass().
                getResource("/net/sf/jasperreports/view/images/jricon.GIF")).
                getImage());
        // Closing from the title bar goes through exitForm so the virtualizer is released.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                exitForm();
            }
        });

        pnlMain.setLayout(new BorderLayout());

        // JasperViewer has already put its own viewer panel here; it would cover this one.
        getContentPane().removeAll();
        getContentPane().add(pnlMain, BorderLayout.CENTER);

        pack();
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenDim = toolkit.getScreenSize();
        float rScreen = toolkit.getScreenResolution() / 72f;
        int width = (int) (750f * rScreen);
        int height = (int) (550f * rScreen);
        if (height > screenDim.getHeight())
            height = (int) screenDim.getHeight();
        if (width > screenDim.getWidth())
            width = (int) screenDim.getWidth();

        this.setExtendedState(JFrame.MAXIMIZED_BOTH);
    }

    /**
     * Closes the viewer, exiting the application when configured to do so.
     */
    void exitForm() {
        if (swapVirtualizer != null) {
            // Cleanup runs before either branch, so the swap file is released even when the JVM
            // exits.
            swapVirtualizer.cleanup();
        }
        if (isExitOnClose) {
            System.exit(0);
        } else {
            setVisible(false);
            // clear releases the viewer's report; the window then drops its references and
            // contents before dispose.
            viewer.clear();
            viewer = null;
            getContentPane().removeAll();
            dispose();
        }
    }
}
