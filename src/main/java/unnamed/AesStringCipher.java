package unnamed;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AesStringCipher {

    private static final String[] cipherStrings;

    static {
        String[] table = new String[7];
        int index = 0;

        // two blocks of encoded entries; each block starts with a fixed-length entry,
        // later entries are prefixed by their length
        String data = "";
        int dataLength = data.length();
        char ch = '\u0003';
        int pos = -1;
        int seed = 77;
        boolean lastBlock = false;

        if (data.isEmpty()) {
            java.util.Arrays.fill(table, "");
        } else
        while (true) {
            pos++;
            String part = data.substring(pos, pos + ch);

            char cs[] = part.toCharArray();
            int k = 0;
            int len = cs.length;

            do {
                cs[k] = (char) (cs[k] ^ ((seed ^
                        (k % 7 == 0 ? 5 : k % 7 == 1 ? 79 : k % 7 == 2 ? 11 : k % 7 == 3 ? 77 : k % 7 == 4 ? 24 : k % 7 == 5 ? 71 : 71)) & 0xFF));
                k++;
            } while (k < len);

            String xString = new String(cs).intern();
            table[index++] = xString;

            pos += ch;
            if (pos < dataLength) {
                ch = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            ch = '\u0014';
            pos = -1;
            seed = 104;
            lastBlock = true;
        }
        cipherStrings = table;
    }

    public static String encryptString(String key, String initVector, String value) {
        try {
            if (key == null) key = CipherUtils.getDefaultKey();
            if (initVector == null) initVector = CipherUtils.getDefaultIv();
            IvParameterSpec iv = new IvParameterSpec(initVector.getBytes(cipherStrings[4]));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(cipherStrings[4]), cipherStrings[3]);

            Cipher cipher = Cipher.getInstance(cipherStrings[2]);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            byte[] encrypted = cipher.doFinal(value.getBytes());

            return Base64.encodeBase64String(encrypted);
        } catch (Exception ex) {
            Log.logger.debug(Log.stackTrace(ex));
        }

        return null;
    }

    public static String decryptString(String key, String initVector, String encrypted) {
        try {
            if (key == null) key = CipherUtils.getDefaultKey();
            if (initVector == null) initVector = CipherUtils.getDefaultIv();
            IvParameterSpec iv = new IvParameterSpec(initVector.getBytes(cipherStrings[1]));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(cipherStrings[4]), cipherStrings[0]);

            Cipher cipher = Cipher.getInstance(cipherStrings[5]);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            byte[] original = cipher.doFinal(Base64.decodeBase64(encrypted));

            return new String(original);
        } catch (Exception ex) {
            Log.logger.debug(Log.stackTrace(ex));
        }

        return null;
    }

    public static void main(String[] args) {

        String key = null;
        try {
            key = CipherUtils.getDefaultKey();

            int bytesLength = key.getBytes(cipherStrings[4]).length;
            System.out.println(bytesLength * 8);
        } catch (UnsupportedEncodingException e) {
            Log.logger.debug(Log.stackTrace(e));
        }

        String plainText = cipherStrings[6];

        String cipherText = encryptString(null, null, plainText);
        String decryptedPlainText = decryptString(null, null, cipherText);

        System.out.println(decryptedPlainText);
    }

}
