/*
 * Stand-in for the spatial data server that the 001_sdk client package (SeConnection, XdrApi)
 * talks to: a small working replacement, written for this project from the client's calls. It
 * listens on 127.0.0.1, hands the work as SQL to an embedded in-memory H2 database loaded from
 * sdeserver/data.sql, and keeps object locks per object.
 */
package nl.pelvitra.stubs.sdeserver;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The listening side: one thread accepts connections and starts a {@link Session} for each.
 *
 * <p>Wire format (big-endian): int 4 bytes, short 2 bytes, double 8 bytes IEEE, string = int UTF-8
 * byte length then the bytes. A client opens with its user name; the server answers status 0, its
 * release, its DBMS id and its name. After that each request is an operation code and its
 * arguments, and each reply a status (0, or an error code) followed, on 0, by the result.
 */
public final class SdeServer implements Closeable {

    /** Release reported to clients; from 81200 on the metadata record carries the server name. */
    static final int RELEASE = 90100;

    private static final AtomicInteger DATABASES = new AtomicInteger();

    private final ServerSocket listener;
    private final String url;
    private final Connection keeper;
    final int dbmsId;
    final String serverName;
    final List<Session.LockRecord> locks = new ArrayList<>();
    private final AtomicInteger pids = new AtomicInteger();

    private SdeServer(int port, int dbmsId) throws IOException, SQLException {
        this.dbmsId = dbmsId;
        url = "jdbc:h2:mem:sdeserver" + DATABASES.incrementAndGet() + ";DB_CLOSE_DELAY=-1";
        // This connection keeps the in-memory database alive until close().
        keeper = DriverManager.getConnection(url);
        try (Statement s = keeper.createStatement()) {
            s.execute("RUNSCRIPT FROM 'classpath:/sdeserver/data.sql'");
        }
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        listener = new ServerSocket(port, 50, loopback);
        serverName = loopback.getHostAddress();
        Thread t = new Thread(this::accept, "sdeserver-accept");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Starts a server on 127.0.0.1.
     *
     * @param port the port, or 0 for a free one
     * @param dbmsId the DBMS id the server reports to its clients
     */
    public static SdeServer start(int port, int dbmsId) throws IOException, SQLException {
        return new SdeServer(port, dbmsId);
    }

    /** The port the server listens on. */
    public int getPort() {
        return listener.getLocalPort();
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Socket socket = listener.accept();
                Session session = new Session(this, socket, DriverManager.getConnection(url),
                    pids.incrementAndGet());
                Thread t = new Thread(session, "sdeserver-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException | SQLException e) {
                if (!listener.isClosed()) {
                    System.err.println("sdeserver: " + e.getMessage());
                }
            }
        }
    }

    /** Stops listening and drops the database. */
    public void close() throws IOException {
        listener.close();
        try (Statement s = keeper.createStatement()) {
            s.execute("SHUTDOWN");
        } catch (SQLException e) {
            throw new IOException(e);
        }
    }

    /**
     * Runs the server until the process is stopped. Arguments: the port, and optionally the DBMS id
     * to report (0 when left out).
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: SdeServer PORT [DBMS_ID]");
            System.exit(2);
        }
        SdeServer server = start(Integer.parseInt(args[0]),
            args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("sdeserver listening on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }
}
