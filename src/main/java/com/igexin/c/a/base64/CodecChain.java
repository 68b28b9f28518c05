/*
 * Doubly linked chain of codec stages, each with a name and prev and next pointers. encodeChain
 * runs the stages reached through prev first, starting with the farthest, and this stage's encode
 * last; decodeChain runs this stage's decode first and then hands the result back along prev, so
 * decoding undoes encoding in reverse order. addAfter and addBefore splice a stage in by the name
 * of a neighbour, and clearPrevious cuts every stage before this one unless the stage is locked.
 */
package com.igexin.c.a.base64;

import apkmanager.stringen.v1.StringDecoder;
import com.igexin.common.base.task.event.PushPacket;

public abstract class CodecChain {
  protected String name;
  protected CodecChain prev;
  protected CodecChain next;
  /**
   * Set only by the public constructor; a locked stage keeps its prev links when clearPrevious is
   * called.
   */
  protected boolean locked;

  private CodecChain(final String name) {
    this.name = name;
  }

  /**
   * The marker byte is not stored; this constructor differs from the private one only in setting
   * locked.
   */
  public CodecChain(final String name, final byte marker) {
    this.name = name;
    locked = true;
  }

  private static int defaultMode() {
    return Mode.THIRD;
  }

  // 将reader插入到名为baseName的处理器之后(沿next方向查找)
  private static void addAfter(final CodecChain head, final String baseName, final String name, final CodecChain reader) {
    // A null name is rejected before any link changes.
    if (name == null) {
      throw new NullPointerException(StringDecoder._se_v1("").intern());
    }
    if (head != null) {
      CodecChain current = head.next;
      // When head itself carries baseName, the reader goes straight after head, in front of head's
      // old next.
      if (head.name.equals(baseName)) {
        reader.prev = head;
        head.next = reader;
        reader.next = current;
        if (current != null) {
          current.prev = reader;
        }
      } else {
        // Walks next from head.next and stops at the first stage named baseName or at the last
        // stage. With head→A→B and baseName A, it stops at A and puts the reader between A and B;
        // with no match, it stops at B and appends the reader at the end.
        for (; current.next != null && !current.name.equals(baseName); current = current.next) {}
        CodecChain after = current.next;
        if (after == null) {
          current.next = reader;
          reader.prev = current;
        } else {
          reader.next = after;
          current.next.prev = reader;
          reader.prev = current;
          current.next = reader;
        }
      }
    }
    // The reader is renamed even when head is null and nothing was linked.
    reader.name = name;
  }

  // 将reader插入到名为baseName的处理器之前(沿prev方向查找)
  private static void addBefore(final CodecChain tail, final String baseName, final String name, final CodecChain reader) {
    // A null name is rejected before any link changes.
    if (name == null) {
      throw new NullPointerException(StringDecoder._se_v1("").intern());
    }
    if (tail != null) {
      CodecChain current = tail.prev;
      // When tail itself carries baseName, the reader goes straight in front of tail.
      if (tail.name.equals(baseName)) {
        tail.prev = reader;
        reader.next = tail;
        reader.prev = current;
        if (current != null) {
          current.next = reader;
        }
      } else {
        // Walks prev from tail.prev and stops at the first stage named baseName or at the first
        // stage of the chain. With A→B→tail and baseName B, the reader lands between A and B; with
        // no match, it stops at A and becomes the new first stage.
        for (; current.prev != null && !current.name.equals(baseName); current = current.prev) {}
        CodecChain before = current.prev;
        if (before == null) {
          current.prev = reader;
          reader.next = current;
        } else {
          before.next = reader;
          reader.prev = before;
          reader.next = current;
          current.prev = reader;
        }
      }
    }
    // The reader is renamed even when tail is null and nothing was linked.
    reader.name = name;
  }

  private static int thirdMode() {
    return Mode.THIRD;
  }

  private String getName() {
    return name;
  }

  // 先经过前面的处理器,再由自身编码
  public final Object encodeChain(final UrlRequest request, final Object data) throws Exception {
    if (data == null) {
      throw new NullPointerException(StringDecoder._se_v1("").intern());
    }
    CodecChain prev = this.prev;
    // The recursion goes towards prev first: for X←Y←Z, where Z.prev is Y and Y.prev is X,
    // Z.encodeChain returns Z.encode(Y.encode(X.encode(data))).
    return encode(prev != null ? prev.encodeChain(request, data) : data);
  }

  public abstract Object encode(Object data) throws Exception;

  /**
   * A null next leaves this stage untouched; otherwise this stage takes next's old prev as its own
   * prev, and next's prev becomes this stage.
   */
  public final void linkBefore(final CodecChain next) {
    if (next == null) {
      return;
    }
    CodecChain prev = next.prev;
    next.prev = this;
    this.next = next;
    this.prev = prev;
  }

  // 先由自身解码,再交给前面的处理器
  public final PushPacket decodeChain(final UrlRequest request, final Object data) throws Exception {
    Object result = decode(data);
    CodecChain prev = this.prev;
    // For the same X←Y←Z, the result is X.decode(Y.decode(Z.decode(data))), but a stage that
    // returns null stops the walk and the null is returned. The final value must be a PushPacket
    // or null, or the cast throws ClassCastException.
    return (PushPacket) (prev != null && result != null ? prev.decodeChain(request, result) : result);
  }

  public abstract Object decode(Object data) throws Exception;

  // 未锁定时断开之前的所有处理器
  public final void clearPrevious() {
    // Each pass cuts the nearest stage's prev link and moves this.prev one step back. With A←B←C,
    // calling this on C leaves C.prev, B.prev and A.prev all null.
    if (locked) {
      return;
    }
    while (true) {
      CodecChain prev = this.prev;
      if (prev == null) {
        return;
      }
      CodecChain before = prev.prev;
      prev.prev = null;
      this.prev = before;
    }
  }

  public static final class Mode {
    public final static int FIRST = 1;
    public final static int SECOND = 2;
    public final static int THIRD = 3;
    private final static int VALUES[] = { FIRST, SECOND, THIRD };

    private static int[] values() {
      // Returns a copy, so callers cannot change the shared array.
      return VALUES.clone();
    }
  }
}
