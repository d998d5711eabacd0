-- Stand-in for the call server's database (the app's server and its database are not served),
-- written from the app's stored-procedure calls. Loaded by stubs/start-servers.sh before
-- procedures.sql; it drops and recreates the database, so every start begins from this seed.
-- Positions: pos_x/pos_y are Bessel longitude/latitude x 10^6 (what the procedures exchange),
-- wgs_x/wgs_y the same points in WGS84 x 10^6 (what packet 29 receives); both converted with the
-- app's own geo.convert.CoordinateConverter.

DROP DATABASE IF EXISTS smartapp;
CREATE DATABASE smartapp CHARACTER SET utf8mb4 COLLATE utf8mb4_unicode_ci;
USE smartapp;

-- Key/value settings: texts, URLs and the mail server handed to the app.
CREATE TABLE setting (
  name  VARCHAR(50) PRIMARY KEY,
  value TEXT NOT NULL
);

CREATE TABLE company (
  company_id      INT PRIMARY KEY,
  name            VARCHAR(100) NOT NULL,
  branch          VARCHAR(100) NOT NULL DEFAULT '',
  tel             VARCHAR(20) NOT NULL,
  owner           VARCHAR(50) NOT NULL DEFAULT '',
  location        VARCHAR(200) NOT NULL DEFAULT '',
  email           VARCHAR(100) NOT NULL DEFAULT '',
  biz_no          VARCHAR(20) NOT NULL DEFAULT '',
  base_charge     INT NOT NULL,          -- fare up to base_km
  base_km         INT NOT NULL,
  charge_per_km   INT NOT NULL,          -- each further km
  via_charge      INT NOT NULL           -- each via stop
);

-- Corporate groups (nGNo): deferred-pay customers with a monthly limit.
CREATE TABLE corporation (
  gno          INT PRIMARY KEY,
  name         VARCHAR(100) NOT NULL,
  viewer_type  INT NOT NULL DEFAULT 101,
  limit_count  INT NOT NULL,
  limit_amount INT NOT NULL
);

CREATE TABLE customer (
  cno          INT AUTO_INCREMENT PRIMARY KEY,
  company_id   INT NOT NULL,
  phone        VARCHAR(20) NOT NULL,
  name         VARCHAR(50) NOT NULL DEFAULT '',
  gno          INT NOT NULL DEFAULT 0,
  agree        TINYINT NOT NULL DEFAULT 0,
  car_stick    TINYINT NOT NULL DEFAULT 0,
  car_name     VARCHAR(50) NOT NULL DEFAULT '',
  inner_memo   VARCHAR(100) NOT NULL DEFAULT '',
  sex_type     INT NOT NULL DEFAULT 0,
  not_use_app  TINYINT NOT NULL DEFAULT 0,
  link_title   VARCHAR(50) NOT NULL DEFAULT '',   -- the custom link the drawer offers, if any
  link_url     VARCHAR(200) NOT NULL DEFAULT '',
  KEY (phone)
);

-- Administrative areas. Ids from 2,000,000 up are li (villages) whose parent_id is their dong.
CREATE TABLE dong (
  dong_id   INT PRIMARY KEY,
  parent_id INT NOT NULL DEFAULT 0,
  sido      VARCHAR(20) NOT NULL,
  gugun     VARCHAR(20) NOT NULL,
  dong      VARCHAR(20) NOT NULL,
  li        VARCHAR(20) NOT NULL DEFAULT '',
  pos_x     INT NOT NULL,
  pos_y     INT NOT NULL
);

-- Places (POI) with their address.
CREATE TABLE place (
  poi_id    INT PRIMARY KEY,
  dong_id   INT NOT NULL,
  li_id     INT NOT NULL DEFAULT 0,
  name      VARCHAR(100) NOT NULL,
  jibun     VARCHAR(50) NOT NULL,
  road_addr VARCHAR(200) NOT NULL,
  pos_x     INT NOT NULL,
  pos_y     INT NOT NULL,
  wgs_x     INT NOT NULL,
  wgs_y     INT NOT NULL
);

CREATE TABLE rider (
  company_id INT NOT NULL,
  rno        INT NOT NULL,
  name       VARCHAR(50) NOT NULL,
  mobile     VARCHAR(20) NOT NULL,
  pos_x      INT NOT NULL,
  pos_y      INT NOT NULL,
  poi        VARCHAR(100) NOT NULL DEFAULT '',
  PRIMARY KEY (company_id, rno)
);

-- Orders. state: 10 received, 11 each, 15 allocated, 30 driving, 35 done, 40 cancelled.
-- is_query marks the provisional order filed only to ask the fare of a via route.
CREATE TABLE orders (
  tno            INT AUTO_INCREMENT PRIMARY KEY,
  cno            INT NOT NULL,
  company_id     INT NOT NULL,
  gno            INT NOT NULL DEFAULT 0,
  dt_order       DATETIME NOT NULL,
  dt_final       DATETIME NULL,
  state          INT NOT NULL DEFAULT 10,
  is_query       TINYINT NOT NULL DEFAULT 0,
  start_dong     INT NOT NULL, start_poi INT NOT NULL DEFAULT 0,
  start_x        INT NOT NULL, start_y INT NOT NULL,
  start_name     VARCHAR(200) NOT NULL DEFAULT '', start_jibun VARCHAR(100) NOT NULL DEFAULT '',
  dest_dong      INT NOT NULL, dest_poi INT NOT NULL DEFAULT 0,
  dest_x         INT NOT NULL, dest_y INT NOT NULL,
  dest_name      VARCHAR(200) NOT NULL DEFAULT '', dest_jibun VARCHAR(100) NOT NULL DEFAULT '',
  memo           VARCHAR(1000) NOT NULL DEFAULT '',
  charge         INT NOT NULL DEFAULT 0,
  cash           INT NOT NULL DEFAULT 0,
  credit         INT NOT NULL DEFAULT 0,
  mileage        INT NOT NULL DEFAULT 0,
  up_charge      INT NOT NULL DEFAULT 0,
  card_oid       INT NOT NULL DEFAULT 0,
  card_charge    INT NOT NULL DEFAULT 0,
  card_free      INT NOT NULL DEFAULT 0,
  card_free_type INT NOT NULL DEFAULT 0,
  rider_sex      INT NOT NULL DEFAULT 0,
  car_stick      TINYINT NOT NULL DEFAULT 0,
  consign        TINYINT NOT NULL DEFAULT 0,
  distance       INT NOT NULL DEFAULT 0,      -- in 100 m, as the app sends it
  travel_time    INT NOT NULL DEFAULT 0,
  reserve        TINYINT NOT NULL DEFAULT 0,
  dt_reserve     DATETIME NULL,
  customer_phone VARCHAR(20) NOT NULL DEFAULT '',
  daily          TINYINT NOT NULL DEFAULT 0,
  rider_company  INT NOT NULL DEFAULT 0,
  rno            INT NOT NULL DEFAULT 0,
  KEY (cno, dt_order)
) AUTO_INCREMENT = 100001;

CREATE TABLE order_via (
  tno     INT NOT NULL,
  seq     INT NOT NULL,
  dong_id INT NOT NULL,
  pos_x   INT NOT NULL,
  pos_y   INT NOT NULL,
  name    VARCHAR(200) NOT NULL DEFAULT '',
  PRIMARY KEY (tno, seq)
);

CREATE TABLE order_hidden (
  cno INT NOT NULL,
  tno INT NOT NULL,
  PRIMARY KEY (cno, tno)
);

-- The customer's message inbox.
CREATE TABLE order_log (
  id         INT AUTO_INCREMENT PRIMARY KEY,
  cno        INT NOT NULL,
  tno        INT NOT NULL DEFAULT 0,
  title      VARCHAR(100) NOT NULL,
  message    VARCHAR(500) NOT NULL,
  link_title VARCHAR(100) NOT NULL DEFAULT '',
  link_url   VARCHAR(200) NOT NULL DEFAULT '',
  dt         DATETIME NOT NULL
);

-- Mileage: the balance is the sum of a customer's rows. kind: install, recommend, event, save,
-- spend (negative; a cancel adds it back), extra_save, extra_spend.
CREATE TABLE mileage_log (
  id     INT AUTO_INCREMENT PRIMARY KEY,
  cno    INT NOT NULL,
  dt     DATETIME NOT NULL,
  kind   VARCHAR(16) NOT NULL,
  amount INT NOT NULL,
  label  VARCHAR(50) NOT NULL,
  tno    INT NOT NULL DEFAULT 0,
  expire DATE NULL,
  KEY (cno, dt)
);

-- Card payments made with packet 107; tno is set once the order carrying the payment is placed.
CREATE TABLE card_payment (
  oid          INT AUTO_INCREMENT PRIMARY KEY,
  cno          INT NOT NULL,
  company_id   INT NOT NULL,
  card_id      INT NOT NULL DEFAULT 0,
  card_first4  VARCHAR(4) NOT NULL DEFAULT '',
  card_last4   VARCHAR(4) NOT NULL,
  card_company VARCHAR(50) NOT NULL,
  amount       INT NOT NULL,
  free_charge  INT NOT NULL DEFAULT 0,
  approval_no  VARCHAR(20) NOT NULL,
  state        VARCHAR(10) NOT NULL,      -- APPROVED or CANCELLED
  tno          INT NULL,
  dt           DATETIME NOT NULL,
  dt_cancel    DATETIME NULL
) AUTO_INCREMENT = 500001;

-- Cards kept on the server (billing keys).
CREATE TABLE billkey_card (
  card_id      INT AUTO_INCREMENT PRIMARY KEY,
  cno          INT NOT NULL,
  company_name VARCHAR(50) NOT NULL,
  card_first4  VARCHAR(4) NOT NULL DEFAULT '',
  card_last4   VARCHAR(4) NOT NULL
) AUTO_INCREMENT = 7001;

CREATE TABLE cash_receipt (
  tno      INT PRIMARY KEY,
  cno      INT NOT NULL,
  req_type INT NOT NULL,
  number   VARCHAR(20) NOT NULL,
  amount   INT NOT NULL,
  state    INT NOT NULL,
  message  VARCHAR(30) NOT NULL,
  dt       DATETIME NOT NULL
);

CREATE TABLE mail_log (
  id    INT AUTO_INCREMENT PRIMARY KEY,
  tno   INT NOT NULL,
  email VARCHAR(100) NOT NULL,
  dt    DATETIME NOT NULL
);

CREATE TABLE bank (
  bank_id INT PRIMARY KEY,
  name    VARCHAR(50) NOT NULL
);

CREATE TABLE withdraw_request (
  id      INT AUTO_INCREMENT PRIMARY KEY,
  cno     INT NOT NULL,
  bank_id INT NOT NULL,
  number  VARCHAR(30) NOT NULL,
  owner   VARCHAR(50) NOT NULL,
  amount  INT NOT NULL,
  dt      DATETIME NOT NULL
);

CREATE TABLE auth_code (
  id   INT AUTO_INCREMENT PRIMARY KEY,
  cno  INT NOT NULL,
  code VARCHAR(20) NOT NULL,
  dt   DATETIME NOT NULL
);

CREATE TABLE upload_token (
  token VARCHAR(64) PRIMARY KEY,
  cno   INT NOT NULL,
  dt    DATETIME NOT NULL
);

CREATE TABLE event (
  event_id  INT PRIMARY KEY,
  title     VARCHAR(100) NOT NULL,
  body      TEXT NOT NULL,
  image_url VARCHAR(200) NOT NULL DEFAULT '',
  mileage   INT NOT NULL DEFAULT 0
);

CREATE TABLE event_entry (
  event_id INT NOT NULL,
  cno      INT NOT NULL,
  name     VARCHAR(50) NOT NULL,
  address  VARCHAR(200) NOT NULL,
  dt       DATETIME NOT NULL,
  PRIMARY KEY (event_id, cno)
);

-- Notice boards: up to three boards per division, each with its messages.
CREATE TABLE board (
  board_id  INT PRIMARY KEY,
  board_div INT NOT NULL,
  title     VARCHAR(100) NOT NULL
);

CREATE TABLE board_message (
  id       INT AUTO_INCREMENT PRIMARY KEY,
  board_id INT NOT NULL,
  dt       DATETIME NOT NULL,
  title    VARCHAR(200) NOT NULL,
  body     TEXT NOT NULL
);

-- Recommenders a customer registered (the recommender gets the mileage).
CREATE TABLE recommend (
  id              INT AUTO_INCREMENT PRIMARY KEY,
  cno             INT NOT NULL,
  recommender_cno INT NOT NULL,
  phone           VARCHAR(20) NOT NULL,
  mileage         INT NOT NULL,
  dt              DATETIME NOT NULL
);

CREATE TABLE accident (
  accident_id INT AUTO_INCREMENT PRIMARY KEY,
  tno         INT NOT NULL,
  cno         INT NOT NULL,
  type        VARCHAR(50) NOT NULL,
  content     VARCHAR(1000) NOT NULL,
  url1        VARCHAR(300) NOT NULL DEFAULT '',
  url2        VARCHAR(300) NOT NULL DEFAULT '',
  url3        VARCHAR(300) NOT NULL DEFAULT '',
  phone       VARCHAR(20) NOT NULL DEFAULT '',
  cancelled   TINYINT NOT NULL DEFAULT 0,
  dt          DATETIME NOT NULL
);

-- Positions the customer sent with an order by phone.
CREATE TABLE phone_info (
  id    INT AUTO_INCREMENT PRIMARY KEY,
  cno   INT NOT NULL,
  pos_x INT NOT NULL,
  pos_y INT NOT NULL,
  dt    DATETIME NOT NULL
);

-- ---------------------------------------------------------------------------------------------
-- Seed

INSERT INTO setting (name, value) VALUES
  ('web_base_url', 'http://127.0.0.1:9180'),
  ('smtp_server', '127.0.0.1'),
  ('smtp_port', '9125'),
  ('smtp_login_id', 'receipt'),
  ('smtp_login_pw', 'receipt'),
  ('sender_email', 'receipt@localhost'),
  ('sender_email_name', '스마트 대리운전'),
  ('short_url', 'http://127.0.0.1:9180/r'),
  ('recommend_ment', '스마트 대리운전 앱으로 편하게 부르세요.'),
  ('withdraw_ment', '마일리지는 10,000점 이상부터 출금할 수 있습니다.'),
  ('mileage_use_ment', '마일리지는 1,000점 이상부터 100점 단위로 사용할 수 있습니다.'),
  ('recommend_popup_ment', '추천인을 등록하면 추천하신 분께 마일리지를 드립니다.'),
  ('mileage_ment', '운행 요금의 5%가 마일리지로 적립됩니다.'),
  ('card_free_percent', '0'),
  ('install_mileage', '2000'),
  ('agree_1', '서비스 이용약관\n제1조 (목적) 이 약관은 @1(@2)이 제공하는 대리운전 서비스의 이용 조건을 정합니다.'),
  ('agree_2', '제2조 (서비스) 회사는 고객의 차량을 고객을 대신하여 운전하는 서비스를 제공합니다.'),
  ('agree_3', '문의: @3, @4 (대표 @5, @6)'),
  ('agree_4', '개인정보 수집 및 이용 동의\n개인정보 처리방침: @2는 전화번호와 위치를 배차와 요금 정산에만 사용합니다.'),
  ('agree_5', '위치기반서비스 이용약관\n@1은 출발지 확인을 위해 단말기의 위치를 이용합니다.'),
  ('agree_6', '위치정보는 배차가 끝나면 보관하지 않습니다.'),
  ('agree_7', '위치정보 관리책임자: @5 (@4)');

INSERT INTO company (company_id, name, branch, tel, owner, location, email, biz_no,
                     base_charge, base_km, charge_per_km, via_charge) VALUES
  (1001, '스마트 대리운전', '강남지사', '0212345678', '김대표', '서울 강남구 역삼동 858',
   'help@localhost', '1234567890', 15000, 5, 1000, 5000);

INSERT INTO corporation (gno, name, viewer_type, limit_count, limit_amount) VALUES
  (301, '테스트 법인', 101, 30, 1000000);

INSERT INTO customer (cno, company_id, phone, name, gno, agree, car_stick, car_name, inner_memo) VALUES
  (5001, 1001, '01012345678', '홍길동', 0, 1, 0, '쏘나타', ''),
  (5002, 1001, '01098765432', '김철수', 0, 1, 0, '', ''),
  -- a customer who has not agreed to the terms yet; a phone with two accounts (personal, corporate)
  (5101, 1001, '01055550001', '이약관', 0, 0, 0, '', ''),
  (5102, 1001, '01055550002', '박이중', 0, 1, 0, '', ''),
  (5103, 1001, '01055550002', '박이중 법인', 301, 1, 0, '', '');

INSERT INTO dong (dong_id, parent_id, sido, gugun, dong, li, pos_x, pos_y) VALUES
  (101, 0, '서울', '강남구', '역삼동', '', 127038576, 37497826),
  (102, 0, '서울', '강남구', '대치동', '', 127051117, 37501707),
  (103, 0, '서울', '강남구', '삼성동', '', 127061151, 37508839),
  (201, 0, '서울', '용산구', '동자동', '', 126972816, 37551911),
  (202, 0, '서울', '중구', '태평로1가', '', 126980505, 37563823),
  (301, 0, '서울', '송파구', '신천동', '', 127102227, 37510504),
  (401, 0, '경기', '양평군', '양평읍', '', 127488754, 37489797),
  (2000401, 401, '경기', '양평군', '양평읍', '양근리', 127488754, 37489797);

INSERT INTO place (poi_id, dong_id, li_id, name, jibun, road_addr, pos_x, pos_y, wgs_x, wgs_y) VALUES
  (90001, 101, 0, '강남역', '858', '서울 강남구 강남대로 396', 127029730, 37495146, 127027610, 37497942),
  (90002, 101, 0, '역삼역', '804', '서울 강남구 테헤란로 156', 127038576, 37497826, 127036456, 37500622),
  (90003, 102, 0, '선릉역', '1002', '서울 강남구 선릉로 580', 127051117, 37501707, 127048995, 37504503),
  (90004, 103, 0, '코엑스', '159', '서울 강남구 영동대로 513', 127061151, 37508839, 127059028, 37511634),
  (90005, 201, 0, '서울역', '43-205', '서울 용산구 한강대로 405', 126972816, 37551911, 126970700, 37554700),
  (90006, 202, 0, '서울시청', '31', '서울 중구 세종대로 110', 126980505, 37563823, 126978388, 37566610),
  (90007, 301, 0, '잠실역', '7-18', '서울 송파구 올림픽로 265', 127102227, 37510504, 127100100, 37513300),
  (90008, 401, 2000401, '양평역', '146', '경기 양평군 양평읍 역전길 30', 127488754, 37489797, 127486593, 37492602);

INSERT INTO rider (company_id, rno, name, mobile, pos_x, pos_y, poi) VALUES
  (1001, 11, '이기사', '01090000011', 127031200, 37496100, '강남역 11번 출구'),
  (1001, 12, '박기사', '01090000012', 127037900, 37498300, '역삼역 3번 출구'),
  (1001, 13, '최기사', '01090000013', 126975300, 37552400, '서울역 광장');

INSERT INTO orders (tno, cno, company_id, dt_order, dt_final, state, start_dong, start_poi, start_x, start_y,
                    start_name, start_jibun, dest_dong, dest_poi, dest_x, dest_y, dest_name, dest_jibun,
                    charge, cash, mileage, distance, travel_time, customer_phone, rider_company, rno) VALUES
  (100001, 5001, 1001, TIMESTAMP(CURDATE() - INTERVAL 3 DAY, '22:10:00'),
   TIMESTAMP(CURDATE() - INTERVAL 3 DAY, '22:55:00'), 35,
   101, 90001, 127029730, 37495146, '역삼동 858번지 강남역', '858번지',
   201, 90005, 126972816, 37551911, '동자동 43-205번지 서울역', '43-205번지',
   25000, 25000, 0, 92, 1500, '01012345678', 1001, 11),
  (100002, 5001, 1001, TIMESTAMP(CURDATE() - INTERVAL 10 DAY, '23:40:00'), NULL, 40,
   103, 90004, 127061151, 37508839, '삼성동 159번지 코엑스', '159번지',
   301, 90007, 127102227, 37510504, '신천동 7-18번지 잠실역', '7-18번지',
   15000, 15000, 0, 40, 700, '01012345678', 0, 0);

INSERT INTO mileage_log (cno, dt, kind, amount, label, tno, expire) VALUES
  (5001, NOW() - INTERVAL 30 DAY, 'install', 2000, '앱 설치 적립', 0, CURDATE() + INTERVAL 335 DAY),
  (5001, NOW() - INTERVAL 20 DAY, 'event', 1000, '이벤트 적립', 0, CURDATE() + INTERVAL 345 DAY),
  (5001, TIMESTAMP(CURDATE() - INTERVAL 3 DAY, '22:55:00'), 'save', 1250, '운행 적립', 100001, CURDATE() + INTERVAL 362 DAY);

INSERT INTO order_log (cno, tno, title, message, dt) VALUES
  (5001, 100001, '운행 완료', '강남역에서 서울역까지 운행이 완료되었습니다.', TIMESTAMP(CURDATE() - INTERVAL 3 DAY, '22:55:00')),
  (5001, 100002, '주문 취소', '코엑스에서 잠실역까지 주문이 취소되었습니다.', TIMESTAMP(CURDATE() - INTERVAL 10 DAY, '23:45:00'));

INSERT INTO billkey_card (card_id, cno, company_name, card_first4, card_last4) VALUES
  (7001, 5001, '[신한]', '4518', '1234');

INSERT INTO bank (bank_id, name) VALUES
  (4, '국민은행'), (11, '농협은행'), (20, '우리은행'), (81, '하나은행'), (88, '신한은행');

INSERT INTO event (event_id, title, body, image_url, mileage) VALUES
  (1, '첫 이용 감사 이벤트', '이벤트에 응모하시면 마일리지 1,000점을 드립니다.', '', 1000);

INSERT INTO board (board_id, board_div, title) VALUES
  (1, 1, '공지사항'),
  (2, 2, '자주 묻는 질문');

INSERT INTO board_message (board_id, dt, title, body) VALUES
  (1, NOW() - INTERVAL 5 DAY, '서비스 지역 안내', '서울 전 지역과 경기 일부 지역에서 이용할 수 있습니다.'),
  (1, NOW() - INTERVAL 1 DAY, '연말 요금 안내', '연말에는 배차가 늦어질 수 있습니다.'),
  (2, NOW() - INTERVAL 7 DAY, '요금은 어떻게 정해지나요?', '기본 5km 15,000원, 이후 1km마다 1,000원, 경유지마다 5,000원입니다.');
