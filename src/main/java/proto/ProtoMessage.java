package proto;

import app.packet.FrameCodec;

/** A binary message of the game server: one frame (FrameCodec) as it goes over the socket. */
public class ProtoMessage {
    private final byte[] bytes;
    private final FrameCodec.Frame frame;

    private ProtoMessage(byte[] bytes, FrameCodec.Frame frame) {
        this.bytes = bytes;
        this.frame = frame;
    }

    /** Reads one frame; a buffer shorter than its header or its length raises what FrameCodec raises. */
    public static ProtoMessage parse(byte[] bytes) {
        return new ProtoMessage(bytes, FrameCodec.unframe(bytes));
    }

    public byte[] toByteArray() {
        return bytes;
    }

    public FrameCodec.Frame getFrame() {
        return frame;
    }
}
