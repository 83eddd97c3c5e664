/*
 * Holds one 7-byte response header, made of a 4-byte big-endian payload length and 3 status bytes,
 * together with its payload. The constructor rejects a header of the wrong size and a payload
 * whose size differs from the announced length.
 */
package QUALEREN.protocol;

public class ServerResponse
{
    public final static int HeaderLength = 7;
    public final static int ResponseLength = 3;

    public byte[] header;
    public byte[] payload;

    public ServerResponse(byte[] inHeader, byte[] inPayload, boolean copy)
            throws Exception
    {
        if (inHeader == null || inHeader.length != HeaderLength)
        {
            throw new Exception("Response header is invalid");
        }
        int length = parseLength(inHeader);
        // A null payload is allowed only with length 0, and a non-null payload must match the
        // length exactly.
        if (length < 0 || (inPayload == null && length != 0)
                || (inPayload != null && length != inPayload.length))
        {
            throw new Exception("Response payload length is inconsistent");
        }
        header = new byte[HeaderLength];
        System.arraycopy(inHeader, 0, header, 0, HeaderLength);
        // A zero length always yields a null payload, even when an empty array was passed.
        if (length == 0)
        {
            payload = null;
        } else if (copy)
        {
            payload = new byte[length];
            System.arraycopy(inPayload, 0, payload, 0, length);
        } else
        {
            payload = inPayload;
        }
    }

    public String getResponseString()
    {
        byte[] buff = new byte[ResponseLength];
        // Bytes 4 to 6 of the header are decoded as UTF-8 text.
        System.arraycopy(header, 4, buff, 0, ResponseLength);
        return Text.byte2str(buff);
    }

    public String getPayloadAsString()
    {
        if (payload == null)
            return null;
        return Text.byte2str(payload);
    }

    public static int parseLength(byte[] inHeader)
    {
        return Calc.Bytes2Int(inHeader, 0, 4);
    }
}
