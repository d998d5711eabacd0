/*
 * Runs J32 and J33 end to end: each test seeds a customer and mileage rows through JobSupport's
 * SQL helpers, signs in, opens the mileage screen from the drawer and drives it with click, type
 * and pick. Server answers arrive asynchronously, so every check that follows a load goes through
 * waitFor. Sub-screens are opened from the intent that next returns, and their results are handed
 * back to the calling screen by hand with receiveResult, keeping that same intent.
 */
package com.lantevik.smartapp;

import static com.lantevik.smartapp.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import app.call.ui.AccountActivity;
import app.res.ResourceIds;
import com.cylador.app.SubActivity;
import com.lantevik.smartapp.app.CallMileageActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J32 mileage history for a date range, J33 mileage withdrawal to a bank account. */
@RunWith(RobolectricTestRunner.class)
public class MileageJobsTest {

    @After
    public void tearDown() {
        // Calls the statically imported reset after every test, whatever the test's outcome.
        reset();
    }

    /**
     * Seeds two rows so that a short range and a long range give different lists; their sum, 12000
     * + 3000 = 15000, is the balance both tests expect.
     */
    private static String customerWithMileage(String name) throws Exception {
        String phone = newCustomer(name);
        int cno = cno(phone);
        // Forty days old, so it falls outside a 7-day range but inside half a year.
        sql("INSERT INTO mileage_log (cno, dt, kind, amount, label) VALUES (?, NOW() - INTERVAL 40 DAY, 'install', 12000, '앱 설치 적립')", cno);
        // Three days old, so it is the only row a 7-day range lists.
        sql("INSERT INTO mileage_log (cno, dt, kind, amount, label) VALUES (?, NOW() - INTERVAL 3 DAY, 'event', 3000, '이벤트 적립')", cno);
        return phone;
    }

    /** J32: today has no rows; the last 7 days show the event; half a year shows both, with the totals of the range. */
    @Test
    public void mileageHistoryFollowsTheChosenRange() throws Exception {
        CallMileageActivity mileage = (CallMileageActivity) open(drawer(signIn(customerWithMileage("마일리지")), ResourceIds.btn_drawer_mileage)).get();
        // Waits for the first load to end, since an empty list read during loading would prove
        // nothing.
        assertTrue(waitFor(() -> !mileage.binding.refreshMileage.isRefreshing()));
        // The default range is today, and the newest seeded row is three days old.
        assertEquals(0, mileage.mileageList.size());

        pick(mileage.binding.checkDuration, 2);
        assertTrue(waitFor(() -> mileage.mileageList.size() == 1));
        assertEquals(3000, mileage.mileageList.get(0).GetInt("Key_MileageKey_nSpan"));
        // The balance is 15000 although only the 3000 row is listed, so it counts every row and
        // not just those in the range.
        assertEquals(15000, mileage.mileageList.get(0).GetInt("Key_MileageKey_nBalance"));

        pick(mileage.binding.checkDuration, 6);
        assertTrue(waitFor(() -> mileage.mileageList.size() == 2));
        // Spaces are stripped so the check holds whatever spacing the screen puts between number
        // and unit.
        assertEquals("12,000P", mileage.binding.textInstallMileage.getText().toString().replace(" ", ""));
    }

    /**
     * J33: from the mileage screen the account screen opens; the account is entered, the amount
     * typed, the phone confirmed with the code the server sends, and the withdrawal is recorded.
     */
    @Test
    public void mileageIsWithdrawnToTheEnteredAccount() throws Exception {
        String phone = customerWithMileage("출금");
        CallMileageActivity mileage = (CallMileageActivity) open(drawer(signIn(phone), ResourceIds.btn_drawer_mileage)).get();
        assertTrue(waitFor(() -> !mileage.binding.refreshMileage.isRefreshing()));
        click(mileage, ResourceIds.btn_account);
        AccountActivity account = (AccountActivity) open(next(mileage)).get();
        // 15,000 is the sum of both seeded rows.
        assertTrue(waitFor(() -> account.binding.textRemainMileage.getText().toString().startsWith("15,000")));

        click(account, ResourceIds.btn_edit_account_info);
        // The intent is kept because receiveResult on the account screen must be given the one it
        // started.
        Intent infoIntent = next(account);
        SubActivity info = (SubActivity) open(infoIntent).get();
        pick(info.findViewById(ResourceIds.check_bank), 0);
        type((EditText) info.findViewById(ResourceIds.edit_account_number), "123456789012");
        type((EditText) info.findViewById(ResourceIds.edit_account_owner), "출금");
        click(info, ResourceIds.btn_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        shadowOf(account).receiveResult(infoIntent, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        assertEquals("123456789012", account.binding.textAccountNumber.getText().toString());

        type(account.binding.editWithdraw, "10000");
        click(account, ResourceIds.btn_withdraw);
        Intent authIntent = next(account);
        SubActivity auth = (SubActivity) open(authIntent).get();
        click(auth, ResourceIds.btn_send_auth_number);
        int cno = cno(phone);
        // Waiting for the resend button as well as the stored code means the send request has
        // finished, not only been stored.
        assertTrue(waitFor(() -> code(cno) != null && auth.findViewById(ResourceIds.btn_resend_auth_number).isShown()));
        type((EditText) auth.findViewById(ResourceIds.edit_auth_number), code(cno));
        click(auth, ResourceIds.btn_auth_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        shadowOf(account).receiveResult(authIntent, Activity.RESULT_OK, shadowOf(auth).getResultIntent());

        assertTrue(waitFor(() -> account.getString(R.string.message_success_withdraw).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("10000", value("SELECT amount FROM withdraw_request WHERE cno = ? AND number = '123456789012'", cno));
        // 15,000 minus the 10,000 withdrawn leaves 5,000.
        assertTrue(account.binding.textRemainMileage.getText().toString().startsWith("5,000"));
    }

    /** The code the server sent to the customer's phone (the stand-in keeps it in auth_code). */
    private static String code(int cno) {
        // The checked exception from value is wrapped because code is called inside waitFor
        // lambdas, which cannot throw it.
        try {
            // Newest id first, so after a resend the latest code is the one returned.
            return value("SELECT code FROM auth_code WHERE cno = ? ORDER BY id DESC LIMIT 1", cno);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
