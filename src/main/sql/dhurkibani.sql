-- Placeholder data for the dhurkibani database (the scripture text itself is not bundled).
-- Shabads 1..5541 with two lines each, spread over Angs 1..1430. Each line's transliteration has six
-- words; search_english holds the first letter of each word.
CREATE TABLE gurbani (id INTEGER PRIMARY KEY, shabad_id INTEGER, gurbani TEXT, gurbani_unicode TEXT,
  tl_english TEXT, tr_english TEXT, tr_punjabi TEXT, source_english TEXT, author_english TEXT,
  author_gurmukhi TEXT, raag_english TEXT, raag_gurmukhi TEXT, ang INTEGER, search_english TEXT);
CREATE TABLE search_history (id INTEGER PRIMARY KEY AUTOINCREMENT, shabad_id INTEGER, tuk_id INTEGER,
  date_created TEXT DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE bookmarks (id INTEGER PRIMARY KEY AUTOINCREMENT, shabad_id INTEGER, tuk_id INTEGER,
  shabad_order INTEGER, date_created TEXT DEFAULT CURRENT_TIMESTAMP);

WITH RECURSIVE line(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM line WHERE n < 11082),
  -- six letters a line, the base-16 digits of a scramble of its id, so no two lines share them
  word(n, s, h) AS (SELECT n, (n + 1) / 2, (n * 40503) % 16777216 FROM line),
  letter(n, s, l0, l1, l2, l3, l4, l5) AS (SELECT n, s,
    substr('kgcjtdnpbmyrlvsh', (h & 15) + 1, 1), substr('kgcjtdnpbmyrlvsh', ((h >> 4) & 15) + 1, 1),
    substr('kgcjtdnpbmyrlvsh', ((h >> 8) & 15) + 1, 1), substr('kgcjtdnpbmyrlvsh', ((h >> 12) & 15) + 1, 1),
    substr('kgcjtdnpbmyrlvsh', ((h >> 16) & 15) + 1, 1), substr('kgcjtdnpbmyrlvsh', ((h >> 20) & 15) + 1, 1)
    FROM word)
INSERT INTO gurbani SELECT n, s, 'Line ' || n, 'Line ' || n,
  l0 || 'a ' || l1 || 'a ' || l2 || 'a ' || l3 || 'a ' || l4 || 'a ' || l5 || 'a',
  'English translation of line ' || n, 'Punjabi translation of line ' || n, 'Sri Guru Granth Sahib',
  'Author ' || (s % 6 + 1), 'Author ' || (s % 6 + 1), 'Raag ' || (s % 31 + 1), 'Raag ' || (s % 31 + 1),
  (s - 1) * 1430 / 5541 + 1, l0 || l1 || l2 || l3 || l4 || l5
  FROM letter;
