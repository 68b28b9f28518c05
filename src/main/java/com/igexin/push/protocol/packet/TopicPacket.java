/*
 * Converts a topic message between fields and bytes in a fixed order: a two-byte request id, a
 * flag byte holding the encoding mode in its top two bits and a charset code, an eight-byte
 * timestamp, a topic with a one-byte length, a payload and an extra block each behind a 7-bit
 * length prefix, then a signature with a one-byte length. decode fills the fields from a received
 * buffer, and encode writes them back in the same order. Mode 192 keeps the payload as raw bytes,
 * and every other mode keeps it as text in the charset.
 */
package com.igexin.push.protocol.packet;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.c.a.base64.ByteCodec;
import com.igexin.log.LogHelper;

public class TopicPacket extends BasePacket
{
  public static final int PACKET_TYPE = 26;
  
  public int requestId;
  /**
   * Holds only the flag byte's top two bits, so it is always 0, 64, 128 or 192.
   */
  public int encodingMode;
  public long timestamp;
  public String topic;
  /**
   * A byte[] when encodingMode is 192, otherwise a String; encode casts it by that rule.
   */
  public Object payload;
  public Object extraPayload;
  public String signature;
  public String charset;
  
  public TopicPacket()
  {
    this.charset = StringDecoder._se_v1("").intern();
    this.type = PACKET_TYPE;
  }
  
  private boolean isEncodingMode64()
  {
    return encodingMode == 64;
  }

  private void setEncodingMode64()
  {
    encodingMode = 64;
  }
  
  public final boolean isEncodingMode128()
  {
    return encodingMode == 128;
  }
  
  private void setEncodingMode128()
  {
    encodingMode = 128;
  }
  
  private boolean isEncodingMode192()
  {
    return encodingMode == 192;
  }
  
  private  void setEncodingMode192()
  {
    encodingMode = 192;
  }
  
  /**
   * Keeps the id, mode, timestamp and signature. encode then needs topic, payload and charset set
   * again, or its exception is logged and it returns null.
   */
  @Override
  public final void reset()
  {
    topic = null;
    extraPayload = null;
    payload = null;
    charset = null;
  }
  
  @Override
  public final void decode(byte[] buffer)
  {
    requestId = ByteCodec.readUnsignedShort(buffer, 0);
    // buffer[11] is read without a check, so the input must hold at least 12 bytes.
    byte flagByte = buffer[2];
    // Example: flag byte 0xC3 gives mode 0xC0 = 192, which selects a raw-byte payload.
    encodingMode = (flagByte & 0xC0);
    charset = charsetNameFromCode(flagByte);
    timestamp = ByteCodec.readLong(buffer, 3);
    int topicLength = buffer[11] & 0xFF;
    try
    {
      topic = new String(buffer, 12, topicLength, charset);
    }
    catch (Exception e)
    {
      // A topic that cannot be decoded becomes empty, and parsing goes on at the offset its length
      // byte gives.
      topic = "";
      LogHelper.logException(e);
    }
    int i = topicLength + 12;
    int j = 0;
    
    // length prefix: 7 bits per byte, most significant group first, high bit marks continuation
    while (true)
    {
      // If the bytes run out inside a prefix, decoding ends and payload, extra block and signature
      // keep whatever they held.
      if (i >= buffer.length) return;
      byte b = buffer[i];
      j |= b & 0x7F;
      if ((b & 0x80) == 0) break;
      // Stops before shifting once the partial value already exceeds what the remaining bytes
      // could hold, so j cannot outgrow the buffer. Example: 0x81 0x05 gives 1, shifted to 128,
      // then 128|5 = 133.
      if (j > ((buffer.length - i) >> 7)) return;
      j <<= 7;
      i++;
    }
    
    i++;
    // A length that reaches past the buffer ends decoding before anything is copied.
    if (j < 0 || j > buffer.length - i) return;
    
    if (j > 0)
    {
      // A text payload that fails to decode is logged, and payload keeps its previous value.
      if (encodingMode == 192)
      {
        payload = new byte[j];
        System.arraycopy(buffer, i, payload, 0, j);
      }
      else
      {
        try
        {
          payload = new String(buffer, i, j, charset);
        }
        catch (Exception e)
        {
          LogHelper.logException(e);
        }
      }
    }
    
    i = i + j;
    int m = 0;
    
    // Uses the same prefix format and checks as the payload, but the block is always kept as
    // bytes.
    while (true)
    {
      if (i >= buffer.length) return;
      byte b = buffer[i];
      m |= b & 0x7F;
      if ((b & 0x80) == 0) break;
      if (m > ((buffer.length - i) >> 7)) return;
      m <<= 7;
      i++;
    }
    
    i++;
    if (m < 0 || m > buffer.length - i) return;
    if (m > 0)
    {
      extraPayload = new byte[m];
      System.arraycopy(buffer, i, extraPayload, 0, m);
    }
    
    i += m;
    // With no bytes left there is no signature, and signature keeps its previous value.
    if (buffer.length <= i) return;
    int n = buffer[i] & 0xFF;
    i++;
    try
    {
      // If n runs past the end, this throws, and the exception is only logged.
      signature = new String(buffer, i, n, charset);
    }
    catch (Exception e)
    {
      LogHelper.logException(e);
    }
  }
  
  @Override
  public final byte[] encode()
  {
    byte[] result = null;
    try
    {
      byte[] topicBytes = this.topic.getBytes(charset);
      byte[] signatureBytes = signature.getBytes(charset);
      byte[] payloadBytes;
      // An empty-string payload, like a null one in mode 192, writes length zero and no bytes.
      if ("".equals(payload))
      {
        payloadBytes = null;
      }
      else if (encodingMode == 192)
      {
        payloadBytes = (byte[])payload;
      }
      else
      {
        payloadBytes = ((String)payload).getBytes(charset);
      }
      byte[] extraBytes;
      if (extraPayload != null) {
        extraBytes = (byte[])extraPayload;
      } else {
        extraBytes = null;
      }
      int i = payloadBytes == null ? 0 : payloadBytes.length;
      int j = extraBytes == null ? 0 : extraBytes.length;
      byte[] payloadLengthBytes = ByteCodec.encodeVarint(i);
      byte[] extraLengthBytes = ByteCodec.encodeVarint(j);
      // The 13 fixed bytes are the two-byte id, the flag byte, the eight-byte timestamp, the topic
      // length byte and the signature length byte. Example: a 3-byte topic, a 5-byte payload, no
      // extra block and a 4-byte signature, with one-byte prefixes, give 13+3+1+5+1+0+4 = 27.
      result = new byte[13 + topicBytes.length + payloadLengthBytes.length + i + extraLengthBytes.length + j + signatureBytes.length];
      
      ByteCodec.putShort(this.requestId, result, 0);
      // decode splits this byte again into the mode and the charset.
      result[2] = ((byte)(this.encodingMode | charsetCodeFromName(this.charset)));
      ByteCodec.putLong(this.timestamp, result, 3);
      result[11] = ((byte)topicBytes.length);
      int k = 12;
      k += ByteCodec.copyBytes(topicBytes, result, k, topicBytes.length);
      k += ByteCodec.copyBytes(payloadLengthBytes, result, k, payloadLengthBytes.length);
      if (i > 0)
      {
        k += ByteCodec.copyBytes(payloadBytes, result, k, i);
      }
      k += ByteCodec.copyBytes(extraLengthBytes, result, k, extraLengthBytes.length);
      if (j > 0)
      {
        k += ByteCodec.copyBytes(extraBytes, result, k, j);
      }
      result[k] = ((byte)signatureBytes.length);
      k++;
      ByteCodec.copyBytes(signatureBytes, result, k, signatureBytes.length);
    }
    catch (Exception e)
    {
      LogHelper.logException(e);
    }
    return result;
  }
  
  @Override
  public String toString()
  {
    // Lists this packet's fields, followed by fields not declared in this class, on one line.
    return new StringBuilder(StringDecoder._se_v1("").intern()).append(requestId).append(StringDecoder._se_v1("").intern()).append(encodingMode).append(StringDecoder._se_v1("").intern()).append(timestamp).append(StringDecoder._se_v1("").intern()).append(topic).append('"').append(StringDecoder._se_v1("").intern()).append(payload).append(StringDecoder._se_v1("").intern()).append(extraPayload).append(StringDecoder._se_v1("").intern()).append(signature).append('"').append(StringDecoder._se_v1("").intern()).append(charset).append('"').append(StringDecoder._se_v1("").intern()).append(type).append(StringDecoder._se_v1("").intern()).append(flags).append(StringDecoder._se_v1("").intern()).append(options).append(StringDecoder._se_v1("").intern()).append(data).append('"').append('}').toString();
  }
}
