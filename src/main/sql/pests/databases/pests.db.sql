-- Sample key "pests": built into the asset pests/databases/pests.db by tools/aapt.sh (sqlite3 db < this file, run in src/main/sql).
-- Thumbnails: pests/thumbs/<thumbnail_path>; images: pests/images/<filename>; factsheets: pests/text/<fact_sheet_path>.

.read key-schema.inc


-- feature: _id, name, comments, fact_sheet_path, feature_type, group_id, has_fact_sheet, has_images, has_thumbnail, include_in_best, list_name, match_type, thumbnail_path, units
INSERT INTO feature VALUES (1, 'Insect seen', NULL, NULL, 1, -1, 0, 0, 0, 1, 'Insect seen', 0, NULL, NULL);
INSERT INTO feature VALUES (2, 'Damage', NULL, NULL, 1, -1, 0, 0, 0, 1, 'Damage', 0, NULL, NULL);

-- state: _id, name, feature_id, fact_sheet_path, has_fact_sheet, has_images, has_thumbnail, thumbnail_path
INSERT INTO state VALUES (1, 'Planthopper', 1, NULL, 0, 0, 0, NULL);
INSERT INTO state VALUES (2, 'Caterpillar in folded leaf', 1, NULL, 0, 0, 0, NULL);
INSERT INTO state VALUES (3, 'Small fly (midge)', 1, NULL, 0, 0, 0, NULL);
INSERT INTO state VALUES (4, 'Hopperburn (patches of dried plants)', 2, NULL, 0, 0, 0, NULL);
INSERT INTO state VALUES (5, 'Folded, scraped leaves', 2, NULL, 0, 0, 0, NULL);
INSERT INTO state VALUES (6, 'Onion leaf (silver shoot)', 2, NULL, 0, 0, 0, NULL);

-- entity: _id, name, comments, entity_type, fact_sheet_path, has_fact_sheet, has_images, has_thumbnail, other_name, parent_id, thumbnail_path
INSERT INTO entity VALUES (1, 'Brown planthopper', NULL, 0, 'e1.htm', 1, 0, 1, 'Nilaparvata lugens', -1, 'e1.png');
INSERT INTO entity VALUES (2, 'Rice leaffolder', NULL, 0, NULL, 0, 0, 1, 'Cnaphalocrocis medinalis', -1, 'e2.png');
INSERT INTO entity VALUES (3, 'Rice gall midge', NULL, 0, NULL, 0, 0, 1, 'Orseolia oryzae', -1, 'e3.png');

-- normal_score: _id, entity_id, feature_id, state_id, value (1 common, 2 rare, 4 uncertain, 8 misinterpreted common)
INSERT INTO normal_score VALUES (1, 1, 1, 1, 1);
INSERT INTO normal_score VALUES (2, 2, 1, 2, 1);
INSERT INTO normal_score VALUES (3, 3, 1, 3, 1);
INSERT INTO normal_score VALUES (4, 1, 2, 4, 1);
INSERT INTO normal_score VALUES (5, 2, 2, 5, 1);
INSERT INTO normal_score VALUES (6, 3, 2, 6, 1);
INSERT INTO normal_score VALUES (7, 3, 2, 4, 4);

-- numeric_score: _id, entity_id, feature_id, value, normal_min, normal_max, outside_min, outside_max

-- dependency_score: _id, feature_id (dependent), state_id (controlling), value (2 POSITIVE: shown only when the state is selected)

-- scoping_score: _id, feature_id, entity_id (out of scope), value

-- subset: _id, name, subset_type (1 features, 2 entities); subset_item: _id, subset_id, item_id

-- images: _id, <item>_id, caption, filename, position, file_size

-- search_index: _id, word, stem, matches ("<entity id> <count> ...")
INSERT INTO search_index VALUES (1, 'planthopper', 'planthopp', '1 2');
INSERT INTO search_index VALUES (2, 'brown', 'brown', '1 1');
INSERT INTO search_index VALUES (3, 'leaffolder', 'leaffold', '2 2');
INSERT INTO search_index VALUES (4, 'gall', 'gall', '3 1');
INSERT INTO search_index VALUES (5, 'midge', 'midg', '3 2');
