-- Data of the stand-in spatial data server (stubs/sdeserver), loaded into the in-memory H2
-- database when the server starts: one layer table, each row with an object id, a few attribute
-- columns and its envelope (MINX, MINY, MAXX, MAXY), and one metadata record.
CREATE TABLE PARCELS (
    OBJECTID INT PRIMARY KEY,
    NAME VARCHAR(40),
    AREA DOUBLE PRECISION,
    SURVEYED TIMESTAMP,
    MINX DOUBLE PRECISION,
    MINY DOUBLE PRECISION,
    MAXX DOUBLE PRECISION,
    MAXY DOUBLE PRECISION
);
INSERT INTO PARCELS VALUES
    (1, 'Meadow', 1200.0, TIMESTAMP '2000-11-05 15:05:05', 0, 0, 40, 30),
    (2, 'Orchard', 600.0, TIMESTAMP '2001-03-14 09:30:00', 40, 0, 60, 30),
    (3, 'Pond', 250.0, NULL, 10, 30, 35, 40),
    (4, 'Wood', 5000.0, TIMESTAMP '1999-07-01 12:00:00', 100, 100, 200, 150),
    (5, 'Yard', 100.0, TIMESTAMP '2002-01-31 23:59:59', 60, 10, 70, 20);

CREATE TABLE OBJECT_METADATA (
    ID INT PRIMARY KEY,
    OBJECT_NAME VARCHAR(160),
    OWNER VARCHAR(32),
    OBJECT_TYPE INT,
    CLASS_NAME VARCHAR(64),
    PROPERTY VARCHAR(64),
    PROP_VALUE VARCHAR(255),
    DESCRIPTION VARCHAR(255),
    CREATED TIMESTAMP
);
INSERT INTO OBJECT_METADATA VALUES
    (1, 'PARCELS', 'SURVEY', 1, 'LAYER', 'SOURCE', 'field survey', 'Parcels with their envelopes',
     TIMESTAMP '2001-09-09 01:46:40');
