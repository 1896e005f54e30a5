package app.pomelo;

/**
 * Base-128 varint, as the protobuf wire format writes it: 7 bits a byte, low group first, high bit set while
 * more bytes follow.
 */
class Varint {
    static int toInt(byte[] bytes) {
        int result = 0;
        for (int i = 0; i < bytes.length && i < 5; i++) {
            result |= (bytes[i] & 0x7f) << (7 * i);
            if ((bytes[i] & 0x80) == 0) {
                break;
            }
        }
        return result;
    }
}
