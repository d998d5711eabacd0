-- Stand-in for the call server's stored procedures (not served), written from the app's calls in
-- SessionManager/MainApp: each d2md_* procedure that a job calls, with the IN/OUT parameters in the
-- order the app adds them and the result columns the app reads (by name, or by position where it
-- reads by position). The call server (stubs/java/callserver/CallServer.java) runs them with the
-- parameters as sent; the logged-in customer is in the session variables @cno, @company_id and
-- @phone, the service's alias code (164d, or 173m for SmartQuick) in @alias.
-- The srv_packet_<sub> procedures answer the other packets (29, 103, 104, 107).
-- Loaded by stubs/start-servers.sh after schema.sql.

USE smartapp;

DELIMITER //

-- ---------------------------------------------------------------------------------------------
-- Helpers

CREATE FUNCTION fn_setting(p_name VARCHAR(50)) RETURNS TEXT READS SQL DATA
  RETURN IFNULL((SELECT value FROM setting WHERE name = p_name), '')//

-- Distance in metres between two points given in degrees x 10^6 (flat-earth approximation).
CREATE FUNCTION fn_dist(x1 INT, y1 INT, x2 INT, y2 INT) RETURNS INT DETERMINISTIC
  RETURN ROUND(SQRT(POW((x1 - x2) * 0.11132 * COS(RADIANS((y1 + y2) / 2000000)), 2)
                  + POW((y1 - y2) * 0.11054, 2)))//

CREATE FUNCTION fn_mileage(p_cno INT) RETURNS INT READS SQL DATA
  RETURN (SELECT IFNULL(SUM(amount), 0) FROM mileage_log WHERE cno = p_cno)//

-- Start of the business day: orders of "today" are those from 07:00 on.
CREATE FUNCTION fn_day_start() RETURNS DATETIME NOT DETERMINISTIC
  RETURN TIMESTAMP(DATE(NOW() - INTERVAL 7 HOUR), '07:00:00')//

-- Fare: base up to base_km, then per started km, plus each via stop; rounded up to 1,000 won.
CREATE FUNCTION fn_fare(p_company INT, p_metres INT, p_vias INT) RETURNS INT READS SQL DATA
BEGIN
  DECLARE v_fare INT;
  SELECT base_charge + GREATEST(0, CEIL(p_metres / 1000) - base_km) * charge_per_km + GREATEST(p_vias, 0) * via_charge
    INTO v_fare FROM company WHERE company_id = p_company;
  RETURN CEIL(IFNULL(v_fare, 0) / 1000) * 1000;
END//

CREATE FUNCTION fn_state_name(p_state INT) RETURNS VARCHAR(10) DETERMINISTIC
  RETURN CASE p_state WHEN 10 THEN '접수' WHEN 11 THEN '개별' WHEN 15 THEN '배차' WHEN 30 THEN '운행'
                      WHEN 35 THEN '완료' WHEN 40 THEN '취소' ELSE '대기' END//

DELIMITER ;

-- One order as the order lists read it.
CREATE VIEW v_order AS
SELECT o.cno, o.is_query, o.dt_order,
       o.tno AS nTNo, o.card_oid AS nCardOid,
       DATE_FORMAT(o.dt_order, '%Y-%m-%d %H:%i:%s') AS sDate,
       IFNULL(CONCAT_WS(' ', sd.sido, sd.gugun), '') AS sStartGu, o.start_name AS sStart,
       o.start_x AS nStartPosX, o.start_y AS nStartPosY, o.start_dong AS nStartRealDongID,
       IFNULL(CONCAT_WS(' ', dd.sido, dd.gugun), '') AS sDestGu, o.dest_name AS sDest,
       o.dest_x AS nDestPosX, o.dest_y AS nDestPosY, o.dest_dong AS nDestRealDongID,
       IFNULL(r.name, '') AS sRName, IFNULL(r.mobile, '') AS sRMobile,
       o.rider_company AS nRiderCompany, o.rno AS nRNo,
       o.state AS nState,
       IF(o.card_oid <> 0, 114, 0) AS nCreditCardType,
       IF(o.credit > 0, 1, 0) AS nPayType,
       o.charge + o.up_charge AS nCharge, o.cash AS nChargeCash, o.card_charge AS nChargeCard,
       0 AS nChargeCardTax, o.mileage AS nChargeMileage, o.credit AS nChargeDef,
       0 AS nUpChargeForNotAllocate, o.up_charge AS nUpChargeCustomer,
       o.reserve AS nReserveAfter, o.dt_reserve AS dtReserve,
       IF(o.cash > 0, 1, 0) AS nAblePayCash, IF(cr.tno IS NULL, 0, 1) AS nAblePayCashIssue,
       o.car_stick AS bCarStick, o.consign AS bTran,
       fn_state_name(o.state) AS sState,
       CASE WHEN o.card_oid <> 0 THEN '카드' WHEN o.credit > 0 THEN '후불'
            WHEN o.cash = 0 AND o.mileage > 0 THEN '마일리지' ELSE '현금' END AS sPayType,
       o.gno AS nGNo,
       IFNULL(DATE_FORMAT(o.dt_final, '%Y-%m-%d %H:%i:%s'), '') AS sFinalDate,
       0 AS nChargeRevise, 0 AS lANo, 0 AS nHasPhoto, '' AS sInsuranceID, '' AS sInsuraceNumber,
       o.card_oid AS nOID
FROM orders o
LEFT JOIN dong sd ON sd.dong_id = o.start_dong
LEFT JOIN dong dd ON dd.dong_id = o.dest_dong
LEFT JOIN rider r ON r.company_id = o.rider_company AND r.rno = o.rno
LEFT JOIN cash_receipt cr ON cr.tno = o.tno;

-- What a corporate group has left this month.
CREATE VIEW v_corp_remain AS
SELECT c.gno, c.viewer_type,
       c.limit_count - COUNT(o.tno) AS remain_count,
       c.limit_amount - IFNULL(SUM(o.credit), 0) AS remain_amount
FROM corporation c
LEFT JOIN orders o ON o.gno = c.gno AND o.state <> 40 AND o.is_query = 0
                  AND o.dt_order >= DATE_FORMAT(NOW(), '%Y-%m-01')
GROUP BY c.gno, c.viewer_type, c.limit_count, c.limit_amount;

DELIMITER //

-- ---------------------------------------------------------------------------------------------
-- Login and user

-- SmartQuick (alias 173m) reads its own columns: company, department, manager, phone, address.
CREATE PROCEDURE d2md_change_customer_cno2(IN p_code VARCHAR(50))
BEGIN
  IF @alias = '173m' THEN
    SELECT c.company_id AS nCompanyId, c.cno AS nCNo, c.name AS sCompany, co.branch AS sDepart, co.owner AS sManager,
           c.phone AS sPhone, co.location AS sAddress, co.name AS sCompanyName
    FROM customer c JOIN company co ON co.company_id = c.company_id
    WHERE c.phone = @phone ORDER BY c.cno;
  ELSE
    SELECT c.company_id AS nCompanyId, c.cno AS nCNo, c.name AS sCompany, c.phone AS sPhone,
           co.name AS sCompanyName, c.gno AS nGNo
    FROM customer c JOIN company co ON co.company_id = c.company_id
    WHERE c.phone = @phone ORDER BY c.cno;
  END IF;
END//

-- Columns 20 and 21 are read by position (owner, location).
-- An offered fare may be lowered by up to 20 %, not below 15,000 won.
CREATE PROCEDURE d2md_select_customer_info_for_logi_app_11(IN p_version VARCHAR(50))
  SELECT c.cno AS nCNo, fn_mileage(c.cno) AS nMileage, 1000 AS nMileageMinUse, 0 AS nMaxUseMileage,
         10000 AS nWithdrawAbleMileage, co.tel AS sCompanyTel, 1000 AS nRecommendMileage,
         100 AS nMileageToCashPer,
         EXISTS (SELECT 1 FROM orders o WHERE o.cno = c.cno AND o.is_query = 0 AND o.dt_order >= fn_day_start()) AS bRcpToday,
         100 AS nUseMilegeUnit, 1000 AS nChargeUnit, 1000 AS nWithdrawMileageUnit, 0 AS nFeeType,
         fn_setting('mileage_ment') AS sMileageMent, 0 AS bTodayInstall,
         c.agree AS bAgreeRallaTor, co.name AS sAgreeCompanyName, co.email AS sAgreeEmail, co.tel AS sAgreeHp,
         co.biz_no AS sAgreeBizNo, co.owner AS sAgreeOwner, co.location AS sAgreeLocation,
         1 AS nUseCustomerCancel, 1 AS nUseCustomerCancelReserve, 1 AS nUseCustomerChangeCharge, 1 AS nUseMileage,
         1 AS nUseAbleGeneralApp, 1 AS nUseApp, 1 AS nUseCustomerChangeChargeDown, 20 AS nCustomerChangeChargeDownPer,
         15000 AS nCustomerChangeChargeDownWon, 1 AS bUseCardPay, 0 AS bNeedUpdate,
         '경유지 요금은 상담원이 확인 후 알려드립니다.' AS sViaWarningMent,
         '요금은 교통 상황에 따라 달라질 수 있습니다.' AS sChargeWarningMent,
         0 AS bNotUseVia, c.not_use_app AS bNotUseAppRcp, 1 AS bUseRecommendMileage, c.name AS sCustomerName,
         c.gno AS nGNo, 0 AS bCorpCustomerNotCashRcp,
         -- install mileage is pending while the company gives it and the customer has none yet
         IF(CAST(fn_setting('install_mileage') AS SIGNED) > 0
            AND NOT EXISTS (SELECT 1 FROM mileage_log l WHERE l.cno = c.cno AND l.kind = 'install'), 1, 0) AS bStartUseMileage,
         0 AS nUseMileageCustomerCount, CAST(fn_setting('install_mileage') AS SIGNED) AS nUseMileageCustomerCharge, c.link_title AS sLinkTitle, c.link_url AS sLinkUrl, 0 AS bUseMileageRcp,
         0 AS bUseMileagePhone, 0 AS bUseMileageGeneral, 0 AS bNotUseViaInquiry, IF(c.gno <> 0, 1, 0) AS bCorpPayType,
         c.sex_type AS nSexType, 2000 AS nSuggestionCharge, 10000 AS nMaxUpAbleCharge, 1 AS bAbleReUpCharge,
         1 AS bUseEventBoard, 0 AS phone_rcp_exception, 0 AS not_use_tran, 0 AS bUseAllocateCancel,
         1 AS bUsedtFinal, 1 AS bShowChargeDef, 1 AS bShowChargeAdditional, 1 AS bTrans, c.inner_memo AS sInnerMemo
  FROM customer c JOIN company co ON co.company_id = c.company_id
  WHERE c.cno = @cno//

CREATE PROCEDURE d2md_select_ment3()
  SELECT fn_setting('recommend_ment') AS sRecommendMentSms, fn_setting('recommend_ment') AS sRecommendMentKakao,
         fn_setting('recommend_ment') AS sRecommendMentTwitter, fn_setting('recommend_ment') AS sRecommendMentFacebook,
         fn_setting('withdraw_ment') AS sWithdrawWarringMent, fn_setting('mileage_use_ment') AS sMileageUseMent,
         fn_setting('recommend_popup_ment') AS sRecommandPopupMent, fn_setting('short_url') AS sShortUrl,
         IFNULL(m.title, '') AS sMainMent, m.dt AS dtMainMent
  FROM (SELECT 1) x
  LEFT JOIN (SELECT title, dt FROM board_message WHERE board_id = 1 ORDER BY dt DESC, id DESC LIMIT 1) m ON 1 = 1//

CREATE PROCEDURE d2md_select_ment4()
  SELECT fn_setting('recommend_popup_ment') AS sRecommandPopupMent//

CREATE PROCEDURE d2md_select_customer_simple_info(IN p_zero INT)
  SELECT car_stick AS bCarStick, car_name AS sCarName FROM customer WHERE cno = @cno//

CREATE PROCEDURE d2md_update_customer_simple_info(IN p_car_stick INT, IN p_car_name VARCHAR(50))
  UPDATE customer SET car_stick = p_car_stick, car_name = p_car_name WHERE cno = @cno//

CREATE PROCEDURE d2md_update_customer_info_for_logi_app(IN p_tag VARCHAR(100))
  UPDATE customer SET inner_memo = p_tag WHERE cno = @cno//

CREATE PROCEDURE d2md_select_user_agree_1()
  SELECT fn_setting('agree_1') AS sService1, fn_setting('agree_2') AS sService2, fn_setting('agree_3') AS sService3,
         fn_setting('agree_4') AS sPrivate, fn_setting('agree_5') AS sLocation1, fn_setting('agree_6') AS sLocation2,
         fn_setting('agree_7') AS sLocation3//

CREATE PROCEDURE d2md_insert_smart_call_customer_agree()
  UPDATE customer SET agree = 1 WHERE cno = @cno//

-- Totals by kind over the dates asked; the balance over all rows; each row with the running balance.
CREATE PROCEDURE d2md_select_customer_mileage_log_date_3(IN p_from VARCHAR(10), IN p_to VARCHAR(10),
    OUT o_balance INT, OUT o_install INT, OUT o_recommend INT, OUT o_event INT, OUT o_save INT,
    OUT o_spend INT, OUT o_extra_save INT, OUT o_extra_spend INT, OUT o_msg VARCHAR(200))
BEGIN
  SET o_balance = fn_mileage(@cno);
  SELECT IFNULL(SUM(IF(kind = 'install', amount, 0)), 0), IFNULL(SUM(IF(kind = 'recommend', amount, 0)), 0),
         IFNULL(SUM(IF(kind = 'event', amount, 0)), 0), IFNULL(SUM(IF(kind = 'save', amount, 0)), 0),
         IFNULL(SUM(IF(kind = 'spend', amount, 0)), 0), IFNULL(SUM(IF(kind = 'extra_save', amount, 0)), 0),
         IFNULL(SUM(IF(kind = 'extra_spend', amount, 0)), 0)
    INTO o_install, o_recommend, o_event, o_save, o_spend, o_extra_save, o_extra_spend
    FROM mileage_log WHERE cno = @cno AND DATE(dt) BETWEEN p_from AND p_to;
  SET o_msg = fn_setting('mileage_ment');
  SELECT DATE_FORMAT(t.dt, '%Y-%m-%d') AS sDate, t.amount AS nSpan, t.balance AS nBalance, t.label AS sState,
         IFNULL(DATE_FORMAT(t.expire, '%Y-%m-%d'), '') AS sExpiration, RIGHT(c.phone, 4) AS sTelFour
    FROM (SELECT l.*, SUM(l.amount) OVER (ORDER BY l.dt, l.id) AS balance FROM mileage_log l WHERE l.cno = @cno) t
    JOIN customer c ON c.cno = t.cno
   WHERE DATE(t.dt) BETWEEN p_from AND p_to
   ORDER BY t.dt DESC, t.id DESC;
END//

CREATE PROCEDURE d2md_select_customer_mileage_log_date_4(IN p_from VARCHAR(10), IN p_to VARCHAR(10),
    OUT o_balance INT, OUT o_install INT, OUT o_recommend INT, OUT o_event INT, OUT o_save INT,
    OUT o_spend INT, OUT o_extra_save INT, OUT o_extra_spend INT, OUT o_msg VARCHAR(200))
  CALL d2md_select_customer_mileage_log_date_3(p_from, p_to, o_balance, o_install, o_recommend, o_event,
                                               o_save, o_spend, o_extra_save, o_extra_spend, o_msg)//

-- ---------------------------------------------------------------------------------------------
-- Ordering

CREATE PROCEDURE d2md_check_order_today(OUT o_msg VARCHAR(300))
BEGIN
  IF (SELECT not_use_app FROM customer WHERE cno = @cno) = 1 THEN
    SET o_msg = '앱 주문이 제한된 고객입니다. 콜센터로 문의해 주세요.';
  ELSEIF (SELECT COUNT(*) FROM orders WHERE cno = @cno AND is_query = 0 AND state < 35
          AND dt_order >= fn_day_start()) >= 5 THEN
    SET o_msg = '진행 중인 주문이 5건 있습니다. 완료된 뒤에 주문해 주세요.';
  ELSE
    SET o_msg = '';
  END IF;
END//

-- The app sends the charge as the value to check.
CREATE PROCEDURE d2md_check_corporation_limit(OUT o_msg VARCHAR(300), IN p_value INT)
BEGIN
  DECLARE v_count INT;
  DECLARE v_amount INT;
  SELECT r.remain_count, r.remain_amount INTO v_count, v_amount
    FROM customer c JOIN v_corp_remain r ON r.gno = c.gno WHERE c.cno = @cno;
  IF v_count IS NULL THEN
    SET o_msg = '';
  ELSEIF v_count <= 0 THEN
    SET o_msg = '이번 달 법인 이용 횟수를 모두 사용했습니다.';
  ELSEIF p_value > v_amount THEN
    SET o_msg = CONCAT('이번 달 법인 이용 한도가 ', FORMAT(v_amount, 0), '원 남았습니다.');
  ELSE
    SET o_msg = '';
  END IF;
END//

CREATE PROCEDURE d2md_select_corporation_limit(IN p_gno INT)
  SELECT IFNULL(r.viewer_type, 0) AS nRemainViewerType, IFNULL(r.remain_count, 0) AS nRemainCount,
         IFNULL(r.remain_amount, 0) AS nRemainAmount
  FROM (SELECT p_gno AS gno) g LEFT JOIN v_corp_remain r ON r.gno = g.gno//

-- Status 1 (no message) is the limit of 7 orders a day; a message asks the customer to confirm.
CREATE PROCEDURE d2md_select_is_first_order_1(OUT o_msg VARCHAR(300), OUT o_status INT)
BEGIN
  IF (SELECT COUNT(*) FROM orders WHERE cno = @cno AND is_query = 0 AND dt_order >= fn_day_start()) >= 7 THEN
    SET o_msg = '', o_status = 1;
  ELSEIF NOT EXISTS (SELECT 1 FROM orders WHERE cno = @cno AND is_query = 0) THEN
    SET o_msg = '첫 주문입니다. 주문을 접수할까요?', o_status = 0;
  ELSE
    SET o_msg = '', o_status = 0;
  END IF;
END//

-- Distance comes in units of 10 m.
CREATE PROCEDURE d2md_select_charge_new_3(IN p_start_dong INT, IN p_dest_dong INT, IN p_start_li INT,
    IN p_dest_li INT, IN p_distance INT, IN p_vias INT, OUT o_etc VARCHAR(100), OUT o_able INT)
BEGIN
  DECLARE v_charge INT DEFAULT fn_fare(@company_id, p_distance * 10, p_vias);
  SET o_etc = IF(p_vias > 0, CONCAT('경유지 ', p_vias, '곳 포함'), ''), o_able = 1;
  SELECT v_charge AS nCharge, v_charge AS nMinCharge, v_charge + 20000 AS nMaxCharge, 0 AS nType;
END//

-- The fare of a provisional (query) order; here it is worked out at once from its route.
CREATE PROCEDURE d2md_select_request_charge_result(IN p_tno INT, OUT o_charge INT, OUT o_err INT,
    OUT o_msg VARCHAR(100))
BEGIN
  SELECT fn_fare(o.company_id, o.distance * 100, (SELECT COUNT(*) FROM order_via v WHERE v.tno = o.tno))
    INTO o_charge FROM orders o WHERE o.tno = p_tno AND o.cno = @cno;
  IF o_charge IS NULL THEN
    SET o_charge = 0, o_err = 1, o_msg = '주문을 찾을 수 없습니다.';
  ELSE
    SET o_err = 0, o_msg = '';
  END IF;
END//

CREATE PROCEDURE d2md_select_card_pay_charge_info_1(IN p_charge INT, OUT o_free_charge INT)
  SET o_free_charge = ROUND(p_charge * fn_setting('card_free_percent') / 100)//

CREATE PROCEDURE d2md_select_card_pay_charge_info_3(IN p_charge INT, OUT o_free_charge INT, OUT o_free_type INT)
  SET o_free_charge = ROUND(p_charge * fn_setting('card_free_percent') / 100), o_free_type = 0//

-- Places an order (or, with p_query 1, the provisional order that asks a via fare).
CREATE PROCEDURE d2md_insert_dordertoday_logi_app_10(
    IN p_zero INT,
    IN s_dong INT, IN s_poi INT, IN s_x INT, IN s_y INT, IN s_name VARCHAR(200), IN s_jibun VARCHAR(100),
    IN d_dong INT, IN d_poi INT, IN d_x INT, IN d_y INT, IN d_name VARCHAR(200), IN d_jibun VARCHAR(100),
    IN v1_dong INT, IN v1_x INT, IN v1_y INT, IN v1_name VARCHAR(200),
    IN v2_dong INT, IN v2_x INT, IN v2_y INT, IN v2_name VARCHAR(200),
    IN v3_dong INT, IN v3_x INT, IN v3_y INT, IN v3_name VARCHAR(200),
    IN p_memo VARCHAR(1000),
    IN p_charge INT, IN p_cash INT, IN p_credit INT, IN p_mileage INT, IN p_rest INT,
    IN p_oid INT, IN p_card_charge INT, IN p_card_free INT, IN p_card_free_type INT,
    IN p_rider_sex INT, IN p_car_stick INT, IN p_consign INT, IN p_query INT, IN p_distance INT,
    IN p_time INT, IN p_gno INT,
    IN p_reserve INT, IN p_dt_reserve DATETIME, IN p_phone VARCHAR(20), IN p_daily INT,
    OUT o_cno INT, OUT o_msg VARCHAR(300))
BEGIN
  DECLARE v_tno INT;
  SET o_cno = @cno;
  IF p_query = 0 AND p_mileage > fn_mileage(@cno) THEN
    SET o_msg = '마일리지가 부족합니다.';
  ELSEIF p_oid <> 0 AND NOT EXISTS (SELECT 1 FROM card_payment WHERE oid = p_oid AND cno = @cno
                                    AND state = 'APPROVED' AND tno IS NULL) THEN
    SET o_msg = '카드 결제 내역을 확인할 수 없습니다.';
  ELSE
    INSERT INTO orders (cno, company_id, gno, dt_order, state, is_query,
                        start_dong, start_poi, start_x, start_y, start_name, start_jibun,
                        dest_dong, dest_poi, dest_x, dest_y, dest_name, dest_jibun, memo,
                        charge, cash, credit, mileage, card_oid, card_charge, card_free, card_free_type,
                        rider_sex, car_stick, consign, distance, travel_time,
                        reserve, dt_reserve, customer_phone, daily)
    VALUES (@cno, @company_id, p_gno, NOW(), 10, p_query,
            s_dong, s_poi, s_x, s_y, s_name, s_jibun, d_dong, d_poi, d_x, d_y, d_name, d_jibun, p_memo,
            p_charge, p_cash, p_credit, p_mileage, p_oid, IF(p_oid <> 0, p_card_charge, 0), p_card_free,
            p_card_free_type, p_rider_sex, p_car_stick, p_consign, p_distance, p_time,
            p_reserve, IF(p_reserve <> 0, p_dt_reserve, NULL), p_phone, p_daily);
    SET v_tno = LAST_INSERT_ID();
    INSERT INTO order_via (tno, seq, dong_id, pos_x, pos_y, name)
      SELECT v_tno, v.seq, v.dong_id, v.pos_x, v.pos_y, v.name
        FROM (SELECT 1 AS seq, v1_dong AS dong_id, v1_x AS pos_x, v1_y AS pos_y, v1_name AS name
              UNION ALL SELECT 2, v2_dong, v2_x, v2_y, v2_name
              UNION ALL SELECT 3, v3_dong, v3_x, v3_y, v3_name) v
       WHERE v.pos_x <> 0;
    IF p_query = 0 THEN
      IF p_mileage > 0 THEN
        INSERT INTO mileage_log (cno, dt, kind, amount, label, tno)
        VALUES (@cno, NOW(), 'spend', -p_mileage, '운행 사용', v_tno);
      END IF;
      IF p_oid <> 0 THEN
        UPDATE card_payment SET tno = v_tno WHERE oid = p_oid;
      END IF;
      INSERT INTO order_log (cno, tno, title, message, dt)
      VALUES (@cno, v_tno, '주문 접수', CONCAT(s_name, '에서 ', d_name, '까지 주문이 접수되었습니다.'), NOW());
    END IF;
    SET o_msg = '';
    SELECT v_tno AS nTNo, @cno AS cNo, DATE_FORMAT(NOW(), '%Y-%m-%d %H:%i:%s') AS sDate;
  END IF;
END//

-- The width is a radius in metres, or a small level number (0, 1, 2: 1, 2, 3 km).
CREATE PROCEDURE d2md_select_near_rider(IN p_x INT, IN p_y INT, IN p_width INT)
BEGIN
  DECLARE v_radius INT DEFAULT IF(p_width >= 100, p_width, 1000 * (p_width + 1));
  SELECT company_id AS nCompany, rno AS nRNo, pos_x AS nPosX, pos_y AS nPosY,
         fn_dist(p_x, p_y, pos_x, pos_y) AS nDistance, poi AS sPoi
    FROM rider
   WHERE company_id = @company_id AND fn_dist(p_x, p_y, pos_x, pos_y) <= v_radius
   ORDER BY nDistance;
END//

-- The position comes as Bessel x 10^6 x 0.36; the answer is the nearest place, with its own
-- position (the app drops it when that is more than 500 m away).
CREATE PROCEDURE d2md_select_near_address_and_poi_1(IN p_x INT, IN p_y INT)
BEGIN
  DECLARE v_x INT DEFAULT ROUND(p_x / 0.36);
  DECLARE v_y INT DEFAULT ROUND(p_y / 0.36);
  SELECT d.sido AS sSido, d.gugun AS sGugun, d.dong AS sDong,
         IF(p.li_id <> 0, p.li_id, p.dong_id) AS nRealDongID, IF(p.li_id <> 0, p.li_id, p.dong_id) AS nDongID,
         CONCAT_WS(' ', d.sido, d.gugun, d.dong, NULLIF(l.li, ''), p.jibun) AS sFullAddress,
         p.pos_x AS nPosX, p.pos_y AS nPosY, p.name AS sNearPoi, p.poi_id AS nNearPoiID,
         p.dong_id AS nNearPoiDongID, p.jibun AS sJibun, p.li_id AS nLiID
    FROM place p JOIN dong d ON d.dong_id = p.dong_id LEFT JOIN dong l ON l.dong_id = p.li_id
   ORDER BY fn_dist(v_x, v_y, p.pos_x, p.pos_y) LIMIT 1;
END//

CREATE PROCEDURE d2md_select_li_get_parent_dong_id(IN p_id INT, OUT o_dong_id INT)
  SET o_dong_id = IFNULL((SELECT parent_id FROM dong WHERE dong_id = p_id), 0)//

CREATE PROCEDURE d2md_select_region_data(IN p_name VARCHAR(50), IN p_x INT, IN p_y INT)
  SELECT d.sido AS sSido, d.gugun AS sGugun, '' AS sGugun2, d.dong AS sDong, d.li AS sLi, '' AS sRoadAddress,
         d.dong_id AS nDongID, d.pos_x AS nPosX, d.pos_y AS nPosY,
         IFNULL(p.name, '') AS sNearPoiName, IFNULL(p.poi_id, 0) AS nNearPoiID
    FROM dong d
    LEFT JOIN place p ON p.poi_id = (SELECT q.poi_id FROM place q WHERE q.dong_id = IF(d.parent_id <> 0, d.parent_id, d.dong_id)
                                      ORDER BY fn_dist(d.pos_x, d.pos_y, q.pos_x, q.pos_y) LIMIT 1)
   WHERE p_name <> '' AND (d.dong LIKE CONCAT('%', p_name, '%') OR d.li LIKE CONCAT('%', p_name, '%'))
   ORDER BY fn_dist(p_x, p_y, d.pos_x, d.pos_y) LIMIT 20//

CREATE PROCEDURE d2md_select_search_poi_2(IN p_keyword VARCHAR(100), IN p_x INT, IN p_y INT)
  SELECT * FROM (
    SELECT p.name AS sLocation, p.dong_id AS nDongID, p.dong_id AS nRealDongID, p.pos_x AS nPosX, p.pos_y AS nPosY,
           CONCAT_WS(' ', d.sido, d.gugun) AS sGugun, 0 AS bDong, p.li_id AS nLi
      FROM place p JOIN dong d ON d.dong_id = p.dong_id
     WHERE p.name LIKE CONCAT('%', p_keyword, '%') OR p.road_addr LIKE CONCAT('%', p_keyword, '%')
    UNION ALL
    SELECT IF(d.li = '', d.dong, CONCAT(d.dong, ' ', d.li)), IF(d.parent_id <> 0, d.parent_id, d.dong_id),
           IF(d.parent_id <> 0, d.parent_id, d.dong_id), d.pos_x, d.pos_y, CONCAT_WS(' ', d.sido, d.gugun), 1,
           IF(d.parent_id <> 0, d.dong_id, 0)
      FROM dong d
     WHERE d.dong LIKE CONCAT('%', p_keyword, '%') OR d.li LIKE CONCAT('%', p_keyword, '%')) r
  WHERE p_keyword <> ''
  ORDER BY fn_dist(p_x, p_y, r.nPosX, r.nPosY) LIMIT 20//

CREATE PROCEDURE d2md_insert_phone_info(IN p_x INT, IN p_y INT)
  INSERT INTO phone_info (cno, pos_x, pos_y, dt) VALUES (@cno, p_x, p_y, NOW())//

-- ---------------------------------------------------------------------------------------------
-- Orders and history

CREATE PROCEDURE d2md_order_list_select_1()
  SELECT * FROM v_order WHERE cno = @cno AND is_query = 0 AND dt_order >= fn_day_start()
   ORDER BY dt_order DESC//

-- Dates come as 'yyyy-MM-dd 07:00:00'; the app reverses the list. Orders of the current business
-- day are left to d2md_order_list_select_1.
CREATE PROCEDURE d2md_order_list_pre_select_1(IN p_from VARCHAR(19), IN p_to VARCHAR(19))
  SELECT * FROM v_order WHERE cno = @cno AND is_query = 0 AND dt_order >= p_from AND dt_order < p_to
     AND dt_order < fn_day_start()
   ORDER BY dt_order//

CREATE PROCEDURE d2md_order_list_tno_select(IN p_tno INT)
  SELECT * FROM v_order WHERE nTNo = p_tno AND cno = @cno//

CREATE PROCEDURE d2md_select_order_detail_via_info_smartd(IN p_today INT, IN p_tno INT)
  SELECT v.pos_x AS nPosX, v.pos_y AS nPosY, v.dong_id AS nDongID, v.dong_id AS nRealDongID,
         v.name AS sViaName, IFNULL(CONCAT_WS(' ', d.sido, d.gugun, d.dong), '') AS sPoi
    FROM order_via v JOIN orders o ON o.tno = v.tno LEFT JOIN dong d ON d.dong_id = v.dong_id
   WHERE v.tno = p_tno AND o.cno = @cno ORDER BY v.seq//

CREATE PROCEDURE d2md_select_order_list_pre_date_able(OUT o_months INT)
  SET o_months = 6//

CREATE PROCEDURE d2md_select_not_show_order()
  SELECT tno AS nTNo FROM order_hidden WHERE cno = @cno//

CREATE PROCEDURE d2md_insert_not_show_order(IN p_tno INT)
  INSERT IGNORE INTO order_hidden (cno, tno) SELECT cno, tno FROM orders WHERE tno = p_tno AND cno = @cno//

CREATE PROCEDURE d2md_select_order_state(IN p_tno INT)
  SELECT IF(state <= 10, 1, 0) AS cancel_able, state AS nState FROM orders WHERE tno = p_tno AND cno = @cno//

-- Cancels an order: state 40, the mileage used comes back. p_allocated allows an allocated order.
CREATE PROCEDURE srv_cancel_order(IN p_tno INT, IN p_allocated INT, OUT o_msg VARCHAR(100), OUT o_mileage INT)
BEGIN
  DECLARE v_state INT;
  DECLARE v_mileage INT;
  DECLARE v_oid INT;
  DECLARE v_query INT;
  SELECT state, mileage, card_oid, is_query INTO v_state, v_mileage, v_oid, v_query
    FROM orders WHERE tno = p_tno AND cno = @cno;
  IF v_state IS NULL THEN
    SET o_msg = '주문을 찾을 수 없습니다.';
  ELSEIF v_state >= 35 THEN
    SET o_msg = '이미 완료되었거나 취소된 주문입니다.';
  ELSEIF v_state > 10 AND p_allocated = 0 THEN
    SET o_msg = '기사가 배차된 주문은 콜센터로 취소해 주세요.';
  ELSEIF v_oid <> 0 AND EXISTS (SELECT 1 FROM card_payment WHERE oid = v_oid AND state = 'APPROVED') THEN
    SET o_msg = '카드 결제를 먼저 취소해 주세요.';
  ELSE
    UPDATE orders SET state = 40, dt_final = NOW() WHERE tno = p_tno;
    IF v_query = 0 THEN
      IF v_mileage > 0 THEN
        INSERT INTO mileage_log (cno, dt, kind, amount, label, tno)
        VALUES (@cno, NOW(), 'spend', v_mileage, '사용 취소', p_tno);
      END IF;
      INSERT INTO order_log (cno, tno, title, message, dt)
      VALUES (@cno, p_tno, '주문 취소', CONCAT('접수번호 ', p_tno, ' 주문이 취소되었습니다.'), NOW());
    END IF;
    SET o_msg = '';
  END IF;
  SET o_mileage = fn_mileage(@cno);
END//

CREATE PROCEDURE d2md_update_order_state_cancel_3(IN p_tno INT, OUT o_msg VARCHAR(100), OUT o_mileage INT)
  CALL srv_cancel_order(p_tno, 0, o_msg, o_mileage)//

CREATE PROCEDURE d2md_update_order_state_cancel_5(IN p_tno INT, OUT o_msg VARCHAR(100), OUT o_mileage INT)
  CALL srv_cancel_order(p_tno, 1, o_msg, o_mileage)//

CREATE PROCEDURE d2md_update_order_state_cancel_card(IN p_tno INT, OUT o_msg VARCHAR(100), OUT o_mileage INT)
  CALL srv_cancel_order(p_tno, 0, o_msg, o_mileage)//

CREATE PROCEDURE d2md_select_rider_pos_1(IN p_company INT, IN p_rno INT)
  SELECT rno AS nRNo, poi AS sPoi, pos_x AS nPosX, pos_y AS nPosY
    FROM rider WHERE company_id = p_company AND rno = p_rno//

CREATE PROCEDURE d2md_select_rider_info_url(IN p_ano INT, IN p_company INT, IN p_rno INT,
    IN p_app VARCHAR(100), IN p_grade INT, OUT o_err VARCHAR(400), OUT o_url VARCHAR(400))
BEGIN
  IF EXISTS (SELECT 1 FROM rider WHERE company_id = p_company AND rno = p_rno) THEN
    SET o_err = '', o_url = CONCAT(fn_setting('web_base_url'), '/rider?company=', p_company, '&rno=', p_rno);
  ELSE
    SET o_err = '기사 정보가 없습니다.', o_url = '';
  END IF;
END//

CREATE PROCEDURE d2md_select_customer_up_charge(IN p_tno INT, IN p_push INT, OUT o_err VARCHAR(200))
BEGIN
  DECLARE v_state INT;
  SELECT state INTO v_state FROM orders WHERE tno = p_tno AND cno = @cno;
  IF v_state IS NULL THEN
    SET o_err = '주문을 찾을 수 없습니다.';
  ELSEIF v_state > 10 THEN
    SET o_err = '이미 기사가 배차되었습니다.';
  ELSE
    SET o_err = '';
    SELECT '배차가 늦어지면 요금을 올려 보세요.' AS sInfoMent, charge + up_charge AS nCharge,
           fn_mileage(@cno) AS nMileage, 10000 AS nMaxUpAbleCharge, 2000 AS nSuggestionCharge
      FROM orders WHERE tno = p_tno;
  END IF;
END//

-- Pay type 0 adds cash, 1 mileage; others go through the call centre.
CREATE PROCEDURE d2md_update_customer_up_charge(IN p_tno INT, IN p_pay_type INT, IN p_amount INT,
    OUT o_msg VARCHAR(200))
BEGIN
  DECLARE v_state INT;
  SELECT state INTO v_state FROM orders WHERE tno = p_tno AND cno = @cno;
  IF v_state IS NULL THEN
    SET o_msg = '주문을 찾을 수 없습니다.';
  ELSEIF v_state > 10 THEN
    SET o_msg = '이미 기사가 배차되었습니다.';
  ELSEIF p_pay_type = 1 AND p_amount > fn_mileage(@cno) THEN
    SET o_msg = '마일리지가 부족합니다.';
  ELSEIF p_pay_type = 1 THEN
    UPDATE orders SET up_charge = up_charge + p_amount, mileage = mileage + p_amount WHERE tno = p_tno;
    INSERT INTO mileage_log (cno, dt, kind, amount, label, tno) VALUES (@cno, NOW(), 'spend', -p_amount, '요금 올리기', p_tno);
    SET o_msg = '';
  ELSEIF p_pay_type = 0 THEN
    UPDATE orders SET up_charge = up_charge + p_amount, cash = cash + p_amount WHERE tno = p_tno;
    SET o_msg = '';
  ELSE
    SET o_msg = '콜센터로 문의해 주세요.';
  END IF;
END//

-- The receipt's type (1 income deduction, 2 expense evidence), as its one caller reads it, and its message.
CREATE PROCEDURE d2md_select_order_cash_receipt_order(IN p_tno INT, OUT o_type INT, OUT o_msg VARCHAR(30))
BEGIN
  SELECT req_type, message INTO o_type, o_msg FROM cash_receipt WHERE tno = p_tno AND cno = @cno;
  IF o_type IS NULL THEN
    SET o_type = -1, o_msg = '발행 내역이 없습니다.';
  END IF;
END//

CREATE PROCEDURE d2md_select_smart_call_order_log()
  SELECT cno AS nCNo, tno AS nTNo, title AS sTitle, message AS sMessage, link_title AS sLinkTitle,
         link_url AS sLinkUrl, DATE_FORMAT(dt, '%Y-%m-%d %H:%i:%s') AS sDate
    FROM order_log WHERE cno = @cno ORDER BY dt DESC, id DESC LIMIT 100//

-- ---------------------------------------------------------------------------------------------
-- Cards

-- The number carries the first and the last four digits, masked between them: the app matches its
-- own cards against it by those (SmartAppUtil.isEqualCardNumber) and shows it as it comes.
CREATE PROCEDURE d2md_billkey_cards_for_rcp_2()
  SELECT card_id AS nCardID, company_name AS sCardCompanyName,
         IF(card_first4 = '', card_last4, CONCAT(card_first4, '********', card_last4)) AS sCard4Digits
    FROM billkey_card WHERE cno = @cno ORDER BY card_id//

CREATE PROCEDURE d2md_delete_billkey_1(IN p_card_id INT)
  DELETE FROM billkey_card WHERE card_id = p_card_id AND cno = @cno//

-- Approved payments that no order carries: the app cancels them (packet 103).
CREATE PROCEDURE d2md_select_not_connect_card()
  SELECT oid AS nOID FROM card_payment WHERE cno = @cno AND state = 'APPROVED' AND tno IS NULL//

CREATE PROCEDURE d2md_select_card_mail_info_1(IN p_tno INT)
  SELECT c.name AS customer_name, IF(p.state = 'APPROVED', '승인', '취소') AS process_state, c.name AS buyer_name,
         '대리운전' AS goods, IF(p.state = 'APPROVED', '승인일시', '취소일시') AS date_title_string,
         DATE_FORMAT(IFNULL(p.dt_cancel, p.dt), '%Y-%m-%d %H:%i:%s') AS date_string,
         CAST(o.tno AS CHAR) AS order_number, p.card_company AS card_company, FORMAT(p.amount, 0) AS amt,
         CONCAT(fn_setting('web_base_url'), '/receipt?oid=', p.oid) AS receipt_url,
         CONCAT(fn_setting('web_base_url'), '/receipt/card_receipt.html') AS body_url,
         CONCAT('[', co.name, '] 카드 영수증') AS email_title,
         fn_setting('sender_email_name') AS sender_email_name, fn_setting('sender_email') AS sender_email,
         fn_setting('smtp_server') AS smtp_server, fn_setting('smtp_port') AS smtp_server_port,
         fn_setting('smtp_login_id') AS smtp_login_id, fn_setting('smtp_login_pw') AS smtp_login_pw
    FROM orders o JOIN card_payment p ON p.oid = o.card_oid JOIN customer c ON c.cno = o.cno
    JOIN company co ON co.company_id = o.company_id
   WHERE o.tno = p_tno AND o.cno = @cno//

CREATE PROCEDURE d2md_select_card_pay_info_for_resend(IN p_tno INT, IN p_email VARCHAR(100),
    OUT o_approval VARCHAR(100), OUT o_sign VARCHAR(100))
BEGIN
  SELECT p.approval_no INTO o_approval
    FROM orders o JOIN card_payment p ON p.oid = o.card_oid WHERE o.tno = p_tno AND o.cno = @cno;
  SET o_approval = IFNULL(o_approval, ''), o_sign = '';
END//

CREATE PROCEDURE d2md_insert_card_pay_resend_mail_log(IN p_tno INT, IN p_email VARCHAR(100))
  INSERT INTO mail_log (tno, email, dt) SELECT tno, p_email, NOW() FROM orders WHERE tno = p_tno AND cno = @cno//

-- ---------------------------------------------------------------------------------------------
-- Mileage and account

CREATE PROCEDURE d2md_select_bank_list(IN p_zero INT)
  SELECT bank_id AS nID, name AS sBank FROM bank ORDER BY name//

CREATE PROCEDURE d2md_select_request_mileage_last_log()
  SELECT w.bank_id AS nID, b.name AS sBank, w.number AS sNumber, w.owner AS sOwner
    FROM withdraw_request w JOIN bank b ON b.bank_id = w.bank_id
   WHERE w.cno = @cno ORDER BY w.dt DESC, w.id DESC LIMIT 1//

CREATE PROCEDURE d2md_request_auth_phone(OUT o_code VARCHAR(20))
BEGIN
  SET o_code = LPAD(FLOOR(RAND() * 1000000), 6, '0');
  INSERT INTO auth_code (cno, code, dt) VALUES (@cno, o_code, NOW());
END//

-- Mileage to a bank account: at least the withdrawable minimum (10,000), in whole withdrawal units
-- (1,000), at most the balance; recorded as a request and taken off the balance. OUT: the refusal
-- ('' when done), the request id (-1 when refused) and the balance after it.
CREATE PROCEDURE d2md_request_mileage_withdraw_1(IN p_amount INT, IN p_bank_id INT, IN p_number VARCHAR(30),
    IN p_owner VARCHAR(50), OUT o_msg VARCHAR(200), OUT o_code INT, OUT o_mileage INT)
BEGIN
  SET o_mileage = fn_mileage(@cno), o_code = -1;
  IF NOT EXISTS (SELECT 1 FROM bank WHERE bank_id = p_bank_id) OR p_number = '' OR p_owner = '' THEN
    SET o_msg = '출금할 계좌 정보를 확인해 주세요.';
  ELSEIF p_amount < 10000 OR p_amount % 1000 <> 0 THEN
    SET o_msg = '마일리지는 10,000점 이상, 1,000점 단위로 출금할 수 있습니다.';
  ELSEIF p_amount > o_mileage THEN
    SET o_msg = '출금할 마일리지가 부족합니다.';
  ELSE
    INSERT INTO withdraw_request (cno, bank_id, number, owner, amount, dt)
    VALUES (@cno, p_bank_id, p_number, p_owner, p_amount, NOW());
    SET o_code = LAST_INSERT_ID();
    INSERT INTO mileage_log (cno, dt, kind, amount, label) VALUES (@cno, NOW(), 'extra_spend', -p_amount, '마일리지 출금');
    SET o_msg = '', o_mileage = fn_mileage(@cno);
  END IF;
END//

-- ---------------------------------------------------------------------------------------------
-- Information

CREATE PROCEDURE d2md_select_event_page()
  SELECT title AS sTitle, event_id AS nID, body AS sBody, image_url AS sEventImageUrl
    FROM event ORDER BY event_id DESC//

-- Result as EventFragment reads it: 0 once the customer has entered (the entry is edited), with the
-- name and address given; 2 before (a first entry). 1, a further entry, is not offered here.
CREATE PROCEDURE d2md_request_event_ok_1(IN p_event_id INT, OUT o_name VARCHAR(100),
    OUT o_address VARCHAR(100), OUT o_result INT)
BEGIN
  SELECT name, address INTO o_name, o_address FROM event_entry WHERE event_id = p_event_id AND cno = @cno;
  SET o_result = IF(o_name IS NULL, 2, 0), o_name = IFNULL(o_name, ''), o_address = IFNULL(o_address, '');
END//

CREATE PROCEDURE d2md_request_event_1(IN p_event_id INT, IN p_name VARCHAR(50), IN p_address VARCHAR(200),
    OUT o_msg VARCHAR(100), OUT o_mileage INT)
BEGIN
  IF NOT EXISTS (SELECT 1 FROM event WHERE event_id = p_event_id) THEN
    SET o_msg = '끝난 이벤트입니다.';
  ELSEIF EXISTS (SELECT 1 FROM event_entry WHERE event_id = p_event_id AND cno = @cno) THEN
    SET o_msg = '이미 응모하셨습니다.';
  ELSE
    INSERT INTO event_entry (event_id, cno, name, address, dt) VALUES (p_event_id, @cno, p_name, p_address, NOW());
    INSERT INTO mileage_log (cno, dt, kind, amount, label, expire)
      SELECT @cno, NOW(), 'event', mileage, '이벤트 적립', CURDATE() + INTERVAL 1 YEAR
        FROM event WHERE event_id = p_event_id AND mileage > 0;
    SET o_msg = '';
  END IF;
  SET o_mileage = fn_mileage(@cno);
END//

CREATE PROCEDURE d2md_request_event_update(IN p_event_id INT, IN p_name VARCHAR(50), IN p_address VARCHAR(200),
    OUT o_msg VARCHAR(100))
BEGIN
  IF EXISTS (SELECT 1 FROM event_entry WHERE event_id = p_event_id AND cno = @cno) THEN
    UPDATE event_entry SET name = p_name, address = p_address WHERE event_id = p_event_id AND cno = @cno;
    SET o_msg = '';
  ELSE
    SET o_msg = '응모 내역이 없습니다.';
  END IF;
END//

-- One row: the (index, title) of up to three boards of the division.
CREATE PROCEDURE d2md_select_smart_call_board(IN p_div INT)
  SELECT IFNULL(MAX(IF(rn = 1, board_id, NULL)), 0) AS nIndex1, IFNULL(MAX(IF(rn = 1, title, NULL)), '') AS sTitle1,
         IFNULL(MAX(IF(rn = 2, board_id, NULL)), 0) AS nIndex2, IFNULL(MAX(IF(rn = 2, title, NULL)), '') AS sTitle2,
         IFNULL(MAX(IF(rn = 3, board_id, NULL)), 0) AS nIndex3, IFNULL(MAX(IF(rn = 3, title, NULL)), '') AS sTitle3
    FROM (SELECT board_id, title, ROW_NUMBER() OVER (ORDER BY board_id) AS rn FROM board WHERE board_div = p_div) b//

CREATE PROCEDURE d2md_select_smart_call_board_message_all(IN p_board_id INT, IN p_page INT, IN p_count INT,
    OUT o_total INT)
BEGIN
  DECLARE v_offset INT DEFAULT GREATEST(p_page, 0) * GREATEST(p_count, 0);
  DECLARE v_count INT DEFAULT GREATEST(p_count, 0);
  SELECT COUNT(*) INTO o_total FROM board_message WHERE board_id = p_board_id;
  SELECT id AS nID, DATE_FORMAT(dt, '%Y-%m-%d') AS sDate, title AS sTitle, body AS sBody
    FROM board_message WHERE board_id = p_board_id ORDER BY dt DESC, id DESC LIMIT v_offset, v_count;
END//

-- Customers who named this customer as their recommender.
CREATE PROCEDURE d2md_select_my_recommend_list()
  SELECT DATE_FORMAT(dt, '%Y-%m-%d %H:%i') AS sDate, CONCAT(LEFT(phone, 3), '-****-', RIGHT(phone, 4)) AS sPhone,
         mileage AS nMileage
    FROM recommend WHERE recommender_cno = @cno ORDER BY dt DESC//

CREATE PROCEDURE d2md_recommend_smart_call_1(IN p_phone VARCHAR(20), OUT o_msg VARCHAR(50), OUT o_code INT)
BEGIN
  DECLARE v_recommender INT;
  SELECT cno INTO v_recommender FROM customer WHERE phone = p_phone AND company_id = @company_id ORDER BY cno LIMIT 1;
  IF p_phone = @phone THEN
    SET o_msg = '본인은 추천인으로 등록할 수 없습니다.', o_code = 1;
  ELSEIF v_recommender IS NULL THEN
    SET o_msg = '가입되지 않은 전화번호입니다.', o_code = 2;
  ELSEIF EXISTS (SELECT 1 FROM recommend WHERE cno = @cno) THEN
    SET o_msg = '이미 추천인을 등록하셨습니다.', o_code = 3;
  ELSE
    INSERT INTO recommend (cno, recommender_cno, phone, mileage, dt) VALUES (@cno, v_recommender, @phone, 1000, NOW());
    INSERT INTO mileage_log (cno, dt, kind, amount, label, expire)
    VALUES (v_recommender, NOW(), 'recommend', 1000, '추천 적립', CURDATE() + INTERVAL 1 YEAR);
    SET o_msg = '', o_code = 0;
  END IF;
END//

CREATE PROCEDURE d2md_select_accident_rcp()
  SELECT accident_id AS nAccidentID, tno AS nTNo, type AS sType, content AS sContent, url1 AS sImageUrl1,
         url2 AS sImageUrl2, url3 AS sImageUrl3, phone AS sPhone
    FROM accident WHERE cno = @cno AND cancelled = 0 ORDER BY accident_id DESC//

CREATE PROCEDURE d2md_insert_accident_rcp(IN p_tno INT, IN p_type VARCHAR(50), IN p_content VARCHAR(1000),
    IN p_url1 VARCHAR(300), IN p_url2 VARCHAR(300), IN p_url3 VARCHAR(300), IN p_phone VARCHAR(20))
  INSERT INTO accident (tno, cno, type, content, url1, url2, url3, phone, dt)
  SELECT tno, cno, p_type, p_content, p_url1, p_url2, p_url3, p_phone, NOW() FROM orders WHERE tno = p_tno AND cno = @cno//

CREATE PROCEDURE d2md_update_accident_rcp_cancel(IN p_accident_id INT)
  UPDATE accident SET cancelled = 1 WHERE accident_id = p_accident_id AND cno = @cno//

CREATE PROCEDURE d2md_token_info_select_for_customer_qna(OUT o_token VARCHAR(255))
BEGIN
  SET o_token = MD5(CONCAT(@cno, NOW(6), RAND()));
  INSERT INTO upload_token (token, cno, dt) VALUES (o_token, @cno, NOW());
END//

-- ---------------------------------------------------------------------------------------------
-- Packets other than stored procedures: each receives the packet's columns in order and returns
-- the reply columns as one row.

-- 29: a WGS84 position -> [uid, distance, POI (within 300 m), full address, road address, dong id, dong].
CREATE PROCEDURE srv_packet_29(IN p_uid INT, IN p_x INT, IN p_y INT, IN p_flag INT)
  SELECT p_uid AS nUID, fn_dist(p_x, p_y, p.wgs_x, p.wgs_y) AS nDistance,
         IF(fn_dist(p_x, p_y, p.wgs_x, p.wgs_y) <= 300, p.name, '') AS sPoi,
         CONCAT_WS(' ', d.sido, d.gugun, d.dong, NULLIF(l.li, ''), p.jibun) AS sFullAddress,
         p.road_addr AS sRoadAddress, IF(p.li_id <> 0, p.li_id, p.dong_id) AS nDongID, d.dong AS sDong
    FROM place p JOIN dong d ON d.dong_id = p.dong_id LEFT JOIN dong l ON l.dong_id = p.li_id
   ORDER BY fn_dist(p_x, p_y, p.wgs_x, p.wgs_y) LIMIT 1//

-- 103: card cancel [product, company, 0, nOID, 0, code] -> [status, message].
CREATE PROCEDURE srv_packet_103(IN p_product VARCHAR(20), IN p_company INT, IN p_zero INT, IN p_oid INT,
    IN p_zero2 INT, IN p_code VARCHAR(20))
BEGIN
  DECLARE v_state VARCHAR(10);
  SELECT state INTO v_state FROM card_payment WHERE oid = p_oid AND cno = @cno;
  IF v_state IS NULL THEN
    SELECT -1 AS nResult, '결제 내역이 없습니다.' AS sMessage;
  ELSEIF v_state <> 'APPROVED' THEN
    SELECT -99 AS nResult, '결제승인 상태가 아닙니다.' AS sMessage;
  ELSE
    UPDATE card_payment SET state = 'CANCELLED', dt_cancel = NOW() WHERE oid = p_oid;
    SELECT 0 AS nResult, '' AS sMessage;
  END IF;
END//

-- 104: cash receipt, with the columns as the app fills them: [company, company, 0, nTNo, cash amount,
-- receipt type, number, service, company name, '', '', phone] -> [status, message].
CREATE PROCEDURE srv_packet_104(IN p_company INT, IN p_company2 INT, IN p_zero INT, IN p_tno INT,
    IN p_amount INT, IN p_type INT, IN p_number VARCHAR(30), IN p_service VARCHAR(10), IN p_name VARCHAR(50),
    IN p_empty VARCHAR(10), IN p_req_type VARCHAR(10), IN p_phone VARCHAR(20))
BEGIN
  DECLARE v_number VARCHAR(30) DEFAULT REGEXP_REPLACE(p_number, '[^0-9]', '');
  DECLARE v_cash INT;
  SELECT cash INTO v_cash FROM orders WHERE tno = p_tno AND cno = @cno AND state = 35;
  IF v_cash IS NULL OR v_cash <= 0 THEN
    SELECT -1 AS nResult, '현금 결제가 끝난 주문이 아닙니다.' AS sMessage;
  ELSEIF EXISTS (SELECT 1 FROM cash_receipt WHERE tno = p_tno) THEN
    SELECT -2 AS nResult, '이미 현금영수증을 발행했습니다.' AS sMessage;
  ELSEIF CHAR_LENGTH(v_number) NOT BETWEEN 10 AND 18 THEN
    SELECT -3 AS nResult, '전화번호나 사업자번호를 확인해 주세요.' AS sMessage;
  ELSE
    INSERT INTO cash_receipt (tno, cno, req_type, number, amount, state, message, dt)
    VALUES (p_tno, @cno, p_type, v_number, v_cash, 0,
            CONCAT('발행 완료 (', LEFT(v_number, 3), '****', RIGHT(v_number, 4), ')'), NOW());
    SELECT 0 AS nResult, '' AS sMessage;
  END IF;
END//

-- 107: card payment [product, company, company, 0, amount, free charge, cNo, card id, phone, '', '',
-- service, agree type, card number, MM, YY, 1, goods, code, cNo] -> [status, message, nOID, card company].
-- A server card (card id) is charged by its billing key; otherwise the card number must pass the
-- Luhn check and the expiry must not have passed.
CREATE PROCEDURE srv_packet_107(IN p_product VARCHAR(20), IN p_company INT, IN p_company2 INT, IN p_zero INT,
    IN p_amount INT, IN p_free INT, IN p_cno INT, IN p_card_id INT, IN p_phone VARCHAR(20), IN p_e1 VARCHAR(10),
    IN p_e2 VARCHAR(10), IN p_service VARCHAR(10), IN p_agree INT, IN p_number VARCHAR(30), IN p_month VARCHAR(4),
    IN p_year VARCHAR(4), IN p_one INT, IN p_goods VARCHAR(50), IN p_code VARCHAR(20), IN p_cno_text VARCHAR(20))
BEGIN
  DECLARE v_number VARCHAR(30) DEFAULT REGEXP_REPLACE(p_number, '[^0-9]', '');
  DECLARE v_company VARCHAR(50);
  DECLARE v_first4 VARCHAR(4);
  DECLARE v_last4 VARCHAR(4);
  DECLARE v_sum INT DEFAULT 0;
  DECLARE v_i INT;
  DECLARE v_d INT;
  DECLARE v_year INT;
  DECLARE v_month INT;
  IF p_card_id <> 0 THEN
    SELECT company_name, card_first4, card_last4 INTO v_company, v_first4, v_last4
      FROM billkey_card WHERE card_id = p_card_id AND cno = @cno;
  ELSE
    SET v_i = CHAR_LENGTH(v_number);
    WHILE v_i > 0 DO
      SET v_d = SUBSTRING(v_number, v_i, 1);
      IF (CHAR_LENGTH(v_number) - v_i) % 2 = 1 THEN
        SET v_d = v_d * 2;
        IF v_d > 9 THEN SET v_d = v_d - 9; END IF;
      END IF;
      SET v_sum = v_sum + v_d, v_i = v_i - 1;
    END WHILE;
    IF CHAR_LENGTH(v_number) BETWEEN 14 AND 16 AND v_sum % 10 = 0 THEN
      SET v_company = CASE LEFT(v_number, 1) WHEN '4' THEN '비자카드' WHEN '5' THEN '마스터카드'
                                               WHEN '3' THEN 'JCB카드' ELSE '국내카드' END,
          v_first4 = LEFT(v_number, 4), v_last4 = RIGHT(v_number, 4);
    END IF;
    SET v_month = IF(p_month REGEXP '^[0-9]{1,2}$', p_month, 0),
        v_year = IF(p_year REGEXP '^[0-9]{2}$', 2000 + p_year, IF(p_year REGEXP '^[0-9]{4}$', p_year, 0));
  END IF;
  IF p_amount <= 0 THEN
    SELECT -1 AS nResult, '결제할 금액이 없습니다.' AS sMessage, 0 AS nOID, '' AS sCardCompany;
  ELSEIF v_company IS NULL THEN
    SELECT -2 AS nResult, '카드번호를 확인해 주세요.' AS sMessage, 0 AS nOID, '' AS sCardCompany;
  ELSEIF p_card_id = 0 AND (v_month NOT BETWEEN 1 AND 12
                            OR LAST_DAY(MAKEDATE(v_year, 1) + INTERVAL v_month - 1 MONTH) < CURDATE()) THEN
    SELECT -3 AS nResult, '카드 유효기간을 확인해 주세요.' AS sMessage, 0 AS nOID, '' AS sCardCompany;
  ELSE
    INSERT INTO card_payment (cno, company_id, card_id, card_first4, card_last4, card_company, amount,
                              free_charge, approval_no, state, dt)
    VALUES (@cno, @company_id, p_card_id, v_first4, v_last4, v_company, p_amount, p_free,
            LPAD(FLOOR(RAND() * 100000000), 8, '0'), 'APPROVED', NOW());
    SELECT 0 AS nResult, '' AS sMessage, LAST_INSERT_ID() AS nOID, v_company AS sCardCompany;
  END IF;
END//

DELIMITER ;
