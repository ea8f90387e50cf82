package com.lorrarel.main.testing;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.json.JSONObject;

/**
 * Stand-in for the room chat server (the enter-room answer's g_ip/g_port; the real one can't be had). It speaks
 * the room client's frames (app/net2 ChannelClient, DrawerClientManager): a client frame is a 2-byte length of
 * what follows, a 2-byte length and the deflated JSON text {msghead, msgbody}; a server frame is the same with
 * a first length that counts its own two bytes. The first frame a client sends is the login (msgid 1), which
 * puts the client in the room of its msghead.rid; heartbeats (msgid 7) are only taken. Every other frame
 * (public chat 3, gifts, likes...) goes, as sent, to every client of the sender's room, the sender too, which
 * read it as the server's message of that id: a watcher's own public chat shows when it comes back so (the
 * watching room drops the client's local echo, msgid -33). What the server itself says to a room (another
 * viewer's line, a gift, PK and mic events) goes out so too, by sendToRoom (the start's chat step).
 */
public final class ChatServer implements Closeable {

    private final ServerSocket server;
    private final Map<Socket, String> rooms = new ConcurrentHashMap<>();
    private final List<String> frames = new CopyOnWriteArrayList<>();

    private ChatServer(ServerSocket server) {
        this.server = server;
        Thread accept = new Thread(this::acceptClients, "chat-server");
        accept.setDaemon(true);
        accept.start();
    }

    /** Listens on this address and port (0: any free port). */
    public static ChatServer start(InetAddress address, int port) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(address, port));
        return new ChatServer(server);
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Every frame the clients sent, as JSON text, in order. */
    public List<String> frames() {
        return frames;
    }

    /**
     * The server's frame, the JSON text {msghead, msgbody}, goes to every client of the room its msghead.rid
     * names; the answer is how many clients it reached.
     */
    public int sendToRoom(String json) throws Exception {
        String room = new JSONObject(json).getJSONObject("msghead").getString("rid");
        return relay(room, deflate(json));
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (Socket client : rooms.keySet()) {
            client.close();
        }
    }

    private void acceptClients() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                Thread reader = new Thread(() -> serve(client), "chat-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            while (true) {
                in.readUnsignedShort();
                byte[] packed = new byte[in.readUnsignedShort()];
                in.readFully(packed);
                String text = inflate(packed);
                frames.add(text.trim());
                JSONObject head = new JSONObject(text).optJSONObject("msghead");
                int msgid = head == null ? 0 : head.optInt("msgid");
                if (msgid == 1) {
                    rooms.put(client, head.optString("rid"));
                } else if (msgid != 7 && rooms.containsKey(client)) {
                    relay(rooms.get(client), packed);
                }
            }
        } catch (Exception e) {
            // the client left (or sent what is no frame): it leaves its room
        } finally {
            rooms.remove(client);
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private int relay(String room, byte[] packed) {
        int reached = 0;
        for (Map.Entry<Socket, String> other : rooms.entrySet()) {
            if (room.equals(other.getValue())) {
                try {
                    send(other.getKey(), packed);
                    reached++;
                } catch (IOException e) {
                    rooms.remove(other.getKey());
                }
            }
        }
        return reached;
    }

    private static void send(Socket client, byte[] packed) throws IOException {
        synchronized (client) {
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            out.writeShort(4 + packed.length);
            out.writeShort(packed.length);
            out.write(packed);
            out.flush();
        }
    }

    /** Sends a client one frame of the server's, the JSON text {msghead, msgbody}. */
    public static void send(Socket client, String json) throws IOException {
        send(client, deflate(json));
    }

    private static byte[] deflate(String text) {
        Deflater deflater = new Deflater();
        deflater.setInput(text.getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        return out.toByteArray();
    }

    private static String inflate(byte[] packed) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(packed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                break;
            }
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
