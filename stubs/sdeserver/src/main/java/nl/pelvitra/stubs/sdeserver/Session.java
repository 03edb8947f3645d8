/*
 * Stand-in for the spatial data server that the 001_sdk client package talks to: a small working
 * replacement, written for this project from the client's calls. This is one client connection:
 * it reads each request, does the work as SQL on its own H2 connection and writes the reply.
 */
package nl.pelvitra.stubs.sdeserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Session implements Runnable {

    // Operation codes: the same values as the OP_* constants of the client's XdrApi.
    static final int OP_GET_METADATA = 1, OP_GET_OBJECT_LOCKS = 2, OP_LOCK_OBJECT = 3,
        OP_UNLOCK_OBJECT = 4, OP_DELETE_BY_ID = 10, OP_DELETE_BY_ID_LIST = 11,
        OP_DELETE_WHERE = 12, OP_RESTORE_ROWS = 13, OP_PREPARE_QUERY = 20, OP_PREPARE_SQL = 21,
        OP_SET_SPATIAL = 22, OP_EXECUTE = 23, OP_FETCH = 24, OP_FETCH_ROW = 25, OP_DESCRIBE = 26,
        OP_CLOSE_STREAM = 27, OP_LAYER_EXTENT = 30, OP_LAYER_STATS = 31, OP_TABLE_STATS = 32;

    // Status codes: 0 and -4 (no more rows) as the client's SeDefs; the others are this server's.
    static final int SUCCESS = 0, FAILURE = -1, FINISHED = -4, LOCK_CONFLICT = -100;

    static final int SHARED_LOCK = 0;

    /** Envelope columns of a layer table, and the object id column. */
    private static final String ENVELOPE_HITS =
        "MAXX >= ? AND MINX <= ? AND MAXY >= ? AND MINY <= ?";
    private static final String ID = "OBJECTID";

    /** Deleted rows of table T wait in T + this suffix until restored. */
    private static final String DELETED = "_DELETED";

    private final SdeServer server;
    private final Socket socket;
    private final Connection db;
    private final int pid;
    private final DataInputStream in;
    private final DataOutputStream out;
    private final Map<Integer, QueryStream> streams = new HashMap<>();
    private String user = "";

    Session(SdeServer server, Socket socket, Connection db, int pid) throws IOException {
        this.server = server;
        this.socket = socket;
        this.db = db;
        this.pid = pid;
        in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    public void run() {
        try {
            user = readString();
            out.writeInt(SUCCESS);
            out.writeInt(SdeServer.RELEASE);
            out.writeInt(server.dbmsId);
            writeString(out, server.serverName);
            out.flush();
            while (true) {
                int op;
                try {
                    op = in.readInt();
                } catch (EOFException e) {
                    break;
                }
                dispatch(op);
            }
        } catch (IOException e) {
            System.err.println("sdeserver: connection " + pid + ": " + e.getMessage());
        } finally {
            synchronized (server.locks) {
                server.locks.removeIf(l -> l.pid == pid);
            }
            for (QueryStream s : streams.values()) {
                s.close();
            }
            try {
                db.close();
                socket.close();
            } catch (SQLException | IOException e) {
                System.err.println("sdeserver: " + e.getMessage());
            }
        }
    }

    /** Reads one request, runs it, and writes the status and, on success, the result. */
    private void dispatch(int op) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream reply = new DataOutputStream(buffer);
        int status;
        try {
            status = handle(op, reply);
        } catch (SQLException e) {
            System.err.println("sdeserver: " + e.getMessage());
            status = FAILURE;
        }
        out.writeInt(status);
        if (status == SUCCESS) {
            buffer.writeTo(out);
        }
        out.flush();
    }

    /** Reads the arguments of op in full, then does the work. */
    private int handle(int op, DataOutputStream reply) throws IOException, SQLException {
        switch (op) {
        case OP_GET_METADATA:
            return metadata(in.readInt(), reply);
        case OP_GET_OBJECT_LOCKS:
            return listLocks(LockRecord.read(in), reply);
        case OP_LOCK_OBJECT: {
            LockRecord lock = LockRecord.read(in);
            lock.lockType = in.readShort();
            return lock(lock);
        }
        case OP_UNLOCK_OBJECT:
            return unlock(LockRecord.read(in));
        case OP_DELETE_BY_ID: {
            String table = readString();
            return move(table, table + DELETED, ID + " = ?", new Object[] {in.readInt()}, true);
        }
        case OP_DELETE_BY_ID_LIST: {
            String table = readString();
            Object[] ids = readIds();
            return move(table, table + DELETED, idList(ids.length), ids, true);
        }
        case OP_DELETE_WHERE: {
            String table = readString();
            return move(table, table + DELETED, "(" + readString() + ")", new Object[0], true);
        }
        case OP_RESTORE_ROWS: {
            String table = readString();
            Object[] ids = readIds();
            return move(table + DELETED, table, idList(ids.length), ids, false);
        }
        case OP_PREPARE_QUERY: {
            QueryStream s = stream(in.readInt());
            s.columns = readStrings();
            s.tables = readStrings();
            s.where = readString();
            s.logfile = readString();
            return SUCCESS;
        }
        case OP_PREPARE_SQL:
            stream(in.readInt()).sql = readString();
            return SUCCESS;
        case OP_SET_SPATIAL: {
            QueryStream s = streams.computeIfAbsent(in.readInt(), k -> new QueryStream());
            in.readShort(); // search order: H2 plans the query itself
            s.orderByArea = in.readInt() != 0;
            s.filters = new double[in.readInt()][];
            for (int i = 0; i < s.filters.length; i++) {
                s.filters[i] = new double[] {in.readDouble(), in.readDouble(), in.readDouble(),
                    in.readDouble()};
            }
            return SUCCESS;
        }
        case OP_EXECUTE:
            streamOf(in.readInt()).execute();
            return SUCCESS;
        case OP_FETCH: {
            ResultSet rs = streamOf(in.readInt()).rows;
            if (rs == null || !rs.next()) {
                return FINISHED;
            }
            writeRow(rs, reply);
            return SUCCESS;
        }
        case OP_FETCH_ROW: {
            String table = readString();
            int id = in.readInt();
            String sql = "SELECT " + String.join(", ", readStrings()) + " FROM " + table
                + " WHERE " + ID + " = ?";
            try (PreparedStatement ps = prepare(sql, List.of(id));
                 ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return FINISHED;
                }
                writeRow(rs, reply);
                return SUCCESS;
            }
        }
        case OP_DESCRIBE: {
            QueryStream s = streamOf(in.readInt());
            ResultSetMetaData md = s.rows != null ? s.rows.getMetaData()
                : s.statement().getMetaData();
            reply.writeInt(md.getColumnCount());
            for (int i = 1; i <= md.getColumnCount(); i++) {
                writeString(reply, md.getColumnLabel(i));
            }
            return SUCCESS;
        }
        case OP_CLOSE_STREAM: {
            QueryStream s = streams.remove(in.readInt());
            if (s != null) {
                s.close();
            }
            return SUCCESS;
        }
        case OP_LAYER_EXTENT:
        case OP_LAYER_STATS: {
            String from = from(readStrings(), readString());
            try (PreparedStatement ps = prepare("SELECT COUNT(*), MIN(MINX), MIN(MINY), MAX(MAXX), "
                     + "MAX(MAXY)" + from, List.of());
                 ResultSet rs = ps.executeQuery()) {
                rs.next();
                if (op == OP_LAYER_STATS) {
                    reply.writeInt(rs.getInt(1));
                }
                for (int i = 2; i <= 5; i++) {
                    reply.writeDouble(rs.getDouble(i));
                }
                return SUCCESS;
            }
        }
        case OP_TABLE_STATS: {
            String column = readString();
            in.readInt(); // column type: the statistics below are the same for every type
            String from = from(readStrings(), readString());
            in.readInt(); // statistics length: no per-value statistics are kept
            try (PreparedStatement ps = prepare("SELECT COUNT(" + column + "), MIN(" + column
                     + "), MAX(" + column + "), AVG(" + column + ")" + from, List.of());
                 ResultSet rs = ps.executeQuery()) {
                rs.next();
                reply.writeInt(rs.getInt(1));
                reply.writeDouble(rs.getDouble(2));
                reply.writeDouble(rs.getDouble(3));
                reply.writeDouble(rs.getDouble(4));
                return SUCCESS;
            }
        }
        default:
            throw new IOException("unknown operation " + op);
        }
    }

    private int metadata(int id, DataOutputStream reply) throws IOException, SQLException {
        try (PreparedStatement ps = prepare("SELECT ID, OBJECT_NAME, OWNER, OBJECT_TYPE, CLASS_NAME,"
                 + " PROPERTY, PROP_VALUE, DESCRIPTION, CREATED FROM OBJECT_METADATA WHERE ID = ?",
                 List.of(id));
             ResultSet rs = ps.executeQuery()) {
            if (!rs.next()) {
                return FINISHED;
            }
            reply.writeInt(rs.getInt(1));
            writeString(reply, rs.getString(2));
            writeString(reply, server.serverName);
            writeString(reply, rs.getString(3));
            reply.writeInt(rs.getInt(4));
            for (int i = 5; i <= 8; i++) {
                writeString(reply, rs.getString(i));
            }
            reply.writeInt((int) rs.getTimestamp(9).toLocalDateTime().toEpochSecond(ZoneOffset.UTC));
            return SUCCESS;
        }
    }

    /**
     * Moves the rows of from that meet cond into to: a delete keeps them in the table's
     * deleted-rows table (made on first use), a restore puts them back.
     */
    private int move(String from, String to, String cond, Object[] params, boolean makeTarget)
        throws SQLException {
        db.setAutoCommit(false);
        try (Statement s = db.createStatement()) {
            if (makeTarget) {
                s.execute("CREATE TABLE IF NOT EXISTS " + to + " AS SELECT * FROM " + from
                    + " WITH NO DATA");
            }
            try (PreparedStatement copy = prepare("INSERT INTO " + to + " SELECT * FROM " + from
                     + " WHERE " + cond, List.of(params));
                 PreparedStatement delete = prepare("DELETE FROM " + from + " WHERE " + cond,
                     List.of(params))) {
                copy.executeUpdate();
                delete.executeUpdate();
            }
            db.commit();
            return SUCCESS;
        } catch (SQLException e) {
            db.rollback();
            throw e;
        } finally {
            db.setAutoCommit(true);
        }
    }

    private int lock(LockRecord request) {
        synchronized (server.locks) {
            for (LockRecord held : server.locks) {
                if (held.sameObject(request) && held.pid != pid
                    && (held.lockType != SHARED_LOCK || request.lockType != SHARED_LOCK)) {
                    return LOCK_CONFLICT;
                }
            }
            server.locks.removeIf(l -> l.sameObject(request) && l.pid == pid);
            request.pid = pid;
            request.owner = user;
            server.locks.add(request);
            return SUCCESS;
        }
    }

    private int unlock(LockRecord request) {
        synchronized (server.locks) {
            if (server.locks.removeIf(l -> l.sameObject(request) && l.pid == pid)) {
                return SUCCESS;
            }
            for (LockRecord held : server.locks) {
                if (held.sameObject(request)) {
                    return LOCK_CONFLICT;
                }
            }
            return SUCCESS;
        }
    }

    /** Locks matching the filter's object id, object type and application id; 0 matches any. */
    private int listLocks(LockRecord filter, DataOutputStream reply) throws IOException {
        List<LockRecord> found = new ArrayList<>();
        synchronized (server.locks) {
            for (LockRecord l : server.locks) {
                if ((filter.objectId == 0 || filter.objectId == l.objectId)
                    && (filter.objectType == 0 || filter.objectType == l.objectType)
                    && (filter.applicationId == 0 || filter.applicationId == l.applicationId)) {
                    found.add(l);
                }
            }
        }
        // The count, then (only when there are any) each record after a 1, and a closing 0.
        reply.writeInt(found.size());
        if (!found.isEmpty()) {
            for (LockRecord l : found) {
                reply.writeInt(1);
                l.write(reply);
            }
            reply.writeInt(0);
        }
        return SUCCESS;
    }

    private QueryStream stream(int id) {
        QueryStream s = streams.computeIfAbsent(id, k -> new QueryStream());
        s.reset();
        return s;
    }

    private QueryStream streamOf(int id) throws SQLException {
        QueryStream s = streams.get(id);
        if (s == null) {
            throw new SQLException("stream " + id + " is not prepared");
        }
        return s;
    }

    private PreparedStatement prepare(String sql, List<Object> params) throws SQLException {
        PreparedStatement ps = db.prepareStatement(sql);
        for (int i = 0; i < params.size(); i++) {
            ps.setObject(i + 1, params.get(i));
        }
        return ps;
    }

    private static String from(String[] tables, String where) {
        return " FROM " + String.join(", ", tables) + (where.isEmpty() ? "" : " WHERE (" + where + ")");
    }

    private static String idList(int n) {
        return ID + " IN (" + String.join(", ", java.util.Collections.nCopies(n, "?")) + ")";
    }

    /**
     * A value is a type tag and the value: 0 null, 1 int, 2 double, 3 string, 4 date (nine ints:
     * second, minute, hour of day 0-23, day of month, month from 0, year - 1900, day of week 1-7
     * from Sunday, day of year from 1, and -1).
     */
    private static void writeRow(ResultSet rs, DataOutputStream o) throws IOException, SQLException {
        ResultSetMetaData md = rs.getMetaData();
        o.writeInt(md.getColumnCount());
        for (int i = 1; i <= md.getColumnCount(); i++) {
            if (rs.getObject(i) == null) {
                o.writeInt(0);
                continue;
            }
            switch (md.getColumnType(i)) {
            case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: case Types.BIGINT:
                o.writeInt(1);
                o.writeInt(rs.getInt(i));
                break;
            case Types.DOUBLE: case Types.FLOAT: case Types.REAL: case Types.DECIMAL:
            case Types.NUMERIC:
                o.writeInt(2);
                o.writeDouble(rs.getDouble(i));
                break;
            case Types.DATE: case Types.TIMESTAMP:
                LocalDateTime t = rs.getTimestamp(i).toLocalDateTime();
                o.writeInt(4);
                for (int v : new int[] {t.getSecond(), t.getMinute(), t.getHour(),
                    t.getDayOfMonth(), t.getMonthValue() - 1, t.getYear() - 1900,
                    t.getDayOfWeek().getValue() % 7 + 1, t.getDayOfYear(), -1}) {
                    o.writeInt(v);
                }
                break;
            default:
                o.writeInt(3);
                writeString(o, rs.getString(i));
            }
        }
    }

    private String readString() throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private String[] readStrings() throws IOException {
        String[] s = new String[in.readInt()];
        for (int i = 0; i < s.length; i++) {
            s[i] = readString();
        }
        return s;
    }

    private Object[] readIds() throws IOException {
        Object[] ids = new Object[in.readInt()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = in.readInt();
        }
        return ids;
    }

    static void writeString(DataOutputStream o, String s) throws IOException {
        byte[] bytes = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        o.writeInt(bytes.length);
        o.write(bytes);
    }

    /** A prepared query of one client stream, and its open result once executed. */
    private final class QueryStream {
        String[] columns;
        String[] tables;
        String where = "";
        String logfile = "";
        String sql;
        double[][] filters = new double[0][];
        boolean orderByArea;
        PreparedStatement statement;
        ResultSet rows;

        void reset() {
            close();
            sql = null;
        }

        /** The query as given SQL, or from columns, tables, where clause and envelope filters. */
        PreparedStatement statement() throws SQLException {
            if (sql != null) {
                return db.prepareStatement(sql);
            }
            List<Object> params = new ArrayList<>();
            return prepare("SELECT " + String.join(", ", columns) + conditions(params)
                + (orderByArea ? " ORDER BY (MAXX - MINX) * (MAXY - MINY)" : ""), params);
        }

        private String conditions(List<Object> params) {
            StringBuilder sb = new StringBuilder(from(tables, where));
            for (double[] f : filters) {
                // f holds the filter envelope as minx, miny, maxx, maxy.
                sb.append(sb.indexOf(" WHERE ") < 0 ? " WHERE " : " AND ").append(ENVELOPE_HITS);
                params.add(f[0]);
                params.add(f[2]);
                params.add(f[1]);
                params.add(f[3]);
            }
            return sb.toString();
        }

        void execute() throws SQLException, IOException {
            close();
            if (sql == null && !logfile.isEmpty()) {
                List<Object> params = new ArrayList<>();
                List<String> ids = new ArrayList<>();
                try (PreparedStatement ps = prepare("SELECT " + ID + conditions(params), params);
                     ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        ids.add(rs.getString(1));
                    }
                }
                Files.write(Paths.get(logfile), ids, StandardCharsets.UTF_8);
            }
            statement = statement();
            rows = statement.executeQuery();
        }

        void close() {
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException e) {
                System.err.println("sdeserver: " + e.getMessage());
            }
            statement = null;
            rows = null;
        }
    }

    /** An object lock: as the client's SeObjectLock sends it, and as held by a connection. */
    static final class LockRecord {
        int pid;
        String owner;
        int objectId;
        int objectType;
        int applicationId;
        int lockType;

        static LockRecord read(DataInputStream in) throws IOException {
            LockRecord l = new LockRecord();
            l.pid = in.readInt();
            byte[] bytes = new byte[in.readInt()];
            in.readFully(bytes);
            l.owner = new String(bytes, StandardCharsets.UTF_8);
            l.objectId = in.readInt();
            l.objectType = in.readInt();
            l.applicationId = in.readInt();
            l.lockType = in.readShort();
            return l;
        }

        void write(DataOutputStream o) throws IOException {
            o.writeInt(pid);
            writeString(o, owner);
            o.writeInt(objectId);
            o.writeInt(objectType);
            o.writeInt(applicationId);
            o.writeShort(lockType);
        }

        boolean sameObject(LockRecord other) {
            return objectId == other.objectId && objectType == other.objectType;
        }
    }
}
