/*
 * Plain mutable header fields; only setFlags derives values, masking one flags value into the
 * compression bits, the encryption bits and the low four reserved bits, none of them shifted.
 */
package com.igexin.push.net.packet;

// The header of a frame; its flags byte holds the compression (top two bits) and the encryption (next two).
public class PacketHeader {
    public int magic;
    public int headerLength;
    public int version;
    public int flags;
    public int bodyFlag;
    public int extFlags;
    public int sequence;
    public int timestamp;
    public byte[] checksum;
    public int checksumLength;
    public int compressMode;
    public int encryptMode;
    public int reservedBits;
    public int extBitsFirst;
    public int extBitsSecond;
    public int extBitsThird;
    public int extBitsFourth;

    public final void setFlags(int flags) {
        this.flags = flags;
        // Example: flags 0xD5 give compressMode (byte) 0xC0 = -64, encryptMode 0x10 and
        // reservedBits 0x05; the byte cast makes compression values with the top bit set negative.
        compressMode = (byte) (flags & 0xC0);
        encryptMode = flags & 0x30;
        reservedBits = flags & 0x0F;
    }
}
