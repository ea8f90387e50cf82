/*
 * Wraps a blocking Connection.connect call in a Runnable so it can run on another thread; with a
 * null connection, run does nothing.
 */
package app.net2;

import app.connection.Connection;

import io.netty.bootstrap.Bootstrap;

public class ConnectTask implements Runnable {

    public Bootstrap bootstrap;
    public String host;
    public int port;

    public Connection client;

    public ConnectTask(Connection connection, Bootstrap bootstrap, String host, int port) {
        this.client = connection;
        this.bootstrap = bootstrap;
        this.host = host;
        this.port = port;
    }

    @Override
    public void run() {
        if(client != null) {
            client.connect(bootstrap, host, port);
        }
    }

}
