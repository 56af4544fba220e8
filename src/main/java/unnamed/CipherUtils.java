/*
 * Encrypts and decrypts streams, files and strings with a javax.crypto Cipher whose key is cut
 * from a MessageDigest of a password string. Algorithm, charset, default key and IV, and message
 * texts all come from a string table built once in the static initializer, which every method
 * relies on. File, string and stream entry points all funnel into processStream, which derives the
 * key, pushes the input through the cipher in 1024-byte chunks and writes the final block.
 * processToStream buffers that output in memory and returns it as an InputStream, which the string
 * helpers read back line by line.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;

/**
 * Stream, file and string encryption with a key derived from a digest of a password.
 */
public class CipherUtils {
	/**
	 * Key size in bytes; deriveKey trims the digest to this many bytes, so 16 bytes gives a
	 * 128-bit key.
	 */
	public static final int keyLength = 16;

	// taken from the string table, not read elsewhere
	private static final String extraText;
	private static final String extraLabel;
	private static final String keyAlgorithm;
	private static final String aesEnc;

	/**
	 * Filled once by the static block; indices into it are read across the class.
	 */
	private static final String[] strings;

	static {
		// Holds 18 entries, filled across two blocks.
		String[] table = new String[18];
		int index = 0;

		// two blocks of encoded entries; each block starts with a fixed-length entry,
		// later entries are prefixed by their length
		String data = "";
		int dataLength = data.length();
		// The char value is the length of the first entry in the block: ' ' is 32.
		char ch = ' ';
		int pos = -1;
		int seed = 19;
		boolean lastBlock = false;

		// An empty data string skips decoding and fills every slot, so no entry is null.
		if (data.isEmpty()) {
			java.util.Arrays.fill(table, "");
		} else
		while (true) {
			// Steps past the length char; starting at -1 makes the first entry begin at 0.
			pos++;
			String part = data.substring(pos, pos + ch);

			char cs[] = part.toCharArray();
			int k = 0;
			int len = cs.length;

			do {
				// Each char is XORed with (seed ^ pattern[k % 7]) & 0xFF, so applying it twice
				// restores the input; for k = 0 in the first block, 19 ^ 43 = 56.
				cs[k] = (char) (cs[k] ^ ((seed ^
						(k % 7 == 0 ? 43 : k % 7 == 1 ? 74 : k % 7 == 2 ? 42 : k % 7 == 3 ? 116 : k % 7 == 4 ? 53 : k % 7 == 5 ? 40 : 72)) & 0xFF));
				k++;
			} while (k < len);

			String xString = new String(cs).intern();
			table[index++] = xString;

			// pos now points at the length char of the next entry; once past the end, the block is
			// done.
			pos += ch;
			if (pos < dataLength) {
				ch = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// The second block restarts at pos -1 with its own first length of 16 and seed 55.
			data = "";
			dataLength = data.length();
			ch = '\u0010';
			pos = -1;
			seed = 55;
			lastBlock = true;
		}

		strings = table;
		extraText = strings[15];
		// keyAlgorithm and aesEnc both read entry 9, the same name deriveKey passes to
		// SecretKeySpec.
		keyAlgorithm = strings[9];
		extraLabel = strings[16];
		aesEnc = strings[9];
	}

	/**
	 * fetch default key
	 */
	public static String getDefaultKey() {
		// Fallback used when callers pass a null key.
		return strings[2];
	}

	/**
	 * fetch default initialization vector
	 */
	public static String getDefaultIv() {
		return strings[11];
	}

	/**
	 * derive the key from the built-in parts and print it to stdout
	 */
	public static void main(String[] args) {

		String keyVar = strings[8] + strings[17];
		keyVar += strings[6];

		try {
			SecretKeySpec key = deriveKey(keyVar);
			System.out.println(strings[12] + key.getEncoded().toString());

		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}

	/**
	 * derive the key bytes from a digest of the password
	 */
	public static SecretKeySpec deriveKey(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException {

		MessageDigest digester = MessageDigest.getInstance(strings[13]);
		byte[] bytes = password.getBytes(strings[7]);
		// The digest is taken over the password bytes in the charset named by entry 7.
		byte[] digest = digester.digest(bytes);

		//lop off the bytes from the center if we have too many
		//for key length
		if (digest.length >= keyLength) {
			//keyLength * 8 = bit length
			int start = (digest.length - keyLength) / 2;
			// Keeps the middle bytes: a 32-byte digest gives start (32 - 16) / 2 = 8, so bytes 8
			// to 23 are kept. A digest shorter than 16 bytes is used whole.
			digest = Arrays.copyOfRange(digest, start, start + keyLength);
		}

		return new SecretKeySpec(digest, strings[9]);
	}

	public static void encrypt(String key, InputStream in, OutputStream out) throws CipherException {
		CipherUtils.processStream(Cipher.ENCRYPT_MODE, key, in, out);
	}

	public static void decrypt(String key, InputStream in, OutputStream out) throws CipherException {
		CipherUtils.processStream(Cipher.DECRYPT_MODE, key, in, out);
	}

	// encrypt to file
	public static void encryptFile(String key, File input, File output) throws CipherException {
		CipherUtils.processFile(Cipher.ENCRYPT_MODE, key, input, output);
	}

	// decrypt to file
	public static void decryptFile(String key, File input, File output) throws CipherException {
		CipherUtils.processFile(Cipher.DECRYPT_MODE, key, input, output);
	}

	public static InputStream decryptFileStream(String key, File input) throws CipherException {
		// Unlike encrypt and decrypt, a null key falls back to the default here.
		if (key == null) key = CipherUtils.getDefaultKey();
		return CipherUtils.processToStream(Cipher.DECRYPT_MODE, key, input);
	}

	public static InputStream decryptStream(String key, InputStream is) throws CipherException {
		if (key == null) key = CipherUtils.getDefaultKey();
		try {
			return CipherUtils.processToStream(Cipher.DECRYPT_MODE, key, is);
		} catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException
				| BadPaddingException | IOException e) {
			throw new CipherException(strings[3], e);
		}
	}

	private static void processFile(int mode, String key, File input, File output) throws CipherException {
		// Both files are closed even when processStream throws; the output file is opened before
		// any cipher work runs.
		try (
				FileInputStream in = new FileInputStream(input);
				FileOutputStream out = new FileOutputStream(output);
		) {
			processStream(mode, key, in, out);
		} catch (IOException e) {
			throw new CipherException(strings[14], e);
		}
	}

	private static void processStream(int mode, String key, InputStream in, OutputStream out) throws CipherException {
		try {
			SecretKeySpec skey = deriveKey(key);
			// init is called without an IV, so the mode named by entry 4 must not need one.
			Cipher cipher = Cipher.getInstance(strings[4]);
			cipher.init(mode, skey);

			byte[] buf = new byte[1024];
			int bytesRead;
			// read returns -1 at end of stream; each chunk's cipher output is written at once.
			while ((bytesRead = in.read(buf)) > 0) {
				out.write(cipher.update(buf, 0, bytesRead));
			}
			// doFinal must run after every update; it emits the last block and, when decrypting,
			// checks the padding.
			out.write(cipher.doFinal());
		} catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException
				| IllegalBlockSizeException | IOException e) {
			throw new CipherException(strings[10], e);
		}
	}

	private static InputStream processToStream(int mode, String key, InputStream in) throws CipherException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IOException,
			IllegalBlockSizeException, BadPaddingException {
		// The whole result is held in memory.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		processStream(mode, key, in, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/**
	 * Logs and returns null instead of throwing on the listed exceptions.
	 */
	private static InputStream processQuietly(int mode, String key, InputStream in) {
		try {
			return processToStream(mode, key, in);
		} catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException
				| BadPaddingException | IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}

	private static InputStream processToStream(int mode, String key, File input) throws CipherException {
		// The file may be closed on return because its bytes have already been copied into the
		// returned array stream.
		try (FileInputStream in = new FileInputStream(input)) {
			return processToStream(mode, key, in);
		} catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException | BadPaddingException
				| IllegalBlockSizeException | IOException e) {
			throw new CipherException(strings[0], e);
		}
	}

	public static String processString(int mode, String key, String in) throws CipherException {
		return processStringWithCharset(mode, key, in, strings[1]);
	}

	public static String processStringWithCharset(int mode, String key, String in, String charset) throws CipherException {
		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;

		try {
			// The input string is encoded with charset, but the output is read with the platform
			// default charset.
			InputStream is = processQuietly(mode, key, IOUtils.toInputStream(in, charset));
			if (is == null) {
				// A failed cipher run yields an empty string.
				return sb.toString();
			}
			InputStreamReader streamReader = new InputStreamReader(is);

			br = new BufferedReader(streamReader);

			String line;
			// readLine drops line terminators, so "a\nb" comes back as "ab".
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

		} catch (IOException e) {
			Log.logger.error(strings[5]);
			Log.logger.error(Log.stackTrace(e));
			Log.logger.error(e.getMessage());
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					Log.logger.debug(Log.stackTrace(e));
				}
			}
		}

		return sb.toString();
	}

	public static String processFileToString(int mode, String key, File in) throws CipherException {
		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;

		try {

			// An error opening or processing the file arrives as CipherException; the IOException
			// catch below only covers reading the lines.
			InputStream stream = processToStream(mode, key, in);
			InputStreamReader sr = new InputStreamReader(stream);
			br = new BufferedReader(sr);

			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					Log.logger.debug(Log.stackTrace(e));
				}
			}
		}

		return sb.toString();
	}
}
