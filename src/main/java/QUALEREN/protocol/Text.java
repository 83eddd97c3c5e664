/*
 * Converts between strings and bytes for the protocol, using UTF-8 unless another encoding is
 * named.
 */
package QUALEREN.protocol;

import java.io.UnsupportedEncodingException;

public class Text
{
    public Text()
    {
    }

    public static byte[] str2byte(String input, String encoding)
    {
        if (input == null)
            return null;
        try
        {
            return input.getBytes(encoding);
        }
        catch (UnsupportedEncodingException e)
        {
            // An unknown encoding name falls back to the platform default charset.
            return input.getBytes();
        }
    }

    public static byte[] str2byte(String input)
    {
        return str2byte(input, "UTF-8");
    }

    public static String byte2str(byte[] input)
    {
        try
        {
            return new String(input, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
        }
        // Reached only if UTF-8 is unsupported; callers then get null.
        return null;
    }
}
