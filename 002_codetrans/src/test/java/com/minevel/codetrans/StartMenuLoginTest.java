/*
 * Checks two start-up paths against the test database that CodeDbTestSupport.start brings up. The
 * menu map from MainAppCtl.functionObj must hold three groups in a fixed order, and each of its 18
 * entries must name a class that instantiates to a JPanel. The login dialog must accept the
 * default administrator and refuse a wrong password. Private members of AppMain and LoginDialog
 * are reached by reflection. The login check runs on a worker thread while the test thread
 * disposes of the modal message that a refusal shows.
 */
package com.minevel.codetrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.achr.common.primitive.ClassTK;
import com.minevel.codetrans.view.LoginDialog;
import com.minevel.codetrans.view.MainAppCtl;

import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The shipped menu file and the login dialog (run under xvfb-run).
 */
public class StartMenuLoginTest {

    @Test(timeout = 180000)
    public void everyMenuTargetCreatesItsPanel() throws Exception {
        CodeDbTestSupport.start();
        Map groups = MainAppCtl.functionObj();
        // The keys are compared as a list, so the group map's iteration order must match as well
        // as its contents.
        assertEquals(Arrays.asList("代收代付", "授權扣款", "系統管理"), new ArrayList(groups.keySet()));
        int functions = 0;
        for (Iterator g = groups.values().iterator(); g.hasNext();) {
            // functions is incremented in the loop update, once per function entry of each group,
            // so the final total counts entries across all three groups.
            for (Iterator f = ((Map) g.next()).values().iterator(); f.hasNext(); functions++) {
                String target = (String) ((Hashtable) f.next()).get("Target");
                // The class name is the failure message, so a bad entry names itself; newInstance
                // needs a public no-argument constructor.
                assertTrue(target, ClassTK.forName(target).newInstance() instanceof JPanel);
            }
        }
        assertEquals(18, functions);
    }

    @Test(timeout = 60000)
    public void loginAcceptsAdminAndRefusesWrongPassword() throws Exception {
        CodeDbTestSupport.start();
        Method chkDefaultIDINFO = AppMain.class.getDeclaredMethod("chkDefaultIDINFO");
        chkDefaultIDINFO.setAccessible(true);
        // Invoked with a null receiver, so the method must be static; it runs before the dialog is
        // built and any login is tried.
        chkDefaultIDINFO.invoke(null);

        LoginDialog dialog = new LoginDialog(new JFrame());
        assertTrue(login(dialog, "ADMIN", "9999"));
        assertEquals("系統管理者", dialog.getUserName());

        assertFalse(login(dialog, "ADMIN", "1234"));
    }

    /** Calls the dialog's check; a refusal shows a modal error message, which is closed here. */
    private boolean login(final LoginDialog dialog, String userId, String password) throws Exception {
        field(dialog, "_txtUserId").setText(userId);
        field(dialog, "_txtPassword").setText(password);
        final Method login = LoginDialog.class.getDeclaredMethod("login");
        login.setAccessible(true);
        // A refused login blocks while its modal message is open, so it runs on this worker and
        // the test thread stays free to find and close that message.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        Future<Boolean> result = worker.submit(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return (Boolean) login.invoke(dialog);
            }
        });
        while (!result.isDone()) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w != dialog && w.isShowing()) {
                    // Any other showing dialog is taken to hold a JOptionPane as its first content
                    // component; anything else fails the cast.
                    JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    assertEquals("使用者密碼錯誤 !!", pane.getMessage());
                    w.dispose();
                }
            }
            Thread.sleep(100);
        }
        worker.shutdown();
        // An exception thrown inside login comes back from get wrapped in an ExecutionException.
        return result.get();
    }

    private JTextField field(LoginDialog dialog, String name) throws Exception {
        Field f = LoginDialog.class.getDeclaredField(name);
        f.setAccessible(true);
        return (JTextField) f.get(dialog);
    }
}
