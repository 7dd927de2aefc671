-- Sample key "main": built into the asset main/databases/main.db by tools/aapt.sh (sqlite3 db < this file, run in src/main/sql).
-- Thumbnails: main/thumbs/<thumbnail_path>; images: main/images/<filename>; factsheets: main/text/<fact_sheet_path>.

.read key-schema.inc


-- feature: _id, name, comments, fact_sheet_path, feature_type, group_id, has_fact_sheet, has_images, has_thumbnail, include_in_best, list_name, match_type, thumbnail_path, units
INSERT INTO feature VALUES (1, 'Symptoms on the plant', NULL, NULL, 3, -1, 0, 0, 1, 0, 'Symptoms on the plant', 0, 'f1.png', NULL);
INSERT INTO feature VALUES (2, 'Leaf symptoms', NULL, 'f2.htm', 1, 1, 1, 1, 1, 1, 'Leaf symptoms', 0, 'f2.png', NULL);
INSERT INTO feature VALUES (3, 'Lesion shape', 'shown when leaf spots or lesions are selected', NULL, 1, 1, 0, 0, 1, 1, 'Lesion shape', 0, 'f3.png', NULL);
INSERT INTO feature VALUES (4, 'Stem and sheath symptoms', 'an entity must show all the selected states', NULL, 1, 1, 0, 0, 1, 1, 'Stem and sheath symptoms', 1, 'f4.png', NULL);
INSERT INTO feature VALUES (5, 'Sign of the cause', NULL, NULL, 1, -1, 0, 0, 1, 1, 'Sign of the cause', 0, 'f5.png', NULL);
INSERT INTO feature VALUES (6, 'Lesion length', NULL, NULL, 2, -1, 0, 1, 0, 1, 'Lesion length', 0, NULL, 'mm');
INSERT INTO feature VALUES (7, 'Panicle symptoms', 'in scope once leaf blight and the stem borers are discarded', NULL, 1, -1, 0, 0, 0, 1, 'Panicle symptoms', 0, NULL, NULL);

-- state: _id, name, feature_id, fact_sheet_path, has_fact_sheet, has_images, has_thumbnail, thumbnail_path
INSERT INTO state VALUES (1, 'Spots or lesions', 2, NULL, 0, 0, 1, 's1.png');
INSERT INTO state VALUES (2, 'Yellowing from the leaf tip', 2, NULL, 0, 0, 1, 's2.png');
INSERT INTO state VALUES (3, 'No leaf symptoms', 2, NULL, 0, 0, 0, NULL);
INSERT INTO state VALUES (4, 'Diamond-shaped', 3, 's4.htm', 1, 1, 1, 's4_1.png');
INSERT INTO state VALUES (5, 'Oval', 3, NULL, 0, 0, 1, 's5.png');
INSERT INTO state VALUES (6, 'Irregular, elongated', 3, NULL, 0, 0, 1, 's6.png');
INSERT INTO state VALUES (7, 'Dead heart', 4, 's7.htm', 1, 1, 1, 's7_1.png');
INSERT INTO state VALUES (8, 'White head', 4, NULL, 0, 1, 1, 's8_1.png');
INSERT INTO state VALUES (9, 'Sheath lesions', 4, NULL, 0, 0, 0, NULL);
INSERT INTO state VALUES (10, 'Fungal growth or spores', 5, NULL, 0, 0, 0, NULL);
INSERT INTO state VALUES (11, 'Bacterial ooze', 5, NULL, 0, 0, 0, NULL);
INSERT INTO state VALUES (12, 'Insect larvae or eggs', 5, NULL, 0, 0, 0, NULL);
INSERT INTO state VALUES (13, 'Neck rot', 7, NULL, 0, 0, 0, NULL);
INSERT INTO state VALUES (14, 'Unfilled grains', 7, NULL, 0, 0, 0, NULL);

-- entity: _id, name, comments, entity_type, fact_sheet_path, has_fact_sheet, has_images, has_thumbnail, other_name, parent_id, thumbnail_path
INSERT INTO entity VALUES (1, 'Blast', NULL, 0, 'e1.htm', 1, 1, 1, 'Magnaporthe oryzae', -1, 'e1.png');
INSERT INTO entity VALUES (2, 'Brown spot', NULL, 0, 'e2.htm', 1, 1, 1, 'Bipolaris oryzae', -1, 'e2.png');
INSERT INTO entity VALUES (3, 'Bacterial leaf blight', NULL, 0, 'e3.htm', 1, 1, 1, 'Xanthomonas oryzae', -1, 'e3.png');
INSERT INTO entity VALUES (4, 'Stem borers', NULL, 2, 'e4.htm', 1, 0, 1, 'Lepidoptera', -1, 'e4.png');
INSERT INTO entity VALUES (5, 'Yellow stem borer', NULL, 0, 'e5.htm', 1, 1, 1, 'Scirpophaga incertulas', 4, 'e5.png');
INSERT INTO entity VALUES (6, 'Pink stem borer', NULL, 0, NULL, 0, 0, 0, 'Sesamia inferens', 4, NULL);
INSERT INTO entity VALUES (7, 'Sheath blight', NULL, 0, 'e7.htm', 1, 1, 1, 'Rhizoctonia solani', -1, 'e7.png');
INSERT INTO entity VALUES (8, 'Other insect pests', 'subkey:pests', 0, NULL, 0, 0, 1, 'Insecta', -1, 'e8.png');

-- normal_score: _id, entity_id, feature_id, state_id, value (1 common, 2 rare, 4 uncertain, 8 misinterpreted common)
INSERT INTO normal_score VALUES (1, 1, 2, 1, 1);
INSERT INTO normal_score VALUES (2, 2, 2, 1, 1);
INSERT INTO normal_score VALUES (3, 2, 2, 2, 2);
INSERT INTO normal_score VALUES (4, 3, 2, 2, 1);
INSERT INTO normal_score VALUES (5, 3, 2, 1, 4);
INSERT INTO normal_score VALUES (6, 5, 2, 3, 1);
INSERT INTO normal_score VALUES (7, 6, 2, 3, 1);
INSERT INTO normal_score VALUES (8, 7, 2, 1, 2);
INSERT INTO normal_score VALUES (9, 7, 2, 3, 1);
INSERT INTO normal_score VALUES (10, 8, 2, 2, 8);
INSERT INTO normal_score VALUES (11, 8, 2, 3, 1);
INSERT INTO normal_score VALUES (12, 1, 3, 4, 1);
INSERT INTO normal_score VALUES (13, 2, 3, 5, 1);
INSERT INTO normal_score VALUES (14, 3, 3, 6, 1);
INSERT INTO normal_score VALUES (15, 7, 3, 5, 1);
INSERT INTO normal_score VALUES (16, 7, 3, 6, 2);
INSERT INTO normal_score VALUES (17, 5, 4, 7, 1);
INSERT INTO normal_score VALUES (18, 5, 4, 8, 1);
INSERT INTO normal_score VALUES (19, 6, 4, 7, 1);
INSERT INTO normal_score VALUES (20, 6, 4, 8, 2);
INSERT INTO normal_score VALUES (21, 7, 4, 9, 1);
INSERT INTO normal_score VALUES (22, 1, 4, 8, 2);
INSERT INTO normal_score VALUES (23, 8, 4, 7, 1);
INSERT INTO normal_score VALUES (24, 1, 5, 10, 1);
INSERT INTO normal_score VALUES (25, 2, 5, 10, 1);
INSERT INTO normal_score VALUES (26, 3, 5, 11, 1);
INSERT INTO normal_score VALUES (27, 5, 5, 12, 1);
INSERT INTO normal_score VALUES (28, 6, 5, 12, 1);
INSERT INTO normal_score VALUES (29, 7, 5, 10, 1);
INSERT INTO normal_score VALUES (30, 8, 5, 12, 1);
INSERT INTO normal_score VALUES (31, 1, 7, 13, 1);
INSERT INTO normal_score VALUES (32, 1, 7, 14, 2);
INSERT INTO normal_score VALUES (33, 2, 7, 14, 1);
INSERT INTO normal_score VALUES (34, 7, 7, 14, 2);
INSERT INTO normal_score VALUES (35, 5, 7, 14, 1);
INSERT INTO normal_score VALUES (36, 6, 7, 14, 1);
INSERT INTO normal_score VALUES (37, 3, 7, 14, 4);

-- numeric_score: _id, entity_id, feature_id, value, normal_min, normal_max, outside_min, outside_max
INSERT INTO numeric_score VALUES (1, 1, 6, 1, 10.0, 20.0, 5.0, 30.0);
INSERT INTO numeric_score VALUES (2, 2, 6, 1, 2.0, 8.0, 1.0, 12.0);
INSERT INTO numeric_score VALUES (3, 3, 6, 1, 30.0, 150.0, 15.0, 300.0);
INSERT INTO numeric_score VALUES (4, 7, 6, 1, 10.0, 30.0, 5.0, 60.0);

-- dependency_score: _id, feature_id (dependent), state_id (controlling), value (2 POSITIVE: shown only when the state is selected)
INSERT INTO dependency_score VALUES (1, 3, 1, 2);

-- scoping_score: _id, feature_id, entity_id (out of scope), value
INSERT INTO scoping_score VALUES (1, 7, 3, 1);
INSERT INTO scoping_score VALUES (2, 7, 5, 1);
INSERT INTO scoping_score VALUES (3, 7, 6, 1);

-- subset: _id, name, subset_type (1 features, 2 entities); subset_item: _id, subset_id, item_id
INSERT INTO subset VALUES (1, 'Diseases', 2);
INSERT INTO subset VALUES (2, 'Insect pests', 2);
INSERT INTO subset VALUES (3, 'Leaf and lesion features', 1);
INSERT INTO subset_item VALUES (1, 1, 1);
INSERT INTO subset_item VALUES (2, 1, 2);
INSERT INTO subset_item VALUES (3, 1, 3);
INSERT INTO subset_item VALUES (4, 1, 7);
INSERT INTO subset_item VALUES (5, 2, 4);
INSERT INTO subset_item VALUES (6, 2, 5);
INSERT INTO subset_item VALUES (7, 2, 6);
INSERT INTO subset_item VALUES (8, 2, 8);
INSERT INTO subset_item VALUES (9, 3, 1);
INSERT INTO subset_item VALUES (10, 3, 2);
INSERT INTO subset_item VALUES (11, 3, 3);
INSERT INTO subset_item VALUES (12, 3, 6);

-- images: _id, <item>_id, caption, filename, position, file_size
INSERT INTO entity_image VALUES (1, 1, 'Blast lesions on a leaf', 'e1_1.png', 1, 780);
INSERT INTO entity_image VALUES (2, 1, 'Neck blast', 'e1_2.png', 2, 781);
INSERT INTO entity_image VALUES (3, 2, 'Brown spot lesions', 'e2_1.png', 1, 780);
INSERT INTO entity_image VALUES (4, 2, 'Brown spot on the grains', 'e2_2.png', 2, 780);
INSERT INTO entity_image VALUES (5, 3, 'Leaf blight from the tip', 'e3_1.png', 1, 781);
INSERT INTO entity_image VALUES (6, 5, 'Yellow stem borer moth', 'e5_1.png', 1, 780);
INSERT INTO entity_image VALUES (7, 7, 'Sheath blight lesions', 'e7_1.png', 1, 780);
INSERT INTO feature_image VALUES (1, 2, 'Leaf symptoms', 'f2_1.png', 1, 780);
INSERT INTO feature_image VALUES (2, 6, 'Measuring a lesion', 'f6_1.png', 1, 780);
INSERT INTO state_image VALUES (1, 4, 'Diamond-shaped lesion', 's4_1.png', 1, 781);
INSERT INTO state_image VALUES (2, 7, 'Dead heart', 's7_1.png', 1, 776);
INSERT INTO state_image VALUES (3, 8, 'White head', 's8_1.png', 1, 776);

-- search_index: _id, word, stem, matches ("<entity id> <count> ...")
INSERT INTO search_index VALUES (1, 'blast', 'blast', '1 3');
INSERT INTO search_index VALUES (2, 'brown', 'brown', '2 2');
INSERT INTO search_index VALUES (3, 'spot', 'spot', '2 3');
INSERT INTO search_index VALUES (4, 'spots', 'spot', '1 1 2 2');
INSERT INTO search_index VALUES (5, 'bacterial', 'bacteri', '3 2');
INSERT INTO search_index VALUES (6, 'leaf', 'leaf', '1 1 2 1 3 2');
INSERT INTO search_index VALUES (7, 'blight', 'blight', '3 2 7 2');
INSERT INTO search_index VALUES (8, 'sheath', 'sheath', '7 2 4 1');
INSERT INTO search_index VALUES (9, 'stem', 'stem', '4 2 5 1 6 1');
INSERT INTO search_index VALUES (10, 'borer', 'borer', '4 2 5 2 6 2');
INSERT INTO search_index VALUES (11, 'borers', 'borer', '4 1');
INSERT INTO search_index VALUES (12, 'yellow', 'yellow', '5 1 3 1');
INSERT INTO search_index VALUES (13, 'pink', 'pink', '6 1');
INSERT INTO search_index VALUES (14, 'insect', 'insect', '8 2 5 1');
INSERT INTO search_index VALUES (15, 'pests', 'pest', '8 1');
INSERT INTO search_index VALUES (16, 'lesion', 'lesion', '1 2 2 1 7 1');
INSERT INTO search_index VALUES (17, 'lesions', 'lesion', '1 1 7 1');
INSERT INTO search_index VALUES (18, 'fungus', 'fungus', '1 1 2 1 7 1');
INSERT INTO search_index VALUES (19, 'larvae', 'larva', '5 1 6 1 8 1');
INSERT INTO search_index VALUES (20, 'magnaporthe', 'magnaporth', '1 1');
INSERT INTO search_index VALUES (21, 'xanthomonas', 'xanthomona', '3 1');
INSERT INTO search_index VALUES (22, 'rhizoctonia', 'rhizoctonia', '7 1');
