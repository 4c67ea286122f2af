/*
 * Mutable state record exposed through public fields: three four-int arrays, three int counters
 * and an IntArrayBuffer, all reset by the constructor.
 */
package unnamed;

public final class HashState {
    public IntArrayBuffer core = new IntArrayBuffer();
    public int buffer[] = new int[4];
    public int count = 0;
    public int saved[] = new int[4];
    public int position = 0;
    public int temp[] = new int[4];
    public int remaining = 0;

    /**
     * Java already starts array elements and counters at zero; besides repeating that, the
     * constructor calls core.clear() on the new buffer.
     */
    public HashState() {
        buffer[3] = 0;
        buffer[2] = 0;
        buffer[1] = 0;
        buffer[0] = 0;
        count = 0;
        core.clear();
        saved[3] = 0;
        saved[2] = 0;
        saved[1] = 0;
        saved[0] = 0;
        position = 0;
        temp[3] = 0;
        temp[2] = 0;
        temp[1] = 0;
        temp[0] = 0;
        remaining = 0;
    }
}
