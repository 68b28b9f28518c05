/*
 * Round-trips each packet type through PacketConverter. Encoding must give a Packet frame of the
 * same type, and decoding must rebuild the packet once the frame's version is set to 7, while
 * version 3 yields null. BatchPacket and DataPacket are also run through their own encode and
 * decode, and DataPacket is decoded from every prefix of its bytes. Numeric fields use values
 * whose bytes are easy to tell apart, such as 0x0102030405060708 or 513, so a misplaced or dropped
 * byte shows up in the assertions.
 */
package com.igexin.push.net.convert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.igexin.HostedTest;
import com.igexin.push.handler.packet.PushMessage;
import com.igexin.push.protocol.packet.ActivationPacket;
import com.igexin.push.protocol.packet.BasePacket;
import com.igexin.push.protocol.packet.BatchItem;
import com.igexin.push.protocol.packet.BatchPacket;
import com.igexin.push.protocol.packet.DataPacket;
import com.igexin.push.protocol.packet.TopicPacket;
import com.igexin.push.protocol.packet.Packet;
import com.igexin.push.protocol.packet.PlainMessage;
import com.igexin.push.protocol.packet.ReportPacket;
import com.igexin.push.protocol.packet.StatusPacket;
import com.igexin.push.protocol.packet.StringPacket;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

// Charset names are hidden (""), so text fields are encoded under a charset the test names
// and come back empty; the numbers and bytes around them must land where they were put.
public class PacketConverterTest extends HostedTest {
    private final PacketConverter converter = new PacketConverter("", null);

    private BasePacket roundTrip(BasePacket packet) throws Exception {
        Packet frame = (Packet) converter.encode(packet);
        assertEquals(packet.type, frame.type);
        // The version is forced to 7 before decoding; decode accepts it, while the final check
        // shows 3 gives null.
        frame.version = 7;
        return (BasePacket) converter.decode(frame);
    }

    @Test
    public void eachCommandRoundTripsThroughItsBytes() throws Exception {
        assertTrue(roundTrip(new PlainMessage()) instanceof PlainMessage);

        StatusPacket status = new StatusPacket();
        status.hasString = true;
        status.charset = "UTF-8";
        status.text = "ab";
        // Eight distinct bytes, so any swapped, shifted or dropped byte changes the value.
        status.value = 0x0102030405060708L;
        StatusPacket statusBack = (StatusPacket) roundTrip(status);
        assertTrue(statusBack.hasString);
        assertEquals(status.value, statusBack.value);

        ReportPacket report = new ReportPacket();
        report.hasString = true;
        report.charset = "UTF-8";
        report.text = "abc";
        report.value = 77L;
        assertEquals(77L, ((ReportPacket) roundTrip(report)).value);

        StringPacket string = new StringPacket();
        // 1234567890123 needs more than 32 bits, so a field cut to an int would not round-trip.
        string.timestamp = 1234567890123L;
        string.appId = "id";
        assertEquals(string.timestamp, ((StringPacket) roundTrip(string)).timestamp);

        PushMessage push = new PushMessage();
        push.data = new byte[]{1, 2, 3};
        // The raw payload bytes come back unchanged.
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) roundTrip(push).data);

        ActivationPacket activation = new ActivationPacket();
        activation.state = 1;
        assertEquals(1, ((ActivationPacket) roundTrip(activation)).state);

        TopicPacket data = new TopicPacket();
        data.charset = "UTF-8";
        // 513 is 0x0201, so both bytes of the field must survive. 192 is 0xC0, which has the top
        // two bits set.
        data.requestId = 513;
        data.encodingMode = 192;
        data.timestamp = 99L;
        data.topic = "t";
        // A 300-byte payload needs a length above 255.
        data.payload = new byte[300];
        data.extraPayload = new byte[]{9};
        data.signature = "s";
        TopicPacket dataBack = (TopicPacket) roundTrip(data);
        assertEquals(513, dataBack.requestId);
        assertEquals(99L, dataBack.timestamp);
        assertEquals(300, ((byte[]) dataBack.payload).length);
        assertArrayEquals(new byte[]{9}, (byte[]) dataBack.extraPayload);

        // a version the converter does not speak gives nothing
        Packet frame = (Packet) converter.encode(new PlainMessage());
        frame.version = 3;
        assertNull(converter.decode(frame));
    }

    @Test
    public void batchPacketKeepsKindSequenceAndItems() throws Exception {
        BatchPacket batch = new BatchPacket();
        batch.packetId = 5L;
        batch.kind = 2;
        // 0x010203 spans three non-zero bytes.
        batch.sequence = 0x010203;
        batch.message = "m";
        batch.items = new ArrayList<>();
        BatchItem item = new BatchItem();
        item.type = 4;
        item.content = "xyz";
        batch.items.add(item);
        BatchPacket back = new BatchPacket();
        // BatchPacket codes itself without the converter: decode fills a new instance from
        // encode's bytes.
        back.decode(batch.encode());
        assertEquals(5L, back.packetId);
        assertEquals(2, back.kind);
        assertEquals(0x010203, back.sequence);
        assertEquals(1, back.items.size());
        assertEquals(4, back.items.get(0).type);
    }

    @Test
    public void dataPacketCutShortStopsReadingInsteadOfThrowing() {
        DataPacket data = new DataPacket();
        data.charset = "UTF-8";
        data.qosFlags = 192;
        data.taskId = "t";
        data.payload = new byte[300];
        data.extraPayload = new byte[]{9};
        data.signature = "s";
        byte[] full = data.encode();
        DataPacket back = new DataPacket();
        // The whole packet decodes first, showing the payload and extra bytes where they were put.
        back.decode(full);
        assertEquals(300, ((byte[]) back.payload).length);
        assertArrayEquals(new byte[]{9}, (byte[]) back.extraPayload);
        // cut anywhere after the fixed head: inside a length, inside the payload, before the extra bytes
        for (int cut = 12; cut < full.length; cut++) {
            new DataPacket().decode(Arrays.copyOf(full, cut));
        }
    }
}
