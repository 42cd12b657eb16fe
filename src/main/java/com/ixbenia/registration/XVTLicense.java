/*
 * Computes an unlock code as the 40-character lowercase hex of an HMAC-SHA1. The key is the SHA-1
 * of six host ID bytes, and the message is a fixed prefix plus product, version and expiry,
 * followed by the host ID bytes again. One digest object serves every stage, since digest() resets
 * it. Each call also writes the os.name property to OS.txt in the working directory.
 */
package com.ixbenia.registration;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class XVTLicense
{
        static String generateHash(String product, String version, String hostid, String expires) throws NumberFormatException
        {
        
                // An expiry of "0" is hashed as "-1".
                if (expires.equals("0"))
                {
                expires = "-1";
                }
                try
                {

                Object dgt=null;
                
                String os = System.getProperty("os.name");
                
                File f = new File("OS.txt");
                 
                Writer output = new BufferedWriter(new FileWriter(f));

                output.write(os);
                
                output.close();

                MessageDigest d = MessageDigest.getInstance("SHA1");
                DigestOutputStream dout = new DigestOutputStream(new ByteArrayOutputStream(), d);
                 byte[] b = {};

                 dout.write(b);
                 byte[] hostID = new byte[6];
                 for (int i=0;i<6;i++)
                 {
                 // Skips the first two characters and reads the next twelve as six hex pairs, so
                 // "xx0A1B2C3D4E5F" gives 0A 1B 2C 3D 4E 5F; non-hex text throws
                 // NumberFormatException.
                 hostID[i] = (byte) (Integer.parseInt(hostid.substring(2+(i*2),4+(i*2)), 16)&0xff);
                 }
                 dout.write(hostID);
                 dout.write(b);
                 byte[] initial=d.digest();
                 byte[] ipad = new byte[initial.length];
                 byte[] opad = new byte[initial.length];
                 for (int i=0;i<initial.length;i++)
                 {
                 ipad[i] = (byte) ((initial[i] ^ 0x36)&0xff);
                 opad[i] = (byte) ((initial[i] ^ 0x5c)&0xff);
                 }
                 // The key XORed with 0x36 and padded with 0x36 to the 64-byte SHA-1 block is the
                 // HMAC inner pad of the zero-padded key.
                 dout.write(ipad, 0, 20);
                 for (int i=20;i<64;i++)
                 {
                 dout.write(0x36);
                 }
                // getBytes uses the platform default charset.
                dout.write(new String("LICENSE_SALT_PLACEHOLDER" + product + version + expires).getBytes());
                dout.write(hostID);
                // Inner hash; digest also resets d for the outer hash.
                dgt=d.digest();
                dout.write(opad, 0, 20);
                for (int i=20;i<64;i++)
                {
                dout.write(0x5c);
                }
                dout.write((byte[]) dgt, 0, 20);
                byte[] b2 = d.digest();
                StringBuffer devkey= new StringBuffer("");
                for (int i = 0; i < b2.length; i++) {
                String hex = Integer.toHexString((int)(b2[i]&0xff));
                // Bytes below 16 get a leading 0 so each byte is two hex digits, e.g. 0x0a becomes
                // "0a".
                if ((int)(b2[i]&0xff)<16) {
                        devkey.append('0');
                }
                devkey.append(hex);
                }
                return (new String(devkey));
        }
        catch (IOException ioe)
        {
        throw new RuntimeException("Unexpected error writing to MessageDigest stream. This is not supposed to happen!");
        }
        catch (NoSuchAlgorithmException e)
        {
        throw new RuntimeException("Unexpected error creating MessageDigest. This is not supposed to happen!");
        }
        }
}
