package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.util.Arrays;

import org.junit.Test;

public class CryptoTest {

    // SEED-128 ECB: KISA 참조 벡터 (키 0, 평문 00..0F), PKCS#7 패딩으로 한 블록 추가
    @Test
    public void seedEcbMatchesReferenceVector() {
        byte[] plain = new byte[16];
        for (int i = 0; i < 16; i++) {
            plain[i] = (byte) i;
        }
        byte[] out = Crypto.encrypt(new byte[16], plain, 0, 16);
        assertEquals(32, out.length);
        assertArrayEquals(new BigInteger("5EBAC6E0054E166819AFF1CC6D346CDB", 16).toByteArray(), Arrays.copyOf(out, 16));
    }
}
