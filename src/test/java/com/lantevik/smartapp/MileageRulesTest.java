/*
 * Checks the edge rules behind J32 and J33 by building screens directly with Robolectric, not by
 * walking the drawer. Each test seeds data, signs in, then builds CallMileageActivity,
 * AccountActivity or a SubActivity hosting the auth fragment. Outcomes are read from the latest
 * toast, the screen's bound views, or fields of the fragment that the test also alters to simulate
 * time passing.
 */
package com.lantevik.smartapp;

import static com.lantevik.smartapp.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import app.call.ui.AccountActivity;
import app.call.ui.AuthWithdrawFragment;
import app.core2.Params;
import app.rallator.CallFragments;
import app.res.ResourceIds;
import com.cylador.app.SubActivity;
import com.lantevik.smartapp.app.CallMileageActivity;
import java.util.Calendar;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules J32 and J33 rest on: the date ranges, the withdrawal limits, the phone code. */
@RunWith(RobolectricTestRunner.class)
public class MileageRulesTest {

    @After
    public void tearDown() {
        reset();
    }

    /**
     * One row dated yesterday, so any range covering the last few days shows it and the balance
     * equals the given amount.
     */
    private static String customer(String name, int mileage) throws Exception {
        String phone = newCustomer(name);
        sql("INSERT INTO mileage_log (cno, dt, kind, amount, label) VALUES (?, NOW() - INTERVAL 1 DAY, 'save', ?, '운행 적립')", cno(phone), mileage);
        return phone;
    }

    /**
     * The remaining-mileage text being non-empty marks the end of the first load, after which the
     * limits can be tested.
     */
    private static AccountActivity accountScreen() {
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class)).setup().get();
        waitFor(() -> !screen.binding.textRemainMileage.getText().toString().isEmpty());
        return screen;
    }

    /**
     * Sets the text directly rather than typing and returns the newest toast, since each refusal
     * is reported only there.
     */
    private static String withdraw(AccountActivity screen, String amount) {
        screen.binding.editWithdraw.setText(amount);
        click(screen, ResourceIds.btn_withdraw);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Last month runs from its first to its last day and lists only that month's rows. */
    @Test
    public void lastMonthCoversThePreviousCalendarMonth() throws Exception {
        String phone = newCustomer("지난달");
        // Dated on the last day of the previous month, the row's farthest point from today, so it
        // tests the range's upper edge.
        sql("INSERT INTO mileage_log (cno, dt, kind, amount, label) VALUES (?, LAST_DAY(CURDATE() - INTERVAL 1 MONTH), 'save', 700, '운행 적립')", cno(phone));
        // Today's row must not appear once last month is picked.
        sql("INSERT INTO mileage_log (cno, dt, kind, amount, label) VALUES (?, NOW(), 'save', 300, '운행 적립')", cno(phone));
        signIn(phone);
        CallMileageActivity screen = Robolectric.buildActivity(CallMileageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CallMileageActivity.class)).setup().get();

        // The screen first loads its default range (today's 300 row); wait for that before picking.
        assertTrue(waitFor(() -> screen.mileageList.size() == 1 && !screen.binding.refreshMileage.isRefreshing()));
        // Index 4 is the last-month choice; the wait below requires both the single 700 row and
        // the end of refreshing.
        pick(screen.binding.checkDuration, 4);
        assertTrue(waitFor(() -> screen.mileageList.size() == 1 && screen.mileageList.get(0).GetInt("Key_MileageKey_nSpan") == 700
                && !screen.binding.refreshMileage.isRefreshing()));
        assertEquals(700, screen.mileageList.get(0).GetInt("Key_MileageKey_nSpan"));
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        // The label is built from the previous month's first and last day; a 30-day month, for
        // example, gives an end of .30.
        assertEquals(String.format("%1$tY.%1$tm.01 ~ %1$tY.%1$tm.%2$02d", month, month.getActualMaximum(Calendar.DAY_OF_MONTH)),
                screen.binding.textDuration.getText().toString());
    }

    /** No account, less than the minimum, not whole units, more than the balance: each is refused before the phone check. */
    @Test
    public void withdrawalIsRefusedOutsideItsLimits() throws Exception {
        String phone = customer("출금한도", 15000);
        signIn(phone);
        AccountActivity screen = accountScreen();
        // No account has been entered yet, so even a valid 10000 is refused for the missing
        // account first.
        assertEquals(screen.getString(R.string.message_withdraw_empty_account_info), withdraw(screen, "10000"));

        // An amount of 0 gives the customer saved account details while the balance check below
        // still sees the full 15,000; a fresh screen is built so it loads them.
        sql("INSERT INTO withdraw_request (cno, bank_id, number, owner, amount, dt) VALUES (?, 4, '110222333444', '출금한도', 0, NOW())", cno(phone));
        AccountActivity again = accountScreen();
        assertTrue(waitFor(() -> again.binding.textBank.getText().toString().equals("국민은행")));
        // 5000 is below the 10,000 minimum.
        assertEquals(again.getString(R.string.message_min_withdraw_mileage, "10,000"), withdraw(again, "5000"));
        // 10500 is not a whole multiple of 1,000.
        assertEquals(again.getString(R.string.message_unit_withdraw_mileage, "1,000"), withdraw(again, "10500"));
        // 20000 exceeds the 15,000 balance.
        assertEquals(again.getString(R.string.message_able_withdraw_mileage, "15,000"), withdraw(again, "20000"));
        // No next intent means none of the refusals opened the phone-code screen.
        assertEquals(null, next(again));
    }

    /** A code that differs from the one sent, or one older than three minutes, does not confirm the phone. */
    @Test
    public void phoneCodeMustMatchWithinThreeMinutes() throws Exception {
        String phone = customer("인증", 15000);
        signIn(phone);
        Params account = new Params();
        account.Set("Key_AccountKey_nID", 4);
        account.Set("Key_AccountKey_sBank", "국민은행");
        Bundle args = new Bundle();
        args.putParcelable("Key_ValueKey_CDATA", account);
        args.putInt("Key_ValueKey_INT", 10000);
        // Hosts the withdraw-auth fragment in a SubActivity straight from an intent, with the
        // account Params and the amount 10000 in the arguments, skipping the account screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class).putExtras(args)
                .putExtra("AbstractKey_FragmentKey_nID", CallFragments.CallAuthWithdraw.getFragmentId())
                .putExtra("AbstractKey_FragmentKey_sTag", CallFragments.CallAuthWithdraw.getFragmentTag());
        SubActivity auth = (SubActivity) open(intent).get();
        AuthWithdrawFragment fragment = (AuthWithdrawFragment) auth.getSupportFragmentManager().getFragments().get(0);

        click(auth, ResourceIds.btn_send_auth_number);
        assertTrue(waitFor(() -> !fragment.authNumber.isEmpty()));
        assertEquals(fragment.authNumber, value("SELECT code FROM auth_code WHERE cno = ? ORDER BY id DESC LIMIT 1", cno(phone)));
        EditText input = auth.findViewById(ResourceIds.edit_auth_number);
        // Picks a code sure to differ from the real one: 111111 when the sent code happens to be
        // 000000.
        type(input, fragment.authNumber.equals("000000") ? "111111" : "000000");
        click(auth, ResourceIds.btn_auth_ok);
        assertEquals(auth.getString(R.string.message_wrong_auth_number), ShadowToast.getTextOfLatestToast());

        input.setText(fragment.authNumber);
        // Moves the send time back 180,000 ms, three minutes, so the right code is now too old and
        // only the time message can explain the refusal.
        fragment.requestTime -= 180_000L;
        click(auth, ResourceIds.btn_auth_ok);
        assertEquals(auth.getString(R.string.message_excess_auth_time), ShadowToast.getTextOfLatestToast());
        // A refused code leaves the screen open for another try.
        assertTrue(!auth.isFinishing());
    }
}
