/*
 * Tests the register screen's input checks and the local card store on their own, outside the full
 * card jobs. register builds the screen around a list of already registered cards. refusal fills
 * the fields, presses OK and returns the text of the dialog that follows, closing it so the next
 * check starts with no dialog open. The store test mixes one server card with local ones and
 * checks which of them survive listing.
 */
package com.lantevik.smartapp;

import static com.lantevik.smartapp.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import app.core2.Params;
import app.res.ResourceIds;
import com.lantevik.smartapp.app.CardRegisterActivity;
import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.SessionManager;
import com.lantevik.smartapp.util.SmartAppUtil;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules J29–J31 rest on: the register screen's checks, the local card store, the agreement choice. */
@RunWith(RobolectricTestRunner.class)
public class CardRulesTest {

    @After
    public void tearDown() {
        reset();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and listeners are
     * live before any click.
     */
    private static CardRegisterActivity register(ArrayList<Params> registered) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardRegisterActivity.class)
                .putParcelableArrayListExtra("Key_ValueKey_CDATA", registered).putExtra("AbstractKey_AndroidKey_nRequestCode", 14);
        return Robolectric.buildActivity(CardRegisterActivity.class, intent).setup().get();
    }

    /** The refusal the screen shows for the input, with the agreement given unless told. */
    private static String refusal(CardRegisterActivity screen, String number, String expiry, String email) {
        // The number is cleared and then typed, because the field reformats as digits arrive.
        // Expiry and e-mail are set whole, so the expiry must already carry its slash.
        screen.binding.editCardNumber.setText("");
        type(screen.binding.editCardNumber, number);
        screen.binding.editCardExpireDate.setText(expiry);
        screen.binding.editCardEmail.setText(email);
        click(screen, ResourceIds.btn_ok);
        String text = dialogText();
        press(R.id.btn_ok);
        return text;
    }

    /** Agreement, number length (the field takes 16 digits at most), month, year window, e-mail and an already listed card are checked in turn. */
    @Test
    public void registerScreenRefusesWhatTheRulesForbid() {
        Params listed = new Params();
        listed.Set("Key_CardKey_sNumber", "4518-****-****-1234");
        ArrayList<Params> registered = new ArrayList<>();
        registered.add(listed);
        CardRegisterActivity screen = register(registered);

        // OK with no box ticked gives the agreement message first, so agreement is checked before
        // any field.
        click(screen, ResourceIds.btn_ok);
        assertEquals(screen.getString(R.string.message_payment_after_agree_card_info), dialogText());
        press(R.id.btn_ok);
        // Only the first box is ticked from here on. No refusal below concerns agreement, so this
        // box alone meets the required check.
        click(screen, ResourceIds.check_agree_01);

        assertEquals(screen.getString(R.string.message_input_card_number), refusal(screen, "", "12/30", ""));
        assertEquals(screen.getString(R.string.message_input_valid_card_number), refusal(screen, "4518123456789", "12/30", ""));
        screen.binding.editCardNumber.setText("");
        // Seventeen typed digits come out as sixteen in dash-separated groups of four, so the
        // field drops the digit past its limit.
        type(screen.binding.editCardNumber, "45181234567890123");
        assertEquals("4518-1234-5678-9012", screen.binding.editCardNumber.getText().toString());
        // Without its slash, '1230' is refused as a bad date. '13/30' passes the format but fails
        // the month.
        assertEquals(screen.getString(R.string.message_input_valid_card_expire_date), refusal(screen, "4518123456789012", "1230", ""));
        assertEquals(screen.getString(R.string.message_input_valid_card_expire_month), refusal(screen, "4518123456789012", "13/30", ""));
        // With Y the current two-digit year, 12/(Y-1) is refused as past and 12/(Y+11) as too far
        // ahead.
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) % 100;
        assertEquals(screen.getString(R.string.message_input_valid_card_expire_year), refusal(screen, "4518123456789012", String.format("12/%02d", year - 1), ""));
        assertEquals(screen.getString(R.string.message_input_valid_card_expire_year), refusal(screen, "4518123456789012", String.format("12/%02d", year + 11), ""));
        // Every other case passes an empty e-mail, so an empty one is accepted, while a malformed
        // 'me@' is refused.
        assertEquals(screen.getString(R.string.message_input_valid_card_email), refusal(screen, "4518123456789012", "12/30", "me@"));
        // This number shares only its first and last four digits with the masked
        // '4518-****-****-1234', and that is enough to count as the same card.
        assertEquals(screen.getString(R.string.message_already_register_card), refusal(screen, "4518555566661234", "12/30", ""));
    }

    /** Without the optional agreement the user is asked; the choice is what gets stored. */
    @Test
    public void optionalAgreementIsAskedAndStored() throws Exception {
        signIn(newCustomer("카드동의"));
        CardRegisterActivity screen = register(new ArrayList<>());
        // No e-mail is given and only the required box is ticked. OK then opens a dialog with a
        // go-on button, and choosing it saves the card with agreement type 0.
        click(screen, ResourceIds.check_agree_01);
        type(screen.binding.editCardNumber, "9410123456784321");
        type(screen.binding.editCardExpireDate, "0730");
        click(screen, ResourceIds.btn_ok);
        press(dialogWith(R.id.btn_go_on), R.id.btn_go_on);
        assertTrue(waitFor(screen::isFinishing));
        assertEquals(0, SessionManager.I().getSqlManager().getCard().get(0).GetInt("Key_CardKey_nAgreeType"));
    }

    /**
     * The phone keeps card numbers encoded (hex of the encoder's output, padded), reads them back
     * whole, drops cards older than a month, and lists no local card that the server already holds
     * or that is too short.
     */
    @Test
    public void localCardStoreIsEncodedExpiresAndYieldsToServerCards() throws Exception {
        String phone = newCustomer("카드저장");
        sql("INSERT INTO billkey_card (cno, company_name, card_first4, card_last4) VALUES (?, '[신한]', '4518', '1234')", cno(phone));
        signIn(phone);

        String encoded = SmartAppUtil.encode("4518123456789012");
        assertTrue(encoded.matches("[0-9A-Fa-f]+"));
        // A 16-character input gives 96 hex digits, or 48 bytes, so the output is padded past the
        // input's length.
        assertEquals(2 * (16 + 32), encoded.length());
        assertNotEquals(SmartAppUtil.encode("4518123456789013"), encoded);
        assertEquals("4518123456789012", SmartAppUtil.decode(encoded));

        // 4518000000001234 shares first and last four digits with the server card, 1234567 is too
        // short, and 5555123412341234 is back-dated below. That leaves 9410123456784321 as the
        // only local card to list.
        for (String number : new String[]{"4518000000001234", "9410123456784321", "1234567", "5555123412341234"}) {
            Params card = new Params();
            card.Set("Key_CardKey_sNumber", number);
            SessionManager.I().getSqlManager().addCard(card);
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("smartapp.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            ContentValues old = new ContentValues();
            old.put("smartapp_sql_column_date", "2000-01-01 00:00:00");
            // The row is found by encoding the number again, which works only because the same
            // number always encodes to the same text.
            db.update("card_table", old, "Key_CardKey_sNumber = ?", new String[]{SmartAppUtil.encode("5555123412341234")});
        }

        ArrayList<String> listed = new ArrayList<>();
        for (Params card : AppManager.I().getCard()) listed.add(card.GetString("Key_CardKey_sNumber"));
        // Two entries remain: the server card and the one local card left.
        assertEquals(2, listed.size());
        assertTrue(listed.contains("9410123456784321"));
        // The local store on its own also returns just one card.
        assertEquals(1, SessionManager.I().getSqlManager().getCard().size());
        assertEquals(SessionManager.I().getUser().GetInt("Key_LoginKey_nCNo"), cno(phone));
    }
}
