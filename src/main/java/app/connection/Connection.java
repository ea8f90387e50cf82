package app.connection;

import io.netty.bootstrap.Bootstrap;

/**
 * A socket client that connects through a prepared Bootstrap; connect blocks until the connection
 * is made or has failed.
 */
public interface Connection {
    void connect(Bootstrap bootstrap, String host, int port);
}
