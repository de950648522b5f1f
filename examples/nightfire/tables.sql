-- Event and archive tables of the NightFire connector (H2, in process). Every column but the id is nullable:
-- the connector inserts the id first and sets the others one by one.
CREATE TABLE IF NOT EXISTS NF_EVENTS (event_id VARCHAR(40) PRIMARY KEY, event_status INT, event_priority INT,
  event_time TIMESTAMP, event_xml CLOB);
CREATE TABLE IF NOT EXISTS NF_ARCHIVE (event_id VARCHAR(40) PRIMARY KEY, event_status INT, event_priority INT,
  event_time TIMESTAMP, event_processed TIMESTAMP, event_xml CLOB);
