/** Stand-in for the helper that decodes the app's hidden bundled data: no working decoder is
 *  written here; the bundled data ships plain, so decrypt returns the bytes as they are. */
package app.common.security.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class AppUtils {

    public static byte[] decrypt(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return data;
    }
}
