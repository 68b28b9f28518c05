/*
 * Static byte and string helpers: stream copying through Base64InputStream and
 * EncoderOutputStream, gzip compression and expansion, big-endian fixed-width writing and reading,
 * a 7-bit varint packer, and splitting and rejoining URIs into a six-slot array. None of the
 * methods keep state between calls. The put methods return how many bytes they wrote, so a caller
 * can add the result to its offset before the next write. Failures are handled in three ways: some
 * methods throw RuntimeException, some return null after logging, and the closing helpers log and
 * continue.
 */
package com.igexin.c.a.base64;

import android.database.Cursor;

import apkmanager.stringen.v1.StringDecoder;
import com.igexin.log.LogHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class ByteCodec
{
  /**
   * The 64 characters in index order: index 0 is 'A' and index 63 is '/'.
   */
  public static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
  public static final int BUFFER_SIZE = 512;
  public static final int MODE_DECODE = 2;
  public static final int MODE_ENCODE = 1;
  public static final int MODE_NONE = 0;
  public static final int MODE_NO_PADDING = 4;
  public static final int MODE_URL_SAFE = 5;
  public static final int MODE_WRAP = 3;
  static final char PAD = '=';
  public static final int STREAM_DECODE = 2;
  public static final int STREAM_ENCODE = 1;
  private static final String TAG = "";
  private static int[] table;

  /**
   * A null argument is ignored. Only IOException is caught and logged; any other exception from
   * close() still propagates.
   */
  public static void closeQuietly(Closeable paramCloseable)
  {
    if (paramCloseable == null)
      return;
    try
    {
      paramCloseable.close();
      return;
    }
    catch (IOException localIOException)
    {
      LogHelper.logError(StringDecoder.decode("").intern(), localIOException.toString());
    }
  }

  /**
   * On failure, the cause is logged and wrapped in a RuntimeException after both streams are
   * closed.
   */
  private static byte[] decode(byte[] paramArrayOfByte)
    throws RuntimeException
  {
    ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    try
    {
      copyStream(new Base64InputStream(localByteArrayInputStream), localByteArrayOutputStream);
    }
    catch (Throwable localThrowable1)
    {
      try
      {
        LogHelper.logException(localThrowable1);
        throw new RuntimeException(StringDecoder.decode("").intern(), localThrowable1);
      }
      finally
      {
        closeQuietly(localByteArrayInputStream);
        closeQuietly(localByteArrayOutputStream);
      }
    }
    closeQuietly(localByteArrayInputStream);
    closeQuietly(localByteArrayOutputStream);
    // Reading after close() works because closing a ByteArrayOutputStream has no effect on its
    // buffer.
    return localByteArrayOutputStream.toByteArray();
  }

  public static byte[] emptyBytes(int paramInt)
  {
    return new byte[0];
  }

  /**
   * Passes 0 as the mode, the same value as MODE_NONE, and wraps any failure in a RuntimeException
   * the same way decode does.
   */
  public static byte[] encode(byte[] paramArrayOfByte)
    throws RuntimeException
  {
    ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    try
    {
      copyEncoded(localByteArrayInputStream, localByteArrayOutputStream, 0);
    }
    catch (Throwable localThrowable1)
    {
      try
      {
        LogHelper.logException(localThrowable1);
        throw new RuntimeException(StringDecoder.decode("").intern(), localThrowable1);
      }
      finally
      {
        closeQuietly(localByteArrayInputStream);
        closeQuietly(localByteArrayOutputStream);
      }
    }
    closeQuietly(localByteArrayInputStream);
    closeQuietly(localByteArrayOutputStream);
    return localByteArrayOutputStream.toByteArray();
  }

  // Packs the value 7 bits at a time, setting the high bit on every byte but the last.
  public static byte[] encodeVarint(int paramInt)
  {
    int i = 0;
    int j = 0;
    int k = 0;
    int m;
    do
    {
      // m is reset on every pass, so the extraction loop below always starts from the top byte of
      // j.
      m = 24;
      j |= (paramInt & 0x7F) << 24;
      paramInt >>>= 7;
      k += 1;
      if (paramInt > 0)
        j = j >>> 8 | 0x80000000;
    }
    while (paramInt > 0);
    // k counts the 7-bit groups. Because the loop is a do-while, 0 still yields one byte, 0x00.
    byte[] arrayOfByte = new byte[k];
    while (i < k)
    {
      arrayOfByte[i] = ((byte)(j >>> m));
      m -= 8;
      i += 1;
    }
    return arrayOfByte;
  }

  /**
   * Returns null if the input is not valid gzip or reading fails, because every Throwable is
   * logged and swallowed. Decompression proceeds one byte per read() call.
   */
  public static byte[] gunzip(byte[] paramArrayOfByte)
  {
    ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
    byte[] arrayOfByte = null;
    ByteArrayOutputStream localByteArrayOutputStream = null;
    InputStream localGZIPInputStream = null;
    try
    {
      localGZIPInputStream = new GZIPInputStream(localByteArrayInputStream);
      localByteArrayOutputStream = new ByteArrayOutputStream();
      while (true)
      {
        int i = localGZIPInputStream.read();
        if (i == -1)
          break;
        localByteArrayOutputStream.write(i);
      }
      arrayOfByte = localByteArrayOutputStream.toByteArray();
    }
    catch (Throwable localThrowable)
    {
      LogHelper.logException(localThrowable);
    }
    finally
    {
      closeQuietly(localByteArrayOutputStream);
      closeQuietly(localGZIPInputStream);
      closeQuietly(localByteArrayInputStream);
    }
    return arrayOfByte;
  }

  public static byte[] gzip(byte[] paramArrayOfByte)
  {
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    byte[] arrayOfByte = null;
    GZIPOutputStream localGZIPOutputStream = null;
    try
    {
      localGZIPOutputStream = new GZIPOutputStream(localByteArrayOutputStream);
      localGZIPOutputStream.write(paramArrayOfByte);
      // finish() writes the gzip trailer; without it the array taken next would hold an incomplete
      // stream.
      localGZIPOutputStream.finish();
      arrayOfByte = localByteArrayOutputStream.toByteArray();
    }
    catch (Throwable localThrowable)
    {
      LogHelper.logException(localThrowable);
    }
    finally
    {
      closeQuietly(localGZIPOutputStream);
      closeQuietly(localByteArrayOutputStream);
    }
    // Null when any step failed, including a null input array.
    return arrayOfByte;
  }

  // Splits a URI into scheme, host, port, path, file name and query.
  public static String[] parseUri(String paramString)
  {
    StringBuilder localStringBuilder = new StringBuilder(paramString);
    String[] arrayOfString = new String[6];
    for (int i = 0; i < 6; i++)
      arrayOfString[i] = "";
    // Finds the scheme separator by its first occurrence. A string that begins with it is
    // rejected. When it is absent, slot 0 stays empty and parsing continues on the whole string.
    int j = paramString.indexOf(StringDecoder.decode("").intern());
    if (j > 0)
    {
      arrayOfString[0] = paramString.substring(0, j);
      // Deletes j+1 characters, which removes the part before the separator and the separator's
      // first character.
      localStringBuilder.delete(0, j + 1);
    }
    else if (j == 0)
    {
      throw new IllegalArgumentException(StringDecoder.decode("").intern());
    }
    // Trace with the builder holding "//Host:80/a/b?x": after "//" is removed, the first '/' is at
    // 7 and the last ':' before it is at 4. That gives port "80" and lowercased host "host",
    // leaving "/a/b?x".
    if ((localStringBuilder.length() >= 2) && (localStringBuilder.charAt(0) == '/') && (localStringBuilder.charAt(1) == '/'))
    {
      localStringBuilder.delete(0, 2);
      int k = localStringBuilder.toString().indexOf(47);
      if (k < 0)
        k = localStringBuilder.length();
      // k is 0 when a '/' follows "//" immediately; the host and port then stay empty and the
      // builder is left unchanged.
      if (k != 0)
      {
        int m = localStringBuilder.toString().lastIndexOf(58, k);
        if (m >= 0)
        {
          arrayOfString[2] = localStringBuilder.toString().substring(m + 1, k);
        }
        else
        {
          m = k;
        }
        arrayOfString[1] = localStringBuilder.toString().substring(0, m).toLowerCase();
        localStringBuilder.delete(0, k);
      }
    }
    if (localStringBuilder.length() > 0)
    {
      String str1 = localStringBuilder.toString();
      // The last '/' splits the directory from the file name. For "/a/b?x" this gives directory
      // "/a", file "b" and query "x". With no '/', the directory stays empty and the whole
      // remainder is the file part.
      int n = str1.lastIndexOf(47);
      if (n > 0)
      {
        arrayOfString[3] = str1.substring(0, n);
      }
      else if (n == 0)
      {
        // A lone leading '/' is kept as the directory so the root is not lost.
        arrayOfString[3] = str1.substring(0, 1);
      }
      // A trailing '/' leaves the file name and query empty.
      if (n < str1.length() - 1)
      {
        String str2 = str1.substring(n + 1);
        int i1 = str2.indexOf(63);
        if (i1 >= 0)
        {
          arrayOfString[4] = str2.substring(0, i1);
          arrayOfString[5] = str2.substring(i1 + 1);
        }
        else
        {
          arrayOfString[4] = str2;
        }
      }
    }
    else
    {
      // With nothing left after the host, the directory slot gets a fixed decoded value instead of
      // "".
      arrayOfString[3] = StringDecoder.decode("").intern();
    }
    return arrayOfString;
  }

  /**
   * Keeps only the low 8 bits and returns 1, the same count convention as the other put methods.
   */
  private static int putByte(int paramInt1, byte[] paramArrayOfByte, int paramInt2)
  {
    paramArrayOfByte[paramInt2] = ((byte)paramInt1);
    return 1;
  }

  /**
   * Big-endian: 0x01020304 is written as 01 02 03 04. The caller must leave four bytes of room
   * from the offset.
   */
  public static int putInt(int paramInt1, byte[] paramArrayOfByte, int paramInt2)
  {
    paramArrayOfByte[paramInt2] = ((byte)(paramInt1 >> 24 & 0xFF));
    paramArrayOfByte[(paramInt2 + 1)] = ((byte)(paramInt1 >> 16 & 0xFF));
    paramArrayOfByte[(paramInt2 + 2)] = ((byte)(paramInt1 >> 8 & 0xFF));
    paramArrayOfByte[(paramInt2 + 3)] = ((byte)((paramInt1 >> 0) & 0xFF));
    return 4;
  }

  public static int putLong(long paramLong, byte[] paramArrayOfByte, int paramInt)
  {
    paramArrayOfByte[paramInt] = ((byte)(int)(paramLong >> 56 & 0xFF));
    paramArrayOfByte[(paramInt + 1)] = ((byte)(int)(paramLong >> 48 & 0xFF));
    paramArrayOfByte[(paramInt + 2)] = ((byte)(int)(paramLong >> 40 & 0xFF));
    paramArrayOfByte[(paramInt + 3)] = ((byte)(int)(paramLong >> 32 & 0xFF));
    paramArrayOfByte[(paramInt + 4)] = ((byte)(int)(paramLong >> 24 & 0xFF));
    paramArrayOfByte[(paramInt + 5)] = ((byte)(int)(paramLong >> 16 & 0xFF));
    paramArrayOfByte[(paramInt + 6)] = ((byte)(int)(paramLong >> 8 & 0xFF));
    paramArrayOfByte[(paramInt + 7)] = ((byte)(int)(paramLong >> 0 & 0xFF));
    return 8;
  }

  /**
   * Only the low 16 bits are written; higher bits of the argument are dropped.
   */
  public static int putShort(int paramInt1, byte[] paramArrayOfByte, int paramInt2)
  {
    paramArrayOfByte[paramInt2] = ((byte)(paramInt1 >> 8 & 0xFF));
    paramArrayOfByte[(paramInt2 + 1)] = ((byte)((paramInt1 >> 0) & 0xFF));
    return 2;
  }

  private static int readUnsignedByte(byte[] paramArrayOfByte, int paramInt)
  {
    return paramArrayOfByte[paramInt] & 0xFF;
  }

  public static int readUnsignedShort(byte[] paramArrayOfByte, int paramInt)
  {
    // Masking each byte stops sign extension: FF FE gives 65534 here, while readShort returns -2
    // for the same bytes.
    return (paramArrayOfByte[paramInt] & 0xFF) << 8 | paramArrayOfByte[(paramInt + 1)] & 0xFF;
  }

  /**
   * Reads in 1024-byte chunks and throws IOException to the caller instead of logging it.
   */
  private static byte[] gunzipBuffered(byte[] paramArrayOfByte)
    throws IOException
  {
    ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
    GZIPInputStream localGZIPInputStream = new GZIPInputStream(localByteArrayInputStream);
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    byte[] arrayOfByte = new byte[1024];
    while (true)
    {
      int i = localGZIPInputStream.read(arrayOfByte);
      if (i == -1)
      {
        byte[] arrayOfByteResult = localByteArrayOutputStream.toByteArray();
        localByteArrayInputStream.close();
        localGZIPInputStream.close();
        localByteArrayOutputStream.close();
        return arrayOfByteResult;
      }
      localByteArrayOutputStream.write(arrayOfByte, 0, i);
    }
  }

  /**
   * Catches every Throwable from close() and logs it, unlike closeQuietly, which catches only
   * IOException.
   */
  private static void closeCursor(Cursor paramCursor)
  {
    if (paramCursor == null)
      return;
    try
    {
      paramCursor.close();
      return;
    }
    catch (Throwable localThrowable)
    {
      LogHelper.logError(StringDecoder.decode("").intern(), localThrowable.toString());
    }
  }

  /**
   * Copies from the start of the source into the destination at offset paramInt1, and returns the
   * length so it can advance an offset like the put methods.
   */
  public static int copyBytes(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, int paramInt1, int paramInt2)
  {
    System.arraycopy(paramArrayOfByte1, 0, paramArrayOfByte2, paramInt1, paramInt2);
    return paramInt2;
  }

  private static void copyEncoded(InputStream paramInputStream, OutputStream paramOutputStream, int paramInt)
    throws IOException
  {
    EncoderOutputStream localEncoderOutputStream = new EncoderOutputStream(paramOutputStream, paramInt);
    copyStream(paramInputStream, localEncoderOutputStream);
    // Runs only after copyStream has passed every input byte to the encoder, so anything it writes
    // comes after all copied data.
    localEncoderOutputStream.encodeBlock();
  }

  /**
   * Neither stream is flushed or closed here; the caller owns both.
   */
  private static void copyStream(InputStream paramInputStream, OutputStream paramOutputStream)
    throws IOException
  {
    byte[] arrayOfByte = new byte[1024];
    while (true)
    {
      int i = paramInputStream.read(arrayOfByte);
      if (i == -1)
        return;
      paramOutputStream.write(arrayOfByte, 0, i);
    }
  }

  private static void copyUnbuffered(InputStream paramInputStream, OutputStream paramOutputStream)
    throws IOException
  {
    copyStream(new Base64InputStream(paramInputStream), paramOutputStream);
  }

  /**
   * Argument order is target, replacement, source. A null in any position gives null, and a source
   * with no match is returned as the same instance.
   */
  private static String replaceAll(String paramString1, String paramString2, String paramString3)
  {
    if ((paramString3 == null) || (paramString1 == null) || (paramString2 == null))
      return null;
    if (!paramString3.contains(paramString1))
      return paramString3;
    StringBuilder localStringBuilder = new StringBuilder();
    while (true)
    {
      // Each search runs on the text left after the previous match, so matches never overlap:
      // replacing "aa" with "b" in "aaa" yields "ba".
      int i = paramString3.indexOf(paramString1);
      if (i == -1)
        return localStringBuilder.append(paramString3).toString();
      localStringBuilder.append(paramString3.substring(0, i));
      localStringBuilder.append(paramString2);
      paramString3 = paramString3.substring(i + paramString1.length());
    }
  }

  // Joins the parts produced by parseUri back into a URI string.
  private static String buildUri(String[] paramArrayOfString)
  {
    StringBuilder localStringBuilder = new StringBuilder();
    // Each slot is emitted only when non-empty, in scheme, host, port, directory, file, query
    // order. With slot 0 empty and the other slots holding "host", "80", "/a", "b" and "x", the
    // result is "host:80/a/b?x".
    if (!paramArrayOfString[0].equals(""))
    {
      localStringBuilder.append(paramArrayOfString[0]);
      localStringBuilder.append(StringDecoder.decode("").intern());
    }
    if (!paramArrayOfString[1].equals(""))
      localStringBuilder.append(paramArrayOfString[1]);
    if (!paramArrayOfString[2].equals(""))
    {
      localStringBuilder.append(':');
      localStringBuilder.append(paramArrayOfString[2]);
    }
    if (!paramArrayOfString[3].equals(""))
    {
      localStringBuilder.append(paramArrayOfString[3]);
      // A '/' is added after the directory unless the directory equals the decoded value that
      // parseUri stores when nothing follows the host.
      if (!paramArrayOfString[3].equals(StringDecoder.decode("").intern()))
        localStringBuilder.append('/');
    }
    if (!paramArrayOfString[4].equals(""))
      localStringBuilder.append(paramArrayOfString[4]);
    if (!paramArrayOfString[5].equals(""))
    {
      localStringBuilder.append('?');
      localStringBuilder.append(paramArrayOfString[5]);
    }
    return localStringBuilder.toString();
  }

  public static int readInt(byte[] paramArrayOfByte, int paramInt)
  {
    // Big-endian, the inverse of putInt; a high first byte gives a negative result.
    return (paramArrayOfByte[paramInt] & 0xFF) << 24 | (paramArrayOfByte[(paramInt + 1)] & 0xFF) << 16 | (paramArrayOfByte[(paramInt + 2)] & 0xFF) << 8 | paramArrayOfByte[(paramInt + 3)] & 0xFF;
  }

  public static long readLong(byte[] paramArrayOfByte, int paramInt)
  {
    // The 0xFFL masks keep each shift in long arithmetic. An int operand would have its shift
    // count taken mod 32, so << 56 would act as << 24.
    return (paramArrayOfByte[paramInt] & 0xFFL) << 56 | (paramArrayOfByte[(paramInt + 1)] & 0xFFL) << 48 | (paramArrayOfByte[(paramInt + 2)] & 0xFFL) << 40 | (paramArrayOfByte[(paramInt + 3)] & 0xFFL) << 32 | (paramArrayOfByte[(paramInt + 4)] & 0xFFL) << 24 | (paramArrayOfByte[(paramInt + 5)] & 0xFFL) << 16 | (paramArrayOfByte[(paramInt + 6)] & 0xFFL) << 8 | paramArrayOfByte[(paramInt + 7)] & 0xFFL;
  }

  public static short readShort(byte[] paramArrayOfByte, int paramInt)
  {
    // The cast keeps the sign: bytes 80 00 give -32768.
    return (short)((paramArrayOfByte[paramInt] & 0xFF) << 8 | paramArrayOfByte[(paramInt + 1)] & 0xFF);
  }
}
