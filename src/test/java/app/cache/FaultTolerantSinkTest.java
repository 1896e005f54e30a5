/*
 * A unit test of FaultTolerantSink wrapped around a sink whose second write throws. The first two
 * bytes must arrive, the failure must reach onException once, and the later write, flush and close
 * must not throw.
 */
package app.cache;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okio.Buffer;
import okio.ForwardingSink;

import org.junit.Test;

public class FaultTolerantSinkTest {
    @Test
    public void firstFailureIsReportedOnceAndLaterWritesAreSkipped() throws IOException {
        Buffer target = new Buffer();
        // A one-element array lets the anonymous class count its calls, since locals it captures
        // must be effectively final.
        int[] writes = {0};
        ForwardingSink failing = new ForwardingSink(target) {
            @Override public void write(Buffer source, long byteCount) throws IOException {
                if (++writes[0] == 2) {
                    throw new IOException("disk full");
                }
                super.write(source, byteCount);
            }
        };
        List<IOException> reported = new ArrayList<>();
        FaultTolerantSink sink = new FaultTolerantSink(failing) {
            @Override protected void onException(IOException e) {
                reported.add(e);
            }
        };
        Buffer source = new Buffer().writeUtf8("abcdef");
        sink.write(source, 2);
        sink.write(source, 2);
        sink.write(source, 2);
        sink.flush();
        sink.close();
        // Only "ab" reached the target: "cd" failed, and "ef" was never forwarded, as the write
        // count staying at 2 shows.
        assertEquals("ab", target.readUtf8());
        assertEquals(1, reported.size());
        assertEquals(2, writes[0]);
    }
}
