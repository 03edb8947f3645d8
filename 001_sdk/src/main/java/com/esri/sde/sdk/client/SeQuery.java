package com.esri.sde.sdk.client;

/**
 *	SeQuery offers a set of methods to select and retrieve data from the tables 
 *	and layers through an ArcSDE Connection. Spatial and 
 *	attribute criteria can be specified to restrict the results of the query. Once
 *	 the query has been prepared, SeRows containing 
 *	specific attribute and geometry values for each qualified record can be 
 *	retrieved.
 */
public class SeQuery extends SeStreamOp
{
	public static final short

	SE_ATTRIBUTE_FIRST = 1,
	SE_SPATIAL_FIRST = 2,
	SE_OPTIMIZE = 3;
	
	public static final int	STREAM_CLOSED = 0,
							STREAM_INACTIVE = 1,
							STREAM_INITIALIZE = 2,
							STREAM_EXECUTE = 3,
							STREAM_FETCH = 4,
							STREAM_FINISHED = 5;

  public final static int STREAM_NONE = 6;

  /**
   * These reuse the values 3, 4 and 5 of STREAM_EXECUTE, STREAM_FETCH and STREAM_FINISHED, so a
   * value alone does not tell which set it belongs to.
   */
  public final static int STREAM_FILE_QUERY = 3;

  public final static int STREAM_LAYER_QUERY = 4;

  public final static int STREAM_LOG_QUERY = 5;

  public final static int STREAM_PREPARE_SQL = 7;


	private SeSqlConstruct construct;
	private int maxRows;
	private int streamState;
	private int optimizeMode;
	private String name;
	private String sqlStatement;
	private String[] columns;
	private String[] selectedColumns;
	private String logFileName;
	
	public SeQuery(SeConnection connHandle)
		throws SeException
	{
		// Only this check passes a null connection to the factory, because there is no connection
		// to attach the error to.
		if (connHandle == null)
		{
			// invalid parameter
            SeExceptionFactory.throwException(
                    null,
                    -66,
                    "SE_INVALID_PARAM_VALUE"); //$NON-NLS-1$

		}
		// connection must be set first, because the next line reads it.
		super.connection = connHandle;
		super.operations = SeDeleteOperations.create(super.connection);
	}
	
	public SeQuery(
		SeConnection       connHandle,
		String[]     qualifiedColumnNames,
		SeSqlConstruct     sqlConstruct)
		throws SeException
	{
		if (connHandle == null)
		{
			// invalid parameter

            SeExceptionFactory.throwException(
                    null,
                    -66,
                    "SE_INVALID_PARAM_VALUE"); //$NON-NLS-1$
		}
		// Both arguments are checked, then every column name, before any field is set. Every check
		// reports -66 with SE_INVALID_PARAM_VALUE.
		if ((qualifiedColumnNames == null) || (sqlConstruct == null))
		{
			// invalid parameter
            SeExceptionFactory.throwException(
                    connHandle,
                    -66,
                    "SE_INVALID_PARAM_VALUE", 0); //$NON-NLS-1$
		}

		for (int i = 0; i < qualifiedColumnNames.length; i++)
		{
			if (qualifiedColumnNames[i] == null)
			{
				// invalid parameter
                SeExceptionFactory.throwException(
                        connHandle,
                        -66,
                        "SE_INVALID_PARAM_VALUE", 0); //$NON-NLS-1$
			}
		}
		super.connection = connHandle;
		super.operations = SeDeleteOperations.create(super.connection);
		// The caller's array is kept by reference, so later changes to it are seen by prepareQuery
		// and getNumColumns.
		columns = qualifiedColumnNames;
		construct = sqlConstruct;
	}
	
	public SeExtent calculateLayerExtent(SeQueryInfo queryInfo)
		throws SeException
	{
		return super.operations.calculateLayerExtent(queryInfo);
	}
	
	public SeLayer.SeLayerStats calculateLayerStatistics(SeQueryInfo queryInfo)
		throws SeException
	{
		return super.operations.calculateLayerStatistics(queryInfo);
	}
	
	public SeTable.SeTableStats calculateTableStatistics(
		String       column,
		int      sdetype,
		SeQueryInfo    qInfo,
		int      statLengthIn)
		throws SeException
	{
		return super.operations.calculateTableStatistics(column, sdetype,qInfo,statLengthIn);
	}
	
	/**
	 * fetches a row from the server
	 */
	public SeRow fetch()
		throws SeException
	{
		return super.operations.fetch();
	}
	
	/**
	 * fetches a row from the server
	 *
	 * @param tableName
	 * @param id
	 * @param columns
	 * @return SeRow
	 */
	public SeRow fetchRow(
		String tableName,
		SeObjectId id,
		String[] columns)
		throws SeException
	{
		return super.operations.fetchRow(tableName,id,columns);
	}
	
	/**
	 * returns the number of columns in the query statement
	 */
	public int getNumColumns()
		throws SeException
	{
		// Column names are fetched once and cached. An empty result caches a zero-length array, so
		// later calls return 0 without fetching again.
		if (columns == null)
		{			
			SeColumnDefinition[] lcols = super.operations.describeColumns();
			columns = new String[lcols.length];
			for (int i = 0; i < lcols.length; i++)
            {
				columns[i] = lcols[i].getName();
			}
		}
		return columns.length;
	}
	
	public void prepareQuery()
		throws SeException
	{
		// Needs columns and a construct from the three-argument constructor or from an earlier
		// prepareQueryInfo. A null entry in the columns is rejected the same way.
		if (
            (columns == null) ||
            (construct == null))
		{
			//invalid parameter

            SeExceptionFactory.throwException(
                    super.connection,
                    -66,
                    "SE_INVALID_PARAM_VALUE", 0); //$NON-NLS-1$
		}
		for (int i = 0; i < columns.length; i++)
		{
			if (columns[i] == null)
			{
				// invalid parameter

                SeExceptionFactory.throwException(
                        super.connection,
                        -66,
                        "SE_INVALID_PARAM_VALUE", 0); //$NON-NLS-1$
			}
		}
		super.operations.prepareQuery(columns,construct);
	}
	
	public void prepareQueryInfo(SeQueryInfo query)
		throws SeException
	{
		if (query == null)
		{
			// invalid parameter

            SeExceptionFactory.throwException(
                    super.connection,
                    -66,
                    "SE_INVALID_PARAM_VALUE", 0); //$NON-NLS-1$
		}
		// Replaces the stored columns and construct, so getNumColumns, prepareQuery and
		// prepareQueryLogfile then use the ones from this query info.
		columns = query.getColumns();
		construct = query.getConstruct();
		super.operations.prepareQueryInfo(query);
	}
	
	public void prepareQueryLogfile(String logfile)
        throws SeException
    {
		// Same preconditions as prepareQuery, plus a non-null log file name.
		if ((columns == null) ||
		    (construct == null) ||
		    (logfile == null))
		{
			//invalid argument
            SeExceptionFactory.throwException(
                    super.connection,
                    -66,
                    "SE_INVALID_PARAM_VALUE", 0); //$NON-NLS-1$
		}
		for (int i=0;i < columns.length;i++)
		{
			if (columns[i] == null)
			{
				// invalid parameter
                SeExceptionFactory.throwException(
                        super.connection,
                        -66,
                        "SE_INVALID_PARAM_VALUE", 0); //$NON-NLS-1$
			}
		}

		super.operations.prepareQueryLogfile(logfile, columns, construct);
    }
	
	public void prepareSql(String sqlStmt)
		throws SeException
	{
		super.operations.prepareSql(sqlStmt);
	}
	
	/**
	 * set spatial constraints on the query
	 */
	public void setSpatialConstraints(
		short      resourceCriteria,
		boolean        orderByShapeAreaSize,
		SeFilter[]     spatialFilters)
		throws SeException
	{
		super.operations.setSpatialConstraints(resourceCriteria,orderByShapeAreaSize,spatialFilters);
	}
}
