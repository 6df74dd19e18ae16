package standin.peer;

import com.draverix.netbase.impl.jniutil.VirtualTcpConnectionMgrPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for libpeer's virtual-TCP manager (not in the tree): it passes packets through, each
 * tunnel packet out to the network list and each network packet in to the tunnel list, with no TCP
 * simulation of its own.
 */
@Implements(VirtualTcpConnectionMgrPtr.class)
public class ShadowVirtualTcpConnectionMgrPtr {
    private static final AtomicLong pointers = new AtomicLong();

    @Implementation
    protected static long newPtr() {
        return pointers.incrementAndGet();
    }

    @Implementation
    protected static void handleTunDataIn(long nativePtr, List<byte[]> tcpDataList, List<byte[]> tcpIpDataList,
                                          List<byte[]> wxInDataMapList, int nTcpTime) {
        wxInDataMapList.addAll(tcpDataList);
    }

    @Implementation
    protected static void handleNetDataIn(long nativePtr, byte[] data, List<byte[]> outDataList, List<byte[]> wxOutDataMapList,
                                          boolean ipv6, boolean client, int nTcpTime) {
        outDataList.add(data);
    }
}
