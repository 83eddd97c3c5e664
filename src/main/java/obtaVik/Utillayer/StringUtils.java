/*
 * Encodes strings to bytes in GBK or a caller-named charset, and joins two byte arrays end to end.
 */
package obtaVik.Utillayer;

import java.io.UnsupportedEncodingException;

public class StringUtils {

    public static byte[] strTobytes(String str) {
        byte[] b = null;
        try {
            // Decoding UTF-8 bytes back gives the same string, so the result is str's GBK bytes;
            // null if GBK is unsupported.
            b = new String(str.getBytes("utf-8"),"utf-8").getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return b;
    }

    public static byte[] byteMerger(byte[] bt1, byte[] bt2){
        // For example {1,2} and {3} give {1,2,3}.
        byte[] bt3 = new byte[bt1.length+bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * An unknown encode name prints the trace and returns null.
     */
    public static byte[] strTobytes(String str, String encode) {
        byte[] b = null;
        try {
            b = new String(str.getBytes("utf-8"),"utf-8").getBytes(encode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return b;
    }

}
