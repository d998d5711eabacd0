package com.lantevik.smartapp.app;

import static com.lantevik.smartapp.JobSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import app.core2.Params;
import app.rallator.AppConstants;
import com.lantevik.smartapp.R;
import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.SessionManager;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The ordering jobs (J12, J16–J20), each from the screen where a user starts it, on a
 * phone-sized screen, against the shared stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class OrderJobsTest {
    @After
    public void tearDown() {
        reset();
    }

    /**
     * J12: the start from the GPS fix, three vias (a fourth is refused), the destination, then on
     * the sheet the fare adjustment, mileage, driver sex, memo presets and text, phone,
     * stick-shift and a reservation with its alarm; the checks pass (first order confirmed); the
     * order is stored with what was entered, the reservation saved with its alarm, and the order
     * shows in history and on home.
     */
    @Test
    public void appOrderWithViasAndOptionsIsPlacedAndShown() throws Exception {
        String phone = newCustomer("새고객");
        sql("INSERT INTO mileage_log (cno, dt, kind, amount, label) SELECT cno, NOW(), 'install', 3000, '앱 설치 적립' FROM customer WHERE phone = ?", phone);
        CallReadyActivity ready = ready(signIn(phone), R.id.app_order_view);
        CallOrderActivity sheet = orderSheet(ready, JAMSIL, SEOUL_STATION, GANGNAM, COEX);
        assertEquals(ready.getString(R.string.message_via_max_count), ShadowToast.getTextOfLatestToast());
        Params rcp = sheet.scene.getOrder().rcp;
        assertTrue(waitFor(() -> rcp.GetInt("Key_CallRcpChargeKey_nCharge") == 47000));

        int charge = rows(sheet, R.id.recycler_location) - 2, options = charge + 1;
        tap(sheet, R.id.recycler_location, charge, R.id.btn_add_charge_plus);
        tap(sheet, R.id.recycler_location, charge, R.id.btn_mileage_plus);
        tap(sheet, R.id.recycler_location, options, R.id.btn_rider_sex);
        press(R.id.check_rider_female);
        press(R.id.btn_ok);
        tap(sheet, R.id.recycler_location, options, R.id.check_stick);
        tap(sheet, R.id.recycler_location, options, R.id.btn_select_request);
        press(R.id.check_request_memo_01);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_user_request)).setText("트렁크에 짐 있음");
        press(R.id.btn_ok);
        ((EditText) row(sheet, R.id.recycler_location, options).findViewById(R.id.edit_user_request)).setText("천천히 와주세요");
        ((EditText) row(sheet, R.id.recycler_location, options).findViewById(R.id.edit_customer_phone)).setText("010-2222-3333");
        tap(sheet, R.id.recycler_location, options, R.id.layout_reservation);
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.check_alarm), 3);
        press(R.id.btn_ok);
        long reserve = rcp.GetLong("Key_CallRcpKey_nReserveTime");

        sheet.findViewById(R.id.btn_ok).performClick();
        assertTrue(waitFor(() -> "첫 주문입니다. 주문을 접수할까요?".equals(dialogText())));
        press(R.id.btn_ok);
        assertTrue(waitFor(() -> sheet.getString(R.string.message_success_call_rcp).equals(dialogText())));
        int tno = rcp.GetInt("Key_CallRcpKey_nTNo");
        assertEquals(String.format("10|%s, 요청사항 1/트렁크에 짐 있음, 천천히 와주세요|48000|47000|1000|1|1|1|1|%s|01022223333|신천동 잠실역 2호선",
                        new java.text.SimpleDateFormat("[예약 접수: yyyy.MM.dd (E) HH:mm]", java.util.Locale.KOREAN).format(reserve),
                        new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(reserve)),
                value("SELECT CONCAT_WS('|', state, memo, charge, cash, mileage, rider_sex, car_stick, consign, reserve, dt_reserve, customer_phone, dest_name) FROM orders WHERE tno = ?", tno));
        assertEquals("동자동 43-205번지 서울역|역삼동 858번지 강남역 2호선|삼성동 159번지 코엑스",
                value("SELECT GROUP_CONCAT(name ORDER BY seq SEPARATOR '|') FROM order_via WHERE tno = ?", tno));
        assertEquals(30, SessionManager.I().getSqlManager().getReservation(tno).GetInt("Key_CallRcpKey_nReserveAlarm"));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) sheet.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(reserve - 30 * 60_000L, alarm.triggerAtTime);
        assertEquals(tno, shadowOf(alarm.operation).getSavedIntent().getIntExtra("Key_CallRcpKey_nTNo", 0));

        press(R.id.btn_ok);
        CallActivity home = (CallActivity) open(awaitNext(sheet)).get();
        CallHistoryActivity history = (CallHistoryActivity) open(awaitNext(home)).get();
        CallHistoryDetailActivity detail = (CallHistoryDetailActivity) open(awaitNext(history)).get();
        assertTrue(waitFor(() -> texts(detail).contains("경유1:\n서울 용산구 동자동 43-205번지 서울역")));
        row(detail, R.id.recycler, rows(detail, R.id.recycler) - 1);
        assertTrue(texts(detail), texts(detail).contains("잠실역"));
        CallActivity today = (CallActivity) open(new Intent(detail, CallActivity.class).putExtra("Key_ActionKey_nAction", 1)).get();
        assertTrue(waitFor(() -> texts(today).contains("접수 1")));
    }

    /**
     * J16: with a via the sheet asks the route and the charge, then files a provisional order so
     * the centre can price the via, polls its answer under the countdown dialog, takes that fare
     * and cancels the provisional order.
     */
    @Test
    public void fareQuoteWithAViaAsksTheCentreThroughAProvisionalOrder() throws Exception {
        String phone = newCustomer("새고객");
        CallOrderActivity sheet = orderSheet(ready(signIn(phone), R.id.app_order_view), COEX, GANGNAM);
        Params rcp = sheet.scene.getOrder().rcp;
        assertTrue(waitFor(() -> rcp.GetInt("Key_CallRcpChargeKey_nCharge") > 0));

        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.text_time) != null));
        String provisional = value("SELECT CONCAT_WS('|', is_query, state, distance, fn_fare(1001, distance * 100, 1)) FROM orders WHERE cno = ?", cno(phone));
        assertEquals("1|40|" + rcp.GetInt("Key_RouteKey_nTotalDistance") / 100 + "|" + rcp.GetInt("Key_CallRcpChargeKey_nCharge"), provisional);
        assertEquals(rcp.GetInt("Key_CallRcpChargeKey_nCharge"), rcp.GetInt("Key_CallRcpKey_nCash"));
    }

    /** J16: when the order holds fewer stops than the sheet's map has pins, the surplus pin goes. */
    @Test
    public void aStopTakenOffTheOrderTakesItsPinOffTheMap() throws Exception {
        CallOrderActivity sheet = orderSheet(ready(signIn(newCustomer("새고객")), R.id.app_order_view), COEX, GANGNAM);
        assertTrue(waitFor(() -> sheet.mapView.getMarkerItem2FromID("window_2") != null));
        sheet.scene.getOrder().locations.remove(1);
        sheet.drawRoute();
        assertNull(sheet.mapView.getMarkerItem2FromID("window_2"));
    }

    /**
     * J17: the fee type set to card on the sheet, the card screen opens for the order, a new card
     * is registered there, and paying sends packet 107; the order carries the payment and the
     * receipt is mailed.
     */
    @Test
    public void payByCardRecordsThePaymentAgainstTheOrderAndMailsTheReceipt() throws Exception {
        String phone = newCustomer("새고객");
        CallOrderActivity sheet = orderSheet(ready(signIn(phone), R.id.app_order_view), SEOUL_STATION);
        Params rcp = sheet.scene.getOrder().rcp;
        assertTrue(waitFor(() -> rcp.GetInt("Key_CallRcpChargeKey_nCharge") > 0));
        tap(sheet, R.id.recycler_location, rows(sheet, R.id.recycler_location) - 2, R.id.check_card);
        press(R.id.btn_ok);
        assertEquals(rcp.GetInt("Key_CallRcpChargeKey_nCharge"), rcp.GetInt("Key_CallRcpKey_nCard"));
        sheet.findViewById(R.id.btn_ok).performClick();
        assertTrue(waitFor(() -> dialogText() != null));
        press(R.id.btn_ok);

        Intent pay = awaitNext(sheet);
        ActivityController<CallCardActivity> cardScreen = open(pay);
        CallCardActivity card = cardScreen.get();
        assertTrue(waitFor(() -> card.findViewById(R.id.btn_add_card) != null && card.findViewById(R.id.btn_add_card).isShown()));
        card.findViewById(R.id.btn_add_card).performClick();
        idle();
        cardScreen.pause();
        CardRegisterActivity register = (CardRegisterActivity) open(awaitNext(card)).get();
        String email = "c" + phone + "@example.com";
        ((EditText) register.findViewById(R.id.edit_card_name)).setText("내 카드");
        ((EditText) register.findViewById(R.id.edit_card_number)).setText("4111111111111111");
        ((EditText) register.findViewById(R.id.edit_card_expire_date)).setText("12/30");
        ((EditText) register.findViewById(R.id.edit_card_email)).setText(email);
        register.findViewById(R.id.check_agree_01).performClick();
        register.findViewById(R.id.check_agree_02).performClick();
        register.findViewById(R.id.btn_ok).performClick();
        assertTrue(waitFor(register::isFinishing));
        cardScreen.resume();
        assertTrue(waitFor(() -> card.cards.size() == 1 && card.cardInfo.GetInt("Key_CardKey_nDefaultCharge") > 0));
        card.findViewById(R.id.btn_payment).performClick();
        assertTrue(waitFor(card::isFinishing));

        shadowOf(sheet).receiveResult(pay, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        assertTrue(waitFor(() -> sheet.getString(R.string.message_success_call_rcp).equals(dialogText())));
        int tno = rcp.GetInt("Key_CallRcpKey_nTNo");
        assertEquals("APPROVED|1111|" + rcp.GetInt("Key_CallRcpKey_nCard") + "|" + tno,
                value("SELECT CONCAT_WS('|', p.state, p.card_last4, p.amount, o.tno) FROM card_payment p JOIN orders o ON o.card_oid = p.oid WHERE p.cno = ?", cno(phone)));
        File mail = Files.list(Paths.get("target/mail")).map(Path::toFile).filter(f -> read(f).contains(email)).findFirst().orElse(null);
        assertNotNull("no receipt mailed to " + email, mail);
        assertTrue(read(mail).contains(String.valueOf(tno)));
    }

    /**
     * J18: the Ready screen's call-centre button confirms the position on the map; OK sends it
     * (packet 29, then the phone info) and dials the company.
     */
    @Test
    public void phoneOrderSendsThePositionThenDialsTheCompany() throws Exception {
        String phone = newCustomer("새고객");
        CallReadyActivity ready = ready(signIn(phone), R.id.app_order_view);
        assertTrue(waitFor(() -> AppManager.I().getLocations().get(0).GetInt("Key_LocationKey_nDongID") == 202));
        ready.findViewById(R.id.btn_call_center).performClick();
        idle();
        DialogFragment confirm = (DialogFragment) ready.getSupportFragmentManager().findFragmentByTag(ready.getString(R.string.word_my_current_location));
        assertNotNull(confirm);
        confirm.getDialog().findViewById(R.id.btn_ok).performClick();
        Intent dial = awaitNext(ready);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:0212345678", dial.getDataString());
        assertEquals("1", value("SELECT COUNT(*) FROM phone_info WHERE cno = ?", cno(phone)));
    }

    /**
     * J19: the alarm an order with a reservation sets goes off; AlarmReceiver posts the reminder,
     * and tapping it opens the app on that order (IntroActivity, which after sign-in passes it on
     * to home, history and the order's detail).
     */
    @Test
    public void reservationReminderNotifiesAndOpensTheOrder() throws Exception {
        String phone = newCustomer("새고객");
        signIn(phone);
        Calendar reserve = Calendar.getInstance();
        reserve.add(Calendar.HOUR, 2);
        int tno = pastOrder(cno(phone), 10, reserve.getTime());
        Context app = RuntimeEnvironment.getApplication();
        String text = app.getString(R.string.message_ready_reserve_time_rcp, AppConstants.DateFormats.DateTimeMinAlarm.format(reserve.getTime()));
        reserve.add(Calendar.MINUTE, -30);
        AppManager.I().setAlarmReservation(app, tno, text, reserve);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(tno + 2);
        assertEquals(text, shadowOf(reminder).getContentText().toString());
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), tap.getComponent().getClassName());

        CallActivity call = (CallActivity) open(start(phone, tap)).get();
        CallHistoryActivity history = (CallHistoryActivity) open(awaitNext(call)).get();
        Intent detail = awaitNext(history);
        assertEquals(CallHistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(tno, detail.getIntExtra("Key_CallRcpKey_nTNo", 0));
    }

    /** The reminder alarm of an order with a reservation is taken away when the order is cancelled. */
    @Test
    public void cancellingAReservedOrderTakesItsReminderAway() throws Exception {
        String phone = newCustomer("새고객");
        signIn(phone);
        Calendar reserve = Calendar.getInstance();
        reserve.add(Calendar.HOUR, 2);
        int tno = pastOrder(cno(phone), 10, reserve.getTime());
        Context app = RuntimeEnvironment.getApplication();
        AppManager.I().setAlarmReservation(app, tno, "", reserve);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertNotNull(alarms.peekNextScheduledAlarm());

        AppManager.I().cancelAlarmReservation(app, tno);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    /**
     * J20: "add order" on the detail of an earlier order fills the Ready screen with its start and
     * via; the destination is left to choose (UI type A).
     */
    @Test
    public void reorderStartsFromTheEarlierOrdersStartAndVias() throws Exception {
        String phone = newCustomer("새고객");
        int tno = pastOrder(cno(phone), 35, null);
        CallHistoryDetailActivity detail = detail(signIn(phone), tno);
        assertTrue(waitFor(() -> texts(detail).contains("서울시청")));
        detail.findViewById(R.id.btn_add_rcp).performClick();
        CallActivity again = (CallActivity) open(awaitNext(detail)).get();
        Intent ready = awaitNext(again);
        assertEquals(CallReadyActivity.class.getName(), ready.getComponent().getClassName());
        ArrayList<Params> locations = AppManager.I().getLocations();
        assertEquals(3, locations.size());
        assertEquals(202, locations.get(0).GetInt("Key_LocationKey_nDongID"));
        assertEquals(101, locations.get(1).GetInt("Key_LocationKey_nDongID"));
        assertEquals(0, locations.get(2).GetInt("Key_LocationKey_nDongID"));
    }

    /**
     * The fare split the sheet applies (setRcpCharge): the amount due is charge + adjustment -
     * mileage, all on cash, all on card, or a cash/card mix kept to the amount; a corporation fee
     * type outside a corporate order, or card with card payment off, falls back to cash; a
     * corporate order puts it on credit. And the mileage range (setRcpMileage): the minimum
     * rounded up and the maximum (charge, balance, cap) rounded down to the unit, the mileage
     * kept inside it, none when the balance is below the minimum or the order is corporate.
     */
    @Test
    public void fareSplitAndMileageRangeFollowTheUsersSettings() {
        SessionManager.I().initialize(RuntimeEnvironment.getApplication());
        Params user = SessionManager.I().getUser();
        user.Set("Key_CallKey_bUseCard", true);
        user.Set("Key_CallKey_bUseMileage", true);
        user.Set("Key_CallKey_nRcpMileageUnit", 1000);
        user.Set("Key_CallKey_nMinRcpMileage", 1500);
        user.Set("Key_CallKey_nMaxRcpMileage", Integer.MAX_VALUE);
        user.Set("Key_MileageKey_nUser", 7800);
        AppManager manager = AppManager.I();

        assertArrayEquals(new int[]{18000, 0, 0}, split(manager, AppConstants.PaymentType.Cash, 0, 0, 0));
        assertArrayEquals(new int[]{0, 18000, 0}, split(manager, AppConstants.PaymentType.Card, 114, 0, 0));
        assertArrayEquals(new int[]{3000, 15000, 0}, split(manager, AppConstants.PaymentType.CashCard, 114, 5000, 15000));
        assertArrayEquals(new int[]{5000, 13000, 0}, split(manager, AppConstants.PaymentType.CashCard, 0, 5000, 15000));
        assertArrayEquals(new int[]{18000, 0, 0}, split(manager, AppConstants.PaymentType.Corporation, 2, 0, 0));
        user.Set("Key_CallKey_bUseCard", false);
        assertArrayEquals(new int[]{18000, 0, 0}, split(manager, AppConstants.PaymentType.Card, 114, 0, 0));
        user.Set("Key_CallKey_nGNo", 301);
        Params corporate = rcp(20000, 0, 0);
        corporate.Set("Key_CallRcpKey_bGNo", true);
        manager.setRcpCharge(corporate);
        assertEquals(AppConstants.PaymentType.Corporation.id, corporate.GetInt("Key_CallRcpKey_nFeeType"));
        assertEquals(20000, corporate.GetInt("Key_CallRcpKey_nCredit"));
        user.Set("Key_CallKey_nGNo", 0);

        AppConstants.NumberSetting range = new AppConstants.NumberSetting();
        Params low = rcp(20000, 0, 1000);
        manager.setRcpMileage(low, range);
        assertEquals(2000, range.min);
        assertEquals(7000, range.max);
        assertTrue(range.enabled);
        assertEquals(2000, low.GetInt("Key_CallRcpKey_nMileage"));
        Params high = rcp(20000, 0, 9000);
        manager.setRcpMileage(high, range);
        assertEquals(7000, high.GetInt("Key_CallRcpKey_nMileage"));
        user.Set("Key_MileageKey_nUser", 1500);
        Params poor = rcp(20000, 0, 2000);
        manager.setRcpMileage(poor, range);
        assertFalse(range.enabled);
        assertEquals(0, poor.GetInt("Key_CallRcpKey_nMileage"));
        user.Set("Key_MileageKey_nUser", 7800);
        corporate.Set("Key_CallRcpKey_nMileage", 3000);
        manager.setRcpMileage(corporate, range);
        assertEquals(0, corporate.GetInt("Key_CallRcpKey_nMileage"));
    }

    /**
     * The checks an order meets before it is sent (isEnableOrder, isEnableRcp): the destination
     * must be set, a reservation must lie at least 50 minutes ahead, the customer phone must be
     * given (it is kept normalised), and app ordering must not be disabled for the user; each
     * refusal shows its message.
     */
    @Test
    public void orderChecksRefuseAnEmptyDestinationAnEarlyReservationAMissingPhoneAndDisabledOrdering() {
        Context app = RuntimeEnvironment.getApplication();
        SessionManager.I().initialize(app);
        AppManager manager = AppManager.I();
        manager.refresh(false);
        Params rcp = rcp(20000, 0, 0);
        rcp.Set("Key_CallRcpKey_sCustomerPhone", "010-2222-3333");
        Params start = new Params();
        start.Set("Key_LocationKey_nDongID", 202);
        start.Set("Key_LocationKey_nPosX", CITY_HALL[0]);
        start.Set("Key_LocationKey_nPosY", CITY_HALL[1]);
        start.Set("Key_LocationKey_sAddress", "서울 중구 태평로1가 31");
        ArrayList<Params> locations = new ArrayList<>(java.util.Arrays.asList(start, new Params()));

        assertFalse(manager.isEnableOrder(app, rcp, locations));
        assertEquals(app.getString(R.string.message_input_address), ShadowToast.getTextOfLatestToast());
        assertTrue(manager.isEnableRcp(app, rcp));
        assertEquals("01022223333", rcp.GetString("Key_CallRcpKey_sCustomerPhone"));
        rcp.Set("Key_CallRcpKey_nReserveTime", System.currentTimeMillis() + 49 * 60_000L);
        assertFalse(manager.isEnableRcp(app, rcp));
        assertEquals(app.getString(R.string.message_warn_call_reservation_time_later_hour), ShadowToast.getTextOfLatestToast());
        rcp.Set("Key_CallRcpKey_nReserveTime", System.currentTimeMillis() + 51 * 60_000L);
        assertTrue(manager.isEnableRcp(app, rcp));
        rcp.Set("Key_CallRcpKey_sCustomerPhone", "");
        assertFalse(manager.isEnableRcp(app, rcp));
        assertEquals(app.getString(R.string.message_input_customer_phone), ShadowToast.getTextOfLatestToast());
        SessionManager.I().getUser().Set("Key_CallKey_bDisableApp", true);
        assertFalse(manager.isEnableRcp(app, rcp));
        assertEquals(app.getString(R.string.message_disable_time_rcp_app), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The refusals as a user meets them, on a daily-reservation order: OK with no destination
     * opens nothing; ordering without a reservation time is refused; a time picked within the
     * hour is refused by the picker; with a time set, a corporate customer whose monthly count
     * is used up sees the corporate limit (and its balance on the Ready screen), and paying
     * privately instead, the limit of seven orders a day. Nothing is ordered.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void refusalsAreShownWhereTheUserOrders() throws Exception {
        String phone = newCustomer("새고객");
        int gno = 800000 + new java.util.Random().nextInt(100000);
        sql("INSERT INTO corporation (gno, name, viewer_type, limit_count, limit_amount) VALUES (?, '한도 소진 법인', 101, 0, 0)", gno);
        sql("UPDATE customer SET gno = ? WHERE phone = ?", gno, phone);
        for (int i = 0; i < 7; i++) pastOrder(cno(phone), 35, null);
        CallReadyActivity ready = ready(signIn(phone), R.id.btn_order_daily_reserve);
        assertTrue(waitFor(() -> AppManager.I().getLocations().get(0).GetInt("Key_LocationKey_nDongID") == 202));
        assertTrue(waitFor(() -> texts(ready).contains("법인 횟수/잔액(개인)\n0회 / 0원")));
        ready.findViewById(R.id.btn_ok).performClick();
        frames(ready, 2000);
        assertNull(shadowOf(ready).peekNextStartedActivity());

        CallOrderActivity sheet = orderSheet(ready, SEOUL_STATION);
        Params rcp = sheet.scene.getOrder().rcp;
        assertTrue(waitFor(() -> rcp.GetInt("Key_CallRcpChargeKey_nCharge") > 0));
        sheet.findViewById(R.id.btn_ok).performClick();
        assertEquals(sheet.getString(R.string.message_not_daily_time), ShadowToast.getTextOfLatestToast());
        tap(sheet, R.id.recycler_location, rows(sheet, R.id.recycler_location) - 1, R.id.layout_reservation);
        dragToFirst(R.id.wheel_date);
        dragToFirst(R.id.wheel_hour);
        dragToFirst(R.id.wheel_minute);
        press(R.id.btn_ok);
        assertEquals(sheet.getString(R.string.message_warn_call_reservation_time_later_hour), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rcp.GetLong("Key_CallRcpKey_nReserveTime"));
        ShadowDialog.getLatestDialog().dismiss();
        tap(sheet, R.id.recycler_location, rows(sheet, R.id.recycler_location) - 1, R.id.layout_reservation);
        press(R.id.btn_ok);

        sheet.findViewById(R.id.btn_ok).performClick();
        assertTrue(waitFor(() -> "이번 달 법인 이용 횟수를 모두 사용했습니다.".equals(((TextView) sheet.findViewById(R.id.info_msg)).getText().toString())));
        tap(sheet, R.id.recycler_location, rows(sheet, R.id.recycler_location) - 2, R.id.check_cash);
        press(R.id.btn_ok);
        assertTrue(waitFor(() -> rcp.GetInt("Key_CallRcpChargeKey_nCharge") > 0 && !rcp.GetBoolean("Key_CallRcpKey_bGNo")));
        sheet.findViewById(R.id.btn_ok).performClick();
        assertTrue(waitFor(() -> sheet.getString(R.string.message_disable_7times_rcp).equals(dialogText())));
        assertEquals("7", value("SELECT COUNT(*) FROM orders WHERE cno = ? AND is_query = 0", cno(phone)));
    }

    /**
     * Before the map opens (home's app order button): a customer for whom app ordering is
     * disabled, and one with five orders under way today, are refused with the server's or the
     * app's message and offered the call centre.
     */
    @Test
    public void disabledAppOrderingAndFiveRunningOrdersRefuseTheMap() throws Exception {
        String blocked = newCustomer("새고객");
        sql("UPDATE customer SET not_use_app = 1 WHERE phone = ?", blocked);
        CallActivity home = home(blocked);
        home.findViewById(R.id.app_order_view).performClick();
        assertTrue(waitFor(() -> home.getString(R.string.message_disable_rcp_app_and_call_center).equals(dialogText())));
        press(R.id.btn_ok);
        Intent call = shadowOf(home).getNextStartedActivity();
        while (call != null && !Intent.ACTION_CALL.equals(call.getAction())) call = shadowOf(home).getNextStartedActivity();
        assertEquals("tel:0212345678", call.getDataString());

        String busy = newCustomer("새고객");
        for (int i = 0; i < 5; i++) pastOrder(cno(busy), 10, null);
        CallActivity busyHome = home(busy);
        busyHome.findViewById(R.id.app_order_view).performClick();
        assertTrue(waitFor(() -> "진행 중인 주문이 5건 있습니다. 완료된 뒤에 주문해 주세요.".equals(dialogText())));
        for (Intent next; (next = shadowOf(busyHome).getNextStartedActivity()) != null; )
            assertNotEquals(CallReadyActivity.class.getName(), String.valueOf(next.getComponent() == null ? null : next.getComponent().getClassName()));
    }

    /** Home as a new user first sees it: its install-mileage popup (J10) is closed. */
    private static CallActivity home(String phone) {
        CallActivity home = signIn(phone);
        press(dialogWith(R.id.btn_close), R.id.btn_close);
        return home;
    }

    /** A quoted order: charge, fare adjustment and mileage. */
    private static Params rcp(int charge, int add, int mileage) {
        Params rcp = new Params();
        rcp.Set("Key_CallRcpChargeKey_nCharge", charge);
        rcp.Set("Key_CallRcpKey_nAddCharge", add);
        rcp.Set("Key_CallRcpKey_nMileage", mileage);
        return rcp;
    }

    /** Splits charge 20,000 + 1,000 - mileage 3,000 under a fee type; returns cash, card, credit. */
    private static int[] split(AppManager manager, AppConstants.PaymentType type, int payType, int cash, int card) {
        Params rcp = rcp(20000, 1000, 3000);
        rcp.Set("Key_CallRcpKey_nFeeType", type.id);
        rcp.Set("Key_CallRcpKey_nPayType", payType);
        rcp.Set("Key_CallRcpKey_nCash", cash);
        rcp.Set("Key_CallRcpKey_nCard", card);
        manager.setRcpCharge(rcp);
        return new int[]{rcp.GetInt("Key_CallRcpKey_nCash"), rcp.GetInt("Key_CallRcpKey_nCard"), rcp.GetInt("Key_CallRcpKey_nCredit")};
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * On the Ready screen: waits for the start from the GPS fix, adds each via and picks it (with
     * three, tries a fourth), picks the destination, and opens the order sheet it sends.
     */
    static CallOrderActivity orderSheet(CallReadyActivity ready, int[] destination, int[]... vias) throws Exception {
        assertTrue(waitFor(() -> AppManager.I().getLocations().get(0).GetInt("Key_LocationKey_nDongID") == 202));
        for (int i = 0; i < vias.length; i++) {
            tap(ready, R.id.recycler_location, rows(ready, R.id.recycler_location) - 2, R.id.btn_add_via);
            choose(ready, R.id.recycler_location, i + 1, R.id.btn_via, place(vias[i]));
        }
        if (vias.length == 3) tap(ready, R.id.recycler_location, rows(ready, R.id.recycler_location) - 2, R.id.btn_add_via);
        choose(ready, R.id.recycler_location, rows(ready, R.id.recycler_location) - 1, R.id.btn_dest, place(destination));
        return (CallOrderActivity) open(awaitNext(ready)).get();
    }
}
