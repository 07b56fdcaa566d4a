/*
 * Encrypts and decrypts data under a key alias through the shared EndUserDataSecure instance, for
 * byte arrays and for files. The file variants load the whole source into memory and write the
 * result to the target. With clean set, they delete the source only after success and only when it
 * is a different file from the target. isFileEncrypted recognises encrypted files by a fixed text
 * marker at the start. hadKeyImported looks for public-key files in a fixed store directory.
 */
package com.minevel.codetrans.util;

import com.hitrust.ibmachn.security.enduser.EndUserDataSecure;
import com.ibm.achr.common.io.FileTK;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

public class SecurityTK {

    private static final String KEY_STORE_DIR = "C:/ACHR/ACHR.CODETRANS.APP/store/key";

    public static byte[] encipher(String alias, byte[] body) throws Exception {
        EndUserDataSecure dataSecure = EndUserDataSecure.getInstance();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        dataSecure.encodeCipher(alias, body, baos);
        return baos.toByteArray();
    }

    public static File encipher(String alias, File source, File target, boolean clean) throws Exception {
        FileOutputStream out = null;
        boolean done = false;
        try {
            // Read whole before the target is opened: the callers encipher a file in place (target == source).
            byte[] body = FileTK.readFileToByteArray(source);
            out = new FileOutputStream(target);
            EndUserDataSecure dataSecure = EndUserDataSecure.getInstance();
            dataSecure.encodeCipher(alias, body, out);
            done = true;
            return target;

        } catch (Exception e) {
            throw e;

        } finally {
            if (!NullTK.isNull(out)) out.close();
            // Runs after out is closed; if close throws, the exception leaves before the deletion.
            // Comparing canonical paths keeps a source written in place from being deleted along
            // with its result.
            if (clean && done && !source.getCanonicalFile().equals(target.getCanonicalFile())) FileTK.forceDelete(source);
        }
    }

    public static byte[] decipher(String alias, byte[] body) throws Exception {
        EndUserDataSecure dataSecure = EndUserDataSecure.getInstance();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteArrayInputStream input = new ByteArrayInputStream(body);
        // The decode call takes the alias as bytes in the platform default charset, whereas
        // encodeCipher takes the String itself.
        dataSecure.decodeCipher(alias.getBytes(), input, baos);
        return baos.toByteArray();
    }

    public static File decipher(String alias, File source, File target, boolean clean) throws Exception {
        FileOutputStream out = null;
        boolean done = false;
        try {
            // Read whole before the target is opened: AD1005 may decipher a file in place (target == source).
            ByteArrayInputStream in = new ByteArrayInputStream(FileTK.readFileToByteArray(source));
            out = new FileOutputStream(target);
            EndUserDataSecure dataSecure = EndUserDataSecure.getInstance();
            dataSecure.decodeCipher(alias.getBytes(), in, out);
            done = true;
            return target;

        } catch (Exception e) {
            throw e;

        } finally {
            if (!NullTK.isNull(out)) out.close();
            if (clean && done && !source.getCanonicalFile().equals(target.getCanonicalFile())) FileTK.forceDelete(source);
        }
    }

    public static boolean isFileEncrypted(File sourceFile) {
        try {
            String flag = "-----Symmertic Encrypted-----";
            // The buffer is as long as the marker in the default charset; a shorter file leaves
            // trailing zero bytes, so it cannot match.
            byte[] b = new byte[flag.getBytes().length];
            FileInputStream in = new FileInputStream(sourceFile);
            try {
                in.read(b);
            } finally {
                in.close();
            }
            return StringTK.equals(flag, new String(b));
        } catch (Exception ex) {
            // Missing or unreadable files are reported as not encrypted.
            ex.printStackTrace();
        }
        return false;
    }

    public static boolean hadKeyImported() throws Exception {
        // The search is not recursive: only files directly in the store directory with the
        // extension puk count.
        List files = (List) FileTK.listFiles(new File(KEY_STORE_DIR), new String[]{"puk"}, false);
        return files.size() > 0;
    }

    public static void main(String[] args) throws Exception {
        System.out.println(hadKeyImported());
    }
}
