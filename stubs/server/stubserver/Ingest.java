/*
 * Part of the replacement server (see ReplacementServer): a stand-in for the stream server's
 * ingest, where a phone or an encoder publishes its live stream. It speaks no RTMP: a publisher
 * connects, names its stream ("live/<hash>") on the first line, and the stream counts as arriving
 * for as long as the connection stays open. The stand-in pusher (stubs/android, com.tencent.rtmp)
 * publishes this way. It listens on a free port of this machine, which the push address names.
 */
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Ingest extends Thread {

    private final ServerSocket listener;
    private final Map<Socket, String> streams = new ConcurrentHashMap<>();

    Ingest() throws IOException {
        listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        setDaemon(true);
    }

    int port() {
        return listener.getLocalPort();
    }

    /** Whether a publisher is sending the stream of that name. */
    boolean arriving(String stream) {
        return streams.containsValue(stream);
    }

    @Override
    public void run() {
        while (!listener.isClosed()) {
            try {
                final Socket publisher = listener.accept();
                Thread receiver = new Thread(() -> receive(publisher));
                receiver.setDaemon(true);
                receiver.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void receive(Socket publisher) {
        try (Socket connection = publisher) {
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(),
                    StandardCharsets.UTF_8));
            String name = in.readLine();
            if (name != null) {
                streams.put(connection, name.trim());
                while (in.read() >= 0) {
                    // the stream's data, until the publisher stops
                }
            }
        } catch (IOException ended) {
            // the publisher went away
        } finally {
            streams.remove(publisher);
        }
    }

    /** Ends every stream: the server's state is seeded again. */
    void dropAll() {
        for (Socket connection : streams.keySet()) {
            try {
                connection.close();
            } catch (IOException ignored) {
            }
        }
        streams.clear();
    }

    void close() {
        try {
            listener.close();
        } catch (IOException ignored) {
        }
        dropAll();
    }
}
