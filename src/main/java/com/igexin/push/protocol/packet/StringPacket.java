/*
 * Serializes and parses a packet of type 9 that holds a timestamp and three short strings. The
 * layout is an 8-byte long followed, for each string, by a one-byte length and that many bytes.
 * `encode` writes only the timestamp and appId unless both appKey and signature are non-empty.
 * `decode` reads as many fields as the buffer still holds, and any field it doesn't reach keeps
 * its empty default.
 */
package com.igexin.push.protocol.packet;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.c.a.base64.ByteCodec;

public final class StringPacket extends BasePacket
{
  public static final int TYPE_ID = 9;
  public long timestamp;
  public String appId;
  public String appKey;
  public String signature;
  
  public StringPacket()
  {
    signature = "";
    appKey = "";
    type = TYPE_ID;
    appId = "";
  }
  

  /**
   * Decodes the byte range using the charset name returned by `StringDecoder`; any exception gives
   * an empty string.
   */
  private static String decodeString(byte[] buffer, int offset, int length)
  {
    try
    {
      return new String(buffer, offset, length, StringDecoder._se_v1("").intern());
    }
    catch (Exception e)
    {
      return "";
    }
  }
  
  @Override
  public final void decode(byte[] buffer)
  {
    timestamp = ByteCodec.readLong(buffer, 0);
    int i = 8;
    if (buffer.length > 8)
    {
      // Masking makes the length unsigned, so it ranges from 0 to 255.
      int j = buffer[8] & 0xFF;
      i = 9;
      if (j > 0)
      {
        appId = decodeString(buffer, 9, j);
        i = 9 + j;
      }
    }
    // Example: with appId length 3 and a 12-byte buffer, `i` becomes 12, so appKey and signature
    // stay empty.
    if (buffer.length > i)
    {
      int j = i + 1;
      int k = buffer[i] & 0xFF;
      if (k > 0)
      {
        appKey = decodeString(buffer, j, k);
        i = j + k;
      }
      else
      {
        // A zero length still consumes its length byte, so the signature length is read from the
        // next position.
        i = j;
      }
    }
    if (buffer.length > i)
    {
      int j = i + 1;
      int k = buffer[i] & 0xFF;
      if (k > 0)
      {
        signature = decodeString(buffer, j, k);
      }
    }
  }
  
  @Override
  public final byte[] encode()
  {
    byte[] result;
    // If either string is empty, the output is 9 bytes plus the appId bytes.
    if ((TextUtils.isEmpty(appKey)) || (TextUtils.isEmpty(signature)))
    {
      byte[] appIdBytes = appId.getBytes();
      result = new byte[appIdBytes.length + 9];
      ByteCodec.putLong(timestamp, result, 0);
      result[8] = ((byte)appIdBytes.length);
      System.arraycopy(appIdBytes, 0, result, 9, appIdBytes.length);
    }
    else
    {
      byte[] appIdBytes = appId.getBytes();
      byte[] appKeyBytes = appKey.getBytes();
      byte[] signatureBytes = signature.getBytes();
      // Example: with appId "ab", appKey "c" and signature "de", the size is 8+2+1+2+3=16, with
      // length bytes at 8, 11 and 13.
      result = new byte[8 + appIdBytes.length + appKeyBytes.length + signatureBytes.length + 3];
      ByteCodec.putLong(timestamp, result, 0);
      result[8] = ((byte)appIdBytes.length);
      System.arraycopy(appIdBytes, 0, result, 9, appIdBytes.length);
      result[(9 + appIdBytes.length)] = ((byte)appKeyBytes.length);
      System.arraycopy(appKeyBytes, 0, result, 9 + appIdBytes.length + 1, appKeyBytes.length);
      result[(9 + appIdBytes.length + 1 + appKeyBytes.length)] = ((byte)signatureBytes.length);
      System.arraycopy(signatureBytes, 0, result, 9 + appIdBytes.length + 1 + appKeyBytes.length + 1, signatureBytes.length);
    }
    
    return result;
  }
}
