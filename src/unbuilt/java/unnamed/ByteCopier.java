/*
 * Copies length bytes from source starting at offset into a new array; the accessor constructor
 * ignores its argument.
 */
package unnamed;

public final class ByteCopier implements ByteCopyStrategy {
    public ByteCopier() {
    }

    @Override
    public final byte[] copyRange(byte[] source, int offset, int length) {
        byte[] copy = new byte[length];
        System.arraycopy(source, offset, copy, 0, length);
        return copy;
    }

    public ByteCopier(ByteCopierAccessor accessor) {
        this();
    }
}
