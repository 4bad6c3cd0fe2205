/*
 * A 128-bit identifier kept as two longs, high and low, that prints as 32 lowercase hex digits.
 * The byte constructor reverses bytes 0-3, 4-5 and 6-7 before it reads both halves big-endian.
 * parse makes the same swaps first, so for text the two sets of swaps cancel out.
 */
package android.core;

import java.io.Serializable;

public final class Guid implements Serializable {

    public static final Guid EMPTY = new Guid(0l, 0l);

    private long high;
    private long low;

    private Guid(long high, long low) {
        this.high = high;
        this.low = low;
    }


    /**
     * Needs at least 16 bytes and swaps them inside the caller's array, which is left reordered.
     * For example, leading bytes 00 01 02 03 are read as 03 02 01 00.
     */
    public Guid(byte[] bytes) {
        swapBytes(bytes, 0, 3);
        swapBytes(bytes, 1, 2);
        swapBytes(bytes, 4, 5);
        swapBytes(bytes, 6, 7);
        high = readLong(bytes, 0);
        low = readLong(bytes, 8);
    }

    /**
     * Builds a big-endian long from eight bytes. The 0xff mask stops a negative byte such as 0x80
     * from sign-extending over the higher bits.
     */
    private final static long readLong(byte[] array, int index) {
        final int N = 8;

        long value = 0;
        for (int i = 0; i < N; i++) {
            value |= ((long) (array[index + i]) & 0xff) << (8 * (N - 1 - i));
        }
        return value;
    }

    /**
     * Takes hex digits in either case and skips every other character, so dashes and braces are
     * ignored. The digits fill the bytes high nibble first. It returns at the 32nd digit and
     * ignores anything after it; fewer digits throw IllegalArgumentException.
     */
    public final static Guid parse(String s) {
        char[] cs = s.toCharArray();
        byte[] bytes = new byte[16];
        boolean highNibble = true;
        int index = 0;

        for (int c : cs) {

            if ('0' <= c && c <= '9') {
                if (highNibble) {
                    bytes[index] = (byte) ((byte) (c - '0') << 4);
                } else {
                    bytes[index] = (byte) (bytes[index] | (byte) (c - '0'));
                    index++;
                }
                highNibble = !highNibble;
            } else if ('A' <= c && c <= 'F') {
                if (highNibble) {
                    bytes[index] = (byte) ((byte) (c - 'A' + 10) << 4);
                } else {
                    bytes[index] = (byte) (bytes[index] | (byte) (c - 'A' + 10));
                    index++;
                }
                highNibble = !highNibble;
            } else if ('a' <= c && c <= 'f') {
                if (highNibble) {
                    bytes[index] = (byte) ((byte) (c - 'a' + 10) << 4);
                } else {
                    bytes[index] = (byte) (bytes[index] | (byte) (c - 'a' + 10));
                    index++;
                }
                highNibble = !highNibble;
            }

            // These swaps undo the constructor's, so the first 16 digits become high and the last
            // 16 become low, and parse(g.toHexString()) equals g.
            if (index == 16) {
                swapBytes(bytes, 0, 3);
                swapBytes(bytes, 1, 2);
                swapBytes(bytes, 4, 5);
                swapBytes(bytes, 6, 7);
                return new Guid(bytes);
            }
        }
        throw new IllegalArgumentException(
                "The string is an illegal Guid string"
        );
    }


    private final static void swapBytes(byte[] bytes, int i, int j) {

        byte tmp = bytes[i];
        bytes[i] = bytes[j];
        bytes[j] = tmp;
    }

    public final static boolean isNullOrEmpty(Guid g) {
        return g == null || g.isEmpty();
    }

    public final boolean isEmpty() {
        return this.high == 0 && this.low == 0;
    }

    public final String toHexString() {
        return String.format("%016x%016x", high, low);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Guid)) {
            return false;
        }

        Guid that = (Guid) obj;

        return this.high == that.high && this.low == that.low;
    }

    @Override
    public int hashCode() {
        return (int) ((high >> 32) ^ high ^ (low >> 32) ^ low);
    }

    @Override
    public String toString() {
        return this.toHexString();
    }
}
