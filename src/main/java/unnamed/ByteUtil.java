/*
 * Static helpers for copying, filling and converting between byte arrays and 32-bit int arrays in
 * a chosen byte order. The order argument selects big-endian only when it equals BIG_ENDIAN; any
 * other value, not just LITTLE_ENDIAN, falls to the little-endian branch. Writing ints to bytes
 * goes through writeIntWithOrder, which hands big-endian work to writeIntBigEndian, and
 * readIntWithOrder does the same with readIntBigEndian. No method checks bounds, so offsets or
 * lengths past an array end raise ArrayIndexOutOfBoundsException.
 */
package unnamed;

/**
 * func: 바이트 변환과 관련한 유틸리티 모음
 */
public class ByteUtil {

    public static final int BIG_ENDIAN = 0;
    public static final int LITTLE_ENDIAN = 1;

    /**
     * 2^32, added to a negative int to get its unsigned value; Math.pow gives an exact double for
     * this power, so the cast to long loses nothing.
     */
    public static final long UNSIGNED_INT_LIMIT = (long) Math.pow(2, 32);

    public static void copyBytes(byte[] dst, byte[] src, int length) {
        for(int i=0; i<length; i++) {
            dst[i] = src[i];
        }
    }

    public static void copyBytesRange(byte[] dst, int dstOffset, byte[] src, int srcOffset, int length) {
        for(int i=0; i<length; i++) {
            dst[dstOffset + i] = src[srcOffset + i];
        }
    }

    /**
     * length is counted in bytes: count is length/4 rounded up, so a length of 10 copies 3 ints,
     * starting at src[srcOffset], into dst[0..2].
     */
    public static void copyInts(int[] dst, int[] src, int srcOffset, int length) {
        int count = length / 4;
        if(length % 4 != 0) {
            count += 1;
        }

        for(int i=0; i<count; i++) {
            dst[i] = src[srcOffset + i];
        }
    }

    /**
     * Packs four bytes starting at src[srcOffset] into one int at dst[dstOffset]. Masking with
     * 0xFF stops sign extension; bytes 0x12,0x34,0x56,0x78 give 0x12345678 big-endian and
     * 0x78563412 otherwise.
     */
    public static void bytesToInts(int[] dst, int dstOffset, byte[] src, int srcOffset, int order) {
        int bitmask = 0x0FF;
        int result = 0x00000000;
        if(order == BIG_ENDIAN) {
            result = ((src[srcOffset] & bitmask) << 24) | ((src[srcOffset + 1] & bitmask) << 16) |
                    ((src[srcOffset + 2] & bitmask) << 8) | (src[srcOffset + 3] & bitmask);
        } else {
            result = ((src[srcOffset] & bitmask)) | ((src[srcOffset + 1] & bitmask) << 8) |
                    ((src[srcOffset + 2] & bitmask) << 16) | ((src[srcOffset + 3] & bitmask) << 24);

        }
        dst[dstOffset] = result;
    }

    /**
     * dstOffset is a byte index into the int array: it picks the int at dstOffset/4 and the byte
     * slot dstOffset%4, and only that byte is replaced. Big-endian puts slot 0 in the top byte, so
     * dstOffset 5 writes bits 16..23 of dst[1]; little-endian writes bits 8..15 of it.
     */
    public static void writeByteToInts(int[] dst, int dstOffset, byte src, int order) {
        int bitmask = 0x0FF;
        int shiftIdx = 0;
        int mask = 0x00000000;
        if(order == BIG_ENDIAN) {
            shiftIdx = (4 - 1) - (dstOffset % 4);
            mask = bitmask << (8 * shiftIdx);
            dst[dstOffset / 4] = ((src & bitmask) << (8 * shiftIdx) & mask) | (dst[dstOffset / 4] & ~mask);

        } else {
            shiftIdx = dstOffset % 4;
            mask = bitmask << (8 * shiftIdx);
            dst[dstOffset / 4] = ((src & bitmask) << (8 * shiftIdx) & mask) | (dst[dstOffset / 4] & ~mask);
        }
    }

    /**
     * Inverse of writeByteToInts for the same offset and order. In big-endian slot 0 the
     * arithmetic >> can copy the sign bit, but the cast to byte keeps only the low 8 bits, so the
     * byte comes back intact.
     */
    public static byte readByteFromInts(int[] src, int srcOffset, int order) {
        int bitmask = 0x0FF;
        int shiftIdx = 0;
        int mask = 0x00000000;
        if(order == BIG_ENDIAN) {
            shiftIdx = (4 - 1) - (srcOffset % 4);
            mask = bitmask << (8 * shiftIdx);
            return (byte) ((src[srcOffset / 4] & mask) >> (8 * shiftIdx));
        } else {
            shiftIdx = srcOffset % 4;
            mask = bitmask << (8 * shiftIdx);
            return (byte) ((src[srcOffset / 4] & mask) >> (8 * shiftIdx));
        }
    }

    /**
     * Converts every int from srcOffset to the end of src, so the result holds
     * 4*(src.length-srcOffset) bytes; a srcOffset equal to src.length gives an empty array.
     */
    public static byte[] intsToBytes(int[] src, int srcOffset, int order) {
        int count = src.length - srcOffset;
        byte[] result = new byte[count * 4];
        for(int i=0; i<count; i++) {
            writeIntElementToBytes(result, i * 4, src, srcOffset + i, order);
        }

        return result;
    }

    public static void writeIntElementToBytes(byte[] dst, int dstOffset, int[] src, int srcOffset, int order) {
        writeIntWithOrder(dst, dstOffset, src[srcOffset], order);

    }

    /**
     * len is a byte count rounded down to whole ints: a len of 10 writes src[0] and src[1] into
     * dst[0..7] and leaves the last two bytes untouched.
     */
    public static void writeIntsToBytes(int[] src, byte[] dst, int len, int order) {
        int count = len / 4;

        for(int i=0; i<count; i++) {
            writeIntWithOrder(dst, i * 4, src[i], order);
        }
    }

    /**
     * The non-big-endian branch stores the least significant byte first, so 0x12345678 becomes 78
     * 56 34 12.
     */
    public static void writeIntWithOrder(byte[] dst, int offset, int integer, int order) {
        if(order == BIG_ENDIAN) {
            writeIntBigEndian(dst, offset, integer);
        } else {
            dst[offset] = (byte)(integer & 0x000000FF);
            dst[offset + 1] = (byte)((integer >> 8) & 0x000000FF);
            dst[offset + 2] = (byte)((integer >> 16) & 0x000000FF);
            dst[offset + 3] = (byte)((integer >> 24) & 0x000000FF);
        }
    }

    public static void writeIntBigEndian(byte[] dst, int offset, int integer) {
        dst[offset] = (byte)((integer >> 24) & 0x000000FF);
        dst[offset + 1] = (byte)((integer >> 16) & 0x000000FF);
        dst[offset + 2] = (byte)((integer >> 8) & 0x000000FF);
        dst[offset + 3] = (byte)(integer & 0x000000FF);
    }

    /**
     * dst is the array being read here; the non-big-endian branch rebuilds the value least
     * significant byte first, mirroring writeIntWithOrder.
     */
    public static int readIntWithOrder(byte[] dst, int offset, int order) {
        int value = 0x00000000;

        if(order == BIG_ENDIAN) {
            value = readIntBigEndian(dst, offset);

        } else {
            value =
                    (dst[offset] & 0x000000FF)
                    | ((dst[offset + 1] & 0x000000FF) << 8)
                    | ((dst[offset + 2] & 0x000000FF) << 16)
                    | ((dst[offset + 3] & 0x000000FF) << 24);
        }

        return value;
    }

    public static int readIntBigEndian(byte[] dst, int offset) {
        return ((dst[offset] & 0x000000FF) << 24)
                | ((dst[offset + 1] & 0x000000FF) << 16)
                | ((dst[offset + 2] & 0x000000FF) << 8)
                | (dst[offset + 3] & 0x000000FF);
    }

    public static void fillBytes(byte[] dst, byte fill, int len) {
        for(int i=0; i<len; i++) {
            dst[i] = fill;
        }
    }

    public static void fillBytesRange(byte[] dst, int offset, byte fill, int len) {
        for(int i=0; i<len; i++) {
            dst[offset + i] = fill;
        }
    }

    /**
     * Negative ints are lifted by 2^32, so -1 becomes 4294967295; non-negative values pass through
     * unchanged.
     */
    public static long toUnsignedLong(int value) {
        if(value >= 0) {
            return value;

        } else {
            return value + UNSIGNED_INT_LIMIT;
        }
    }

    /**
     * Emulates >>> with an arithmetic shift: mask >> (shift-1) has the top shift bits set, and its
     * complement clears the copied sign bits. For shift 4, liftedMask is 0xF0000000, so -1 becomes
     * 0x0FFFFFFF. Shifts of 32 or more return 0, unlike Java's shift, which uses only the low five
     * bits of the count.
     */
    public static int unsignedShiftRight(int value, int shift) {
        if(shift == 0) {
            return value;

        } else if(shift >= 32) {
            return 0;

        } else {
            int mask = 0x80000000;
            int liftedMask = mask >> (shift - 1);
            int maskResult = (~liftedMask);
            return (value >> shift) & maskResult;
        }

    }


}
