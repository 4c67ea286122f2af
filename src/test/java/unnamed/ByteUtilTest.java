package unnamed;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ByteUtilTest {

    // int 배열을 바이트 배열로: 빅엔디안 순서로 쓰고 int 배열은 그대로
    @Test
    public void intsAreWrittenIntoBytes() {
        int[] src = { 0x01020304, 0x0A0B0C0D };
        byte[] dst = new byte[8];
        ByteUtil.writeIntsToBytes(src, dst, 8, ByteUtil.BIG_ENDIAN);
        assertArrayEquals(new byte[] { 1, 2, 3, 4, 10, 11, 12, 13 }, dst);
        assertArrayEquals(new int[] { 0x01020304, 0x0A0B0C0D }, src);
    }
}
