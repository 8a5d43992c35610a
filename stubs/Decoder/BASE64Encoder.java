// Stand-in for the Decoder.BASE64Encoder class (not served here), on java.util.Base64: MIME style,
// lines of 76 characters ended by "\r\n".
package Decoder;

import java.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] data) {
        return Base64.getMimeEncoder().encodeToString(data);
    }
}
