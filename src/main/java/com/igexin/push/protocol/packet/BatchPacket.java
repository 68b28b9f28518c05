/*
 * Type-4 packet carrying a 64-bit packet id, a one-byte kind and a 24-bit sequence, then an
 * optional block of typed items and a trailing message. encode concatenates each item's own
 * encoding into one block and stores the block's byte length in a single byte. decode splits the
 * block back into items by reading a type byte and a length byte for each one. encode always
 * writes the message, so message must be non-null, while decode reads it only when bytes remain.
 */
package com.igexin.push.protocol.packet;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.c.a.base64.ByteCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class BatchPacket extends BasePacket {
    public static final int TYPE_BATCH = 4;
    public List<BatchItem> items;
    public String message;
    public long packetId;
    public byte kind;
    public int sequence;

    public BatchPacket() {
        this.type = TYPE_BATCH;
        this.flags = (byte) 20;
    }

    private static String readString(byte[] buf, int offset, int len) {
        try {
            return new String(buf, offset, len, StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void decode(byte[] in) {
        this.packetId = ByteCodec.readLong(in, 0);
        this.kind = in[8];
        // the kind byte shares its int with the three bytes of the sequence
        this.sequence = ByteCodec.readInt(in, 8) & 0xFFFFFF;
        // Items start at byte 12; whether any byte is left there decides if an item block exists
        // at all.
        int offset = 8 + 4;
        if (in.length > offset) {
            // Byte count of the item block that follows, not the number of items.
            int segLen = in[offset] & 255;
            offset++;
            // With a zero block length, items stays null rather than becoming an empty list.
            if (segLen > 0) {
                this.items = new ArrayList<>();
                int end = offset + segLen;
                // Each pass consumes two header bytes plus itemLen. For example, the 6-byte block
                // {1,2,'h','i',3,0} yields an item of type 1 with content "hi" and an item of type
                // 3 with no content.
                while (offset < end) {
                    BatchItem batchItem = new BatchItem();
                    this.items.add(batchItem);
                    int itemType = in[offset] & 255;
                    int itemLen = in[offset + 1] & 255;
                    offset += 2;
                    batchItem.type = (byte) itemType;
                    // Only types 1 and 4 keep their bytes as text; other types are skipped by
                    // their length and keep only the type.
                    if ((itemType == 1 || itemType == 4) && itemLen > 0) {
                        try {
                            batchItem.content = new String(in, offset, itemLen, StringDecoder._se_v1("").intern());
                        } catch (Exception e) {
                            LogHelper.logException(e);
                        }
                    }
                    offset += itemLen;
                }
            }
        }
        if (in.length > offset) {
            // The message is a one-byte length followed by that many bytes.
            this.message = readString(in, offset + 1, in[offset] & 255);
        }
    }

    @Override
    public final byte[] encode() {
        byte[] dataBlock = null;
        if (this.items != null && this.items.size() > 0) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            for (BatchItem item : this.items) {
                byte[] itemBytes = item.encode();
                try {
                    bos.write(itemBytes);
                    // dataBlock is refreshed after every write, so after the loop it holds all
                    // items' bytes concatenated.
                    dataBlock = bos.toByteArray();
                } catch (IOException e) {
                    LogHelper.logException(e);
                }
            }
            try {
                bos.close();
            } catch (IOException e2) {
                LogHelper.logException(e2);
            }
        }
        int dataLen = 0;
        if (dataBlock != null) {
            dataLen = dataBlock.length;
        }
        // The size is 12 header bytes, the block-length byte, the block, the message-length byte
        // and the message.
        byte[] batchPacket = new byte[((12 + 1) + dataLen) + 1 + this.message.getBytes().length];
        ByteCodec.putLong(this.packetId, batchPacket, 0);
        // kind fills the top byte and sequence the low three. Kind 2 with sequence 0x000105 gives
        // 0x02000105; sequence must fit in 24 bits to come back unchanged from decode.
        ByteCodec.putInt((this.kind << 24) | this.sequence, batchPacket, 8);
        int offset = 8 + 4;
        batchPacket[offset] = (byte) dataLen;
        offset++;
        if (dataLen > 0) {
            offset += ByteCodec.copyBytes(dataBlock, batchPacket, offset, dataLen);
        }
        byte[] msgBytes = this.message.getBytes();
        batchPacket[offset] = (byte) msgBytes.length;
        System.arraycopy(msgBytes, 0, batchPacket, offset + 1, msgBytes.length);
        return batchPacket;
    }
}
