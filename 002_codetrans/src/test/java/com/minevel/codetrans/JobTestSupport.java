package com.minevel.codetrans;

import com.ibm.achr.iofile.base.DataRow;
import com.ibm.achr.iofile.common.DefaultImportResult;
import com.ibm.achr.iofile.event.DefaultImportTaskAdapter;
import com.ibm.achr.iofile.event.ImportTaskNotifyEvent;
import com.ibm.achr.iofile.importer.result.IFileImportResult;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

/**
 * Shared by the job tests: finds a screen's fields and buttons, answers the dialogs it shows, writes
 * fixed-width lines and keeps an importer's result.
 */
public class JobTestSupport {

    public interface Step {
        void run() throws Exception;
    }

    /**
     * Runs the step while every dialog it shows is answered OK (messages) or closed (the error-file
     * viewer); returns the dialogs' texts in order. A dialog is answered one tick after it is first
     * seen, because a JOptionPane clears its value when its shown event arrives.
     */
    public static List<String> closing(Step step) throws Exception {
        final List<String> texts = new CopyOnWriteArrayList<String>();
        final Set<Window> seen = new HashSet<Window>();
        Timer closer = new Timer(50, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && !seen.add(w)) {
                    texts.add(text(w));
                    List<JOptionPane> pane = all(w, JOptionPane.class);
                    if (pane.isEmpty()) {
                        w.dispose();
                    } else {
                        pane.get(0).setValue(JOptionPane.OK_OPTION);
                    }
                }
            }
        });
        closer.start();
        try {
            step.run();
        } finally {
            closer.stop();
        }
        return texts;
    }

    private static String text(Component c) {
        if (c instanceof JOptionPane) {
            return String.valueOf(((JOptionPane) c).getMessage());
        }
        if (c instanceof JTextComponent) {
            return ((JTextComponent) c).getText();
        }
        StringBuilder sb = new StringBuilder();
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                sb.append(text(child));
            }
        }
        return sb.toString();
    }

    /** The components of that type inside root, in the order they were added. */
    public static <T> List<T> all(Container root, Class<T> type) {
        List<T> list = new ArrayList<T>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                list.add(type.cast(c));
            }
            if (c instanceof Container) {
                list.addAll(all((Container) c, type));
            }
        }
        return list;
    }

    public static AbstractButton button(Container root, String text) {
        for (AbstractButton b : all(root, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError(text);
    }

    /** The field a screen lays out right after the label with this text. */
    public static Component field(Container root, String label) {
        List<Component> list = all(root, Component.class);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof JLabel && label.equals(((JLabel) list.get(i)).getText())) {
                return list.get(i + 1);
            }
        }
        throw new AssertionError(label);
    }

    /** Types each value into the text field after its label: label, value pairs. */
    public static void type(Container root, String... labelsAndValues) {
        for (int i = 0; i < labelsAndValues.length; i += 2) {
            ((JTextComponent) field(root, labelsAndValues[i])).setText(labelsAndValues[i + 1]);
        }
    }

    /** One fixed-width line with the given fields set (name, value pairs), ended by CRLF. */
    public static String line(DataRow row, String... fields) throws Exception {
        for (int i = 0; i < fields.length; i += 2) {
            row.setField(fields[i], fields[i + 1]);
        }
        return new String(row.generate(), "US-ASCII") + "\r\n";
    }

    /** Keeps the result an importer reports when it completes. */
    public static class ImportResultListener extends DefaultImportTaskAdapter {
        public DefaultImportResult result;

        public void onFileImportCompleted(ImportTaskNotifyEvent<IFileImportResult> event) {
            result = (DefaultImportResult) event.getSource();
        }
    }
}
