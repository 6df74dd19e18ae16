/*
 * Launches and stops an Xray child process that serves a local SOCKS port, using a binary shipped
 * in the app's native library directory. start, holding one lock, stops any previous process,
 * picks a free port, writes client.json through XrayConfigFactory, and starts the process with
 * stderr merged into stdout. A daemon thread copies that output to the log. stop and any failed
 * start both go through stopLocked, which clears the shared state first, then terminates the
 * process gracefully and, if needed, by force. The getters read the same fields under the same
 * lock.
 */
package com.valtavo.peervpn.application.activity.service.xray;

import android.content.Context;

import com.draverix.android.log.MyLog;
import com.draverix.netbase.xray.XrayAccessContract;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class XrayRuntimeManager {
    private static final String TAG = "XrayRuntimeManager";
    /**
     * Looked up in nativeLibraryDir by xrayBinary; isRuntimeAvailable and start both require it to
     * be a regular file.
     */
    private static final String XRAY_LIBRARY_NAME = "libxray.so";
    /**
     * Inclusive range of 1001 candidate ports scanned in ascending order by chooseLocalPort.
     */
    private static final int PORT_SCAN_START = 2080;
    private static final int PORT_SCAN_END = 3080;
    /**
     * A stop waits at most 800 ms after destroy, plus 300 ms after destroyForcibly, for 1.1 s in
     * the worst case.
     */
    private static final long STOP_GRACE_MS = 800L;
    private static final long FORCE_STOP_GRACE_MS = 300L;

    private final Context appContext;
    /**
     * Guards the four mutable fields below; start and stop hold it while spawning or waiting, so
     * the getters block during those calls.
     */
    private final Object lock = new Object();

    private Process xrayProcess;
    private Thread logThread;
    private int localSocksPort;
    private File activeConfigFile;

    public XrayRuntimeManager(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    public boolean isRuntimeAvailable() {
        return xrayBinary().isFile();
    }

    public boolean isRunning() {
        synchronized (lock) {
            return xrayProcess != null && xrayProcess.isAlive();
        }
    }

    public int getLocalSocksPort() {
        synchronized (lock) {
            return localSocksPort;
        }
    }

    public File getActiveConfigFile() {
        synchronized (lock) {
            return activeConfigFile;
        }
    }

    public boolean start(XrayAccessContract.Envelope envelope) {
        synchronized (lock) {
            // Any running instance is stopped before the binary check, so even a failed start
            // leaves nothing running.
            stopLocked();
            File binary = xrayBinary();
            if (!binary.isFile()) {
                MyLog.e(TAG, "Xray runtime missing: " + binary.getAbsolutePath());
                return false;
            }
            try {
                // The port is chosen before the config is written because the inbound section
                // embeds it.
                int nextPort = chooseLocalPort();
                File config = writeConfig(envelope, nextPort);
                ProcessBuilder builder = new ProcessBuilder(command(binary, config));
                builder.directory(appContext.getFilesDir());
                builder.redirectErrorStream(true);
                // Points Xray's asset lookup at the app files directory, which is also the working
                // directory.
                builder.environment().put("XRAY_LOCATION_ASSET", appContext.getFilesDir().getAbsolutePath());
                Process process = builder.start();
                // Fields are assigned only after the process has started, so a throw before this
                // point leaves them as stopLocked reset them.
                xrayProcess = process;
                localSocksPort = nextPort;
                activeConfigFile = config;
                logThread = startLogThread(process);
                MyLog.i(TAG, "Xray runtime started: socks=" + XrayConfigFactory.LOCAL_SOCKS_HOST
                        + ":" + nextPort
                        + " config=" + config.getAbsolutePath());
                return true;
            } catch (Exception e) {
                MyLog.e(TAG, "Failed to start Xray runtime", e);
                // Cleans up a process that started before a later step threw, and resets the
                // fields.
                stopLocked();
                return false;
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            stopLocked();
        }
    }

    private void stopLocked() {
        // The references are copied and the fields cleared before termination, so the manager
        // reports not running even if destroy or waitFor throws.
        Process process = xrayProcess;
        Thread reader = logThread;
        xrayProcess = null;
        logThread = null;
        localSocksPort = 0;
        activeConfigFile = null;

        if (reader != null) {
            try {
                // An interrupt only stops the read loop at its next check; a reader blocked in
                // readLine ends when the process output closes.
                reader.interrupt();
            } catch (Exception e) {
                MyLog.e(TAG, "Failed to interrupt Xray log reader", e);
            }
        }
        if (process == null) {
            return;
        }
        try {
            process.destroy();
            // destroy asks the process to exit; if it has not exited within 800 ms it is killed,
            // with a further 300 ms wait.
            if (!process.waitFor(STOP_GRACE_MS, TimeUnit.MILLISECONDS)) {
                MyLog.w(TAG, "Xray runtime did not stop gracefully; forcing");
                process.destroyForcibly();
                process.waitFor(FORCE_STOP_GRACE_MS, TimeUnit.MILLISECONDS);
            }
            // Integer.MIN_VALUE is logged when the process still has not exited.
            MyLog.i(TAG, "Xray runtime stopped exit=" + safeExitCode(process));
        } catch (InterruptedException e) {
            // Restores the interrupt flag and kills the process without waiting.
            Thread.currentThread().interrupt();
            try {
                process.destroyForcibly();
            } catch (Exception ignored) {
            }
            MyLog.e(TAG, "Interrupted while stopping Xray runtime", e);
        } catch (Exception e) {
            MyLog.e(TAG, "Failed to stop Xray runtime", e);
        }
    }

    private File writeConfig(XrayAccessContract.Envelope envelope, int localPort) throws Exception {
        String configText = XrayConfigFactory.buildClientConfig(envelope, localPort);
        File configDir = new File(appContext.getFilesDir(), "xray");
        // The exists check is needed because mkdirs returns false for a directory that already
        // exists.
        if (!configDir.exists() && !configDir.mkdirs()) {
            throw new IllegalStateException("Failed to create Xray config dir: " + configDir);
        }
        File configFile = new File(configDir, "client.json");
        // Overwrites the single client.json each time, so every start replaces the previous
        // config.
        try (FileOutputStream output = new FileOutputStream(configFile, false)) {
            output.write(configText.getBytes(StandardCharsets.UTF_8));
        }
        return configFile;
    }

    /**
     * Produces "<binary> run -config <config path>".
     */
    private List<String> command(File binary, File config) {
        List<String> command = new ArrayList<>();
        command.add(binary.getAbsolutePath());
        command.add("run");
        command.add("-config");
        command.add(config.getAbsolutePath());
        return command;
    }

    private File xrayBinary() {
        return new File(appContext.getApplicationInfo().nativeLibraryDir, XRAY_LIBRARY_NAME);
    }

    private int chooseLocalPort() {
        for (int port = PORT_SCAN_START; port <= PORT_SCAN_END; port++) {
            // A port counts as free if a ServerSocket can bind it. The socket is closed by
            // try-with-resources before the port is returned, and a failed bind moves on to the
            // next port.
            try (ServerSocket socket = new ServerSocket(port)) {
                socket.setReuseAddress(true);
                return port;
            } catch (Exception ignored) {
            }
        }
        throw new IllegalStateException("No free local SOCKS port in " + PORT_SCAN_START + "-" + PORT_SCAN_END);
    }

    private Thread startLogThread(Process process) {
        Thread thread = new Thread(() -> readProcessLog(process), "xray-log-reader");
        // A daemon thread, so the reader never keeps the JVM alive by itself.
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private static void readProcessLog(Process process) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                process.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            // The loop ends at end of stream, which happens when the process exits, or at the
            // first check after an interrupt.
            while (!Thread.currentThread().isInterrupted() && (line = reader.readLine()) != null) {
                MyLog.i(TAG, "xray: " + line);
            }
        } catch (Exception e) {
            // Read errors after an interrupt are expected during stop and are not logged.
            if (!Thread.currentThread().isInterrupted()) {
                MyLog.e(TAG, "Xray log reader stopped", e);
            }
        }
    }

    private int safeExitCode(Process process) {
        try {
            return process.exitValue();
        } catch (IllegalThreadStateException ignored) {
            return Integer.MIN_VALUE;
        }
    }
}
