/*
 * Groups the SDE API's integer constants: return codes, length limits for paths, names, connection
 * parameters and qualified names, and bit flags for layer privileges and row locking. The class
 * holds only static final fields, and its protected constructor keeps outside code from creating
 * instances.
 */
package com.esri.sde.sdk.client;

/**
 * This class holds constants for the SDE API.
 */

public class SeDefs
{

    /** Basic SDE return codes */
    public static final int SE_FAILURE = -1;
    /**
     * SE_SUCCESS is zero, while SE_FAILURE and SE_FINISHED are both negative but distinct, so
     * callers must compare against the exact constant.
     */
    public static final int SE_SUCCESS = 0;
    public static final int SE_FINISHED = -4;


    public static final int SE_MAX_MESSAGE_LENGTH = 512;

    /** For constructing files and directories  */
    public static final int SE_MAX_PATH_LEN = 512;
    public static final int SE_MAX_CONFIG_KEYWORD_LEN = 32;
    public static final int SE_MAX_DESCRIPTION_LEN = 64;
    public static final int SE_MAX_FEAT_CLASS_LEN = 128;


    /**
     * Lengths for database assets.
     */
    public static final int SE_MAX_COLUMNS = 256;

    public static final int MAX_NAME_LEN = 256;
    public static final int SE_MAX_COLUMN_LEN = 32;
    public static final int SE_MAX_TABLE_LEN = 160;
    public static final int SE_MAX_ALIAS_LEN = 32;
    public static final int SE_MAX_ENTITY_LEN = 32;
    public static final int SE_MAX_HINT_LEN = 1024;
    public static final int SE_MAX_OWNER_LEN = 32;
    public static final int SE_MAX_INDEX_LEN = 160;
    public static final int SE_MAX_ANNO_TEXT_LEN = 255;
    public static final int SE_MAX_VERSION_LEN = 64;
    public static final int SE_MAX_KEYWORD_LEN = 32;

    /** lengths for connection parameters   */
    public static final int SE_MAX_SERVER_LEN = 32;
    public static final int SE_MAX_INSTANCE_LEN = 32;
    public static final int SE_MAX_PASSWORD_LEN = 32;
    public static final int SE_MAX_DATABASE_LEN = 32;

    public static final int SE_MAX_SCL_CODESIZE = 256;

    /** three part table name <db>.<owner>.<layer> */
    public static final int SE_QUALIFIED_TABLE_NAME = 226;
    public static final int SE_QUALIFIED_COLUMN_LEN = 259;
    public static final int SE_QUALIFIED_VERSION_LEN = 97;

    /** layer privileges.  */
    public static final int SE_SELECT_PRIVILEGE = 2;
    /**
     * Each privilege is a distinct power of two, so several can be OR-ed into one mask and tested
     * with a bitwise AND; select plus update gives 2 | 4 = 6.
     */
    public static final int SE_UPDATE_PRIVILEGE = 4;
    public static final int SE_INSERT_PRIVILEGE = 8;
    public static final int SE_DELETE_PRIVILEGE = 16;

    /**
     * The row-locking options are the distinct bits 1 through 256, so they combine into one int;
     * locking on query while filtering out other users' locks gives 1 | 64 = 65.
     */
    public static final int SE_ROWLOCKING_LOCK_ON_QUERY
              = 1;
    public static final int SE_ROWLOCKING_LOCK_ON_INSERT
              = 2;
    public static final int SE_ROWLOCKING_LOCK_ON_UPDATE
              = 4;
    public static final int SE_ROWLOCKING_UNLOCK_ON_QUERY
              = 8;
    public static final int SE_ROWLOCKING_UNLOCK_ON_UPDATE
              = 16;
    public static final int SE_ROWLOCKING_FILTER_MY_LOCKS
              = 32;
    public static final int SE_ROWLOCKING_FILTER_OTHER_LOCKS
              = 64;
    public static final int SE_ROWLOCKING_FILTER_UNLOCKED
              = 128;
    public static final int SE_ROWLOCKING_LOCK_ONLY
              = 256;

    /**
     * Largest value of a 32-bit signed integer.
     */
    static final int INT_MAX = 2147483647;


    // constants holder, not meant to be instantiated

    protected SeDefs()
    {
    }

} // end SeDefs
