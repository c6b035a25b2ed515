-- Placeholder data for the banis database (the scripture text itself is not bundled):
-- three lines to each part, one part to a bani, 24 for Asa Di Vaar and Sukhmani Sahib.
CREATE TABLE part (bani TEXT, parts INTEGER);
INSERT INTO part VALUES ('jaap_sahib', 1), ('twaprasad_swaiye', 1), ('chaupai_sahib', 1), ('rehras_sahib', 1),
  ('sohila_sahib', 1), ('ardaas', 1), ('asa_di_vaar', 24), ('sukhmani_sahib', 24);
CREATE TABLE line (bani TEXT, id INTEGER, gurbani TEXT, tl_english TEXT, tr_english TEXT, tr_punjabi TEXT,
  shabad_id INTEGER);
WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 72)
INSERT INTO line SELECT bani, i, bani || ' part ' || ((i + 2) / 3) || ' line ' || i, 'ka ga ca ' || i,
  'English translation of line ' || i, 'Punjabi translation of line ' || i, (i + 2) / 3
  FROM part JOIN n ON i <= parts * 3;
CREATE TABLE jaap_sahib AS SELECT id, gurbani, tl_english, tr_english, tr_punjabi, shabad_id FROM line WHERE bani = 'jaap_sahib';
CREATE TABLE twaprasad_swaiye AS SELECT id, gurbani, tl_english, tr_english, tr_punjabi, shabad_id FROM line WHERE bani = 'twaprasad_swaiye';
CREATE TABLE chaupai_sahib AS SELECT id, gurbani, tl_english, tr_english, tr_punjabi, shabad_id FROM line WHERE bani = 'chaupai_sahib';
CREATE TABLE rehras_sahib AS SELECT id, gurbani, tl_english, tr_english, tr_punjabi, shabad_id FROM line WHERE bani = 'rehras_sahib';
CREATE TABLE sohila_sahib AS SELECT id, gurbani, tl_english, tr_english, tr_punjabi, shabad_id FROM line WHERE bani = 'sohila_sahib';
CREATE TABLE ardaas AS SELECT id, gurbani, tl_english, tr_english, tr_punjabi, shabad_id FROM line WHERE bani = 'ardaas';
CREATE TABLE asa_di_vaar AS SELECT id, gurbani, tl_english, tr_english, tr_punjabi, shabad_id FROM line WHERE bani = 'asa_di_vaar';
CREATE TABLE sukhmani_sahib AS SELECT id, gurbani, tl_english, tr_english, tr_punjabi, shabad_id FROM line WHERE bani = 'sukhmani_sahib';
DROP TABLE part;
DROP TABLE line;
