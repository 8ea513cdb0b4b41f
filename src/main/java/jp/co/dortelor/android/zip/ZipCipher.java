/*
 * Implements the traditional PKWARE ZIP encryption. Three 32-bit keys are seeded from the password
 * and advanced by every plaintext byte through CRC-32 steps and a multiply. checkPassword and
 * writeEncryptionHeader both reset the keys and leave them primed for the data that follows. After
 * that, encrypt or decrypt must be called once per byte in stream order, since the keys are
 * instance state shared by all calls.
 */
package jp.co.dortelor.android.zip;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.SecureRandom;
import java.util.Random;

class ZipCipher extends ZipBufferBase {

    private Random random = new SecureRandom();

    /** encrypt key */
    private int keys[] = new int[3];
    private final byte header[] = new byte[10];

    /**
     * Takes the key byte from the low 16 bits of keys[2] with bit 1 forced on; for example, temp 2
     * gives (2*3)>>>8 = 0.
     */
    private final int streamByte() {
        int temp = keys[2] & 0xffff | 2;
        return (temp * (temp ^ 1) >>> 8) & 0xff;
    }

    private static final int crc32Update(int crc, int b) {
        return (CrcTable.crcTable[(crc ^ b) & 0xff] ^ (crc >>> 8));
    }

    private void initKeys(byte[] pass) {
        keys[0] = 0x12345678;
        keys[1] = 0x23456789;
        keys[2] = 0x34567890;

        for (int i = 0; i < pass.length; ++i) {
            updateKeys(pass[i]);
        }
    }

    /**
     * Only the low eight bits of b matter inside crc32Update, so signed bytes give the same keys
     * as their unsigned values. The multiply wraps modulo 2^32.
     */
    private final int updateKeys(int b) {
        keys[0] = crc32Update(keys[0], b);
        keys[1] += keys[0] & 0xff;
        keys[1] = keys[1] * 134775813 + 1;
        keys[2] = crc32Update(keys[2], keys[1] >>> 24);
        return b;
    }

    final int encrypt(int enBlock) {
        int keyStr = streamByte();
        updateKeys(enBlock);
        return enBlock ^ keyStr;
    }

    final int decrypt(int deBlock) {
        int keyStr = streamByte();
        deBlock = deBlock ^ keyStr;
        updateKeys(deBlock);
        return deBlock;
    }

    protected void checkPassword(RandomAccessFile file, int crc, byte[] pass) throws IOException {
        int temp = 0;
        int cmpcrc = 0;
        initKeys(pass);
        // Only the twelfth decrypted header byte survives the loop, so crc must be that single
        // check byte, in the range 0..255.
        for (int i = 12; i != 0; --i) {
            temp = file.read();
            if (temp == -1) {
                throw new IOException();
            }
            cmpcrc = decrypt(temp);
        }
        if ((cmpcrc & 0xffff) != crc) {
            throw new PasswordException("password miss");
        }
    }

    protected void writeEncryptionHeader(byte[] pass, int crc, OutputStream out) throws IOException {
        initKeys(pass);
        for (int i = 0; i < 10; ++i) {
            header[i] = (byte)encrypt(((random.nextInt() >> 7) & 0xff));
        }
        initKeys(pass);
        for (int i = 0; i < 10; ++i) {
            out.write(encrypt(header[i]));
        }
        out.write(encrypt((crc >>> 16) & 0xff));
        out.write(encrypt((crc >>> 24) & 0xff));
    }
}
