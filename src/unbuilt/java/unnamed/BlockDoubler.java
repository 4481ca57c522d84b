/*
 * Returns a new 16-byte block holding the input shifted left one bit across byte boundaries; the
 * input is never modified.
 */
package unnamed;

public final class BlockDoubler {
    public static byte[] doubleBlock(byte[] block) {
        if (block.length != 16) {
            throw new IllegalArgumentException("value must be a block.");
        }
        byte[] copy = new byte[16];
        for (int i = 0; i < 16; ++i) {
            copy[i] = (byte) ((block[i] << 1) & (byte) 0xfe);
            if (i < 15) {
                copy[i] = (byte) (copy[i] | (byte) ((block[i + 1] >> 7) & 1));
            }
        }
        // block[0] >> 7 sign-extends to 0 or -1, so 0x87 is XORed in only when the top bit was
        // set.
        copy[15] = (byte) (copy[15] ^ ((block[0] >> 7) & (byte) 0x87));
        return copy;
    }
}
