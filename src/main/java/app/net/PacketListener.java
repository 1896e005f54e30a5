/*
 * Callback receiving one PacketCodec.Packet object per call.
 */
package app.net;

import app.packet.PacketCodec;

public interface PacketListener {
    void onPacket(PacketCodec.Packet packet);
}
