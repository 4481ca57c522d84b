/*
 * Read-only indexed access to a sequence of bytes and its length.
 */
package unnamed;

public interface IndexedBytes {
    byte byteAt(int idx);

    int size();
}
