package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for an Agent device in firmware-update mode: a TCP server on this machine that the app's
 * com.socketclient.SocketClient reaches through the properties socketclient.host/port set here. It speaks the
 * frames 66bb01,&lt;packet&gt;,&lt;total&gt;,&lt;len5&gt;,&lt;payload&gt;,&lt;CRC-16 Modbus, low byte first&gt;: the password
 * frame (derived from an IMEI in table agentDevices) is answered "FirmwareUp", the OK frame "next_pckt:1,", each
 * file packet "next_pckt:n+1," until the sizes add up to the total, then "update_finished". Frames with a wrong CRC
 * are ignored, as a device would. Received packets go to table firmwarePackets.
 */
public final class AgentDeviceStub {

    private AgentDeviceStub() {
    }

    static void start(StubServer s) throws Exception {
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        System.setProperty("socketclient.host", server.getInetAddress().getHostAddress());
        System.setProperty("socketclient.port", String.valueOf(server.getLocalPort()));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread t = new Thread(() -> serve(s, socket), "agent-device");
                    t.setDaemon(true);
                    t.start();
                } catch (Exception e) {
                    return;
                }
            }
        }, "agent-device-accept");
        accept.setDaemon(true);
        accept.start();
    }

    private static void serve(StubServer s, Socket socket) {
        try (Socket sock = socket) {
            InputStream in = sock.getInputStream();
            OutputStream out = sock.getOutputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            long received = 0;
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
                byte[] frame;
                while ((frame = nextFrame(buf)) != null) {
                    String text = new String(frame, StandardCharsets.ISO_8859_1);
                    String[] f = text.split(",", 5);
                    String payload = text.substring(fourthComma(text) + 1, text.length() - 5);
                    String reply;
                    if ("00".equals(f[1]) && payload.equals("OK")) {
                        reply = "next_pckt:1,";
                    } else if ("00".equals(f[1])) {
                        reply = knownPassword(s, payload) ? "FirmwareUp" : "password_error";
                    } else {
                        long total = Long.parseLong(f[2]);
                        received += payload.length();
                        JsonObject row = new JsonObject();
                        row.addProperty("packet", f[1]);
                        row.addProperty("size", payload.length());
                        row.addProperty("total", total);
                        s.store.table("firmwarePackets").add(row);
                        reply = received >= total ? "update_finished"
                                : "next_pckt:" + (Integer.parseInt(f[1].trim()) + 1) + ",";
                    }
                    out.write(reply.getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
            }
        } catch (Exception ignored) {
            // connection dropped
        }
    }

    /** Takes one whole frame off the buffer when its CRC is right; a frame with a bad CRC is dropped. */
    private static byte[] nextFrame(ByteArrayOutputStream buf) {
        while (true) {
            byte[] all = buf.toByteArray();
            String text = new String(all, StandardCharsets.ISO_8859_1);
            int start = text.indexOf("66bb01,");
            if (start < 0) return null;
            int comma = fourthComma(text.substring(start));
            if (comma < 0) return null;
            comma += start;
            String[] head = text.substring(start, comma).split(",");
            int len = Integer.parseInt(head[3].trim());
            int end = comma + 1 + len + 1 + 4;
            if (all.length < end) return null;
            byte[] frame = new byte[end - start];
            System.arraycopy(all, start, frame, 0, frame.length);
            buf.reset();
            buf.write(all, end, all.length - end);
            String crc = new String(frame, frame.length - 4, 4, StandardCharsets.ISO_8859_1);
            if (crc.equals(crc16(frame, frame.length - 4))) return frame;
        }
    }

    private static int fourthComma(String text) {
        int comma = -1;
        for (int i = 0; i < 4 && (i == 0 || comma >= 0); i++) {
            comma = text.indexOf(',', comma + 1);
        }
        return comma;
    }

    private static boolean knownPassword(StubServer s, String password) {
        for (JsonObject d : s.store.table("agentDevices")) {
            String imei = AccountEndpoints.str(d, "IMEI");
            long last3 = Long.parseLong(imei.substring(imei.length() - 3));
            if (String.format("%04d", last3 * 8 + 752).equals(password)) return true;
        }
        return false;
    }

    /** CRC-16/Modbus (poly 0xA001, init 0xFFFF) of the first n bytes, as hex with the low byte first. */
    public static String crc16(byte[] data, int n) {
        int crc = 0xFFFF;
        for (int i = 0; i < n; i++) {
            crc ^= data[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return String.format("%02X%02X", crc & 0xFF, crc >> 8);
    }
}
