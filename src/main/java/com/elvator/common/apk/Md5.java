/*
 * Computes the MD5 digest of a file's contents and returns it as 32 lowercase hex characters, or
 * null after printing "error" if opening, reading or hashing fails.
 */
package com.elvator.common.apk;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class Md5
{
    private static final char HEX_DIGITS[] =
    { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static String computeMd5(String fileName)
    {
        byte[] buffer = new byte[1024];
        try
        {
            InputStream fis = new FileInputStream(fileName);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            // Reads in 1024-byte chunks and feeds only the bytes actually read; the loop stops
            // when read returns -1 at end of file.
            while ((numRead = fis.read(buffer)) > 0)
            {
                digest.update(buffer, 0, numRead);
            }
            fis.close();
            return toHex(digest.digest());
        }
        catch (Exception e)
        {
            System.out.println("error");
            return null;
        }
    }

    private static String toHex(byte[] bytes)
    {
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++)
        {
            // Masking first keeps negative bytes from sign-extending; for the byte 0xA7 the high
            // nibble 10 gives 'a' and the low nibble 7 gives '7', producing "a7".
            ret.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
            ret.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return ret.toString();
    }
}
