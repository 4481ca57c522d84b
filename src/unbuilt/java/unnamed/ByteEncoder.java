package unnamed;

public abstract class ByteEncoder {
    /**
     * <p>True iff partialIsValid, started from state 0, returns 0 for the range.</p>
     */
    public final boolean isValidAt(byte[] bytes, int off, int len) {
        // Starts from state 0, so the range is judged alone with no carried-over state.
        return partialIsValid(0, bytes, off, len) == 0;
    }

    public abstract int partialIsValid(int state, byte[] bytes, int off, int len);

    public abstract int encodeChars(CharSequence chars, byte[] bytes, int offChars, int lenChars);

    public abstract String decodeToString(byte[] bytes, int off, int len);
}
