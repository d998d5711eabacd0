/*
 * Reads and writes the device contacts database through ContentResolver. Two lookups resolve a
 * phone number with the PhoneLookup filter URI: one returns the first matching contact id and the
 * other returns whether any match exists. update and add build a list of ContentProviderOperation
 * and apply it in one applyBatch call on the contacts authority. getContactHasMobileList walks all
 * mobile phone rows into Params entries. Exceptions are logged and swallowed: the lookups return 0
 * or false, the list method returns null, and the writers simply return.
 */
package com.lantevik.smartapp.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import app.core2.Logger;
import app.core2.Params;

import app.task.DeviceUtils;

public class ContactHelper {
    /**
     * Returns the _ID of the first contact whose phone number matches contact_sID. It returns 0
     * when nothing matches, when the query returns null, or when any step throws. The number is
     * URI-encoded so characters such as '+' or '#' stay inside one path segment.
     */
    public static long getContactID(Context context, String contact_sID)
    {
        long nContactID = 0;
        Cursor contactCursor = null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(contact_sID));
            String[] mPhoneNumberProjection   = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME };
            String selection        = null;
            String[] selectionArgs    = null;

            contactCursor = context.getContentResolver().query( uri, mPhoneNumberProjection,
                    selection, selectionArgs, null );

            // Only the first row is read when several contacts share the number.
            if(contactCursor != null && contactCursor.moveToFirst() && contactCursor.getCount() > 0)
                nContactID = contactCursor.getLong(contactCursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
        } catch (Throwable exception) {
            Logger.e(exception);
        } finally {
            // The cursor is closed on every path, including after an exception; a failing close is
            // logged too.
            if(contactCursor != null) {
                try {
                    contactCursor.close();
                } catch (Throwable exception) {
                    Logger.e(exception);
                }
            }
        }
        return nContactID;
    }

    /**
     * Runs the same lookup as getContactID but only reports whether at least one contact matches;
     * any failure gives false.
     */
    public static boolean hasNumber(Context context, String contact_sID)
    {
        Cursor contactCursor = null;
        boolean result = false;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(contact_sID));
            String[] mPhoneNumberProjection   = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME };
            String selection        = null;
            String[] selectionArgs    = null;

            contactCursor = context.getContentResolver().query( uri, mPhoneNumberProjection,
                    selection, selectionArgs, null );

            result = (contactCursor != null && contactCursor.moveToFirst() && contactCursor.getCount() > 0);
        } catch (Throwable exception) {
            Logger.e(exception);
        } finally {
            if(contactCursor != null) {
                try {
                    contactCursor.close();
                } catch (Throwable exception) {
                    Logger.e(exception);
                }
            }
        }
        return result;
    }

    /**
     * Changes the display name and/or photo of an existing contact by updating its Data rows,
     * selected by contact id and MIME type. An empty name or a null bitmap leaves that field
     * untouched. Only rows that already exist are changed: a kind the contact has no row for
     * matches nothing, and nothing is inserted.
     */
    public static void update(Context context, long contactID, String displayName, Bitmap bitmap)
    {
        try {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

            // Name
            if(!TextUtils.isEmpty(displayName)) {
                ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?", new String[]{String.valueOf(contactID), ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE})
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName)
                        .withYieldAllowed(true)
                        .build());
            }

            // Photo
            if(bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 100 has no effect; the whole bitmap is
                // encoded into the photo bytes.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();

                ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection(ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?", new String[]{String.valueOf(contactID), ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE})
                        .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, byteArray)
                        .withYieldAllowed(true)
                        .build());
            }

            // With an empty name and a null bitmap the list is empty, and the batch changes
            // nothing.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Throwable exception) {
            Logger.e(exception);
        }
    }

    /**
     * Inserts a new raw contact and attaches a Data row for each non-empty field, all in one
     * batch. A null account type and name make it a local contact that is not tied to any sync
     * account.
     */
    public static void add(Context context, String displayName, String mobileNumber, String emailAddress, Bitmap photoBitmap)
    {
        try {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

            // Index of the raw-contact insert within ops, here 0. Each Data insert back-references
            // it, so RAW_CONTACT_ID is filled with the id this first insert produces when the
            // batch runs. This insert must stay ahead of every Data row that refers to it.
            int rawContactInsertIndex = ops.size();
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .withYieldAllowed(true)
                    .build());

            // Name
            if(!TextUtils.isEmpty(displayName)) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName)
                        .withYieldAllowed(true)
                        .build());
            }

            // Moblie Number
            if(!TextUtils.isEmpty(mobileNumber)) {
                // The number is stored with the mobile type, and the email below with the work
                // type.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobileNumber)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                        .withYieldAllowed(true)
                        .build());
            }

            // Email Address
            if(!TextUtils.isEmpty(emailAddress)) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Email.DATA, emailAddress)
                        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                        .withYieldAllowed(true)
                        .build());
            }

            // Photo
            if(photoBitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();

                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, byteArray)
                        .withYieldAllowed(true)
                        .build());
            }

            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Throwable exception) {
            Logger.e(exception);
        }
    }

    /**
     * Lists every mobile-type phone row with its contact id, display name and number, sorted by
     * name using the localized collation. A contact with two mobile numbers yields two entries
     * with the same id. It returns null rather than an empty list when there are no rows, when the
     * query returns null or when an exception occurs.
     */
    public static final ArrayList<Params> getContactHasMobileList(Context context) {
        Cursor cursor = null;
        ArrayList<Params> ret_list = null;
        try {
            final Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            final String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER};

            final String where = ContactsContract.CommonDataKinds.Phone.TYPE + " = "
                    + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
            final String sort = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                    + " COLLATE LOCALIZED ASC";


            final ContentResolver resolver = context.getContentResolver();

            cursor = resolver.query(uri, projection, where,
                    null, sort);

            // Returning here still runs the finally block, which closes a non-null cursor.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            ret_list = new ArrayList<Params>();
            do {
                Params rcp = new Params();
                final String id = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

                final String name = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                final String number = DeviceUtils.phoneNumber(cursor.getString(cursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

                // Callers read the id, name and number back from each Params under these keys.
                rcp.Set("Key_ContactKey_sID", id);
                rcp.Set("Key_ContactKey_sName", name);
                rcp.Set("Key_ContactKey_sNumber", number);

                ret_list.add(rcp);
            } while (cursor.moveToNext());
        } catch (Throwable exception) {
            Logger.e(exception);
            return null;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable exception) {
                    Logger.e(exception);
                }
            }
        }
        return ret_list;
    }
}
