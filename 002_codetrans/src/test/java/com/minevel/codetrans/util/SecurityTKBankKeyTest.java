package com.minevel.codetrans.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hitrust.ibmachn.security.enduser.EndUserStoreMang;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.util.ClientSecurityTK;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A file the bank enciphers is opened as the importers open it; with the bank key imported as SD1003View
 * does, a file enciphered in place as AD1003Model does it is opened by the bank.
 */
public class SecurityTKBankKeyTest {

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    @Test(timeout = 60000)
    public void bankAndEndUserOpenEachOthersFiles() throws Exception {
        File bankStore = _tmp.newFolder("bank");
        System.setProperty("hitrust.bank.store", bankStore.getPath());
        File plain = _tmp.newFile("P01.txt");
        Files.write(plain.toPath(), "1ACHP01 0040000\n2 0050000 123\n".getBytes("US-ASCII"));

        File fromBank = new File(_tmp.getRoot(), "fromBank.txt");
        ClientSecurityTK.encipher("", plain, fromBank, false);
        assertTrue(SecurityTK.isFileEncrypted(fromBank));
        assertFalse(SecurityTK.isFileEncrypted(plain));
        File opened = new File(_tmp.getRoot(), "opened.txt");
        SecurityTK.decipher("", fromBank, opened, false);
        assertArrayEquals(Files.readAllBytes(plain.toPath()), Files.readAllBytes(opened.toPath()));

        byte[] bytesPuKey = FileTK.readFileToByteArray(new File(bankStore, "bank.puk"));
        EndUserStoreMang.getInstance().importPuKey(new ByteArrayInputStream(bytesPuKey));
        assertTrue(SecurityTK.hadKeyImported());
        byte[] body = Files.readAllBytes(plain.toPath());
        SecurityTK.encipher("0040000", plain, plain, false);
        File back = new File(_tmp.getRoot(), "back.txt");
        ClientSecurityTK.decipher(plain, back, false);
        assertArrayEquals(body, Files.readAllBytes(back.toPath()));
    }

    /** SecurityTK's key folder C:/ACHR/... lies under the working directory where C: is no drive. */
    @After
    public void removeKeyFolder() throws Exception {
        if (!new File("C:/ACHR").isAbsolute()) {
            FileTK.forceDelete(new File("C:"));
        }
    }
}
