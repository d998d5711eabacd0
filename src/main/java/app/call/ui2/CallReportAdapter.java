/*
 * Shows a report about one call as a three-row RecyclerView list: a header holder that summarizes
 * the call from callData, a content holder with the report form backed by reportData, and a footer
 * holder with the report date. The form is editable only while the report has no ID (nID 0).
 * Typing, clearing and type selection then write straight into reportData, and the content
 * watcher, the click and selection handlers and the form's bind lock on that same Params object.
 * Photos come from imageUris, the caller's list of picked images, while editing, and from
 * imageUrls, rebuilt from the report's stored URLs, when read-only. Photo taps never change either
 * list here; they go out through ReportCallback, so the caller must update imageUris and rebind.
 */
package app.call.ui2;

import android.content.Context;
import android.net.Uri;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.SmartAppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.call.SpinnerPopup;

import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;
import app.res.DimenRes;
import app.res.Drawables;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.rallator.AppConstants;
import app.task.DeviceUtils;
import app.adapter.HeaderFooterAdapter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class CallReportAdapter extends HeaderFooterAdapter {
    /**
     * Receives photo-slot taps from ReportItemHolder.onClick. While editing, onDeleteImage gets
     * the imageUris entry of a filled slot and onAddImage fires for an empty slot. When read-only,
     * onShow gets the tapped index together with the whole imageUrls list.
     */
    public interface ReportCallback {
        void onDeleteImage(Uri uri);
        void onAddImage();
        void onShow(int position, ArrayList<String> imageList);
    }

    /**
     * Fills the header row with the call's date, state, start and destination, charge, reservation
     * and assigned rider. Most sections set both text and visibility in each branch, so binding
     * again after callData changes replaces what an earlier bind showed.
     */
    public class ReportHeaderHolder extends RecyclerView.ViewHolder {
        public final Group groupWarnCancel;
        public final TextView textDateTime;
        public final TextView textState;
        public final TextView textStartAddr;
        public final TextView textDestAddr;
        public final TextView textCharge;
        public final TextView textChargeDesc;
        public final Group groupCharge;
        public final Group groupRider;
        public final TextView textRiderName;
        public final TextView textRiderNumber;
        public final Group groupReservation;
        public final TextView textReservationDateTime;

        public ReportHeaderHolder(View view) {
            super(view);

            textDateTime = view.findViewById(ResourceIds.text_date_time);
            textState = view.findViewById(ResourceIds.text_state);
            textStartAddr = view.findViewById(ResourceIds.text_start_address);
            textDestAddr = view.findViewById(ResourceIds.text_dest_address);
            textCharge = view.findViewById(ResourceIds.text_charge);
            textChargeDesc = view.findViewById(ResourceIds.text_charge_desc);
            groupCharge = view.findViewById(ResourceIds.group_charge);
            textReservationDateTime = view.findViewById(ResourceIds.text_reservation_date_time);
            groupReservation = view.findViewById(ResourceIds.group_reservation);
            textRiderName = view.findViewById(ResourceIds.text_rider_name);
            textRiderNumber = view.findViewById(ResourceIds.text_rider_number);
            groupRider = view.findViewById(ResourceIds.group_rider);
            groupWarnCancel = view.findViewById(ResourceIds.group_warn_cancel_rcp);
        }

        /**
         * Reads only callData. The outer catch logs and stops, so an exception in one section
         * leaves every later view as the previous bind left it.
         */
        public synchronized void bind() {
            try {
                // 일시
                Date date = null;
                // The stored call date is parsed with the dash pattern and shown again with the
                // dot pattern. When the string is empty or parsing throws, date stays null and the
                // raw string is shown unchanged.
                final String sDate = getCallData().GetString("Key_CallRcpKey_sDate");
                try {
                    if (!TextUtils.isEmpty(sDate)) {
                        date = getDashDateTimeFormat().parse(sDate);
                    }
                } catch (Throwable e) {
                    Logger.e(e);
                }

                textDateTime.setText((date != null) ? getDotDateTimeFormat().format(date) : sDate);

                // 상태
                final int nState = getCallData().GetInt("Key_CallRcpKey_nState");

                // The same nState picks both the background resource and the label, and is checked
                // again at the end to hide the cancel warning for state 35.
                textState.setBackgroundResource(AppConstants.RequestState.resource(nState));
                textState.setText(AppConstants.RequestState.name(nState));

                String str;

                // 출발지
                str = AppUtils.formatJoinCData(getCallData(), " "
                    , AppConstants.LocationType.key(1) + "Key_LocationKey_sAddress"
                    , AppConstants.LocationType.key(1) + "Key_LocationKey_sPoi");

                // The start address joins sAddress and sPoi with a space under the
                // LocationType.key(1) prefix. Only when that join is empty does sName stand in.
                // The destination below repeats this with key(2).
                if (TextUtils.isEmpty(str)) {
                    str = getCallData().GetString(AppConstants.LocationType.key(1) + "Key_LocationKey_sName");
                }

                textStartAddr.setText(str);

                // 목적지
                str = AppUtils.formatJoinCData(getCallData(), " "
                    , AppConstants.LocationType.key(2) + "Key_LocationKey_sAddress"
                    , AppConstants.LocationType.key(2) + "Key_LocationKey_sPoi");

                if (TextUtils.isEmpty(str)) {
                    str = getCallData().GetString(AppConstants.LocationType.key(2) + "Key_LocationKey_sName");
                }

                textDestAddr.setText(str);

                // 결제
                final int nCharge = getCallData().GetInt("Key_CallRcpChargeKey_nCharge");

                // A charge of 0 or less hides the whole charge group and empties both texts. A
                // positive charge is shown through AppUtils.FormatNumber followed by the unit
                // string.
                if (nCharge <= 0) {
                    groupCharge.setVisibility(View.GONE);
                    textChargeDesc.setVisibility(View.GONE);
                    textCharge.setText("");
                    textChargeDesc.setText("");
                } else {
                    groupCharge.setVisibility(View.VISIBLE);

                    textCharge.setText(AppUtils.FormatNumber(nCharge)
                        + getContext().getString(StringRes.word_charge_unit));

                    // The description is built by AppManager from the whole call record and
                    // wrapped in parentheses, so X becomes (X). An empty description hides only
                    // its own view while the amount stays visible.
                    str = AppManager.getInstance().rcpChargeDescription(getCallData());

                    textChargeDesc.setText(TextUtils.isEmpty(str)
                        ? "" : String.format("(%s)", str));

                    textChargeDesc.setVisibility(TextUtils.isEmpty(str)
                        ? View.GONE : View.VISIBLE);
                }

                // 예약
                if (getCallData().GetLong("Key_CallRcpKey_nReserveTime") != 0L) {
                    // A reservation time of 0 means no reservation. Any other value is taken as
                    // epoch milliseconds by new Date and printed with the Korean weekday pattern.
                    // If formatting throws, the group is hidden as if there were no reservation.
                    try {
                        textReservationDateTime.setText(getKoreanDateTimeFormat()
                            .format(new Date(getCallData().GetLong("Key_CallRcpKey_nReserveTime"))));

                        groupReservation.setVisibility(View.VISIBLE);
                    } catch (Throwable e) {
                        Logger.e(e);

                        groupReservation.setVisibility(View.GONE);
                        textReservationDateTime.setText("");
                    }
                } else {
                    groupReservation.setVisibility(View.GONE);
                    textReservationDateTime.setText("");
                }

                // 배정 기사
                final int nRNo = getCallData().GetInt("Key_RiderKey_nRNo");

                // A rider number of 0 or less means no rider is assigned, so the group is hidden
                // and both texts are emptied.
                if (nRNo <= 0) {
                    groupRider.setVisibility(View.GONE);
                    textRiderName.setText("");
                    textRiderNumber.setText("");
                } else {
                    groupRider.setVisibility(View.VISIBLE);

                    str = getCallData().GetString("Key_RiderKey_sName");

                    if (!TextUtils.isEmpty(str)) {
                        // 이름 형식 수정
                        str = str.replace("기사님", "").replace("기사", "");

                        // The stored name may already carry the title. The longer 기사님 is removed
                        // before the shorter 기사, because the reverse order would leave a stray 님;
                        // formatJoinString then appends 기사님 once. An empty name skips this step
                        // and leaves the earlier text in place.
                        textRiderName.setText(AppUtils.formatJoinString(" ", str, "기사님"));
                    }

                    // Shown as # plus the number, so 1234 becomes #1234.
                    textRiderNumber.setText(String.format("#%d", nRNo));
                }

                // 상태 35 에서는 취소 경고 숨김
                groupWarnCancel.setVisibility((nState == 35)
                    ? View.GONE : View.VISIBLE);
            } catch (Throwable e) {
                Logger.e(e);
            }
        }
    }

    /**
     * Holds the report form: a type picker, the content field, three photo slots and a phone
     * number. The editable flag, set in bind, gates every write path. The text watchers and click
     * handlers check it before touching reportData.
     */
    public class ReportItemHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, SpinnerPopup.ItemSelectedCallback {
        public final CheckedTextView checkType;
        public final EditText contentEdit;
        public final ImageView clearContentButton;
        public final EditText phoneEdit;
        public final ImageView clearPhoneButton;
        /**
         * Each slot index matches the list index in both image lists, so slot 0 always shows the
         * first entry of imageUris or imageUrls.
         */
        public final ImageView[] photoViews = new ImageView[3];

        public final SpinnerPopup spinnerPopup;
        public final StringSpinnerAdapter typeAdapter;

        /**
         * Bind overwrites this each time from the report's nID. The listeners read it through
         * isEditable.
         */
        public boolean editable;

        public ReportItemHolder(View view) {
            super(view);

            checkType = view.findViewById(ResourceIds.check_type);

            // The picker lists AppConstants.CallReportTypes. The index of the chosen row comes
            // back as id in onSelectedItem, which indexes the same list.
            typeAdapter = new StringSpinnerAdapter(getContext()
                , LayoutRes.spinner_item_report_type, AppConstants.CallReportTypes);

            spinnerPopup = new SpinnerPopup(getContext(), checkType, typeAdapter);
            // Registering this holder routes every picker selection into onSelectedItem.
            spinnerPopup.setSpinnerPopupWindowCallback(this);
            spinnerPopup.setItemHeightId(DimenRes.spinner_item_report_type_height);

            contentEdit = view.findViewById(ResourceIds.edit_content);
            clearContentButton = view.findViewById(ResourceIds.btn_clear_content);
            contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Runs on every change, including the setText calls made by bind and by the
                    // clear button. Java monitors are reentrant, so when bind, which already holds
                    // the reportData lock, calls setText, this block does not block.
                    synchronized (getReportData()) {
                        try {
                            // A registered report's text is only displayed and never written back,
                            // and its clear button stays hidden.
                            if (!isEditable()) {
                                getClearContentButton().setVisibility(View.INVISIBLE);
                                return;
                            }

                            // While the report is editable, each change stores the full current
                            // text, so reportData holds what the field shows.
                            getReportData().Set("Key_ReportKey_sContent", editable.toString());

                            getClearContentButton().setVisibility((TextUtils.isEmpty(editable)) ? View.INVISIBLE : View.VISIBLE);
                        } catch (Throwable e) {
                            Logger.e(e);
                        }
                    }
                }
            });

            photoViews[0] = view.findViewById(ResourceIds.image_photo_01);
            photoViews[1] = view.findViewById(ResourceIds.image_photo_02);
            photoViews[2] = view.findViewById(ResourceIds.image_photo_03);

            phoneEdit = view.findViewById(ResourceIds.edit_phone_number);
            clearPhoneButton = view.findViewById(ResourceIds.btn_clear_phone);
            // The base watcher formats the number as it is typed. The value stored in reportData
            // is what DeviceUtils.phoneNumber makes of that formatted text, not the text itself.
            phoneEdit.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
                @Override
                public synchronized void afterTextChanged(Editable editable) {
                    super.afterTextChanged(editable);

                    if (!isEditable()) {
                        getClearPhoneButton().setVisibility(View.INVISIBLE);
                        return;
                    }

                    getReportData().Set("Key_ReportKey_sPhone", DeviceUtils.phoneNumber(editable.toString()));

                    getClearPhoneButton().setVisibility((TextUtils.isEmpty(editable)) ? View.INVISIBLE : View.VISIBLE);
                }
            });

            // All five views share this holder's onClick, which tells them apart by view id.
            view.findViewById(ResourceIds.btn_clear_content).setOnClickListener(this);
            view.findViewById(ResourceIds.image_photo_01).setOnClickListener(this);
            view.findViewById(ResourceIds.image_photo_02).setOnClickListener(this);
            view.findViewById(ResourceIds.image_photo_03).setOnClickListener(this);
            view.findViewById(ResourceIds.btn_clear_phone).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            synchronized (getReportData()) {
                try {
                    if (view.getId() == ResourceIds.btn_clear_content) {
                        if (!isEditable()) return;

                        // Clearing removes the key and then puts into the field whatever GetString
                        // returns for it. That setText fires the content watcher, which stores the
                        // shown text under the key again.
                        getReportData().Clear("Key_ReportKey_sContent");
                        contentEdit.setText(getReportData().GetString("Key_ReportKey_sContent"));
                    } else if (view.getId() == ResourceIds.image_photo_01
                        || view.getId() == ResourceIds.image_photo_02
                        || view.getId() == ResourceIds.image_photo_03) {
                        int position;

                        // Maps the tapped view to slot 0, 1 or 2.
                        if (view.getId() == ResourceIds.image_photo_01) position = 0;
                        else if (view.getId() == ResourceIds.image_photo_02) position = 1;
                        else position = 2;

                        // While editing, a slot that holds a picked image asks to delete it, and
                        // any slot past the end asks to add one. With two images, slots 0 and 1
                        // send onDeleteImage and slot 2 sends onAddImage. When read-only, only
                        // slots inside imageUrls open the viewer, and a tap on an empty slot does
                        // nothing. With no callback set, every tap is ignored.
                        if (isEditable()) {
                            if (position < getImageUris().size()) {
                                if (getCallback() != null)
                                    getCallback().onDeleteImage(getImageUris().get(position));
                            } else {
                                if (getCallback() != null)
                                    getCallback().onAddImage();
                            }
                        } else {
                            if (position >= 0 && position < getImageUrls().size()) {
                                if (getCallback() != null)
                                    getCallback().onShow(position, getImageUrls());
                            }
                        }
                    } else if (view.getId() == ResourceIds.btn_clear_phone) {
                        if (!isEditable()) return;

                        getReportData().Clear("Key_ReportKey_sPhone");
                        phoneEdit.setText(getReportData().GetString("Key_ReportKey_sPhone"));
                    }
                } catch (Throwable e) {
                    Logger.e(e);
                }
            }
        }

        @Override
        public void onSelectedItem(View view, int id) {
            synchronized (getReportData()) {
                try {
                    // Ignored for registered reports. Otherwise the chosen type string is stored
                    // and shown at once, without a rebind.
                    if (!isEditable()) return;

                    // The id indexes CallReportTypes directly. An id outside the list throws, and
                    // the catch only logs it.
                    final String sType = AppConstants.CallReportTypes.get(id);
                    getReportData().Set("Key_ReportKey_sType", sType);
                    checkType.setText(sType);
                } catch (Throwable e) {
                    Logger.e(e);
                }
            }
        }

        /**
         * Locks on this holder and on reportData, and reads the report afresh each time, so it can
         * be called again after the caller changes imageUris or reportData.
         */
        public synchronized void bind() {
            synchronized (getReportData()) {
                try {
                    // 등록 전 신고만 수정 가능
                    editable = (getReportData().GetInt("Key_ReportKey_nID") == 0);

                    // 타입
                    final String sType = getReportData().GetString("Key_ReportKey_sType");

                    // editable has to be set before the setText calls below, because their
                    // watchers read it to decide whether to write into reportData.
                    checkType.setText(getReportData().GetString("Key_ReportKey_sType"));

                    // A type that is not in the list is still shown as text, but the adapter's
                    // selection stays as it was.
                    if (AppConstants.CallReportTypes.contains(sType)) {
                        typeAdapter.setSelected(AppConstants.CallReportTypes.indexOf(sType));
                    }

                    checkType.setEnabled(editable);

                    // 내용
                    contentEdit.setText(getReportData().GetString("Key_ReportKey_sContent"));
                    contentEdit.setEnabled(editable);

                    // 이미지
                    if (editable) {
                        // Editing shows the picked images from imageUris, loaded with
                        // DiskCacheStrategy.NONE, puts the placeholder btn_img_p in the first
                        // empty slot as the add target, and hides the rest. With no images, slot 0
                        // shows the placeholder and slots 1 and 2 are hidden. With one image, slot
                        // 0 shows it, slot 1 the placeholder and slot 2 is hidden. With three
                        // images no placeholder appears.
                        for (final ImageView photo : photoViews) {
                            if (photo == photoViews[0]) {
                                if (getImageUris().size() > 0) {
                                    // The Runnable given to SmartAppUtil.setImage puts the
                                    // placeholder into this slot when that helper runs it. The
                                    // same pattern repeats for every slot below.
                                    SmartAppUtil.setImage(photo, getImageUris().get(0), DiskCacheStrategy.NONE, 0.1f
                                        , new MultiTransformation(new CenterCrop()
                                        , new RoundedCorners(getContext().getResources()
                                        .getDimensionPixelSize(DimenRes.image_report_corner_radius)))
                                        , new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    photo.setImageResource(Drawables.btn_img_p);
                                                } catch (Throwable e) {
                                                    Logger.e(e);
                                                }
                                            }
                                        });

                                    photo.setVisibility(View.VISIBLE);
                                } else {
                                    photo.setImageResource(Drawables.btn_img_p);
                                    photo.setVisibility(View.VISIBLE);
                                }
                            } else if (photo == photoViews[1]) {
                                // Slot 1 gets the placeholder only when exactly one image exists,
                                // which keeps the add target directly after the last image.
                                if (getImageUris().size() > 1) {
                                    SmartAppUtil.setImage(photo, getImageUris().get(1), DiskCacheStrategy.NONE, 0.1f
                                        , new MultiTransformation(new CenterCrop()
                                        , new RoundedCorners(getContext().getResources()
                                        .getDimensionPixelSize(DimenRes.image_report_corner_radius)))
                                        , new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    photo.setImageResource(Drawables.btn_img_p);
                                                } catch (Throwable e) {
                                                    Logger.e(e);
                                                }
                                            }
                                        });

                                    photo.setVisibility(View.VISIBLE);
                                } else if (getImageUris().size() == 1) {
                                    photo.setImageResource(Drawables.btn_img_p);
                                    photo.setVisibility(View.VISIBLE);
                                } else {
                                    photo.setVisibility(View.INVISIBLE);
                                }
                            } else if (photo == photoViews[2]) {
                                if (getImageUris().size() > 2) {
                                    SmartAppUtil.setImage(photo, getImageUris().get(2), DiskCacheStrategy.NONE, 0.1f
                                        , new MultiTransformation(new CenterCrop()
                                        , new RoundedCorners(getContext().getResources()
                                        .getDimensionPixelSize(DimenRes.image_report_corner_radius)))
                                        , new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    photo.setImageResource(Drawables.btn_img_p);
                                                } catch (Throwable e) {
                                                    Logger.e(e);
                                                }
                                            }
                                        });

                                    photo.setVisibility(View.VISIBLE);
                                } else if (getImageUris().size() == 2) {
                                    photo.setImageResource(Drawables.btn_img_p);
                                    photo.setVisibility(View.VISIBLE);
                                } else {
                                    photo.setVisibility(View.INVISIBLE);
                                }
                            }

                            // editable is true in this branch, so the slots are enabled here. The
                            // read-only branch never disables them, so taps there still reach
                            // onClick and open the viewer.
                            photo.setEnabled(editable);
                        }
                    } else {
                        // Rebuilds imageUrls from the three stored URL keys under its own lock and
                        // skips empty ones, so the list is packed. With only sImageUrl2 and
                        // sImageUrl3 set, it holds those two, and they show in slots 0 and 1.
                        synchronized (getImageUrls()) {
                            getImageUrls().clear();

                            if (!TextUtils.isEmpty(getReportData().GetString("Key_ReportKey_sImageUrl1"))) {
                                getImageUrls().add(getReportData().GetString("Key_ReportKey_sImageUrl1"));
                            }

                            if (!TextUtils.isEmpty(getReportData().GetString("Key_ReportKey_sImageUrl2"))) {
                                getImageUrls().add(getReportData().GetString("Key_ReportKey_sImageUrl2"));
                            }

                            if (!TextUtils.isEmpty(getReportData().GetString("Key_ReportKey_sImageUrl3"))) {
                                getImageUrls().add(getReportData().GetString("Key_ReportKey_sImageUrl3"));
                            }
                        }

                        // Read-only slots show only stored images. Slots past the list are hidden
                        // with no placeholder, and this setImage overload takes no cache strategy.
                        for (final ImageView photo : photoViews) {
                            if (photo == photoViews[0]) {
                                if (getImageUrls().size() > 0) {
                                    SmartAppUtil.setImage(photo, getImageUrls().get(0)
                                        , new MultiTransformation(new CenterCrop()
                                        , new RoundedCorners(getContext().getResources()
                                        .getDimensionPixelSize(DimenRes.image_report_corner_radius)))
                                        , new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    photo.setImageResource(Drawables.btn_img_p);
                                                } catch (Throwable e) {
                                                    Logger.e(e);
                                                }
                                            }
                                        });

                                    photo.setVisibility(View.VISIBLE);
                                } else {
                                    photo.setVisibility(View.INVISIBLE);
                                }
                            } else if (photo == photoViews[1]) {
                                if (getImageUrls().size() > 1) {
                                    SmartAppUtil.setImage(photo, getImageUrls().get(1)
                                        , new MultiTransformation(new CenterCrop()
                                        , new RoundedCorners(getContext().getResources()
                                        .getDimensionPixelSize(DimenRes.image_report_corner_radius)))
                                        , new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    photo.setImageResource(Drawables.btn_img_p);
                                                } catch (Throwable e) {
                                                    Logger.e(e);
                                                }
                                            }
                                        });

                                    photo.setVisibility(View.VISIBLE);
                                } else {
                                    photo.setVisibility(View.INVISIBLE);
                                }
                            } else if (photo == photoViews[2]) {
                                if (getImageUrls().size() > 2) {
                                    SmartAppUtil.setImage(photo, getImageUrls().get(2)
                                        , new MultiTransformation(new CenterCrop()
                                        , new RoundedCorners(getContext().getResources()
                                        .getDimensionPixelSize(DimenRes.image_report_corner_radius)))
                                        , new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    photo.setImageResource(Drawables.btn_img_p);
                                                } catch (Throwable e) {
                                                    Logger.e(e);
                                                }
                                            }
                                        });

                                    photo.setVisibility(View.VISIBLE);
                                } else {
                                    photo.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }

                    // 연락처
                    phoneEdit.setText(getReportData().GetString("Key_ReportKey_sPhone"));
                    // As with the content field, setText fires the phone watcher, which stores the
                    // value only when editable was set true above.
                    phoneEdit.setEnabled(editable);
                } catch (Throwable e) {
                    Logger.e(e);
                }
            }
        }

        private boolean isEditable() {
            return editable;
        }

        private ImageView getClearContentButton() {
            return clearContentButton;
        }

        private ImageView getClearPhoneButton() {
            return clearPhoneButton;
        }
    }

    /**
     * Shows the report's sDate string exactly as stored, with no parsing. An empty date hides the
     * text view.
     */
    public class ReportFooterHolder extends RecyclerView.ViewHolder {
        public final TextView dateTimeText;
        public final ImageView imageIcon;

        public ReportFooterHolder(View view) {
            super(view);

            imageIcon = view.findViewById(ResourceIds.image_icon);
            dateTimeText = view.findViewById(ResourceIds.text_report_date_time);
        }

        public synchronized void bind() {
            try {
                final String text = getReportData().GetString("Key_ReportKey_sDate");

                if (TextUtils.isEmpty(text)) {
                    dateTimeText.setText("");
                    dateTimeText.setVisibility(View.GONE);
                } else {
                    dateTimeText.setText(text);
                    dateTimeText.setVisibility(View.VISIBLE);
                }
            } catch (Throwable e) {
                Logger.e(e);
            }
        }
    }

    public final Context context;
    public final Params callData;
    /**
     * Form writes go straight into this object, so the caller's own reference sees each edit at
     * once. It is also the lock shared by the content watcher, the click and selection handlers
     * and the form's bind.
     */
    public final Params reportData;
    /**
     * Owned here and filled only by the read-only bind. onShow hands out this same list.
     */
    public final ArrayList<String> imageUrls;
    /**
     * The caller's list, which this adapter reads but never changes.
     */
    public final ArrayList<Uri> imageUris;

    /**
     * May stay null. Every use checks for null first.
     */
    public ReportCallback callback;

    /**
     * Keeps callData, reportData and imageUris by reference, so changes the caller makes later
     * show up at the next bind. imageUrls starts empty.
     */
    public CallReportAdapter(Context context, Params callData, Params reportData, ArrayList<Uri> imageUris) {
        super();

        this.context = context;
        this.callData = callData;
        this.reportData = reportData;
        this.imageUrls = new ArrayList<>();
        this.imageUris = imageUris;
        this.callback = null;

        imageUrls.clear();
    }

    /**
     * The fixed counts make the list exactly three rows: one header, one content row and one
     * footer.
     */
    @Override
    public int getHeaderItemCount() {
        return 1;
    }

    @Override
    public int getContentItemCount() {
        return 1;
    }

    @Override
    public int getFooterItemCount() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        return new ReportHeaderHolder(LayoutInflater.from(getContext()).inflate(LayoutRes.recycler_item_report_header, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        return new ReportItemHolder(LayoutInflater.from(getContext()).inflate(LayoutRes.recycler_item_report, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType) {
        return new ReportFooterHolder(LayoutInflater.from(getContext()).inflate(LayoutRes.recycler_item_report_footer, parent, false));
    }

    /**
     * The cast holds because each create method builds only its own holder type.
     */
    @Override
    public void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ReportHeaderHolder)holder).bind();
    }

    @Override
    public void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ReportItemHolder)holder).bind();
    }

    @Override
    public void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ReportFooterHolder)holder).bind();
    }

    /**
     * The dash pattern parses the stored call date and the dot pattern shows it again. All three
     * formats are static, so every adapter instance shares the same SimpleDateFormat objects.
     */
    public static final SimpleDateFormat dashDateTimeFormat = AppConstants.DateFormats.DashDateTimeMin;
    public static final SimpleDateFormat dotDateTimeFormat = AppConstants.DateFormats.DotDateTimeMin;
    /**
     * Locale.KOREA makes the E field print the Korean weekday name.
     */
    public static final SimpleDateFormat koreanDateTimeFormat = new SimpleDateFormat("yyyy.MM.dd(E) HH:mm", Locale.KOREA);

    private Context getContext() {
        return context;
    }

    private Params getCallData() {
        return callData;
    }

    private Params getReportData() {
        return reportData;
    }

    private ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    private ArrayList<Uri> getImageUris() {
        return imageUris;
    }

    private ReportCallback getCallback() {
        return callback;
    }

    public void setCallback(ReportCallback callback) {
        this.callback = callback;
    }

    private static SimpleDateFormat getDashDateTimeFormat() {
        return dashDateTimeFormat;
    }

    private static SimpleDateFormat getDotDateTimeFormat() {
        return dotDateTimeFormat;
    }

    private static SimpleDateFormat getKoreanDateTimeFormat() {
        return koreanDateTimeFormat;
    }
}
