package unnamed;

public abstract class ByteEncoder {
    /**
     * <p>True iff encodeAt, started from state 0, returns 0 for the range.</p>
     */
    public final boolean isValidAt(byte[] bytes, int off, int len) {
        // Starts from state 0, so the range is judged alone with no carried-over state.
        return encodeAt(0, bytes, off, len) == 0;
    }

    public abstract int encodeAt(int offsetSrc, byte[] bytes, int offDst, int lenDst);

    public abstract int encodeChars(CharSequence chars, byte[] bytes, int offChars, int lenChars);

    public abstract String decodeToString(byte[] bytes, int off, int len);
}
