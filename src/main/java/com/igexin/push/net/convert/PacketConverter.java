/*
 * Converts between typed protocol packets and raw Packet frames as one stage of a CodecChain.
 * encode turns a BasePacket, or an array of them, into Packet objects carrying the type byte and
 * the encoded payload. decode picks a BasePacket subclass from the frame's type and accepts only
 * versions 1 and 7. It decodes the payload and then filters the result. Version 7 frames pass
 * unless encryptMode is 32 and the packet fails isMatchingResponse. Version 1 frames pass only
 * when isMatchingResponse holds.
 */
package com.igexin.push.net.convert;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.c.a.base64.CodecChain;
import com.igexin.log.LogHelper;
import com.igexin.common.base.task.event.PushPacket;
import com.igexin.push.protocol.packet.BasePacket;
import com.igexin.push.protocol.packet.TopicPacket;
import com.igexin.push.protocol.packet.ActivationPacket;
import com.igexin.push.protocol.packet.Packet;
import com.igexin.push.protocol.packet.PlainMessage;
import com.igexin.push.handler.packet.PushMessage;
import com.igexin.push.protocol.packet.ReportPacket;
import com.igexin.push.protocol.packet.StatusPacket;
import com.igexin.push.protocol.packet.StringPacket;

import org.json.JSONObject;

public final class PacketConverter extends CodecChain
{
  private static final String EMPTY = "";

  public PacketConverter(String name, CodecChain reader)
  {
    // The stage is built with byte 0 and is linked to the given reader chain through linkBefore.
    super(name, (byte) 0);
    linkBefore(reader);
  }

  /**
   * True only for a TopicPacket frame in encoding mode 128 with a non-null payload whose JSON has
   * the keyed field equal to one fixed string. Parse or cast errors are logged and give false.
   */
  private static boolean isMatchingResponse(Packet packet, BasePacket basePacket)
  {
    String key = StringDecoder._se_v1("").intern();
    if (packet.type != TopicPacket.PACKET_TYPE)
      return false;
    TopicPacket dataPacket = (TopicPacket)basePacket;
    if ((dataPacket.isEncodingMode128()) && (dataPacket.payload != null))
    {
      try
      {
        // The payload is assumed to be a String; a ClassCastException here is also caught below.
        JSONObject json = new JSONObject((String)dataPacket.payload);
        if (json.has(key))
        {
          String value = json.getString(key);
          if ((value != null) && (value.equals(StringDecoder._se_v1("").intern())))
            return true;
        }
      }
      catch (Exception exception)
      {
        LogHelper.logException(exception);
        LogHelper.logFile(StringDecoder._se_v1("").intern() + exception.toString(), new Object[0]);
      }
    }
    return false;
  }

  private static PushPacket parsePacket(Object object)
    throws Exception
  {
    if (object == null)
      return null;
    Packet packet = (Packet)object;
    BasePacket basePacket;
    // Pick the packet class for the command byte.
    switch (packet.type)
    {
    case 0:
      basePacket = new PlainMessage();
      break;
    case StatusPacket.TYPE_STATUS:
      basePacket = new StatusPacket();
      break;
    case StringPacket.TYPE_ID:
      basePacket = new StringPacket();
      break;
    case PushMessage.TYPE_PUSH:
      basePacket = new PushMessage();
      break;
    case TopicPacket.PACKET_TYPE:
      basePacket = new TopicPacket();
      break;
    case ReportPacket.TYPE_REPORT:
      basePacket = new ReportPacket();
      break;
    case ActivationPacket.TYPE_ACTIVATION:
      basePacket = new ActivationPacket();
      break;
    default:
      // An unknown type leaves basePacket null, which makes decode return null below.
      basePacket = null;
    }
    int status = packet.version;
    // Frames with any other version are rejected before their payload is decoded.
    if (((status != 1) && (status != 7)) || (basePacket == null))
      return null;
    // Exceptions from payload decoding are not caught and propagate out of decode.
    basePacket.decode(packet.payload);
    if (packet.version == 7)
    {
      // Example: with version 7 and encryptMode 32, a StatusPacket is rejected because it is not a
      // topic packet. With any other mode it is returned.
      if ((packet.encryptMode == 32) && (!isMatchingResponse(packet, basePacket)))
      {
        LogHelper.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        return null;
      }
      return basePacket;
    }
    // Under version 1, only topic packets whose JSON field matches pass; every other type returns
    // null.
    if (isMatchingResponse(packet, basePacket))
      return basePacket;
    return null;
  }

  @Override
  public final Object encode(Object object)
    throws Exception
  {
    if (object instanceof BasePacket)
    {
      BasePacket basePacket = (BasePacket)object;
      Packet packet = new Packet();
      // The type is narrowed to a byte, so values above 127 wrap to negative numbers.
      packet.type = (byte)basePacket.type;
      packet.setPayload(basePacket.encode());
      packet.flags = basePacket.flags;
      packet.extFlags = basePacket.options;
      return packet;
    }
    if (object instanceof BasePacket[])
    {
      // In the array path only the type and payload are copied; flags and extFlags keep the new
      // Packet's defaults.
      BasePacket[] basePackets = (BasePacket[])object;
      Packet[] packets = new Packet[basePackets.length];
      for (int i = 0; i < basePackets.length; i++)
      {
        Packet packet = new Packet();
        packets[i] = packet;
        BasePacket basePacket = basePackets[i];
        packet.type = (byte)basePacket.type;
        packet.setPayload(basePacket.encode());
      }
      return packets;
    }
    // Inputs that are neither a BasePacket nor a BasePacket array produce null.
    return null;
  }

  @Override
  public final Object decode(Object object)
    throws Exception
  {
    // A null input yields null, and rejected frames also give null, so callers cannot tell the two
    // apart.
    return parsePacket(object);
  }
}
