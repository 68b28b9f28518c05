/*
 * Wraps outgoing URLs into socket queue items and classifies or filters existing queue items by
 * their URL. create builds a SocketQueueItem only when the URL has one specific prefix and
 * PushConfig.networkAvailable is set; otherwise it returns null. getType splits the URL with
 * ByteCodec.parseUri and maps its first part to 3, 2 or 0. accepts checks the URL against two
 * prefixes. The private static helpers repeat the same checks as the public methods.
 */
package com.igexin.push.handler;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.c.a.base64.ByteCodec;
import com.igexin.c.a.base64.CodecChain;
import com.igexin.net.session.QueueItem;
import com.igexin.common.framework.base64.channel.tcp.SocketQueueItem;
import com.igexin.common.framework.pipeline.Envelope;
import com.igexin.common.framework.pipeline.spi.EnvelopeFactory;
import com.igexin.push.core.PushConfig;

public final class PushMessageFactory
  implements EnvelopeFactory
{
  private static final byte TYPE_ONE = 1;
  private static final byte TYPE_THREE = 3;
  private static final byte TYPE_TWO = 2;
  public Context context;

  public PushMessageFactory(Context context)
  {
    this.context = context;
  }

  /**
   * Returns null when the prefix does not match or the network flag is false, so callers must
   * handle a missing item.
   */
  private static QueueItem createFrame(String url, CodecChain reader)
  {
    if ((url.startsWith(StringDecoder._se_v1("").intern())) && (PushConfig.networkAvailable))
    {
      SocketQueueItem item = new SocketQueueItem(url, reader);
      return item;
    }
    return null;
  }

  private static boolean hasKnownPrefix(QueueItem queueItem)
  {
    return (queueItem.url.startsWith(StringDecoder._se_v1("").intern())) || (queueItem.url.startsWith(StringDecoder._se_v1("").intern()));
  }

  private static byte getFrameType(QueueItem queueItem)
  {
    // Only the first element of the parsed URI decides the type; any other value gives 0.
    String[] parts = ByteCodec.parseUri(queueItem.url);
    if (parts[0].equals(StringDecoder._se_v1("").intern()))
      return 3;
    if (parts[0].equals(StringDecoder._se_v1("").intern()))
      return 2;
    return 0;
  }

  @Override
  public final byte getType(Envelope envelope)
  {
    // The envelope is cast to QueueItem, so any other Envelope type throws ClassCastException
    // before the URL is read.
    String[] parts = ByteCodec.parseUri(((QueueItem)envelope).url);
    if (parts[0].equals(StringDecoder._se_v1("").intern()))
      return 3;
    if (parts[0].equals(StringDecoder._se_v1("").intern()))
      return 2;
    return 0;
  }

  @Override
  public final Envelope create(Object urlObject, Object readerObject)
  {
    String url = (String)urlObject;
    CodecChain reader = (CodecChain)readerObject;
    // PushConfig.networkAvailable is refreshed by TimeoutCalculator.nextInterval, so an item made
    // while offline comes back as null rather than queued.
    if ((url.startsWith(StringDecoder._se_v1("").intern())) && (PushConfig.networkAvailable))
    {
      SocketQueueItem item = new SocketQueueItem(url, reader);
      return item;
    }
    return null;
  }

  @Override
  public final boolean accepts(Envelope envelope)
  {
    QueueItem queueItem = (QueueItem)envelope;
    // An item matches when its URL has either of the two prefixes; a null URL throws
    // NullPointerException.
    return (queueItem.url.startsWith(StringDecoder._se_v1("").intern())) || (queueItem.url.startsWith(StringDecoder._se_v1("").intern()));
  }
}
