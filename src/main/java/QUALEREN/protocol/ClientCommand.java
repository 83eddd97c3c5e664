/*
 * Builds one request frame: a 19-byte header holding the payload length as 4 big-endian bytes,
 * then the command name's UTF-8 bytes in the next 15. The payload is kept apart and is written
 * right after the header. Names longer than 15 bytes are cut off and shorter ones are left
 * zero-padded.
 */
package QUALEREN.protocol;

public class ClientCommand
{
    final int commandLength = 15;
    final int headerLength = 4 + commandLength;
    public static final String strSendImageConst = "SEND_IMG1234567";
    public static final String strSendCustConst = "SEND_CUST123456";
    public static final String strSendBillConst = "SEND_BILL123456";
    public static final String strSendBillItemConst = "SEND_BILLITEM12";
    public static final String strSendBillSNConst = "SEND_BILLSN1234";
    public static final String strSendVisitConst = "SEND_VISIT12345";
    public static final String strSendINVConst = "SEND_INV1234567";
    public static final String strSendINVItemConst = "SEND_INVITEM123";
    public static final String strSendLocationConst = "SEND_LOC1234567";
    public static final String strSendPayConst = "SEND_PAY1234567";
    public static final String strGetFileConst = "GET_FILE9012345";
    public static final String strSendVisitQuizConst = "SEND_DVQ1234567";
    public static final String strSendVActivityConst = "SEND_DAV1234567";
    public static final String strSendNSRConst = "SEND_NSR1234567";
    public static final String strSendRACKConst = "SEND_RKP1234567";
    public static final String strSendRACKItemConst = "SEND_RKPITEM123";


    /**
     * Sent before payload; its first 4 bytes announce payload's length, which is 0 when there is
     * no payload.
     */
    public byte[] header;
    public byte[] payload;

    public ClientCommand(String command, byte[] data, boolean copy)
    {
        int length;

        if (data == null)
        {
            payload = null;
            length = 0;
        } else
        {
            length = data.length;
            // With copy false the caller's array is shared, so later changes to it alter what gets
            // sent.
            if (copy)
            {
                payload = new byte[length];
                System.arraycopy(data, 0, payload, 0, length);
            } else
            {
                payload = data;
            }
        }
        header = new byte[headerLength];
        for (int index = 0; index < header.length; index++)
        {
            header[index] = 0;
        }

        // For example, a 300-byte payload puts 00 00 01 2C in bytes 0 to 3.
        System.arraycopy(Calc.Int2Bytes(length), 0, header, 0, 4);
        byte[] rawCMD = Text.str2byte(command);
        // Bytes beyond the 15-byte command field are dropped; for shorter names the remaining
        // bytes stay zero.
        length = Math.min(rawCMD.length, commandLength);
        System.arraycopy(rawCMD, 0, header, 4, length);
    }
}
