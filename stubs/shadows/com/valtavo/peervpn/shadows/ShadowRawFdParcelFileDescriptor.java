package com.valtavo.peervpn.shadows;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for duplicating a descriptor and handing it over as a raw fd (Robolectric's dup copies
 * the file into a descriptor it cannot use; detachFd/adoptFd need Android's libcore): dup opens
 * the same file again through /proc/self/fd, and a detached descriptor stays open under its fd
 * number until adoptFd takes it back.
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowRawFdParcelFileDescriptor extends ShadowParcelFileDescriptor {
    private static final Map<Integer, ParcelFileDescriptor> DETACHED = new ConcurrentHashMap<>();

    @RealObject
    private ParcelFileDescriptor self;

    @Implementation
    protected static ParcelFileDescriptor dup(FileDescriptor orig) throws IOException {
        int fd = ReflectionHelpers.getField(orig, "fd");
        return ParcelFileDescriptor.open(new File("/proc/self/fd/" + fd), ParcelFileDescriptor.MODE_READ_WRITE);
    }

    @Implementation
    protected int detachFd() {
        int fd = getFd();
        DETACHED.put(fd, self);
        return fd;
    }

    @Implementation
    protected static ParcelFileDescriptor adoptFd(int fd) {
        ParcelFileDescriptor pfd = DETACHED.remove(fd);
        if (pfd == null) {
            throw new IllegalArgumentException("fd " + fd + " was not detached");
        }
        return pfd;
    }
}
