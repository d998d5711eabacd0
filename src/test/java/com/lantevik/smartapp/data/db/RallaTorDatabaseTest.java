/*
 * Builds the Room database on a file and runs each DAO's insert, read, update and delete on sample
 * rows. It then closes and reopens the same file to check that the stored account survives.
 */
package com.lantevik.smartapp.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import jb.AccountInfo;
import jb.CardInfo;
import jb.EmailEntity;
import jb.ImageUrlEntity;
import jb.InstallMileageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each DAO stores and reads its rows in a Room database built from RallaTorDatabase. */
@RunWith(RobolectricTestRunner.class)
public class RallaTorDatabaseTest {

    /**
     * The fixed file name lets the second open read what the first one wrote.
     * allowMainThreadQueries lets the DAO calls run on the test thread, which Room otherwise
     * rejects.
     */
    private RallaTorDatabase open() {
        return Room.databaseBuilder(RuntimeEnvironment.getApplication(), RallaTorDatabase.class, "rallator-test.db")
                .allowMainThreadQueries().build();
    }

    @Test
    public void daosStoreAndReadRows() {
        RallaTorDatabase db = open();

        AccountInfo account = new AccountInfo();
        account.setNCompanyId(7);
        account.setNCNo(11);
        account.setNID(3);
        account.setSBank("bank");
        account.setSOwner("owner");
        account.setSNumber("123-45");
        // insert returns the new row id, which is positive once the row is stored.
        assertTrue(db.accountDao().insert(account) > 0);
        assertEquals("owner", db.accountDao().getSync(11, 7).getSOwner());
        // getSync takes the customer number first, then the company id. Customer number 12 has no
        // row under company 7, so the result is null.
        assertNull(db.accountDao().getSync(12, 7));
        assertEquals(1, db.accountDao().getAllSync().size());

        CardInfo card = new CardInfo();
        card.setNCompanyId(7);
        card.setNCNo(11);
        card.setSName("card");
        card.setSMonth("12");
        db.cardDao().insert(card);
        CardInfo storedCard = db.cardDao().getSync(11, 7);
        // The sql index was never set on card, so a positive value here comes from the database on
        // insert.
        assertTrue(storedCard.getNSqlIndex() > 0);
        assertEquals("12", storedCard.getSMonth());
        // The row read back is deleted because it carries the key that the unsaved card object
        // lacks.
        db.cardDao().delete(storedCard);
        assertNull(db.cardDao().getSync(11, 7));

        EmailEntity email = new EmailEntity();
        email.setSID("7_11_1234_5678");
        email.setNType(2);
        email.setSValue("a@b.example");
        db.emailDao().insert(email);
        assertEquals("a@b.example", db.emailDao().getSync(2, "7_11_1234_5678").getSValue());
        assertEquals("a@b.example", db.emailDao().getAsync(2, "7_11_1234_5678").blockingGet().getSValue());
        assertEquals(1, db.emailDao().getAsyncAll().blockingGet().size());
        // deleteSync reports the number of rows removed, which is one here.
        assertEquals(1, db.emailDao().deleteSync(2, "7_11_1234_5678"));
        assertEquals(0, db.emailDao().getSyncAll().size());

        InstallMileageInfo mileage = new InstallMileageInfo();
        mileage.setNCNo(11);
        db.appInstallMileageDao().insert(mileage);
        // update(11, true) sets the flag that isBDisableInstallMileageDlg reads back for customer
        // number 11.
        db.appInstallMileageDao().update(11, true);
        assertTrue(db.appInstallMileageDao().getSync(11).isBDisableInstallMileageDlg());

        ImageUrlEntity image = new ImageUrlEntity();
        image.setSUrl("http://127.0.0.1/x.png");
        image.setSSignature("s1");
        db.imageUrlDao().insert(image);
        assertEquals("s1", db.imageUrlDao().getSync("http://127.0.0.1/x.png").getSSignature());
        assertEquals("s1", db.imageUrlDao().getAsync("http://127.0.0.1/x.png").blockingGet().getSSignature());
        db.close();

        // Reopening runs Room's schema check against the file the first open created.
        RallaTorDatabase again = open();
        // Only the account is left to count, because the card and the email were deleted before
        // the close.
        assertEquals(1, again.accountDao().getAllSync().size());
        again.close();
    }
}
