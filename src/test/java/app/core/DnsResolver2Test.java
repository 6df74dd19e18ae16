package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

public class DnsResolver2Test {

    @Test
    public void answerKeepsEveryARecordPastACnameWithTheSmallestTtl() throws IOException {
        DnsResolver2 resolver = new DnsResolver2("127.0.0.1", false, null, 1);
        ByteBuffer b = ByteBuffer.allocate(128).putShort((short) 7).putShort((short) 0x8180)
                .putShort((short) 1).putShort((short) 3).putInt(0)
                .put(new byte[]{1, 'a', 2, 'c', 'n', 0}).putInt(0x00010001)
                // CNAME a.cn -> b.cn (pointer into the question), then two A records of b.cn
                .putShort((short) 0xC00C).putShort((short) 5).putShort((short) 1).putInt(30)
                .putShort((short) 4).put(new byte[]{1, 'b', (byte) 0xC0, 14})
                .putShort((short) 0xC022).putShort((short) 1).putShort((short) 1).putInt(300)
                .putShort((short) 4).putInt(0x01020304)
                .putShort((short) 0xC022).putShort((short) 1).putShort((short) 1).putInt(60)
                .putShort((short) 4).putInt(0x05060708);
        DnsResult result = resolver.parseResponse(5, b.array(), b.position());

        assertEquals(Arrays.asList("1.2.3.4", "5.6.7.8"), result.addresses);
        assertEquals(60, result.ttl);
        b.putShort(2, (short) 0x8183);
        assertThrows(IOException.class, () -> resolver.parseResponse(5, b.array(), b.position()));
    }
}
