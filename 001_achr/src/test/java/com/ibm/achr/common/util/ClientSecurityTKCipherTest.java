/*
 * Checks a round trip through ClientSecurityTK. A key pair made by the JDK's keytool in a fresh
 * PKCS12 file signs and encrypts a small file, and the output is detected as encrypted while the
 * input is not. designCipher then has to restore bytes equal to the input. Every file, including
 * the bank store directory named by the system property, lives in a JUnit temporary folder.
 */
package com.ibm.achr.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The signed cipher FtpProxy sends and takes back: enSignCipherPFX, then designCipher.
 */
public class ClientSecurityTKCipherTest {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void signCipherComesBackEqual() throws Exception {
		System.setProperty("hitrust.bank.store", _tmp.newFolder("bank").getPath());
		File pfx = new File(_tmp.getRoot(), "user.pfx");
		// keytool runs as a child process of the running JRE, with its output sent to the test's
		// console; -validity 2 makes the certificate valid from now for two days.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keyalg", "RSA", "-alias", "user", "-dname", "CN=user", "-validity", "2", "-storetype", "PKCS12",
				"-keystore", pfx.getPath(), "-storepass", "secret").inheritIO().start();
		// A nonzero exit means there is no key store, so the test stops here and does not fail
		// later inside the signing call.
		assertEquals(0, keytool.waitFor());

		File plain = _tmp.newFile("a.txt.zip");
		Files.write(plain.toPath(), "1ACHP01 0040000\n2 0050000 123\n".getBytes("US-ASCII"));
		File cipher = new File(_tmp.getRoot(), "a.txt.zip.cipher");
		ClientSecurityTK.enSignCipherPFX("user", pfx.getPath(), "secret", plain, cipher, false);
		assertTrue(ClientSecurityTK.isFileEncrypted(cipher));
		assertFalse(ClientSecurityTK.isFileEncrypted(plain));

		File back = new File(_tmp.getRoot(), "back.zip");
		ClientSecurityTK.designCipher(cipher, back, false);
		assertArrayEquals(Files.readAllBytes(plain.toPath()), Files.readAllBytes(back.toPath()));
	}
}
