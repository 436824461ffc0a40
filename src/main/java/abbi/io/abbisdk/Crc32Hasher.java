/*
 * Computes the CRC32 checksum of a string encoded in the platform default charset and returns it
 * as an unsigned decimal string; any exception is logged and gives an empty string.
 */
package abbi.io.abbisdk;

import java.nio.charset.Charset;
import java.util.zip.CRC32;

public class Crc32Hasher {

    public static String computeCrc32(String toEncrypt) {
        String hashtext = "";

        try {
            byte[] bytes = toEncrypt.getBytes(Charset.defaultCharset());

            CRC32 crc = new CRC32();
            crc.update(bytes);
            hashtext = String.valueOf(crc.getValue());

        } catch (Exception e) {
            Logger.error("Failed to Encrypt CRC32" + e.getLocalizedMessage());
        }

        return hashtext;
    }
}
