package app.pomelo;

/**
 * A schema field's value type: vX, vY, vZ varint integers, wa a double, wb a string, wd a float; wc is any
 * other (named) type, a nested message.
 */
enum WireType {
    vX, vY, vZ, wa, wb, wc, wd;

    static WireType of(String type) {
        for (WireType t : values()) {
            if (t.name().equals(type)) {
                return t;
            }
        }
        return wc;
    }
}
