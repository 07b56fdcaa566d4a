/*
 * Checks the input verifiers of DecimalTextField and NumberTextField: blank text and numbers are
 * accepted, letters are refused, and a NumberTextField also refuses text longer than its width.
 * Each value is set as a paste would set it, and the field's own verifier is asked. The verifier
 * runs on a worker thread while the test thread closes any dialog the refusal opens, then the
 * answer is taken from the Future.
 */
package com.ibm.achr.swing.txtfield;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.InputVerifier;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The verifiers of the number fields (run under xvfb-run: a refusal shows an error message).
 */
public class NumberFieldVerifierTest {

	@Test(timeout = 60000)
	public void decimalFieldRefusesPastedTextButNotBlankOrANumber() throws Exception {
		DecimalTextField field = new DecimalTextField(10);
		assertTrue(verify(field, ""));
		assertTrue(verify(field, "-12.5"));
		assertFalse(verify(field, "abc"));
	}

	@Test(timeout = 60000)
	public void numberFieldRefusesPastedTextOrOverLongTextButNotBlankOrANumber() throws Exception {
		// Width 5 makes "123456", six characters, too long, while "-123" fits.
		NumberTextField field = new NumberTextField(5);
		assertTrue(verify(field, ""));
		assertTrue(verify(field, "-123"));
		assertFalse(verify(field, "abc"));
		assertFalse(verify(field, "123456"));
	}

	/** Puts the text in as a paste does and asks the field's verifier; a refusal's message is closed here. */
	private boolean verify(final JTextField field, String text) throws Exception {
		field.setText(text);
		final InputVerifier verifier = field.getInputVerifier();
		assertNotNull(verifier);
		// verify runs on its own thread, so this thread stays free to close dialogs until the
		// verifier returns.
		ExecutorService worker = Executors.newSingleThreadExecutor();
		Future<Boolean> result = worker.submit(new Callable<Boolean>() {
			public Boolean call() {
				return verifier.verify(field);
			}
		});
		while (!result.isDone()) {
			// Every showing JDialog is disposed, so a refusal's message cannot keep verify from
			// returning.
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					w.dispose();
				}
			}
			Thread.sleep(100);
		}
		worker.shutdown();
		// The task is already done here, so get returns the verifier's answer without waiting.
		return result.get();
	}
}
