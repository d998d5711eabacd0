/*
 * Runs the card jobs end to end. Each test seeds server rows with sql(), signs a new customer in,
 * drives screens through clicks and dialogs, and then checks both what a screen shows and what is
 * stored. Lists fill after the screen opens, so they are checked through waitFor and not read at
 * once. JUnit runs the After method even when a test fails.
 */
package com.lantevik.smartapp;

import static com.lantevik.smartapp.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.res.ResourceIds;
import com.lantevik.smartapp.app.CallActivity;
import com.lantevik.smartapp.app.CallCardManagerActivity;
import com.lantevik.smartapp.app.CardRegisterActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J29 manage cards, J30 register a card, J31 clean-up of failed card payments. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {

    @After
    public void tearDown() {
        reset();
    }

    /** J29: the drawer's card entry lists the server card; deleting it removes it on the server. */
    @Test
    public void manageCardsListsAndDeletesAServerCard() throws Exception {
        String phone = newCustomer("카드관리");
        sql("INSERT INTO billkey_card (cno, company_name, card_first4, card_last4) VALUES (?, '[국민]', '9410', '4321')", cno(phone));
        CallActivity home = signIn(phone);

        CallCardManagerActivity cards = (CallCardManagerActivity) open(drawer(home, ResourceIds.btn_drawer_card)).get();
        assertTrue(waitFor(() -> cards.cards.size() == 1));
        // The server row holds the company bracketed as '[국민]'; the list is expected to show it
        // without brackets and with the card suffix, '국민카드'.
        assertEquals("국민카드", cards.cards.get(0).GetString("Key_CardKey_sCompany"));

        click(cards, ResourceIds.btn_delete_card);
        // Deleting asks for confirmation, and only pressing its OK button removes the card. The
        // removal is checked in the list and by counting the server rows.
        press(R.id.btn_ok);
        assertTrue(waitFor(() -> cards.cards.isEmpty()));
        assertEquals("0", value("SELECT COUNT(*) FROM billkey_card WHERE cno = ?", cno(phone)));
    }

    /** J30: a card typed into the register screen is kept encoded on the phone and listed again. */
    @Test
    public void registeredCardIsStoredEncodedAndReadBack() throws Exception {
        org.robolectric.android.controller.ActivityController<CallCardManagerActivity> managing = open(drawer(signIn(newCustomer("카드등록")), ResourceIds.btn_drawer_card));
        CallCardManagerActivity manager = managing.get();
        assertTrue(waitFor(() -> manager.findViewById(ResourceIds.btn_add_card) != null));
        click(manager, ResourceIds.btn_add_card);
        Intent intent = next(manager);
        // This is the same request code 14 that CardRulesTest passes when it builds the register
        // screen directly.
        assertEquals(14, intent.getIntExtra("AbstractKey_AndroidKey_nRequestCode", 0));
        // The manager stays paused while the register screen is in front and is resumed only after
        // the save, so the list check below runs once the manager is back in front.
        managing.pause();

        CardRegisterActivity register = (CardRegisterActivity) open(intent).get();
        type(register.binding.editCardName, "내 카드");
        type(register.binding.editCardNumber, "4518123456789012");
        // Typed as four digits, this form is accepted here, while CardRulesTest shows the same
        // digits set directly are refused for lacking the slash.
        type(register.binding.editCardExpireDate, "1230");
        type(register.binding.editCardEmail, "me@mail.test");
        click(register, ResourceIds.check_agree_01);
        click(register, ResourceIds.check_agree_02);
        click(register, ResourceIds.btn_ok);
        assertTrue(waitFor(register::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        // try-with-resources closes the cursor and the database even if an assertion fails. The
        // stored number must not contain its first four digits, so it is not kept as plain text.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("smartapp.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("select Key_CardKey_sNumber from card_table", null)) {
            assertTrue(row.moveToFirst());
            assertFalse(row.getString(0).contains("4518"));
        }
        managing.resume();
        assertTrue(waitFor(() -> manager.cards.size() == 1));
        // The list reads the number back in full, so the store decodes what it encoded.
        assertEquals("4518123456789012", manager.cards.get(0).GetString("Key_CardKey_sNumber"));
        assertEquals("me@mail.test", manager.cards.get(0).GetString("Key_CardKey_sEmail"));
    }

    /** J31: an approved payment that no order carries is cancelled after login (packet 103). */
    @Test
    public void failedCardPaymentIsCancelled() throws Exception {
        String phone = newCustomer("결제정리");
        // No order refers to this approval, which is what makes it a payment to clean up.
        sql("INSERT INTO card_payment (cno, company_id, card_last4, card_company, amount, approval_no, state, dt) "
                + "VALUES (?, 1001, '1234', '[신한]', 15000, '12345678', 'APPROVED', NOW())", cno(phone));
        signIn(phone);

        // No wait comes before this query, so the cancellation must be finished by the time signIn
        // returns.
        assertEquals("CANCELLED", value("SELECT state FROM card_payment WHERE cno = ?", cno(phone)));
    }
}
