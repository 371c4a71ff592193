-- Lookup database bundled as assets/databases/arabiccurrencyconverter.sqlite (the build runs this script).
PRAGMA user_version = 5;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE zcurrency (z_pk INTEGER PRIMARY KEY, zcode TEXT, zarabicname TEXT, zenglishname TEXT, zsymbol TEXT, zisdefault INTEGER);
CREATE TABLE zcountry (z_pk INTEGER PRIMARY KEY, zcurrency INTEGER, zcountrycode TEXT);
CREATE TABLE zfavorite (z_pk INTEGER PRIMARY KEY, zcurrency INTEGER);
CREATE TABLE zexchangerate (z_pk INTEGER PRIMARY KEY, zfromcurrency INTEGER, ztocurrency INTEGER, zrate REAL, zupdatedatetime INTEGER);
INSERT INTO zcurrency VALUES
 (1, 'USD', 'دولار أمريكي', 'US Dollar', '$', 1),
 (2, 'EUR', 'يورو', 'Euro', '€', 0),
 (3, 'GBP', 'جنيه إسترليني', 'British Pound', '£', 0),
 (4, 'SAR', 'ريال سعودي', 'Saudi Riyal', 'ر.س', 0),
 (5, 'EGP', 'جنيه مصري', 'Egyptian Pound', 'ج.م', 0),
 (6, 'AED', 'درهم إماراتي', 'UAE Dirham', 'د.إ', 0),
 (7, 'KWD', 'دينار كويتي', 'Kuwaiti Dinar', 'د.ك', 0),
 (8, 'QAR', 'ريال قطري', 'Qatari Riyal', 'ر.ق', 0),
 (9, 'BHD', 'دينار بحريني', 'Bahraini Dinar', 'د.ب', 0),
 (10, 'IQD', 'دينار عراقي', 'Iraqi Dinar', 'د.ع', 0),
 (11, 'JOD', 'دينار أردني', 'Jordanian Dinar', 'د.أ', 0),
 (12, 'OMR', 'ريال عماني', 'Omani Rial', 'ر.ع', 0),
 (13, 'XAU', 'ذهب (أونصة)', 'Gold (Ounce)', 'XAU', 0),
 (14, 'XAG', 'فضة (أونصة)', 'Silver (Ounce)', 'XAG', 0),
 (15, 'XDR', 'حقوق السحب الخاصة', 'Special Drawing Rights', 'XDR', 0),
 (16, 'CHF', 'فرنك سويسري', 'Swiss Franc', 'Fr', 0),
 (17, 'JPY', 'ين ياباني', 'Japanese Yen', '¥', 0),
 (18, 'TRY', 'ليرة تركية', 'Turkish Lira', '₺', 0);
INSERT INTO zcountry (zcurrency, zcountrycode) VALUES
 (1, 'US'), (2, 'FR'), (2, 'DE'), (3, 'GB'), (4, 'SA'), (5, 'EG'), (6, 'AE'), (7, 'KW'), (8, 'QA'),
 (9, 'BH'), (10, 'IQ'), (11, 'JO'), (12, 'OM'), (16, 'CH'), (17, 'JP'), (18, 'TR');
INSERT INTO zfavorite (zcurrency) VALUES (1), (2), (4), (5), (6);
CREATE TEMP TABLE usdrate (code TEXT, rate REAL);
INSERT INTO usdrate VALUES ('USD', 1), ('EUR', 0.92), ('GBP', 0.79), ('SAR', 3.75), ('EGP', 48.5), ('AED', 3.6725),
 ('KWD', 0.307), ('QAR', 3.64), ('BHD', 0.376), ('IQD', 1310), ('JOD', 0.709), ('OMR', 0.385), ('XAU', 0.00038),
 ('XAG', 0.033), ('XDR', 0.75), ('CHF', 0.88), ('JPY', 150), ('TRY', 34);
INSERT INTO zexchangerate (zfromcurrency, ztocurrency, zrate, zupdatedatetime)
 SELECT a.z_pk, b.z_pk, ub.rate / ua.rate, 1780315200000
 FROM zcurrency a, zcurrency b, usdrate ua, usdrate ub
 WHERE ua.code = a.zcode AND ub.code = b.zcode
 ORDER BY a.z_pk, b.z_pk;
DROP TABLE usdrate;
