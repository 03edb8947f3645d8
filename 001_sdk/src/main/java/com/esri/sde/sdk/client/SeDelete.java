package com.esri.sde.sdk.client;

/**
 * Deletes rows from a table by id, by id list or by query clause,
 * and restores deleted rows.
 */

public class SeDelete extends SeStreamOp
{

    /**
     * Constructs an SDE delete object.
     * @param conn A valid connection to the database server 
     * @exception SeException if the connection is null
     */
    public SeDelete(SeConnection conn) throws SeException
    {
        // A null connection is rejected with code -66 before any field is set.
        if ( conn == null )
        {
            // ERROR: invalid parameter value
            SeExceptionFactory.throwException(null, -66, "SE_INVALID_PARAM_VALUE");
        }

        connection = conn;
        // All delete work goes through this per-connection operations object. The methods below
        // add no checks of their own and pass their arguments straight through.
        operations   = SeDeleteOperations.create( conn );
        
    }

    /**
     * Performs a delete operation based on the feature ID passed in.
     * <P>
     * @param tableName The table name for delete operation.
     * @param fid The feature ID for delete operation.
     */
    public void byId(String tableName, SeObjectId fid) throws SeException
    {
        operations.deleteById(tableName, fid); 
    }

    /**
     * Performs a delete operation using the feature IDs passed in.
     * <P>
     * @param tableName  The table name for delete operation.
     * @param fids The feature ID list for delete operation.
     */
    public void byIdList(String tableName, SeObjectId[] fids) throws SeException
    {
        operations.deleteByIdList(tableName, fids); 
    }

    /**
     * Performs a delete operation from a SDE table with a
     * filter criteria.
     *<P>
     * 
     * @param tableName The name of the table from which to delete.
     * @param queryClause The query clause.
     * @exception SeException 
     */
    public void fromTable(String tableName, String queryClause) throws SeException
    {
        operations.deleteFromTable(tableName, queryClause);
    }

    /**
     * Restores the given deleted rows of a table.
     * @param tableName The table name.
     * @param fids The feature IDs of the rows to restore.
     */
    public void restoreRows(String tableName, SeObjectId[] fids) throws SeException
    {
        // Takes the same table name and id array as byIdList, but restores rows instead of
        // deleting them.
        operations.restoreRows(tableName, fids); 
    }

} // end SeDelete
