package app.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.pomelo.PomeloCodec;

import com.appsflyer.newgame.pomelo.exception.PomeloException;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;

import proto.ProtoMessage;

public class PacketCodecTest {

    @Test
    public void packetSurvivesEncodeFrameUnframeDecode() throws Exception {
        byte[] body = FrameCodec.toUtf8("{\"coins\":12,\"name\":\"ü€\"}");
        byte[] wire = FrameCodec.frame(FrameCodec.TYPE_DATA,
                PacketCodec.encode(300, PacketCodec.TYPE_REQUEST, 0, "user.handler.goods", body));

        FrameCodec.Frame frame = ProtoMessage.parse(wire).getFrame();
        assertEquals(FrameCodec.TYPE_DATA, frame.getType());
        PacketCodec.Packet packet = PacketCodec.decode(frame.getBody());
        assertEquals(300, packet.getId());
        assertEquals(PacketCodec.TYPE_REQUEST, packet.getType());
        assertEquals("user.handler.goods", packet.getText());
        assertArrayEquals(body, packet.getBody());
        assertEquals("{\"coins\":12,\"name\":\"ü€\"}", FrameCodec.fromUtf8(packet.getBody()));

        // a push (no id field) keeps its route, up to 255 bytes long, and body
        String route = new String(new char[200]).replace('\0', 'r');
        PacketCodec.Packet push = PacketCodec.decode(PacketCodec.encode(0, PacketCodec.TYPE_PUSH, 0, route, body));
        assertEquals(0, push.getId());
        assertEquals(route, push.getText());
        assertArrayEquals(body, push.getBody());
    }

    @Test
    public void emojiTextAndRouteCodeAbove127SurviveTheCodecs() throws Exception {
        // a character outside the basic plane takes four UTF-8 bytes, each way
        String text = "a\uD83D\uDE00b";
        assertArrayEquals(text.getBytes(StandardCharsets.UTF_8), FrameCodec.toUtf8(text));
        assertEquals(text, FrameCodec.fromUtf8(text.getBytes(StandardCharsets.UTF_8)));
        // a 16-bit route code in place of the route text
        assertEquals("300", PacketCodec.decode(PacketCodec.encode(0, PacketCodec.TYPE_PUSH, 1, "300", null)).getText());
    }

    @Test
    public void pomeloMessageSurvivesAsBytesAndAsString() throws Exception {
        // field 16's tag is the two-byte varint 0x80 0x01, and 0x80 alone is no UTF-8 char
        JSONObject schema = new JSONObject("{\"r\":{\"\":{\"16\":\"a\",\"ws\":{\"\":{}}},\"a\":{\"\":\"ws\"}}}");
        PomeloCodec pomelo = new PomeloCodec();
        pomelo.configure(schema, schema);
        assertArrayEquals(new byte[]{(byte) 0x80, 1, 0}, pomelo.encodeToBytes("r", "{\"a\":{}}"));
        assertEquals("{\"a\":{}}", pomelo.decodeBytes("r", new byte[]{(byte) 0x80, 1, 0}));
        assertEquals("{\"a\":{}}", pomelo.decodeString("r", pomelo.encodeToString("r", "{\"a\":{}}")));
    }

    @Test
    public void malformedInputRaisesWhatTheCodecsRaise() {
        // a value length past the end of the buffer
        assertThrows(IllegalArgumentException.class, () -> PacketCodec.decode(new byte[]{0, 1, 9, 'a'}));
        // a frame whose length is longer than what arrived
        assertThrows(IllegalArgumentException.class, () -> ProtoMessage.parse(new byte[]{4, 0, 0, 9, 1, 2}));
        // an unknown message type, a route longer than 255 bytes, and a route code above 16 bits
        assertThrows(PomeloException.class, () -> PacketCodec.encode(1, 6, 0, "r", null));
        assertThrows(PomeloException.class,
                () -> PacketCodec.encode(1, PacketCodec.TYPE_REQUEST, 0, new String(new char[256]).replace('\0', 'x'), null));
        assertThrows(PomeloException.class, () -> PacketCodec.encode(0, PacketCodec.TYPE_PUSH, 1, "70000", null));
        // a message without a route
        PomeloCodec pomelo = new PomeloCodec();
        pomelo.configure(null, null);
        assertThrows(PomeloException.class, () -> pomelo.decodeBytes(" ", new byte[]{1}));
    }
}
