package standin.xray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Xray runtime (libxray.so, an outside program that is not in the tree). It is
 * started the way XrayRuntimeManager starts the runtime, through the launcher stubs/xray/libxray.sh
 * put in place as {@code <nativeLibraryDir>/libxray.so}: {@code libxray.so run -config <file>} with
 * XRAY_LOCATION_ASSET in the environment. It reads the client config it is given and accepts SOCKS5
 * (no auth, CONNECT only; no UDP ASSOCIATE) on the first inbound's listen address and port. Each
 * connection goes on through the first outbound: a "socks" outbound is dialled as a SOCKS5 server
 * (username/password auth when the config names users) and is handed the CONNECT target; for a
 * "vless" outbound (with tls or reality) a plain TCP relay to the vless server's address and port is
 * enough here: no VLESS header, no TLS or REALITY, the target is not passed on. The process ends
 * when its parent (the app's process) ends.
 */
public final class XrayStandIn {
    private final String outboundProtocol;
    private final String outboundHost;
    private final int outboundPort;
    private final String user;
    private final String pass;

    private XrayStandIn(Map<String, Object> outbound) {
        outboundProtocol = (String) outbound.get("protocol");
        Map<String, Object> settings = map(outbound.get("settings"));
        Object servers = "vless".equals(outboundProtocol) ? settings.get("vnext") : settings.get("servers");
        Map<String, Object> server = map(((List<?>) servers).get(0));
        outboundHost = (String) server.get("address");
        outboundPort = ((Number) server.get("port")).intValue();
        // Only a socks server's users carry user/pass; vless users (an id) are not used here.
        List<?> users = "socks".equals(outboundProtocol) ? (List<?>) server.get("users") : null;
        Map<String, Object> first = users == null || users.isEmpty() ? null : map(users.get(0));
        user = first == null ? null : (String) first.get("user");
        pass = first == null ? null : (String) first.get("pass");
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 3 || !"run".equals(args[0]) || !"-config".equals(args[1])) {
            System.err.println("usage: libxray.so run -config <file>");
            System.exit(2);
        }
        Map<String, Object> config = map(new Json(new String(
                Files.readAllBytes(new File(args[2]).toPath()), StandardCharsets.UTF_8)).value());
        Map<String, Object> inbound = map(((List<?>) config.get("inbounds")).get(0));
        XrayStandIn runtime = new XrayStandIn(map(((List<?>) config.get("outbounds")).get(0)));
        ServerSocket listener = new ServerSocket();
        listener.bind(new InetSocketAddress((String) inbound.get("listen"),
                ((Number) inbound.get("port")).intValue()));
        System.out.println("socks inbound " + listener.getLocalSocketAddress() + " -> "
                + runtime.outboundProtocol + " " + runtime.outboundHost + ":" + runtime.outboundPort
                + " assets=" + System.getenv("XRAY_LOCATION_ASSET"));
        ProcessHandle.current().parent().ifPresent(parent -> parent.onExit().thenRun(() -> System.exit(0)));
        while (true) {
            Socket client = listener.accept();
            new Thread(() -> runtime.serve(client), "xray-standin-conn").start();
        }
    }

    /** Puts the launcher in place: {@code dir/libxray.so} becomes a link to stubs/xray/libxray.sh. */
    public static File install(File dir) throws IOException {
        File link = new File(dir, "libxray.so");
        Files.deleteIfExists(link.toPath());
        Files.createSymbolicLink(link.toPath(), new File("stubs/xray/libxray.sh").getAbsoluteFile().toPath());
        return link;
    }

    private void serve(Socket client) {
        try (Socket in = client) {
            InputStream cin = in.getInputStream();
            OutputStream cout = in.getOutputStream();
            // Greeting: VER NMETHODS METHODS; "no auth" is the only method offered back.
            readFully(cin, readFully(cin, 2)[1] & 0xff);
            cout.write(new byte[]{5, 0});
            byte[] head = readFully(cin, 4);
            byte[] target = readAddress(cin, head[3]);
            if (head[1] != 1) {
                cout.write(new byte[]{5, 7, 0, 1, 0, 0, 0, 0, 0, 0});
                return;
            }
            try (Socket out = new Socket()) {
                out.connect(new InetSocketAddress(outboundHost, outboundPort), 10000);
                if ("socks".equals(outboundProtocol)) {
                    cout.write(upstreamConnect(out, head[3], target));
                } else {
                    cout.write(new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
                }
                Thread back = new Thread(() -> copy(out, in), "xray-standin-back");
                back.start();
                copy(in, out);
                back.join();
            } catch (IOException e) {
                cout.write(new byte[]{5, 5, 0, 1, 0, 0, 0, 0, 0, 0});
            }
        } catch (Exception ignored) {
        }
    }

    /** SOCKS5 to the outbound server; returns its CONNECT reply, which the client gets as is. */
    private byte[] upstreamConnect(Socket out, byte atyp, byte[] target) throws IOException {
        InputStream uin = out.getInputStream();
        OutputStream uout = out.getOutputStream();
        uout.write(new byte[]{5, 1, (byte) (user != null ? 2 : 0)});
        if (readFully(uin, 2)[1] == 2) {
            byte[] u = String.valueOf(user).getBytes(StandardCharsets.UTF_8);
            byte[] p = String.valueOf(pass).getBytes(StandardCharsets.UTF_8);
            uout.write(join(new byte[]{1, (byte) u.length}, u, new byte[]{(byte) p.length}, p));
            if (readFully(uin, 2)[1] != 0) {
                throw new IOException("outbound refused the credentials");
            }
        }
        uout.write(join(new byte[]{5, 1, 0, atyp}, target));
        byte[] reply = readFully(uin, 4);
        return join(reply, readAddress(uin, reply[3]));
    }

    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            all.writeBytes(part);
        }
        return all.toByteArray();
    }

    /** Address and port as they stand after ATYP (the domain with its length byte). */
    private static byte[] readAddress(InputStream in, byte atyp) throws IOException {
        if (atyp == 3) {
            byte[] length = readFully(in, 1);
            return join(length, readFully(in, (length[0] & 0xff) + 2));
        }
        return readFully(in, (atyp == 4 ? 16 : 4) + 2);
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = in.readNBytes(length);
        if (data.length != length) {
            throw new IOException("connection closed");
        }
        return data;
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
            try {
                from.close();
                to.close();
            } catch (IOException ignoredToo) {
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return (Map<String, Object>) value;
    }

    /** The JSON the config holds: objects, arrays, strings, numbers, true/false/null. */
    private static final class Json {
        private final String text;
        private int pos;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            skipSpace();
            char c = text.charAt(pos);
            if (c == '{' || c == '[') {
                Map<String, Object> object = new LinkedHashMap<>();
                List<Object> array = new ArrayList<>();
                pos++;
                for (char end = next(); end != '}' && end != ']'; end = next()) {
                    pos--;
                    if (c == '{') {
                        String key = (String) value();
                        next();
                        object.put(key, value());
                    } else {
                        array.add(value());
                    }
                    if (next() != ',') {
                        pos--;
                    }
                }
                return c == '{' ? object : array;
            }
            if (c == '"') {
                StringBuilder out = new StringBuilder();
                pos++;
                for (char ch = text.charAt(pos++); ch != '"'; ch = text.charAt(pos++)) {
                    if (ch == '\\') {
                        ch = text.charAt(pos++);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(text.substring(pos, pos + 4), 16);
                            pos += 4;
                        } else if (ch == 'n' || ch == 't' || ch == 'r' || ch == 'b' || ch == 'f') {
                            ch = "\n\t\r\b\f".charAt("ntrbf".indexOf(ch));
                        }
                    }
                    out.append(ch);
                }
                return out.toString();
            }
            int start = pos;
            while (pos < text.length() && ",}] \t\r\n".indexOf(text.charAt(pos)) < 0) {
                pos++;
            }
            String word = text.substring(start, pos);
            if (word.equals("true") || word.equals("false")) {
                return Boolean.valueOf(word);
            }
            return word.equals("null") ? null : (Object) Double.valueOf(word);
        }

        private char next() {
            skipSpace();
            return text.charAt(pos++);
        }

        private void skipSpace() {
            while (Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }
    }
}
