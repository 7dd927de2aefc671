-- The reports database: built into the asset reports/reports.sqlite by tools/aapt.sh
-- (sqlite3 db < this file); ReportDatabaseHelper copies it on first use. One table, "report",
-- with the columns of the ORMLite fields of com.belbeza.mobile.ricedoctor.reports.model.Report.
-- Dates are ORMLite-Android date strings ("yyyy-MM-dd HH:mm:ss.SSSSSS"); submitted is NULL until
-- the report server has taken the report.
PRAGMA user_version = 1;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE report (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  uid VARCHAR,
  problem VARCHAR,
  variety VARCHAR,
  field VARCHAR,
  location VARCHAR,             -- "<district id>:<block id>" (reports/districts.csv)
  treatments VARCHAR,
  comments VARCHAR,
  send_selection_data BOOLEAN,
  selection_data VARCHAR,       -- {"selections":[{"feature":..,"value":..}]}
  latitude DOUBLE PRECISION,
  longitude DOUBLE PRECISION,
  altitude DOUBLE PRECISION,
  accuracy FLOAT,
  contact_name VARCHAR,
  contact_email VARCHAR,
  contact_phone VARCHAR,
  contact_role VARCHAR,
  image_1_uri VARCHAR,          -- absolute paths of the report's photos
  image_2_uri VARCHAR,
  image_3_uri VARCHAR,
  user_agent VARCHAR,
  device_identifier VARCHAR,
  created VARCHAR,
  submitted VARCHAR
);
