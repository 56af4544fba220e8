/*
 * Runs the main methods of both ciphers and their encryption entry points. CipherUtils.encrypt
 * fails with a CipherException that wraps NoSuchAlgorithmException. AesStringCipher.encryptString
 * returns null instead of throwing.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.NoSuchAlgorithmException;

import org.junit.jupiter.api.Test;

/** The ciphers run until their algorithm and charset names, hidden texts that are blank in this copy. */
class CipherTest {

    @Test
    void ciphersStopAtTheirBlankAlgorithmNames() {
        CipherUtils.main(new String[0]);
        AesStringCipher.main(new String[0]);
        CipherException failed = assertThrows(CipherException.class, () -> CipherUtils.encrypt("key",
                new ByteArrayInputStream(new byte[] {1}), new ByteArrayOutputStream()));
        assertInstanceOf(NoSuchAlgorithmException.class, failed.getCause());
        // The key and the IV are 16 characters each, which is the size of an AES-128 key and
        // block.
        assertNull(AesStringCipher.encryptString("0123456789abcdef", "0123456789abcdef", "text"));
    }
}
