/*
 * Each segment is a chunk of up to 8192 bytes in a circular doubly linked list, with readable
 * bytes from pos up to limit. A shared copy points at the same array, and the original is then
 * flagged shared, which stops writeTo and compact from shifting its bytes to the front. Only an
 * owner segment may receive appended bytes. split, compact and writeTo move bytes between
 * neighbouring segments, taking and returning segments through SegmentPool.
 */
package unnamed;

public final class Segment {
  public final byte[] data;
  public int pos;
  public int limit;
  public boolean shared;
  public boolean owner;
  public Segment next;
  public Segment prev;

  public Segment(){
    this.data = new byte[8192];
    this.owner = true;
    this.shared = false;
  }

  /**
   * Requires this segment to be linked. For example, in a one-segment ring A, inserting B gives
   * A.next = B, B.next = A, A.prev = B and B.prev = A.
   */
  public final Segment insertAfter(Segment segment){
    segment.prev = this;
    segment.next = this.next;
    this.next.prev = segment;
    this.next = segment;
    return segment;
  }

  // Unlinks this segment and returns its successor, or null if it was the only one.
  public final Segment pop(){
    Segment result = this.next;
    // A segment that links to itself is the only one in the ring.
    if (result == this)
      result = null;

    Segment previous = this.prev;
    previous.next = this.next;
    this.next.prev = previous;
    this.next = null;
    this.prev = null;
    return result;
  }

  public final Segment sharedCopy(){
    this.shared = true;
    // The copy is not the owner, so nothing appends into the shared array through it.
    return new Segment(this.data, this.pos, this.limit, true, false);
  }

  public final Segment unsharedCopy(){
    // Cloning the array gives the copy its own data, so it is an unshared owner.
    return new Segment(this.data.clone(), this.pos, this.limit, false, true);
  }

  public Segment(byte[] data, int pos, int limit, boolean shared, boolean owner){
    this.data = data;
    this.pos = pos;
    this.limit = limit;
    this.shared = shared;
    this.owner = owner;
  }

  // Moves the first byteCount bytes into a new segment linked in before this one.
  public final Segment split(int byteCount){
    if (byteCount > 0 && byteCount <= this.limit - this.pos){
      Segment prefix;
      // Prefixes of 1024 bytes or more share the array. Smaller ones are copied into a pooled
      // segment. For example, split(100) at pos 0, limit 500 gives a prefix with bytes 0..99 and
      // leaves this segment at pos 100.
      if (byteCount >= 1024) {
        prefix = this.sharedCopy();
      }
      else {
        prefix = SegmentPool.take();
        System.arraycopy(this.data, this.pos, prefix.data, 0, byteCount);
      }

      prefix.limit = prefix.pos + byteCount;
      this.pos += byteCount;
      // Linking after prev puts the prefix just before this segment, so byte order is kept.
      this.prev.insertAfter(prefix);
      return prefix;
    }
    else {
      throw new IllegalArgumentException();
    }
  }

  // Merges this segment into the previous one when its bytes fit there.
  public final void compact(){
    if (this.prev == this)
      throw new IllegalStateException();
    else if (!this.prev.owner)
      return;
    else {
      int byteCount = this.limit - this.pos;
      int prevLimit = this.prev.limit;
      boolean prevShared = this.prev.shared;
      int reusable;
      // A shared previous segment can't be shifted, so its free space before pos doesn't count.
      if (prevShared)
        reusable = 0;
      else
        reusable = this.prev.pos;

      // For example, an unshared prev with pos 4000 and limit 8000 has room for 8192 - 8000 + 4000
      // = 4192 bytes.
      if (byteCount <= 8192 - prevLimit + reusable) {
        this.writeTo(this.prev, byteCount);
        this.pop();
        // The segment is recycled only after pop has unlinked it.
        SegmentPool.recycle(this);
      }
    }
  }

  // Moves byteCount bytes from this segment to the end of sink, shifting sink's data if needed.
  public final void writeTo(Segment sink, int byteCount){
    if (sink.owner) {
      int sinkLimit = sink.limit;
      // When the bytes won't fit after limit, the sink's data is first moved to the front of its
      // array.
      if (sinkLimit + byteCount > 8192){
        if (sink.shared)
          throw new IllegalArgumentException();

        int sinkPos = sink.pos;
        // Even after the shift, the sink's limit - pos bytes plus byteCount must fit in 8192.
        if (sinkLimit + byteCount - sinkPos > 8192)
          throw new IllegalArgumentException();

        byte[] sinkData = sink.data;
        System.arraycopy(sinkData, sinkPos, sinkData, 0, sinkLimit - sinkPos);
        sink.limit -= sink.pos;
        sink.pos = 0;
      }
      // Appends at sink.limit and consumes from this segment's pos, so both readable ranges stay
      // contiguous.
      System.arraycopy(this.data, this.pos, sink.data, sink.limit, byteCount);
      sink.limit += byteCount;
      this.pos += byteCount;
    }
    else {
      throw new IllegalArgumentException();
    }
  }
}
