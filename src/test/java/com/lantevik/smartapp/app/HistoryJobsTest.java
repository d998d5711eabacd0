/*
 * Drives the order-history screens end to end under Robolectric. Each test signs a customer in,
 * creates or seeds orders through the shared JobSupport helpers, and opens the history list or an
 * order's detail. It then taps through the app's dialogs and checks both what the screen shows and
 * the rows the server wrote, read back with SQL. Order state is set directly with dispatch, so an
 * order can move on without a driver app. Screens the app starts are built from the intent it
 * fired, and camera, gallery and photo results are delivered by hand.
 */
package com.lantevik.smartapp.app;

import static com.lantevik.smartapp.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import app.call.ui2.MenuAdapter;
import app.rallator.AppConstants;
import com.lantevik.smartapp.AppLauncher;
import com.lantevik.smartapp.R;
import com.lantevik.smartapp.util.SmartAppUtil;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J21–J28: order history and what the customer does with an order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class HistoryJobsTest {

    @After
    public void tearDown() {
        reset();
    }

    /** J21: the seeded customer's past orders, listed for the ranges the server allows and for a picked range. */
    @Test
    public void historyListsTheOrdersOfEachDateRange() throws Exception {
        // SEEDED_PHONE is the customer whose orders 100001 and 100002 are expected in the list,
        // depending on the range.
        CallActivity home = signIn(SEEDED_PHONE);
        CallHistoryActivity history = history(home);

        // durationList holds the ranges the screen offers, and ten are expected.
        assertEquals(10, history.durationList.size());
        // Before any pick, the default range does not reach order 100001.
        assertNull(row(history, 100001));
        // Seven days back reaches 100001 but not 100002, which is ten days back, so the two orders
        // fall on either side of this bound.
        pick(history, AppConstants.DateRange.Recent7Day);
        assertNotNull(row(history, 100001));
        assertNull(row(history, 100002));
        // A month back reaches both orders.
        pick(history, AppConstants.DateRange.Recent1Month);
        assertNotNull(row(history, 100001));
        assertNotNull(row(history, 100002));
        // Picking yesterday drops 100001 again, so each pick replaces the list rather than adding
        // to it.
        pick(history, AppConstants.DateRange.Yesterday);
        assertNull(row(history, 100001));

        // A chosen range: the day of order 100002, ten days ago.
        pick(history, AppConstants.DateRange.User);
        // One Calendar serves both ends, so the chosen range starts and ends on the same day, ten
        // days back from now.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -10);
        Dialog range = dialogWith(R.id.text_from_date);
        // The from and to buttons each open a picker, and setDate answers the one just opened, so
        // each click has to come right before its setDate.
        range.findViewById(R.id.btn_from).performClick();
        setDate(history, day);
        range.findViewById(R.id.btn_to).performClick();
        setDate(history, day);
        press(range, R.id.btn_ok);
        // The list reloads after OK without blocking the test, so the test waits for the row
        // before asserting.
        waitFor(() -> row(history, 100002) != null);
        assertNotNull(row(history, 100002));
        // Order 100001 lies outside the one-day range.
        assertNull(row(history, 100001));
    }

    /** J22: the detail of an allocated order follows the driver's position, read again every 3 s. */
    @Test
    public void detailFollowsTheDriverOnTheMap() throws Exception {
        CallActivity home = signIn(newCustomer("새고객"));
        int tno = placeOrder(0);
        // newRider inserts a driver row, and the finally block deletes that row by rno so it does
        // not stay for later tests.
        int rno = newRider();
        try {
            // dispatch moves the order to state 15 with this rider, which gives the detail a
            // driver to place on the map.
            dispatch(tno, 15, rno);
            CallHistoryDetailActivity detail = detail(home, tno);
            waitFor(() -> riderOnMap(detail) != null);
            // Positions are stored as integers, so the expected latitude is the converted nPosY
            // divided by 1e6, compared within 1e-6 degree.
            assertEquals(SmartAppUtil.besselToWGS84(126700000, 37450000).nPosY / 1e6, riderOnMap(detail).getLatitude(), 1e-6);

            // The new position reaches the app only through the server, which the test changes
            // with SQL.
            sql("UPDATE rider SET pos_x = 126710000, pos_y = 37460000 WHERE company_id = 1001 AND rno = ?", rno);
            // Advancing the main looper's clock by 3 s lets the screen's timed re-read run without
            // waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            double lat = SmartAppUtil.besselToWGS84(126710000, 37460000).nPosY / 1e6;
            assertTrue(waitFor(() -> Math.abs(riderOnMap(detail).getLatitude() - lat) < 1e-6));
        } finally {
            sql("DELETE FROM rider WHERE company_id = 1001 AND rno = ?", rno);
        }
    }

    /** J23: a card-paid order cancelled from its detail; the payment is cancelled and the cancel receipt mailed. */
    @Test
    public void cancelAnOrderPaidByCard() throws Exception {
        CallActivity home = signIn(newCustomer("새고객"));
        // The receipt address the customer gave with the card (the card screens keep it in this setting).
        String email = "j23-" + System.nanoTime() + "@mail.localhost";
        // commit writes the setting synchronously, so it is in place before payByCard runs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("Key_SettingKey_sCardEmail", email).commit();
        int oid = payByCard(25000);
        // placeOrder takes the payment id; the other tests pass 0 when no card is involved.
        int tno = placeOrder(oid);
        CallHistoryDetailActivity detail = detail(home, tno);
        // The cancel button must show while no driver has the order.
        assertEquals(View.VISIBLE, detail.binding.btnCancel.getVisibility());

        detail.binding.btnCancel.performClick();
        // The confirm dialog is found by its message and OK is pressed; the success dialog that
        // follows only has to appear.
        press(dialog(detail.getString(R.string.message_cancel_rcp)), R.id.btn_ok);
        dialog(detail.getString(R.string.message_success_cancel_rcp));

        // After the cancel the order row holds state 40, and the card_payment row must be
        // cancelled too.
        assertEquals("40", value("SELECT state FROM orders WHERE tno = ?", tno));
        assertEquals("CANCELLED", value("SELECT state FROM card_payment WHERE oid = ?", oid));
        assertTrue(mailTo(email).contains("취소"));
    }

    /** J24: the offered fare raised, then lowered, from the order's detail. */
    @Test
    public void raiseAndLowerTheOfferedFare() throws Exception {
        CallActivity home = signIn(newCustomer("새고객"));
        int tno = placeOrder(0);
        CallHistoryDetailActivity detail = detail(home, tno);
        // btnOk sends the fare change and must be visible before any step is taken.
        assertEquals(View.VISIBLE, detail.binding.btnOk.getVisibility());

        // Each plus step adds 1,000, so two steps give the 2000 stored in up_charge.
        footer(detail).findViewById(R.id.btn_add_charge_plus).performClick();
        footer(detail).findViewById(R.id.btn_add_charge_plus).performClick();
        detail.binding.btnOk.performClick();
        press(dialog(detail.getString(R.string.message_success_up_customer)), R.id.btn_ok);
        assertEquals("2000", value("SELECT up_charge FROM orders WHERE tno = ?", tno));

        // The detail reloads the order after the success dialog, and waiting for the new charge in
        // rcp keeps the next step from starting on the old value.
        waitFor(() -> detail.rcp.GetInt("Key_UpCustomerKey_nCharge") == 27000);
        // One minus step from 2000 leaves 1000, a step down from the raised value rather than a
        // reset.
        footer(detail).findViewById(R.id.btn_add_charge_minus).performClick();
        detail.binding.btnOk.performClick();
        press(dialog(detail.getString(R.string.message_success_down_customer)), R.id.btn_ok);
        assertEquals("1000", value("SELECT up_charge FROM orders WHERE tno = ?", tno));
    }

    /** J25: a finished order hidden from the history list. */
    @Test
    public void hideAnOrderFromTheHistory() throws Exception {
        CallActivity home = signIn(newCustomer("새고객"));
        int tno = placeOrder(0);
        // State 35 with rider 0 makes the order finished without adding a driver row.
        dispatch(tno, 35, 0);
        CallHistoryActivity history = history(home);
        assertNotNull(row(history, tno));

        // option must return true for Delete, as the receipt and report tests require for their
        // items.
        assertTrue(option(history, tno, MenuAdapter.MenuItem.Delete));
        press(dialog(history.getString(R.string.message_delete_rcp)), R.id.btn_ok);

        // Waiting for the refresh to stop as well means the row is gone from the reloaded list,
        // not only from the list being redrawn.
        assertTrue(waitFor(() -> row(history, tno) == null && !history.binding.refreshHistory.isRefreshing()));
        // Hiding writes exactly one order_hidden row for the order.
        assertEquals("1", value("SELECT COUNT(*) FROM order_hidden WHERE tno = ?", tno));
    }

    /** J26: a cash receipt issued for a finished cash order, then its record shown with the type issued (none picked: expense evidence). */
    @Test
    public void issueACashReceipt() throws Exception {
        String phone = newCustomer("새고객");
        CallActivity home = signIn(phone);
        int tno = placeOrder(0);
        dispatch(tno, 35, 0);
        CallHistoryActivity history = history(home);

        // Nothing is typed in the entry dialog, yet the stored number is expected to be the
        // customer's phone, so the field must start filled with it.
        row(history, tno).findViewById(R.id.btn_cash_receipt).performClick();
        press(dialogWith(R.id.edit_number), R.id.btn_ok);
        // Issuing reports success by toast rather than by dialog, so the test polls the latest
        // toast.
        assertTrue(waitFor(() -> history.getString(R.string.message_success_issue_cash_receipt).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(phone, value("SELECT number FROM cash_receipt WHERE tno = ?", tno));

        // The second tap comes only after the refresh, so the row reflects the issued receipt and
        // shows its record instead of a new entry dialog.
        waitFor(() -> !history.binding.refreshHistory.isRefreshing());
        row(history, tno).findViewById(R.id.btn_cash_receipt).performClick();
        // The record dialog is found by the message the server stored for this receipt.
        Dialog record = dialogWithText(value("SELECT message FROM cash_receipt WHERE tno = ?", tno));
        // No receipt type was picked when issuing, so the evidence check is expected to be on.
        assertTrue(((CheckedTextView) record.findViewById(R.id.check_evidence)).isChecked());
    }

    /** J27: a card receipt e-mailed again to an address the customer types. */
    @Test
    public void emailACardReceiptAgain() throws Exception {
        CallActivity home = signIn(newCustomer("새고객"));
        // payByCard makes the order card-paid, and its 25000 reappears as 25,000 in the mail.
        int tno = placeOrder(payByCard(25000));
        dispatch(tno, 35, 0);
        CallHistoryActivity history = history(home);
        String email = "j27-" + System.nanoTime() + "@mail.localhost";

        assertTrue(option(history, tno, MenuAdapter.MenuItem.CardReceipt));
        Dialog ask = dialogWith(R.id.edit_email);
        ((EditText) ask.findViewById(R.id.edit_email)).setText(email);
        press(ask, R.id.btn_ok);
        // A confirm dialog comes between the address and the send.
        press(dialog(history.getString(R.string.message_resend_card_receipt_email)), R.id.btn_ok);
        dialog(history.getString(R.string.message_success_issue_card_receipt));

        assertTrue(mailTo(email).contains("25,000"));
        // mail_log gets one row per send, and exactly one is expected for this order and address.
        assertEquals("1", value("SELECT COUNT(*) FROM mail_log WHERE tno = ? AND email = ?", tno, email));
    }

    /** J28: an accident report with a photo from the camera and one from the gallery. */
    @Test
    public void reportAnAccidentWithPhotos() throws Exception {
        String phone = newCustomer("새고객");
        CallActivity home = signIn(phone);
        int tno = placeOrder(0);
        dispatch(tno, 35, 0);
        CallHistoryActivity history = history(home);

        assertTrue(option(history, tno, MenuAdapter.MenuItem.Report));
        // With no report filed, the menu leads to the report page; the filed-report test sees the
        // confirm-page message instead.
        press(dialog(history.getString(R.string.message_move_accident_report_page)), R.id.btn_ok);
        // The controller is kept because the permission step needs it.
        ActivityController<Activity> screen = open(next(history));
        Activity report = screen.get();
        RecyclerView form = report.findViewById(R.id.recycler_report);
        // The form is a RecyclerView filled after loading, so its views are absent until it binds.
        waitFor(() -> form.findViewById(R.id.check_type) != null);

        // The first accident type is selected in check_type.
        pick(form.findViewById(R.id.check_type), 0);
        ((EditText) form.findViewById(R.id.edit_content)).setText("주차 중 뒷범퍼가 긁혔습니다.");

        // Camera and photos not allowed yet: the first tap asks, and the granted answer goes on.
        shadowOf(report.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // The camera writes its photo where the app asked.
        form.findViewById(R.id.image_photo_01).performClick();
        // The photo slot offers camera or gallery in a dialog, and here the camera is chosen.
        press(dialogWith(R.id.btn_camera), R.id.btn_camera);
        // AppLauncher.permissions is called with true and must return true before the test looks
        // for the camera intent.
        assertTrue(AppLauncher.permissions(screen, true));
        Intent camera = next(report);
        // The app fires the system capture action rather than a screen of its own.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app names the output Uri in EXTRA_OUTPUT, and the bytes are written there before the
        // result arrives, so the app finds a photo when it reads that Uri.
        try (OutputStream out = report.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(jpeg());
        }
        // The result carries no data Intent, so the app has to rely on the Uri it chose itself.
        shadowOf(report).receiveResult(camera, Activity.RESULT_OK, null);
        // idle lets the app handle the result before the next slot is used.
        idle();

        // The gallery returns the picked image.
        form.findViewById(R.id.image_photo_02).performClick();
        press(dialogWith(R.id.btn_gallery), R.id.btn_gallery);
        assertTrue(AppLauncher.permissions(screen, true));
        Intent gallery = next(report);
        // The gallery is the app's own GalleryActivity, not a system picker.
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The picked image is a file in the cache dir, returned as a list of file Uris under
        // Key_ValueKey_URI.
        File picked = new File(report.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), jpeg());
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(picked));
        shadowOf(report).receiveResult(gallery, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("Key_ValueKey_URI", uris));
        idle();

        report.findViewById(R.id.btn_ok).performClick();
        dialog(report.getString(R.string.message_success_report_accident));

        // The accident row is matched by tno and carries the phone and the text typed.
        assertEquals(phone, value("SELECT phone FROM accident WHERE tno = ?", tno));
        assertEquals("주차 중 뒷범퍼가 긁혔습니다.", value("SELECT content FROM accident WHERE tno = ?", tno));
        String url1 = value("SELECT url1 FROM accident WHERE tno = ?", tno), url2 = value("SELECT url2 FROM accident WHERE tno = ?", tno);
        // Both photo columns must hold URLs on the local test server, and url1 is the failure
        // message.
        assertTrue(url1, url1.startsWith("http://127.0.0.1:9180/") && url2.startsWith("http://127.0.0.1:9180/"));
        // A 200 for url1 shows that the uploaded file is being served.
        assertEquals(200, ((HttpURLConnection) new URL(url1).openConnection()).getResponseCode());
    }

    /** J28: a filed report opens as filed, its photo full screen, and is cancelled. */
    @Test
    public void aFiledReportIsShownAndCancelled() throws Exception {
        String phone = newCustomer("새고객");
        CallActivity home = signIn(phone);
        int tno = placeOrder(0);
        dispatch(tno, 35, 0);
        // The report is inserted directly, with only url1 set, and that path is relative to the
        // server.
        sql("INSERT INTO accident (tno, cno, type, content, url1, url2, url3, phone, dt) VALUES (?, ?, '차량 사고', '접수된 사고', 'daeri/qna/a.jpg', '', '', ?, NOW())", tno, cno(phone), phone);
        CallHistoryActivity history = history(home);

        assertTrue(option(history, tno, MenuAdapter.MenuItem.Report));
        // A filed report leads to the confirm page rather than the new-report page.
        press(dialog(history.getString(R.string.message_move_accident_confirm_page)), R.id.btn_ok);
        Activity report = open(next(history)).get();
        RecyclerView form = report.findViewById(R.id.recycler_report);
        // The stored content appearing in the form shows that the filed report has loaded.
        waitFor(() -> hasText(form, "접수된 사고"));
        form.findViewById(R.id.image_photo_01).performClick();
        Intent photo = next(report);
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        // The app builds the absolute URL by putting the server prefix in front of the stored
        // relative path.
        assertEquals("http://127.0.0.1:9180/daeri/qna/a.jpg", photo.getStringArrayListExtra(PhotoActivity.KEY_URLS).get(0));

        // On a filed report OK cancels it, and the accident row's cancelled column becomes 1.
        report.findViewById(R.id.btn_ok).performClick();
        dialog(report.getString(R.string.message_success_cancel_accident));
        assertEquals("1", value("SELECT cancelled FROM accident WHERE tno = ?", tno));
    }

    /** J23's rule: once a driver has taken the order, the server refuses the cancel and the button goes. */
    @Test
    public void cancelIsRefusedOnceADriverTookTheOrder() throws Exception {
        CallActivity home = signIn(newCustomer("새고객"));
        int tno = placeOrder(0);
        CallHistoryDetailActivity detail = detail(home, tno);
        assertEquals(View.VISIBLE, detail.binding.btnCancel.getVisibility());

        // The driver is assigned after the detail is open, so the screen still offers a cancel
        // that the server will refuse.
        dispatch(tno, 15, 0);
        detail.binding.btnCancel.performClick();
        press(dialog(detail.getString(R.string.message_cancel_rcp)), R.id.btn_ok);
        // The refusal text is matched literally rather than from resources.
        dialog("기사가 배차된 주문은 콜센터로 취소해 주세요.");

        // The order keeps state 15.
        assertEquals("15", value("SELECT state FROM orders WHERE tno = ?", tno));
        // The detail hides the button after the refusal; waitFor covers the asynchronous update.
        assertTrue(waitFor(() -> detail.binding.btnCancel.getVisibility() == View.GONE));
    }

    /** J24's rule: the fare goes up at most by the server's limit (10,000 won); a further step is refused. */
    @Test
    public void fareRaiseStopsAtTheServersLimit() throws Exception {
        CallActivity home = signIn(newCustomer("새고객"));
        int tno = placeOrder(0);
        CallHistoryDetailActivity detail = detail(home, tno);
        assertEquals(View.VISIBLE, detail.binding.btnOk.getVisibility());

        // Eleven 1,000 steps would make 11,000, so the add stopping at 10000 means the eleventh
        // step was refused.
        for (int i = 0; i < 11; i++) footer(detail).findViewById(R.id.btn_add_charge_plus).performClick();
        assertEquals(10000, detail.rcp.GetInt("Key_UpCustomerKey_nAdd"));
        detail.binding.btnOk.performClick();
        press(dialog(detail.getString(R.string.message_success_up_customer)), R.id.btn_ok);
        // The server stores the capped amount.
        assertEquals("10000", value("SELECT up_charge FROM orders WHERE tno = ?", tno));
    }

    /** J27's rule: an address that is not an e-mail address is refused, and nothing is sent. */
    @Test
    public void receiptMailRefusesAnInvalidAddress() throws Exception {
        CallActivity home = signIn(newCustomer("새고객"));
        int tno = placeOrder(payByCard(25000));
        dispatch(tno, 35, 0);
        CallHistoryActivity history = history(home);

        assertTrue(option(history, tno, MenuAdapter.MenuItem.CardReceipt));
        Dialog ask = dialogWith(R.id.edit_email);
        ((EditText) ask.findViewById(R.id.edit_email)).setText("receipt-at-mail.localhost");
        // The address has no @, so it fails the check.
        press(ask, R.id.btn_ok);

        // The refusal comes as a toast, and the dialog stays open so the address can be corrected.
        assertEquals(history.getString(R.string.message_incorrect_email), ShadowToast.getTextOfLatestToast());
        assertTrue(ask.isShowing());
        // With no mail_log row for the order, nothing was sent.
        assertEquals("0", value("SELECT COUNT(*) FROM mail_log WHERE tno = ?", tno));
    }

    /** J21's rule: a chosen range that ends before it starts is refused, and the picker stays open. */
    @Test
    public void chosenRangeEndingBeforeItStartsIsRefused() throws Exception {
        CallActivity home = signIn(SEEDED_PHONE);
        CallHistoryActivity history = history(home);
        // Only the to end is set, to ten days back, and the from end keeps the picker's starting
        // value, which is expected to be later, so OK must refuse.
        pick(history, AppConstants.DateRange.User);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -10);
        Dialog range = dialogWith(R.id.text_from_date);
        range.findViewById(R.id.btn_to).performClick();
        setDate(history, day);
        press(range, R.id.btn_ok);

        assertEquals(history.getString(R.string.message_wrong_set_duration), ShadowToast.getTextOfLatestToast());
        assertTrue(range.isShowing());
    }
}
