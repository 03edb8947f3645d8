package com.esri.sde.sdk.client;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The requests of one stream (SeDelete, SeQuery) to the server. Each takes the connection lock,
 * sends the operation and its arguments, reads the status and then the result. A status of
 * SE_FINISHED (no row) gives null; any other non-zero status is thrown with its code, and an I/O
 * failure with -10.
 */
class SeDeleteOperations {

    private static final AtomicInteger streamIds = new AtomicInteger();

    private final SeConnection connection;

    /** Names this stream's query on the server. */
    private final int streamId = streamIds.incrementAndGet();

    private SeDeleteOperations(SeConnection connection) {
        this.connection = connection;
    }

    static SeDeleteOperations create(SeConnection conn) {
        return new SeDeleteOperations(conn);
    }

    private interface Part {
        Object run(XdrApi xdr) throws IOException;
    }

    private Object request(int op, Part arguments, Part result) throws SeException {
        connection.acquireLock();
        try {
            XdrApi xdr = connection.getXdrApi();
            xdr.startOperation(op);
            arguments.run(xdr);
            int status = xdr.readStatus();
            if (status == SeDefs.SE_FINISHED) {
                return null;
            }
            if (status != 0) {
                SeExceptionFactory.throwException(connection, status, "", 1);
            }
            return result == null ? null : result.run(xdr);
        } catch (IOException e) {
            SeExceptionFactory.throwException(connection, -10, e.getMessage(), 0);
            return null;
        } finally {
            connection.releaseLock();
        }
    }

    private Object stream(XdrApi xdr) throws IOException {
        xdr.writeInt(streamId);
        return null;
    }

    private static void writeStrings(XdrApi xdr, String[] strings) throws IOException {
        xdr.writeInt(strings.length);
        for (int i = 0; i < strings.length; i++) {
            xdr.writeString(strings[i]);
        }
    }

    private static void writeIds(XdrApi xdr, SeObjectId[] ids) throws IOException {
        xdr.writeInt(ids.length);
        for (int i = 0; i < ids.length; i++) {
            xdr.writeObject(ids[i]);
        }
    }

    private static void writeConstruct(XdrApi xdr, SeSqlConstruct construct) throws IOException {
        writeStrings(xdr, construct.getTables());
        xdr.writeString(construct.getWhere());
    }

    void deleteById(String table, SeObjectId id) throws SeException {
        request(XdrApi.OP_DELETE_BY_ID, xdr -> {
            xdr.writeString(table);
            xdr.writeObject(id);
            return null;
        }, null);
    }

    void deleteByIdList(String table, SeObjectId[] ids) throws SeException {
        request(XdrApi.OP_DELETE_BY_ID_LIST, xdr -> {
            xdr.writeString(table);
            writeIds(xdr, ids);
            return null;
        }, null);
    }

    void deleteFromTable(String table, String where) throws SeException {
        request(XdrApi.OP_DELETE_WHERE, xdr -> {
            xdr.writeString(table);
            xdr.writeString(where);
            return null;
        }, null);
    }

    void restoreRows(String table, SeObjectId[] ids) throws SeException {
        request(XdrApi.OP_RESTORE_ROWS, xdr -> {
            xdr.writeString(table);
            writeIds(xdr, ids);
            return null;
        }, null);
    }

    void prepareQuery(String[] columns, SeSqlConstruct construct) throws SeException {
        prepareQueryLogfile(null, columns, construct);
    }

    void prepareQueryInfo(SeQueryInfo query) throws SeException {
        prepareQueryLogfile(null, query.getColumns(), query.getConstruct());
    }

    /** Prepares the query; on execute the server writes the selected ids to the log file. */
    void prepareQueryLogfile(String logfile, String[] columns, SeSqlConstruct construct)
        throws SeException {
        request(XdrApi.OP_PREPARE_QUERY, xdr -> {
            stream(xdr);
            writeStrings(xdr, columns);
            writeConstruct(xdr, construct);
            xdr.writeString(logfile);
            return null;
        }, null);
    }

    void prepareSql(String sql) throws SeException {
        request(XdrApi.OP_PREPARE_SQL, xdr -> {
            stream(xdr);
            xdr.writeString(sql);
            return null;
        }, null);
    }

    /** Keeps the rows whose envelope meets the envelope of every filter. */
    void setSpatialConstraints(short searchOrder, boolean orderByArea, SeFilter[] filters)
        throws SeException {
        request(XdrApi.OP_SET_SPATIAL, xdr -> {
            stream(xdr);
            xdr.writeShort(searchOrder);
            xdr.writeInt(orderByArea ? 1 : 0);
            xdr.writeInt(filters.length);
            for (int i = 0; i < filters.length; i++) {
                SeExtent e = filters[i].getExtent();
                xdr.writeDouble(e.getMinX());
                xdr.writeDouble(e.getMinY());
                xdr.writeDouble(e.getMaxX());
                xdr.writeDouble(e.getMaxY());
            }
            return null;
        }, null);
    }

    void execute() throws SeException {
        request(XdrApi.OP_EXECUTE, this::stream, null);
    }

    void close() throws SeException {
        request(XdrApi.OP_CLOSE_STREAM, this::stream, null);
    }

    /** The next row of the executed query, or null when there is none. */
    SeRow fetch() throws SeException {
        return (SeRow)request(XdrApi.OP_FETCH, this::stream, SeDeleteOperations::readRow);
    }

    /** The given columns of the row with the given id, or null when there is none. */
    SeRow fetchRow(String table, SeObjectId id, String[] columns) throws SeException {
        return (SeRow)request(XdrApi.OP_FETCH_ROW, xdr -> {
            xdr.writeString(table);
            xdr.writeObject(id);
            writeStrings(xdr, columns);
            return null;
        }, SeDeleteOperations::readRow);
    }

    /**
     * A row is its value count, then each value as a type tag and the value: 0 null, 1 int,
     * 2 double, 3 string, 4 date.
     */
    private static Object readRow(XdrApi xdr) throws IOException {
        Object[] values = new Object[xdr.readInt()];
        for (int i = 0; i < values.length; i++) {
            int type = xdr.readInt();
            if (type == 1) {
                values[i] = Integer.valueOf(xdr.readInt());
            } else if (type == 2) {
                values[i] = Double.valueOf(xdr.readDouble());
            } else if (type == 3) {
                values[i] = xdr.readString();
            } else if (type == 4) {
                SeDate date = new SeDate();
                xdr.readObject(date);
                values[i] = date;
            } else if (type != 0) {
                throw new IOException("unknown value type " + type);
            }
        }
        return new SeRow(values);
    }

    /** The columns of the prepared query. */
    SeColumnDefinition[] describeColumns() throws SeException {
        return (SeColumnDefinition[])request(XdrApi.OP_DESCRIBE, this::stream, xdr -> {
            SeColumnDefinition[] columns = new SeColumnDefinition[xdr.readInt()];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = new SeColumnDefinition(xdr.readString());
            }
            return columns;
        });
    }

    private static SeExtent readExtent(XdrApi xdr) throws IOException {
        double minX = xdr.readDouble();
        double minY = xdr.readDouble();
        double maxX = xdr.readDouble();
        double maxY = xdr.readDouble();
        return new SeExtent(minX, maxX, minY, maxY);
    }

    /** The extent of the envelopes of the rows the query info selects. */
    SeExtent calculateLayerExtent(SeQueryInfo query) throws SeException {
        return (SeExtent)request(XdrApi.OP_LAYER_EXTENT, xdr -> {
            writeConstruct(xdr, query.getConstruct());
            return null;
        }, SeDeleteOperations::readExtent);
    }

    /** The row count and extent of the rows the query info selects. */
    SeLayer.SeLayerStats calculateLayerStatistics(SeQueryInfo query) throws SeException {
        return (SeLayer.SeLayerStats)request(XdrApi.OP_LAYER_STATS, xdr -> {
            writeConstruct(xdr, query.getConstruct());
            return null;
        }, xdr -> {
            int count = xdr.readInt();
            return new SeLayer.SeLayerStats(count, readExtent(xdr));
        });
    }

    /** Count, minimum, maximum and average of the column over the rows the query info selects. */
    SeTable.SeTableStats calculateTableStatistics(String column, int sdeType, SeQueryInfo query,
        int statLength) throws SeException {
        return (SeTable.SeTableStats)request(XdrApi.OP_TABLE_STATS, xdr -> {
            xdr.writeString(column);
            xdr.writeInt(sdeType);
            writeConstruct(xdr, query.getConstruct());
            xdr.writeInt(statLength);
            return null;
        }, xdr -> {
            int count = xdr.readInt();
            double min = xdr.readDouble();
            double max = xdr.readDouble();
            return new SeTable.SeTableStats(count, min, max, xdr.readDouble());
        });
    }
}
