/*
 * Encrypts a byte range with the SEED engine from Bouncy Castle and returns only the ciphertext.
 */
package unnamed;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/* SEED-128 ECB 암호화 (PKCS#7 패딩) */
public class Crypto {
    public static byte[] encrypt(byte[] key, byte[] in, int off, int len) {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SEEDEngine(), new PKCS7Padding());
        cipher.init(true, new KeyParameter(key));
        // PKCS#7 always adds padding, so the output is len rounded up to the next 16-byte block,
        // plus a full block when len is already aligned: len 20 gives 32, len 32 gives 48.
        byte[] out = new byte[cipher.getOutputSize(len)];
        try {
            int outLen = cipher.processBytes(in, off, len, out, 0);
            // doFinal writes the padded last block after the outLen bytes processBytes produced,
            // which fills the array exactly.
            cipher.doFinal(out, outLen);
        } catch (InvalidCipherTextException e) {
            // The checked exception is rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
        return out;
    }
}
