/*
 * A task that carries a URL, a payload object and a CodecChain. The constructor splits the address
 * with ByteCodec.parseUri and reassembles the six parts, skipping empty ones. reset clears the
 * chain's previous state before the task's own reset.
 */
package com.igexin.c.a.base64;

import apkmanager.stringen.v1.StringDecoder;

public abstract class UrlRequest extends com.igexin.common.base.task.Task {
  public Object data;
  public CodecChain chain;

  public String url;

  protected final static int NO_PORT = -2048;

  private UrlRequest(final int id, final CodecChain chain) {
    this(id, null, chain);
  }

  public UrlRequest(final int id, final String address, final CodecChain chain) {
    super(id);
    // A null address leaves url null. Part 2 is prefixed with ':' and part 5 with '?', part 0 is
    // followed by a decoded separator, and part 3 gets a trailing '/' unless it equals a decoded
    // constant.
    if (address != null) {
      String[] parts = ByteCodec.parseUri(address);
      StringBuilder builder = new StringBuilder();
      if (!parts[0].equals("")) {
        builder.append(parts[0]);
        builder.append(StringDecoder._se_v1("").intern());
      }
      if (!parts[1].equals("")) {
        builder.append(parts[1]);
      }
      if (!parts[2].equals("")) {
        builder.append(':');
        builder.append(parts[2]);
      }
      if (!parts[3].equals("")) {
        builder.append(parts[3]);
        if (!parts[3].equals(StringDecoder._se_v1("").intern())) {
          builder.append('/');
        }
      }
      if (!parts[4].equals("")) {
        builder.append(parts[4]);
      }
      if (!parts[5].equals("")) {
        builder.append('?');
        builder.append(parts[5]);
      }
      url = builder.toString();
    }
    this.chain = chain;
  }

  public UrlRequest(final String address, final CodecChain chain) {
    this(0, address, chain);
  }

  // 由拆分后的各部分重新拼接地址
  private static String normalizeUrl(final String address) {
    // Performs the same reassembly as the constructor but returns the result instead of storing
    // it; for example, when only parts 1 and 2 are non-empty the result is part1 + ':' + part2.
    String[] parts = ByteCodec.parseUri(address);
    StringBuilder builder = new StringBuilder();
    if (!parts[0].equals("")) {
      builder.append(parts[0]);
      builder.append(StringDecoder._se_v1("").intern());
    }
    if (!parts[1].equals("")) {
      builder.append(parts[1]);
    }
    if (!parts[2].equals("")) {
      builder.append(':');
      builder.append(parts[2]);
    }
    if (!parts[3].equals("")) {
      builder.append(parts[3]);
      if (!parts[3].equals(StringDecoder._se_v1("").intern())) {
        builder.append('/');
      }
    }
    if (!parts[4].equals("")) {
      builder.append(parts[4]);
    }
    if (!parts[5].equals("")) {
      builder.append('?');
      builder.append(parts[5]);
    }
    return builder.toString();
  }

  private void copyFrom(final UrlRequest other) {
    // Copies the reference to chain, so both requests share one codec chain; data is not copied.
    super.copyFrom(other);
    url = other.url;
    chain = other.chain;
  }

  @Override
  public void reset() {
    CodecChain chain = this.chain;
    if (chain != null) {
      chain.clearPrevious();
    }
    super.reset();
  }
}
