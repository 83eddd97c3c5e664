/*
 * Converts between int and big-endian bytes with ByteBuffer. Bytes2Int right-aligns the length
 * bytes ending at offset+length into four and zero-fills the rest: {0x01,0x02} with length 2 gives
 * 258.
 */
package QUALEREN.protocol;

import java.nio.ByteBuffer;

public final class Calc
{

    public static byte[] Int2Bytes(int val)
    {
        ByteBuffer buff = ByteBuffer.allocate(4);
        buff.putInt(val);
        return buff.array();
    }

    public static int Bytes2Int(byte[] array, int offset, int length)
    {
        byte[] buff = new byte[4];
        if (length < 1)
        {
            length = 1;
        }
        for (int i = 0; i < length; i++)
        {
            buff[3 - i] = array[offset + length - i - 1];
        }
        for (int i = 0; i < 4 - length; i++)
        {
            buff[i] = 0;
        }
        return ByteBuffer.wrap(buff, 0, 4).getInt();
    }
}
