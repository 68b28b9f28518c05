/*
 * Converts between Packet objects and a binary frame. encode writes a magic int, header length,
 * version 7, a flag byte, a body flag, a length-prefixed secret, ext flags and an optional
 * checksum, then a body block. Before that block it may gzip or encrypt the payload. decode reads
 * an eight-byte prefix, checks the magic value and passes the stream to readMessage for version 7
 * or readEncryptedMessage for version 1. The static lastSequence is shared by every instance,
 * while sessionKey belongs to one codec and persists across its decode calls.
 */
package com.igexin.push.net.convert;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.c.a.base64.ByteCodec;
import com.igexin.c.a.base64.CodecChain;
import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.net.session.StreamReader;
import com.igexin.log.LogHelper;
import com.igexin.core.common.rc4.Rc4Cipher;
import com.igexin.core.security.KeyDecoder;
import com.igexin.push.protocol.packet.Packet;
import com.igexin.push.net.packet.PacketHeader;
import com.igexin.push.util.PushCrypto;

import java.io.IOException;
import java.util.Arrays;

public class PacketCodec extends CodecChain {
    /**
     * Last sequence number accepted by readMessage, shared across all codecs; -1 lets a sequence
     * of 0 or more pass next, and it is set back to -1 whenever a stale sequence is rejected.
     */
    public static int lastSequence;
    public static final String logTag = "";
    /**
     * Raw key bytes taken from a version 1 frame with encrypt mode 48; a later mode-48 frame
     * without its own key reuses the stored one, and while it is null the default key is used.
     */
    private byte[] sessionKey;

    static {
        lastSequence = -1;
    }

    private PacketCodec(String str) {
        super(str, (byte) 0);
    }

    /**
     * readUnsigned returns 0..255, so the cast makes values above 127 negative, and those then
     * fail the "> 0" length checks in the callers.
     */
    private static byte readByte(StreamReader stream) throws IOException {
        return (byte) readUnsigned(stream, 1);
    }

    /**
     * Builds a PacketCodec, passes it to a new PacketConverter and returns the codec; the
     * converter object itself is not kept here.
     */
    public static CodecChain defaultChain() {
        PacketCodec codec = new PacketCodec(StringDecoder._se_v1("").intern());
        new PacketConverter(StringDecoder._se_v1("").intern(), codec);

        return codec;
    }

    /**
     * Fills a header the same way encode does: the length starts at 11 and grows by the secret's
     * length, and by the checksum length for a non-empty packet; for example, a 16-byte secret and
     * a 16-byte checksum give 43.
     */
    private static PacketHeader buildHeader(Packet packet) {
        byte[] secretKey = PushCrypto.getSecretBytes();

        PacketHeader header = new PacketHeader();
        header.magic = 1944742139;
        header.setFlags(packet.flags);
        header.bodyFlag = packet.type > 0 ? 1 : 0;
        header.version = 7;
        header.headerLength = 11;
        header.extFlags = packet.extFlags;
        header.headerLength += secretKey.length;
        if (packet.length > 0) {
            // The sequence and Unix time in seconds are taken only for a non-empty packet, and
            // both feed the checksum so the receiver can recompute it.
            int seq = PushCrypto.nextSequence();
            header.sequence = seq;
            long unixTime = System.currentTimeMillis() / 1000L;
            header.timestamp = (int) unixTime;
            header.checksum = PushCrypto.buildPacket(packet, seq, (int) unixTime);
            header.checksumLength = header.checksum.length;
            header.headerLength += header.checksumLength;
        } else if (header.encryptMode == 0) {
            header.checksumLength = 0;
        }

        TaskExecutor.update();

        return header;
    }

    /**
     * Parses the rest of a version 7 frame: it skips a length-prefixed field, reads ext flags and
     * the checksum, then, if a body follows, an 11-byte block and the payload; the Packet is
     * returned only if every mode is supported and the recomputed checksum matches, otherwise
     * null.
     */
    private static Object readMessage(StreamReader stream, PacketHeader header) throws Exception {
        if (header.encryptMode == 48) {
            LogHelper.logError(logTag, StringDecoder._se_v1("").intern());
            return null;
        } else {
            byte flags = readByte(stream);

            // This field is read and discarded; it is where encode writes the length-prefixed
            // secret.
            if (flags > 0) {
                readBytes(stream, flags);
            }

            header.extFlags = readByte(stream);

            byte fieldLen = readByte(stream);
            header.checksumLength = fieldLen;
            if (fieldLen > 0) {
                header.checksum = readBytes(stream, header.checksumLength);
            }

            // With body flag 0 only the header is present, so a type-0 Packet is returned without
            // reading further.
            if (header.bodyFlag == 0) {
                Packet packet = new Packet();
                packet.version = header.version;
                packet.type = 0;

                return packet;
            }

            // 4-byte sequence, 4-byte timestamp, 2-byte payload length, 1-byte type.
            byte[] tmp = readBytes(stream, 4 + 4 + 2 + 1);

            int sequence = ByteCodec.readInt(tmp, 0);
            // sequence numbers must keep increasing; a stale one resets the counter and fails
            if (sequence <= PacketCodec.lastSequence) {
                PacketCodec.lastSequence = -1;
                throw new Exception(StringDecoder._se_v1("").intern());
            } else {
                PacketCodec.lastSequence = sequence;
            }
            int unixTime = ByteCodec.readInt(tmp, 4);
            // The length is a signed short, so lengths above 32767 come out negative and take the
            // error branch below.
            short payloadLen = ByteCodec.readShort(tmp, 8);
            int dataType = tmp[10] & 255;

            Packet packet = new Packet();
            packet.length = payloadLen;
            packet.type = (byte) dataType;
            packet.version = header.version;
            packet.encryptMode = header.encryptMode;

            if (payloadLen > 0) {
                byte[] encryted = readBytes(stream, payloadLen);

                // Mode 16 decrypts with a hash of the timestamp; mode 32 is accepted only for type
                // 26 and uses a key derived from the timestamp; mode 0 leaves the bytes as they
                // are; and any other mode drops the frame.
                if (header.encryptMode == 16) {
                    encryted = PushCrypto.decryptWithSessionKey(encryted, PushCrypto.hashBytes(ByteCodec.emptyBytes(unixTime)));
                } else if (header.encryptMode == 32) {
                    if (dataType != 26) {
                        return null;
                    }
                    LogHelper.logError(logTag, StringDecoder._se_v1("").intern());
                    encryted = PushCrypto.decryptWithDerivedKey(encryted, ByteCodec.emptyBytes(unixTime));
                } else if (header.encryptMode != 0) {
                    return null;
                }

                byte[] decompressed;

                // -128 selects gunzip and 0 passes the bytes through; any other compression value
                // drops the frame.
                if (header.compressMode == -128) {
                    decompressed = ByteCodec.gunzip(encryted);
                } else if (header.compressMode == 0) {
                    decompressed = encryted;
                } else {
                    return null;
                }

                packet.setPayload(decompressed);

                // The checksum is recomputed over the decrypted, decompressed packet using the
                // frame's sequence and timestamp, just as encode computes it before compressing
                // and encrypting.
                byte[] crc = PushCrypto.buildPacket(packet, sequence, unixTime);

                if (!Arrays.equals(header.checksum, crc)) {
                    LogHelper.logError(logTag, StringDecoder._se_v1("").intern());
                    LogHelper.logFile(logTag + StringDecoder._se_v1("").intern(), new Object[0]);

                    return null;
                }
            } else if (payloadLen < 0) {

                LogHelper.logError(logTag, StringDecoder._se_v1("").intern());
                LogHelper.logFile(logTag + StringDecoder._se_v1("").intern(), new Object[0]);

                return null;
            }

            return packet;
        }
    }

    private static byte[] readBytes(StreamReader reader, int bytesCount) throws IOException {
        byte[] bytes = new byte[bytesCount];
        reader.readFully(bytes);
        return bytes;
    }

    /**
     * Reads 1, 2 or 4 bytes; a single byte is masked to 0..255, two and four bytes go through
     * ByteCodec, and any other count consumes the bytes but returns 0.
     */
    private static int readUnsigned(StreamReader reader, int bytesCount) throws IOException {
        byte[] bytes = readBytes(reader, bytesCount);
        if (bytesCount == 1) {
            return bytes[0] & 255;
        } else if (bytesCount == 2) {
            return ByteCodec.readShort(bytes, 0);
        } else {
            return bytesCount == 4 ? ByteCodec.readInt(bytes, 0) : 0;
        }
    }

    /**
     * Parses the rest of a version 1 frame: for mode 48 a length-prefixed key replaces sessionKey,
     * then a 3-byte length and type follow; only type 26 is accepted, and its payload is
     * RC4-decrypted for mode 48 and optionally gunzipped, with no sequence or checksum check.
     */
    private Object readEncryptedMessage(StreamReader stream, PacketHeader header) throws Exception {
        if (header.encryptMode == 48) {
            byte psLen = readByte(stream);
            if (psLen > 0) {
                this.sessionKey = readBytes(stream, psLen);
            }
        }


        if (header.bodyFlag == 0) {
            Packet packet = new Packet();
            packet.version = header.version;
            packet.type = 0;
            return packet;
        }

        // 2-byte signed payload length followed by a 1-byte type.
        byte[] tmp = readBytes(stream, 2 + 1);
        short payloadLen = ByteCodec.readShort(tmp, 0);
        int dataType = tmp[2] & 255;

        Packet packet = new Packet();
        packet.length = payloadLen;
        packet.type = (byte) dataType;
        packet.version = header.version;

        // Any type other than 26 is rejected here, before its payload is read.
        if (dataType != 26) {
            LogHelper.logError(logTag, StringDecoder._se_v1("").intern());

            return null;
        }

        if (payloadLen > 0) {
            byte[] payload = readBytes(stream, payloadLen);

            if (header.encryptMode == 48) {
                // fall back to the default key when no session key was received
                byte[] sessionKey = (this.sessionKey == null) ? TaskExecutor.getInstance().defaultKey : KeyDecoder.decode(this.sessionKey);
                payload = Rc4Cipher.rc4Crypt(payload, sessionKey);
            }
            byte[] decompressed;

            if (header.compressMode == -128) {
                decompressed = ByteCodec.gunzip(payload);
            } else if (header.compressMode == 0) {
                decompressed = payload;
            } else {
                return null;
            }

            packet.setPayload(decompressed);
        }

        return packet;
    }

    private static short readShort(StreamReader stream) throws IOException {
        // Narrows the 2-byte value to a signed short.
        return (short) readUnsigned(stream, 2);
    }

    private static int readInt(StreamReader stream) throws IOException {
        return readUnsigned(stream, 4);
    }

    /**
     * Serializes a Packet and returns null for any other input. Compression and encryption apply
     * only to a typed packet with a non-empty payload, and they replace the payload inside the
     * passed packet through setPayload.
     */
    @Override
    public final Object encode(Object object) throws Exception {
        if (!(object instanceof Packet)) {
            return null;
        }

        byte[] secretKey = PushCrypto.getSecretBytes();

        Packet packet = (Packet) object;
        PacketHeader header = new PacketHeader();

        header.magic = 1944742139;
        header.setFlags(packet.flags);
        header.bodyFlag = packet.type > 0 ? 1 : 0;
        header.version = 7;
        header.headerLength = 11;
        header.extFlags = packet.extFlags;
        header.headerLength += secretKey.length;
        if (packet.length > 0) {
            int seq = PushCrypto.nextSequence();
            header.sequence = seq;
            long unixTime = System.currentTimeMillis() / 1000L;
            header.timestamp = (int) unixTime;
            header.checksum = PushCrypto.buildPacket(packet, seq, (int) unixTime);
            header.checksumLength = header.checksum.length;
            header.headerLength += header.checksumLength;
        } else if (header.encryptMode == 0) {
            header.checksumLength = 0;
        }
        TaskExecutor.update();

        if (packet.type > 0 && packet.length > 0) {
            // The top two flag bits: a value of 2 (0x80) means gzip, the same bit the decoder
            // tests as -128, because -128 & 192 is 128 and 128 >> 6 is 2.
            if (((header.compressMode & 192) >> 6) == 2) {
                byte[] payload = ByteCodec.gzip(packet.payload);
                packet.setPayload(payload);
            }

            // Bits 4-5 of the encrypt mode: 1 (decoder mode 16) encrypts with a key salted by the
            // hashed timestamp unless ext flag 16 is set, 0 sends plain bytes, 3 aborts with null,
            // 2 only logs and continues, and anything else logs the value and returns null.
            if (((header.encryptMode & 48) >> 4) == 1) {
                byte[] seed = ByteCodec.emptyBytes(header.timestamp);
                byte[] salt = PushCrypto.hashBytes(seed);
                if ((header.extFlags & 16) != 16) {
                    packet.setPayload(PushCrypto.encryptWithSessionKey(packet.payload, salt));
                }
            } else if (((header.encryptMode & 48) >> 4) == 0) {
                // payload is sent unencrypted
            } else if (((header.encryptMode & 48) >> 4) == 3) {

                LogHelper.logError(logTag, StringDecoder._se_v1("").intern());
                LogHelper.logFile(logTag + StringDecoder._se_v1("").intern(), new Object[0]);

                return null;
            } else if (((header.encryptMode & 48) >> 4) == 2) {
                LogHelper.logError(logTag, StringDecoder._se_v1("").intern());
                LogHelper.logFile(logTag + StringDecoder._se_v1("").intern(), new Object[0]);
            } else {
                StringBuilder message = new StringBuilder(StringDecoder._se_v1("").intern()).append(header.encryptMode & 48);
                String suffix = StringDecoder._se_v1("").intern();
                LogHelper.logError(logTag, message.append(suffix).toString());
                LogHelper.logFile(logTag + StringDecoder._se_v1("").intern() + (header.encryptMode & 48) + suffix, new Object[0]);

                return null;
            }
        }

        // For example, a header length of 43 and a typed packet of length 100 give 43 + 11 + 100 =
        // 154 bytes.
        int totalLen = header.headerLength;
        if (packet.type > 0) {
            totalLen += 11 + packet.length;
        }

        byte[] bytes = new byte[totalLen];
        int index = 0;

        index += ByteCodec.putInt(header.magic, bytes, index);
        bytes[index++] = (byte) header.headerLength;
        bytes[index++] = (byte) header.version;
        // Compression, encryption and reserved bits are OR-ed into the single flag byte before it
        // is written.
        header.flags = header.flags | header.compressMode | header.encryptMode | header.reservedBits;
        bytes[index++] = (byte) header.flags;
        bytes[index++] = (byte) header.bodyFlag;
        // The secret goes out with a one-byte length prefix, and that is the field readMessage
        // reads and skips.
        byte[] secretBytes = PushCrypto.getSecretBytes();
        bytes[index++] = (byte) secretBytes.length;
        index += ByteCodec.copyBytes(secretBytes, bytes, index, secretBytes.length);
        header.extFlags = header.extFlags | header.extBitsFirst | header.extBitsSecond | header.extBitsThird | header.extBitsFourth;
        bytes[index++] = (byte) header.extFlags;
        // A checksum is written only for a non-empty packet; otherwise a zero length byte marks it
        // as absent.
        if (packet.length > 0) {
            bytes[index++] = (byte) header.checksumLength;
            index += ByteCodec.copyBytes(header.checksum, bytes, index, header.checksumLength);
        } else {
            bytes[index++] = 0;
        }

        // Mirrors the 11-byte block that readMessage reads (sequence, timestamp, length, type),
        // followed by the payload.
        if (packet.type > 0) {
            index += ByteCodec.putInt(header.sequence, bytes, index);
            index += ByteCodec.putInt(header.timestamp, bytes, index);
            index += ByteCodec.putShort(packet.length, bytes, index);
            bytes[index++] = (byte) packet.type;
            if (packet.length > 0) {
                ByteCodec.copyBytes(packet.payload, bytes, index, packet.length);
            }
        }

        return bytes;
    }

    /**
     * Accepts only a StreamReader; any other input is logged and yields null. The first eight
     * bytes are the magic int, header length, version, flag byte and body flag. A wrong magic
     * returns null without logging, and the version picks the parser for the rest.
     */
    @Override
    public final Object decode(Object bytes) throws Exception {
        StreamReader inputStream = null;

        if (bytes instanceof StreamReader) {
            inputStream = (StreamReader) bytes;
        }

        if (inputStream == null) {
            LogHelper.logError(logTag, StringDecoder._se_v1("").intern());
            LogHelper.logFile(logTag + StringDecoder._se_v1("").intern(), new Object[0]);

            return null;
        }

        byte[] tmp = readBytes(inputStream, 4 + 1 + 1 + 1 + 1);
        int header = ByteCodec.readInt(tmp, 0);
        int pos = 4;

        if (header != 1944742139) {
            return null;
        } else {
            PacketHeader packetHeader = new PacketHeader();
            packetHeader.headerLength = tmp[pos++] & 255;
            packetHeader.version = tmp[pos++] & 255;
            packetHeader.setFlags(tmp[pos++]);
            packetHeader.bodyFlag = tmp[pos++] & 255;

            if (packetHeader.version == 7) {
                return this.readMessage(inputStream, packetHeader);
            } else if (packetHeader.version == 1) {
                return this.readEncryptedMessage(inputStream, packetHeader);
            } else {
                LogHelper.logError(logTag, StringDecoder._se_v1("").intern() +
                        packetHeader.version + StringDecoder._se_v1("").intern());
                LogHelper.logFile(logTag + StringDecoder._se_v1("").intern() +
                        packetHeader.version + StringDecoder._se_v1("").intern(), new Object[0]);
                return null;
            }
        }
    }
}
