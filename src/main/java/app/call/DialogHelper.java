/*
 * Builds the app's modal dialogs, pickers, popups, toasts and loading indicator, each from a
 * static method, so callers need no instance. Most show methods follow one pattern. They clear the
 * shared dialogStack, inflate an AppDialog from a layout and wire one click listener that
 * dispatches on view id, then add the dialog to dialogStack. Their close paths remove it again and
 * pass the user's choice to the caller's Callback. Selection dialogs keep single or multiple
 * choice by hand across Checkable views and turn the choice into numeric codes such as pay types
 * 0, 2 and 114. Toast and loading-dialog state live in static fields; the loading dialog is shown
 * after a short delay on a handler and guarded by one lock.
 */
package app.call;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lantevik.smartapp.util.SessionManager;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

import app.call.ui2.CallHistoryAdapter;
import app.call.ui2.MenuAdapter;
import app.res.ExtraResources;
import com.lantevik.smartapp.R;
import app.base.BaseActivity;
import app.rallator.AppConstants;
import app.task.DeviceUtils;
import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;
import viewmodel.AnimationViewModel;
import app.dialog.AppDialog;
import callback.Callback;

public class DialogHelper {


	/**
	 * Monitor held by showProgress, showProgressDialog and dismissProgress. It lets only one
	 * thread at a time read or write the static progress fields below, including the handler
	 * thread that runs showProgressTask.
	 */
	public static final Object lock = new Object();

	/**
	 * Shared registry of open dialogs. Each show method that registers with add(...) relies on a
	 * matching remove(...) from its close paths or listeners, and clear() is called before most
	 * new dialogs are built.
	 */
	public static final DialogManager dialogStack;

	/**
	 * Last toast shown by either showToast overload. It is kept so the next call can cancel it
	 * first, which leaves at most one toast from this class on screen.
	 */
	public static Toast toast = null;

	/**
	 * Loading dialog state: loadingDialog is the current instance or null, progressContext is the
	 * context the next one is built with, and progressHandler is created on the first showProgress
	 * call.
	 */
	public static ProgressDialogHelper loadingDialog = null;
	public static Context progressContext = null;
	public static Handler progressHandler = null;

	static {

		dialogStack = new DialogManager();
	}

	/**
	 * A single fixed Runnable instance, so that removeCallbacks in showProgress and
	 * dismissProgress can match and cancel a show that is still pending.
	 */
	public static final Runnable showProgressTask = () -> showProgressDialog();

	public DialogHelper() {

	}


	/**
	 * Called at the start of most show methods, before the new dialog is built.
	 */
	public static void clear() {

		dialogStack.clear();
	}

	public static void add(Object dialog) {

		dialogStack.add(dialog);
	}

	public static void remove(Object dialog) {

		dialogStack.remove(dialog);
	}

	/**
	 * Callback body used by recommend(). args[0] must be the entered text as a String. Null or
	 * empty text starts nothing, and a wrong type or an empty args array is caught and logged
	 * rather than thrown.
	 */
	public static void runQuery(BaseActivity activity, Object[] args) {

		try {
			String text = (String) args[0];
			if (TextUtils.isEmpty(text))
				return;

			// RegisterRecommendTask receives the activity's disposable holder, which ties the
			// request to that activity.
			new RegisterRecommendTask(activity.disposable(), activity).execute(text);
		} catch (Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Opens the recommend-phone dialog with runQuery as its query callback, so confirming the
	 * dialog sends the text on to RegisterRecommendTask. Returns null when creation fails.
	 */
	public static PhoneInputDialog recommend(BaseActivity activity) {

		try {

			return showCallRecommend(activity, args -> runQuery(activity, args));
		} catch (Throwable e) {

			Logger.error(e);
		}

		return null;
	}

	/**
	 * Builds a PhoneInputDialog for the current session user, registers it and shows it. Returns
	 * the dialog, or null if any step throws.
	 */
	public static PhoneInputDialog showCallRecommend(BaseActivity activity, Callback query) {

		try {

			DialogHelper.clear();

			// Passed to the dialog as its dismiss callback. It expects the dialog itself in
			// args[0] and removes that object from dialogStack.
			Callback dismissCallback = args -> DialogHelper.remove(args[0]);

			Params userInfo = SessionManager.getInstance().getUser();
			PhoneInputDialog dialog = new PhoneInputDialog(activity, R.layout.dialog_call_recommend, userInfo, query, dismissCallback);
			DialogHelper.add(dialog);

			dialog.show();
			return dialog;
		} catch (Throwable e) {

			Logger.error(e);
		}

		return null;
	}

	/**
	 * Joins the labels of the set install-mileage flags in a fixed order (app, app call, general),
	 * separated by ", ". With the first and third flags set the result is "<app>, <general>". With
	 * none set, or on any failure, it is "".
	 */
	public static String appInstallMileageDescription(Context context) {

		try {

			Params userInfo = SessionManager.getInstance().getUser();
			StringBuilder builder = new StringBuilder();

			if(userInfo.GetBoolean("Key_CallKey_bAppRcpInstallMileage"))
				builder.append(context.getString(R.string.word_rcp_by_app));

			if(userInfo.GetBoolean("Key_CallKey_bPhoneRcpInstallMileage")) {

				// The separator is added only when text already precedes it, so no result starts
				// or ends with ", ".
				if(!TextUtils.isEmpty(builder))
					builder.append(", ");

				builder.append(context.getString(R.string.word_rcp_by_app_call));
			}

			if(userInfo.GetBoolean("Key_CallKey_bGeneralRcpInstallMileage")) {

				if(!TextUtils.isEmpty(builder))
					builder.append(", ");

				builder.append(context.getString(R.string.word_rcp_by_general));
			}

			return builder.toString();
		} catch (Throwable e) {

			Logger.error(e);
		}

		return "";
	}

	/**
	 * Three-button chooser. Camera and gallery each remove the dialog and then run their callback;
	 * cancel only removes it. Either callback may be null, in which case that button just closes.
	 */
	public static void showAddPhoto(Context context, Callback cameraCallback, Callback galleryCallback) {

		try {

			DialogHelper.clear();

			AppDialog dialog = new AppDialog(context, R.layout.dialog_add_photo, context.getResources().getDimensionPixelSize(R.dimen.dialog_add_photo_width), 0);
			View view = dialog.getView();

			View.OnClickListener btnListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					try {

						if(v.getId() == R.id.btn_camera) {

							DialogHelper.remove(dialog);
							if(cameraCallback != null)
								cameraCallback.run();
						}
						else if(v.getId() == R.id.btn_gallery) {

							DialogHelper.remove(dialog);
							if(galleryCallback != null)
								galleryCallback.run();
						}
						else if(v.getId() == R.id.btn_cancel) {

							DialogHelper.remove(dialog);
						}
					}
					catch (Throwable e) {

						Logger.error(e);
					}
				}
			};
			view.findViewById(R.id.btn_camera).setOnClickListener(btnListener);
			view.findViewById(R.id.btn_gallery).setOnClickListener(btnListener);
			view.findViewById(R.id.btn_cancel).setOnClickListener(btnListener);

			// A back press may close it but an outside touch may not; the dismiss listener then
			// removes it from dialogStack as well.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);

			dialog.setOnDismissListener(d -> {
				DialogHelper.remove(d);
			});

			// Registration comes last, after every listener is wired.
			DialogHelper.add(dialog);
		} catch (Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Asks for one phone number. The callback gets the normalized number as its only argument, and
	 * only when normalization yields a non-empty string.
	 */
	public static void showInputPhoneNumber(Context context, Callback callback) {

		try {

			DialogHelper.clear();

			AppDialog dialog = new AppDialog(context, R.layout.dialog_input_phone_number, context.getResources().getDimensionPixelSize(R.dimen.dialog_input_phone_number_width), 0);
			View view = dialog.getView();

			final EditText edit_phone_number = (EditText) view.findViewById(R.id.edit_phone_number);
			final ImageView btn_clear = (ImageView) view.findViewById(R.id.btn_clear);

			// The subclass keeps the formatter's behaviour by calling super first, then shows the
			// clear button only while the field has text.
			PhoneNumberFormattingTextWatcher numberChanged = new PhoneNumberFormattingTextWatcher() {
				@Override
				public synchronized void afterTextChanged(Editable s) {

					super.afterTextChanged(s);
					btn_clear.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
				}
			};
			edit_phone_number.addTextChangedListener(numberChanged);


			View.OnClickListener btnListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					try {

						if(view.getId() == R.id.btn_clear ) {

							edit_phone_number.setText("");
						}
						else if(view.getId() == R.id.btn_cancel ) {

							// The keyboard is hidden before the dialog is removed, so it does not
							// stay open over the screen behind.
							DeviceUtils.hideSoftInputFromWindow(context, edit_phone_number.getWindowToken(), 0);
							DialogHelper.remove(dialog);
						}
						else if(view.getId() == R.id.btn_ok ) {

							DeviceUtils.hideSoftInputFromWindow(context, edit_phone_number.getWindowToken(), 0);

							String text = edit_phone_number.getText().toString();
							// DeviceUtils.phoneNumber reduces the formatted text to the number
							// passed on. If it comes back empty, a toast is shown and the dialog
							// stays open for another try.
							String phone_num = DeviceUtils.phoneNumber(text);
							if(TextUtils.isEmpty(phone_num)) {
								DialogHelper.showToast(context, context.getString(R.string.message_input_phone_number), Toast.LENGTH_SHORT);
								return ;
							}

							// Here the callback runs before the dialog is removed, which is the
							// reverse of most other dialogs in this class.
							if(callback != null)
								callback.run(phone_num);

							DialogHelper.remove(dialog);
						}
					}
					catch (Throwable e) {

						Logger.error(e);
					}
				}
			};
			view.findViewById(R.id.btn_clear).setOnClickListener(btnListener);
			view.findViewById(R.id.btn_cancel).setOnClickListener(btnListener);
			view.findViewById(R.id.btn_ok).setOnClickListener(btnListener);

			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);

			dialog.setOnDismissListener(d -> {
				DialogHelper.remove(d);
			});

			DialogHelper.add(dialog);
		} catch (Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Same flow as showInputPhoneNumber, plus a cancel callback. Only the cancel button runs
	 * cancelCallback. Closing with back reaches only the dismiss listener, which removes the
	 * dialog without calling cancelCallback.
	 */
	public static void showInputTestPhoneNumber(Context context, Callback okCallback, Callback cancelCallback) {

		try {

			DialogHelper.clear();

			AppDialog dialog = new AppDialog(context, R.layout.dialog_input_test_phone_number, context.getResources().getDimensionPixelSize(R.dimen.dialog_input_phone_number_width), 0);
			View view = dialog.getView();

			final EditText edit_phone_number = (EditText) view.findViewById(R.id.edit_phone_number);
			final ImageView btn_clear = (ImageView) view.findViewById(R.id.btn_clear);

			PhoneNumberFormattingTextWatcher numberChanged = new PhoneNumberFormattingTextWatcher() {
				@Override
				public synchronized void afterTextChanged(Editable s) {

					super.afterTextChanged(s);
					btn_clear.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
				}
			};
			edit_phone_number.addTextChangedListener(numberChanged);


			View.OnClickListener btnListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					try {


						if(view.getId() == R.id.btn_clear ) {

							edit_phone_number.setText("");
						}
						else if(view.getId() == R.id.btn_cancel ) {

							DeviceUtils.hideSoftInputFromWindow(context, edit_phone_number.getWindowToken(), 0);
							if(cancelCallback != null)
								cancelCallback.run();
							DialogHelper.remove(dialog);
						}
						else if(view.getId() == R.id.btn_ok ) {

							DeviceUtils.hideSoftInputFromWindow(context, edit_phone_number.getWindowToken(), 0);

							String text = edit_phone_number.getText().toString();
							String phone_num = DeviceUtils.phoneNumber(text);
							if(TextUtils.isEmpty(phone_num)) {
								DialogHelper.showToast(context, context.getString(R.string.message_input_phone_number), Toast.LENGTH_SHORT);
								return ;
							}

							if(okCallback != null)
								okCallback.run(phone_num);

							DialogHelper.remove(dialog);
						}
					}
					catch (Throwable e) {

						Logger.error(e);
					}
				}
			};
			view.findViewById(R.id.btn_clear).setOnClickListener(btnListener);
			view.findViewById(R.id.btn_cancel).setOnClickListener(btnListener);
			view.findViewById(R.id.btn_ok).setOnClickListener(btnListener);

			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);

			dialog.setOnDismissListener(d -> {
				DialogHelper.remove(d);
			});

			DialogHelper.add(dialog);
		} catch (Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Notice with a single OK button. Back and outside touch cannot close it, so OK is the only
	 * way out; it removes the dialog before running the callback.
	 */
	public static void showConfirmLocationService(Context context, Callback callback) {

		try {

			DialogHelper.clear();

			AppDialog dialog = new AppDialog(context, R.layout.dialog_confirm_location_service, context.getResources().getDimensionPixelSize(R.dimen.dialog_confirm_location_service_width), 0);


			View.OnClickListener btnListener = view ->  {

				DialogHelper.remove(dialog);

				if(callback != null)
					callback.run();
			};
			dialog.getView().findViewById(R.id.btn_ok).setOnClickListener(btnListener);

			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

			dialog.setOnDismissListener(d -> {
				DialogHelper.remove(d);
			});

			DialogHelper.add(dialog);
		} catch (Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Shows LocationConfirmFragment with update in its arguments under Key_ValueKey_CDATA. The
	 * callback becomes the fragment's dialog runnable, with null in the second slot. This path
	 * neither clears nor registers with dialogStack.
	 */
	public static void showCallPhoneRcp(BaseActivity activity, Params update, Callback callback) {

		try {

			Bundle bundle = new Bundle();
			bundle.putParcelable("Key_ValueKey_CDATA", update);

			LocationConfirmFragment locationFragment = new LocationConfirmFragment();
			locationFragment.setArguments(bundle);
			locationFragment.setDialogRunnable(callback, null);

			// The fragment tag is the localized location title string, so its value follows the
			// device language.
			String TAG = activity.getString(R.string.word_my_current_location);
			locationFragment.show(activity.getSupportFragmentManager(), TAG);
		} catch (Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Offers "this method only" or "combined" for a Cash or Card fee type. On OK it writes the
	 * matching payment fields into update and runs callback with no arguments. Any other fee type
	 * returns before the dialog is registered.
	 */
	public static void showSelectFeeType(Context context, Params update, AppConstants.PaymentType feeType, Callback callback) {

		try {

			DialogHelper.clear();

			AppDialog dialog = new AppDialog(context, R.layout.dialog_select_fee_type, context.getResources().getDimensionPixelSize(R.dimen.dialog_select_fee_type_width), 0);
			View view = dialog.getView();

			CheckedTextView check_only = (CheckedTextView) view.findViewById(R.id.check_only);
			CheckedTextView check_cash_card = (CheckedTextView) view.findViewById(R.id.check_cash_card);

			if(feeType == AppConstants.PaymentType.Cash) {

				check_only.setText(context.getString(R.string.word_only_cash_payment));
				check_cash_card.setText(context.getString(R.string.word_cash_plus_card_payment));
			}
			else if(feeType == AppConstants.PaymentType.Card) {

				check_only.setText(context.getString(R.string.word_only_card_payment));
				check_cash_card.setText(context.getString(R.string.word_card_plus_cash_payment));
			}
			else
				return ;

			// The two boxes act as one radio pair. The start state and every click leave exactly
			// one of them checked.
			check_only.setChecked(true);
			check_cash_card.setChecked(false);

			View.OnClickListener btnListener = view1 -> {

				try {

					if(view1.getId() == R.id.check_only) {

						check_only.setChecked(true);
						check_cash_card.setChecked(false);
					}
					else if(view1.getId() == R.id.check_cash_card) {

						check_only.setChecked(false);
						check_cash_card.setChecked(true);
					}
					else if(view1.getId() == R.id.btn_ok) {

						if(!check_only.isChecked() && !check_cash_card.isChecked())
							return ;

						// An unchecked "only" box means the combined type CashCard; otherwise the
						// original fee type is kept.
						AppConstants.PaymentType _feeType = check_only.isChecked() ? feeType: AppConstants.PaymentType.CashCard;

						int nCharge = update.GetInt("Key_CallRcpChargeKey_nCharge");
						int nAddCharge = update.GetInt("Key_CallRcpKey_nAddCharge");
						int nMileage = update.GetInt("Key_CallRcpKey_nMileage");
						// The amount owed is charge plus added charge minus mileage, e.g. 10000 +
						// 2000 - 1500 = 10500. The whole sum goes to a single field, nCash or
						// nCard.
						int nTotalFee = nCharge + nAddCharge - nMileage;

						switch (_feeType) {

							case Cash:
								update.Set("Key_CallRcpKey_bGNo", false);
								update.Set("Key_CallRcpKey_nFeeType", AppConstants.PaymentType.Cash.id);
								update.Set("Key_CallRcpKey_nPayType", 0);
								update.Set("Key_CallRcpKey_nCash", nTotalFee);
								update.Set("Key_CallRcpKey_nCard", 0);
								update.Set("Key_CallRcpKey_nCredit", 0);
								break;

							case CashCard:
								update.Set("Key_CallRcpKey_bGNo", false);
								update.Set("Key_CallRcpKey_nFeeType", AppConstants.PaymentType.CashCard.id);
								// For CashCard the base fee type decides the pay type and which
								// field carries the total. From Cash it is pay type 0 with nCash
								// set to the total; from Card it is 114 with nCard set to the
								// total. Every branch sets nCredit to 0 and bGNo to false.
								update.Set("Key_CallRcpKey_nPayType", feeType == AppConstants.PaymentType.Cash ? 0 : 114);
								update.Set("Key_CallRcpKey_nCash", feeType == AppConstants.PaymentType.Cash ? nTotalFee : 0);
								update.Set("Key_CallRcpKey_nCard", feeType == AppConstants.PaymentType.Card ? nTotalFee : 0);
								update.Set("Key_CallRcpKey_nCredit", 0);
								break;

							case Card:
								update.Set("Key_CallRcpKey_bGNo", false);
								update.Set("Key_CallRcpKey_nFeeType", AppConstants.PaymentType.Card.id);
								update.Set("Key_CallRcpKey_nPayType", 114);
								update.Set("Key_CallRcpKey_nCash", 0);
								update.Set("Key_CallRcpKey_nCard", nTotalFee);
								update.Set("Key_CallRcpKey_nCredit", 0);
								break;

							default:
								break;
						}

						DialogHelper.remove(dialog);
						// callback is run without a null check, so callers must pass one.
						callback.run();
					}
					else if(view1.getId() == R.id.btn_cancel) {

						DialogHelper.remove(dialog);
					}
				}
				catch (Throwable e) {

					Logger.error(e);
				}
			};

			dialog.getView().findViewById(R.id.check_only).setOnClickListener(btnListener);
			dialog.getView().findViewById(R.id.check_cash_card).setOnClickListener(btnListener);
			dialog.getView().findViewById(R.id.btn_ok).setOnClickListener(btnListener);
			dialog.getView().findViewById(R.id.btn_cancel).setOnClickListener(btnListener);

			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnDismissListener(d -> {
				DialogHelper.remove(d);
			});

			DialogHelper.add(dialog);
		} catch (Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Pay-type picker with corporate, cash and card options. OK passes the code 2, 0 or 114 for
	 * the first checked box to callback. With no box checked, OK does nothing and the dialog stays
	 * open.
	 */
	public static void showCallPayType(Context context , Params info, Callback callback) {

		try {

			DialogHelper.clear();

			Params userInfo = SessionManager.getInstance().getUser();

			int payType = info.GetInt("Key_CallRcpKey_nPayType");

			AppDialog dialog = new AppDialog(context, R.layout.dialog_select_pay_type, context.getResources().getDimensionPixelSize(R.dimen.dialog_select_pay_type_width), 0);
			View view = dialog.getView();

			// The index order matters: 0 is corporate, 1 cash and 2 card. Both the code mapping on
			// OK and ReceiptIdx below use this order.
			final Checkable[] checkList = { (Checkable) view.findViewById(R.id.check_corporate)
				, (Checkable) view.findViewById(R.id.check_cash), (Checkable) view.findViewById(R.id.check_card) };

			View.OnClickListener btnListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					try {

						if(v.getId() == R.id.btn_cancel ) {

							DialogHelper.remove(dialog);
							return ;
						}

						if(v.getId() == R.id.btn_ok ) {

							// This local payType shadows the one read from info, so the result
							// depends only on the boxes checked now.
							int payType = -1;

							for(int i=0; i<checkList.length; i++) {

								Checkable item = checkList[i];
								if(!item.isChecked())
									continue;

								if(i == 0)
									payType = 2;
								else if(i == 1)
									payType = 0;
								else if(i == 2)
									payType = 114;

								break;
							}

							if(payType >= 0) {

								DialogHelper.remove(dialog);

								if(callback != null)
									callback.run(payType);
							}

							return ;
						}

						int checkIndex = -1;

						if(v.getId() == R.id.check_corporate) {

							checkIndex = 0;
						}
						else if(v.getId() == R.id.check_cash) {

							checkIndex = 1;
						}
						else if(v.getId() == R.id.check_card) {

							checkIndex = 2;
						}

						// A click on any option checks only that one; the loop keeps single choice
						// across the three Checkables.
						for(int i=0; i<checkList.length; i++)
							checkList[i].setChecked(i == checkIndex);
					}
					catch (Throwable e) {

						Logger.error(e);
					}
				}
			};

			int nGNo =  userInfo.GetInt("Key_CallKey_nGNo");

			boolean bIsCompanyNo = info.GetBoolean("Key_CallRcpKey_bGNo");
			// Private payment can be disabled only for a user whose nGNo is non-zero.
			boolean bDisablePrivate = nGNo != 0 && userInfo.GetBoolean("Key_CallKey_bDisablePrivate");
			boolean bUseCard = userInfo.GetBoolean("Key_CallKey_bUseCard");
			int nCharge = info.GetInt("Key_CallRcpChargeKey_nCharge");

			view.findViewById(R.id.check_corporate).setVisibility(nGNo == 0 ? View.GONE : View.VISIBLE);
			// Card shows only when the receipt is corporate or has a positive charge, private
			// payment is not disabled, and the user may use cards. Cash hides only when private
			// payment is disabled. Corporate hides when nGNo is 0.
			view.findViewById(R.id.check_card).setVisibility((bIsCompanyNo || nCharge > 0) && !bDisablePrivate && bUseCard ? View.VISIBLE : View.GONE);
			view.findViewById(R.id.check_cash).setVisibility(bDisablePrivate ? View.GONE : View.VISIBLE);

			// The initial selection prefers corporate when bGNo is set. Otherwise pay type 0
			// selects cash and 0x72 (114) selects card. Any other value, or a hidden option,
			// leaves every box unchecked.
			int ReceiptIdx = -1;

			if(info.GetBoolean("Key_CallRcpKey_bGNo"))
				ReceiptIdx = 0;
			else if(payType == 0x0)
				ReceiptIdx = 1;
			else if(payType == 0x72)
				ReceiptIdx = 2;

			// A preselection that lands on a hidden option is dropped. For example, pay type 114
			// with the card option hidden sets ReceiptIdx back to -1 and leaves every box
			// unchecked.
			if(ReceiptIdx >= 0 && ((View) checkList[ReceiptIdx]).getVisibility() != View.VISIBLE)
				ReceiptIdx = -1;

			for(int i=0; i<checkList.length; i++)
				checkList[i].setChecked(i == ReceiptIdx);

			view.findViewById(R.id.check_corporate).setOnClickListener(btnListener);
			view.findViewById(R.id.check_card).setOnClickListener(btnListener);
			view.findViewById(R.id.check_cash).setOnClickListener(btnListener);

			view.findViewById(R.id.btn_cancel).setOnClickListener(btnListener);
			view.findViewById(R.id.btn_ok).setOnClickListener(btnListener);

			// The dialog can be cancelled with back, and this cancel listener removes it. No
			// dismiss listener is set here.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {

					DialogHelper.remove(dialog);
				}
			});

			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);

			DialogHelper.add(dialog);
		}
		catch (Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Picks how an added charge is paid: mileage, cash, card or credit. Returns without showing
	 * anything when none of mileage, cash or card is usable.
	 */
	public static void showUpCustomerPayType(Context context, Params context_callRcp, Callback callback) {

		try {

			int nAddCharge = context_callRcp.GetInt("Key_UpCustomerKey_nAdd");
			int nRcpState = context_callRcp.GetInt("Key_CallRcpKey_nState");
			int nMileage = context_callRcp.GetInt("Key_UpCustomerKey_nMileage");

			int nAbleUseMileage = nMileage;

			Params userInfo = SessionManager.getInstance().getUser();

			// Mileage is offered only for a positive added charge that the balance can fully
			// cover. Adding 3000 with 5000 points qualifies, 3000 with 2000 points does not, and
			// an added charge of 0 never does.
			boolean bCanUse_Mileage = nAddCharge > 0 && nAddCharge <= nAbleUseMileage;
			// Cash and credit share the same state limit, so credit is usable exactly when cash
			// is. That is why the early return does not need to test credit.
			boolean bCanUse_Cash = nRcpState <= 10;
			boolean bCanUse_Card = userInfo.GetBoolean("Key_CallKey_bUseCard");
			boolean bCanUse_Credit = nRcpState <= 10;

			if(!(bCanUse_Mileage || bCanUse_Cash || bCanUse_Card))
				return ;

			AppDialog dialog = new AppDialog(context, R.layout.dialog_up_customer_pay_type, context.getResources().getDimensionPixelSize(R.dimen.dialog_select_call_rcp_add_pay_type_width), 0);
			View view = dialog.getView();

			TextView tv_title = (TextView) view.findViewById(R.id.text_title);
			String strAddCharge = context.getString(R.string.message_choice_pay_type_for_add_charge_key, AppUtils.FormatNumber(nAddCharge));

			// The formatted amount is highlighted in the title by finding strAddCharge inside the
			// full text, then colouring and bolding that span.
			SpannableStringBuilder text = new SpannableStringBuilder(context.getString(R.string.message_choice_pay_type_for_add_charge, strAddCharge));
			text = DeviceUtils.applyTextColor(text, strAddCharge, ContextCompat.getColor(context, R.color.c_ff3a5a), false);
			text = DeviceUtils.applyTextStyle(text, strAddCharge, Typeface.BOLD, false);

			tv_title.setText(text);

			View mileage_area = view.findViewById(R.id.group_mileage);
			Checkable check_mileage = (Checkable) view.findViewById(R.id.check_mileage);

			TextView tv_mileage = (TextView) view.findViewById(R.id.text_able_use_mileage);
			((Group) mileage_area).setVisibility(bCanUse_Mileage ? View.VISIBLE : View.GONE);

			tv_mileage.setText(context.getString(R.string.word_use_able_mileage_colon, AppUtils.FormatNumber(nAbleUseMileage)));

			// Each box starts checked only when its option is usable and the stored nPayType
			// matches its code: 1 for mileage, 0 cash, 114 card, 2 credit.
			check_mileage.setChecked(bCanUse_Mileage && context_callRcp.GetInt("Key_UpCustomerKey_nPayType") == 1);

			View cash_area = view.findViewById(R.id.group_cash);
			Checkable check_cash = (Checkable) view.findViewById(R.id.check_cash);

			((Group) cash_area).setVisibility(bCanUse_Cash ? View.VISIBLE : View.GONE);
			check_cash.setChecked(bCanUse_Cash && context_callRcp.GetInt("Key_UpCustomerKey_nPayType") == 0);

			View card_area = view.findViewById(R.id.group_card);
			Checkable check_card = (Checkable) view.findViewById(R.id.check_card);

			((Group) card_area).setVisibility(bCanUse_Card ? View.VISIBLE : View.GONE);
			check_card.setChecked(bCanUse_Card && context_callRcp.GetInt("Key_UpCustomerKey_nPayType") == 114);

			View credit_area = view.findViewById(R.id.group_credit);
			Checkable check_credit = (Checkable) view.findViewById(R.id.check_credit);

			((Group) credit_area).setVisibility(bCanUse_Credit ? View.VISIBLE : View.GONE);
			check_credit.setChecked(bCanUse_Credit && context_callRcp.GetInt("Key_UpCustomerKey_nPayType") == 2);


			// One listener serves every row, its text label and both buttons. It receives the
			// usability flags, so a click on an unusable option cannot check it.
			View.OnClickListener btnListener = new ToggleClickListener(check_mileage, bCanUse_Mileage, check_cash, check_card, check_credit
				, bCanUse_Cash, bCanUse_Card, bCanUse_Credit, dialog, context, callback);

			view.findViewById(R.id.btn_mileage).setOnClickListener(btnListener);
			view.findViewById(R.id.text_mileage).setOnClickListener(btnListener);
			view.findViewById(R.id.btn_cash).setOnClickListener(btnListener);
			view.findViewById(R.id.text_cash).setOnClickListener(btnListener);
			view.findViewById(R.id.btn_card).setOnClickListener(btnListener);
			view.findViewById(R.id.text_card).setOnClickListener(btnListener);
			view.findViewById(R.id.btn_credit).setOnClickListener(btnListener);
			view.findViewById(R.id.text_credit).setOnClickListener(btnListener);

			view.findViewById(R.id.btn_cancel).setOnClickListener(btnListener);
			view.findViewById(R.id.btn_ok).setOnClickListener(btnListener);

			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

			dialog.setOnDismissListener(d -> {
				DialogHelper.remove(d);
			});

			DialogHelper.add(dialog);
		} catch (Throwable e) {

			Logger.error(e);
		}
	}

	// Entry point used by ToggleClickListener.
	public static void dispatchUpCustomerPayTypeClick(Checkable check_mileage, boolean bCanUse_Mileage, Checkable check_cash, Checkable check_card, Checkable check_credit
		, boolean bCanUse_Cash, boolean bCanUse_Card, boolean bCanUse_Credit, AppDialog dialog, Context context, Callback callback, View v) {

		onUpCustomerPayTypeClick(check_mileage, bCanUse_Mileage, check_cash, check_card, check_credit
			, bCanUse_Cash, bCanUse_Card, bCanUse_Credit, dialog, context, callback, v);
	}

	/**
	 * Handles one click in the added-charge pay-type dialog. A row click checks its own box only
	 * if that option is usable and clears the other three, so clicking an unusable row leaves
	 * nothing checked.
	 */
	public static void onUpCustomerPayTypeClick(Checkable check_mileage, boolean bCanUse_Mileage, Checkable check_cash, Checkable check_card, Checkable check_credit
		, boolean bCanUse_Cash, boolean bCanUse_Card, boolean bCanUse_Credit, AppDialog dialog, Context context, Callback callback, View v) {

		try {

			if(v.getId() == R.id.btn_mileage || v.getId() == R.id.text_mileage) {

				check_mileage.setChecked(bCanUse_Mileage);
				check_cash.setChecked(false);
				check_card.setChecked(false);
				check_credit.setChecked(false);
			}
			else if(v.getId() == R.id.btn_cash || v.getId() == R.id.text_cash) {

				check_mileage.setChecked(false);
				check_cash.setChecked(bCanUse_Cash);
				check_card.setChecked(false);
				check_credit.setChecked(false);
			}
			else if(v.getId() == R.id.btn_card || v.getId() == R.id.text_card) {

				check_mileage.setChecked(false);
				check_cash.setChecked(false);
				check_card.setChecked(bCanUse_Card);
				check_credit.setChecked(false);
			}
			else if(v.getId() == R.id.btn_credit || v.getId() == R.id.text_credit) {

				check_mileage.setChecked(false);
				check_cash.setChecked(false);
				check_card.setChecked(false);
				check_credit.setChecked(bCanUse_Credit);
			}
			else if(v.getId() == R.id.btn_cancel) {

				DialogHelper.remove(dialog);
			}
			else if(v.getId() == R.id.btn_ok) {

				int nPayType;

				// The first checked box wins, in the order mileage, cash, card, credit, giving the
				// codes 1, 0, 114 and 2.
				if(check_mileage.isChecked())
					nPayType = 1;
				else if(check_cash.isChecked())
					nPayType = 0;
				else if(check_card.isChecked())
					nPayType = 114;
				else if(check_credit.isChecked())
					nPayType = 2;
				else
					nPayType = -1;

				// With nothing checked, a toast asks for a choice and the dialog stays open.
				if(nPayType < 0) {
					DialogHelper.showToast(context, context.getString(R.string.message_select_add_pay_type), Toast.LENGTH_SHORT);
					return ;
				}

				DialogHelper.remove(dialog);
				if(callback != null)
					callback.run(nPayType);
			}
		}
		catch(Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Chooses between two entry types and passes 0 for contact or 1 for direct to callback.
	 * Nothing is preselected, so pressing OK before choosing shows a toast instead of closing.
	 */
	public static void showPhoneNumberType(Context context, Callback callback) {

		try {

			DialogHelper.clear();

			AppDialog dialog = new AppDialog(context, R.layout.dialog_select_phone_number_type, context.getResources().getDimensionPixelSize(R.dimen.dialog_select_phone_number_type_width), 0);
			View view = dialog.getView();

			final Checkable[] checkList = { (Checkable) view.findViewById(R.id.check_contact)
				, (Checkable) view.findViewById(R.id.check_direct)
			};

			View.OnClickListener btnListener = v -> {

				try {

					if(v.getId() == R.id.check_contact || v.getId() == R.id.check_direct) {
						int type = v.getId() == R.id.check_contact ? 0 : 1;

						for(int i=0; i<checkList.length; i++)
							checkList[i].setChecked(i == type);

						return;
					}

					if(v.getId() == R.id.btn_cancel) {

						DialogHelper.remove(dialog);
						return;
					}

					if(v.getId() != R.id.btn_ok)
						return;

					// The chosen type is the index of the first checked box in checkList.
					int _type = -1;
					for(int i=0; i<checkList.length; i++) {

						Checkable item = checkList[i];
						if(!item.isChecked())
							continue;

						_type = i;
						break;
					}

					if(_type < 0) {
						DialogHelper.showToast(context, context.getString(R.string.message_select_input_type), Toast.LENGTH_SHORT);
						return;
					}

					DialogHelper.remove(dialog);

					if(callback != null)
						callback.run(_type);
				}
				catch(Throwable e) {

					Logger.error(e);
				}
			};

			view.findViewById(R.id.check_contact).setOnClickListener(btnListener);
			view.findViewById(R.id.check_direct).setOnClickListener(btnListener);
			view.findViewById(R.id.btn_cancel).setOnClickListener(btnListener);
			view.findViewById(R.id.btn_ok).setOnClickListener(btnListener);

			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);

			dialog.setOnDismissListener(d -> {
				DialogHelper.remove(d);
			});

			DialogHelper.add(dialog);
		} catch (Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Rider sex picker. The incoming and outgoing codes are 2 for the male box, 1 for the female
	 * box and 0 for no preference. Any other nRiderSex starts with nothing checked.
	 */
	public static void showCallRiderSex(Context context, int nRiderSex, Callback callback) {

		try {

			DialogHelper.clear();
			AppDialog dialog = new AppDialog(context, R.layout.dialog_call_select_rider_sex, context.getResources().getDimensionPixelSize(R.dimen.dialog_call_select_rider_sex_width), 0);
			View view = dialog.getView();

			final CheckedTextView[] checkList = { (CheckedTextView) view.findViewById(R.id.check_male_rider)
				, (CheckedTextView) view.findViewById(R.id.check_rider_female)
				, (CheckedTextView) view.findViewById(R.id.check_no_select)
			};

			checkList[0].setChecked(nRiderSex == 2);
			checkList[1].setChecked(nRiderSex == 1);
			checkList[2].setChecked(nRiderSex == 0);

			View.OnClickListener btnListener = v -> {

				try {

					if(v.getId() == R.id.btn_cancel) {
						DialogHelper.remove(dialog);

						return;
					}

					if(v.getId() == R.id.btn_ok) {
						int selectedItem = -1;
						for(int i=0; i<checkList.length; i++) {

							CheckedTextView item = checkList[i];
							if(item.isChecked()) {
								selectedItem = item.getId();
								break;
							}
						}

						// nSex starts at 2, so the empty male branch keeps 2. With no box checked
						// the method returns and the dialog stays open.
						int nSex = 2;
						if(selectedItem == R.id.check_male_rider) {
						}
						else if(selectedItem == R.id.check_rider_female) {
							nSex = 1;
						}
						else if(selectedItem == R.id.check_no_select) {
							nSex = 0;
						}
						else {
							return;
						}

						DialogHelper.remove(dialog);

						if(callback != null)
							callback.run(nSex);

						return;
					}

					// Here the default 2 is the array index of the no-preference box, whereas for
					// nSex above 2 is the male code.
					int nIndex = 2;

					if(v.getId() == R.id.check_male_rider) {
						nIndex = 0;
					}
					else if(v.getId() == R.id.check_rider_female) {
						nIndex = 1;
					}
					else if(v.getId() != R.id.check_no_select) {
						return;
					}

					for(int i=0; i<checkList.length; i++)
						checkList[i].setChecked(i == nIndex);
				}
				catch (Throwable e) {

					Logger.error(e);
				}
			};

			view.findViewById(R.id.check_male_rider).setOnClickListener(btnListener);
			view.findViewById(R.id.check_rider_female).setOnClickListener(btnListener);
			view.findViewById(R.id.check_no_select).setOnClickListener(btnListener);

			view.findViewById(R.id.btn_cancel).setOnClickListener(btnListener);
			view.findViewById(R.id.btn_ok).setOnClickListener(btnListener);

			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);


			DialogHelper.add(dialog);
		} catch (Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Convenience overload that fills in the standard OK and Cancel labels.
	 */
	public static void showMessage(Context context, CharSequence message, boolean isCancelVisible, boolean isCancelable
		, Callback okCallback, Callback cancelCallback) {

		showMessage(context, message, context.getString(R.string.ok), context.getString(R.string.cancel)
			, isCancelVisible, isCancelable, okCallback, cancelCallback);
	}

	/**
	 * Plain message dialog. Empty ok or cancel labels keep whatever text the layout defines.
	 */
	public static void showMessage(Context context, CharSequence message
		, CharSequence ok, CharSequence cancel, boolean isCancelVisible, boolean isCancelable
		, Callback okCallback, Callback cancelCallback) {

		try {

			DialogHelper.clear();
			AppDialog dialog = new AppDialog(context, R.layout.dialog_message, context.getResources().getDimensionPixelSize(R.dimen.dialog_message_width), 0);
			View view = dialog.getView();

			final TextView text_message = (TextView) view.findViewById(R.id.text_message);
			final TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
			final TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);

			if(!TextUtils.isEmpty(ok))
				btn_ok.setText(ok);

			if(!TextUtils.isEmpty(cancel))
				btn_cancel.setText(cancel);

			text_message.setText(message);
			// isCancelVisible hides the whole cancel row, not only the button.
			view.findViewById(R.id.layout_cancel).setVisibility(isCancelVisible ? View.VISIBLE : View.GONE);

			View.OnClickListener btnListener = v -> onMessageButtonClick(dialog, cancelCallback, okCallback, v);

			btn_cancel.setOnClickListener(btnListener);
			btn_ok.setOnClickListener(btnListener);

			// When isCancelable allows it, a back press reaches the cancel listener, which runs
			// cancelCallback just like the cancel button. Every close then also passes through the
			// dismiss listener.
			dialog.setOnCancelListener(d -> onMessageCancel(cancelCallback, d));
			dialog.setOnDismissListener(d -> onMessageDismiss(d));

			dialog.setCancelable(isCancelable);
			dialog.setCanceledOnTouchOutside(false);

			DialogHelper.add(dialog);
		}
		catch(Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Button path: the dialog is removed first, then the matching callback runs if present. Other
	 * view ids are ignored.
	 */
	public static void onMessageButtonClick(AppDialog dialog, Callback cancelCallback, Callback okCallback, View v) {

		try {

			if(v.getId() == R.id.btn_cancel) {

				DialogHelper.remove(dialog);
				if(cancelCallback != null)
					cancelCallback.run();
			}
			else if(v.getId() == R.id.btn_ok) {

				DialogHelper.remove(dialog);
				if(okCallback != null)
					okCallback.run();
			}
		}
		catch(Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Back-press path: removes the dialog and runs cancelCallback.
	 */
	public static void onMessageCancel(Callback cancelCallback, DialogInterface d) {

		try {

			DialogHelper.remove(d);
			if(cancelCallback != null)
				cancelCallback.run();
		}
		catch(Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Dismiss path: only removes the dialog, so no callback runs a second time after a button or
	 * cancel has already run one.
	 */
	public static void onMessageDismiss(DialogInterface d) {

		try {

			DialogHelper.remove(d);
		}
		catch(Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Overload that supplies the standard OK and Cancel labels.
	 */
	public static void showTitleMessage(Context context, CharSequence title, CharSequence message, boolean isCancelVisible
		, boolean isCancelable, Callback okCallback, Callback cancelCallback) {

		showTitleMessage(context, title, message, context.getString(R.string.ok), context.getString(R.string.cancel)
			, isCancelVisible, isCancelable, okCallback, cancelCallback);
	}

	/**
	 * Title-and-message dialog. When exactly one of title and message has text, it falls back to
	 * showMessage with that text. With both present, or both empty, it uses the titled layout.
	 */
	public static void showTitleMessage(Context context, CharSequence title, CharSequence message
		, CharSequence ok, CharSequence cancel, boolean isCancelVisible, boolean isCancelable
		, Callback okCallback, Callback cancelCallback) {

		try {

			if(!TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {

				showMessage(context, title, ok, cancel, isCancelVisible, isCancelable, okCallback, cancelCallback);
				return ;
			}

			if(TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {

				showMessage(context, message, ok, cancel, isCancelVisible, isCancelable, okCallback, cancelCallback);
				return ;
			}

			// The stack is cleared only on the titled path, since the fallback showMessage call
			// clears it itself.
			DialogHelper.clear();
			AppDialog dialog = new AppDialog(context, R.layout.dialog_title_message, context.getResources().getDimensionPixelSize(R.dimen.dialog_title_message_width), 0);
			View view = dialog.getView();

			final TextView text_title = (TextView) view.findViewById(R.id.text_title);
			final TextView text_message = (TextView) view.findViewById(R.id.text_message);
			final TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
			final TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);

			if(!TextUtils.isEmpty(ok))
				btn_ok.setText(ok);

			if(!TextUtils.isEmpty(cancel))
				btn_cancel.setText(cancel);

			text_title.setText(title);
			text_message.setText(message);
			view.findViewById(R.id.layout_cancel).setVisibility(isCancelVisible ? View.VISIBLE : View.GONE);

			View.OnClickListener btnListener = v -> onTitleMessageButtonClick(dialog, cancelCallback, okCallback, v);

			btn_cancel.setOnClickListener(btnListener);
			btn_ok.setOnClickListener(btnListener);

			dialog.setOnCancelListener(d -> onTitleMessageCancel(cancelCallback, d));
			dialog.setOnDismissListener(d -> onTitleMessageDismiss(d));

			dialog.setCancelable(isCancelable);
			dialog.setCanceledOnTouchOutside(false);

			DialogHelper.add(dialog);
		}
		catch(Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Same button handling as onMessageButtonClick, for the titled layout: remove first, then run
	 * the matching callback.
	 */
	public static void onTitleMessageButtonClick(AppDialog dialog, Callback cancelCallback, Callback okCallback, View v) {

		try {

			if(v.getId() == R.id.btn_cancel) {

				DialogHelper.remove(dialog);
				if(cancelCallback != null)
					cancelCallback.run();
			}
			else if(v.getId() == R.id.btn_ok) {

				DialogHelper.remove(dialog);
				if(okCallback != null)
					okCallback.run();
			}
		}
		catch(Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Back-press path for the titled dialog: removes it and runs cancelCallback.
	 */
	public static void onTitleMessageCancel(Callback cancelCallback, DialogInterface d) {

		try {

			DialogHelper.remove(d);
			if(cancelCallback != null)
				cancelCallback.run();
		}
		catch(Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Removes the titled dialog from dialogStack on every dismissal.
	 */
	public static void onTitleMessageDismiss(DialogInterface d) {

		try {

			DialogHelper.remove(d);
		}
		catch(Throwable e) {

			Logger.error(e);
		}
	}


	/**
	 * Permission notice with a single OK button. OK runs callback and a back press runs
	 * cancelCallback; both paths remove the dialog first.
	 */
	public static void showPermission(Context context, Callback callback, Callback cancelCallback) {

		try {

			DialogHelper.clear();
			AppDialog dialog = new AppDialog(context, R.layout.dialog_permission, context.getResources().getDimensionPixelSize(R.dimen.dialog_permission_width), 0);

			View view = dialog.getView();
			View.OnClickListener btnListener = view1 -> onPermissionClick(dialog, callback, view1);

			view.findViewById(R.id.btn_ok).setOnClickListener(btnListener);

			dialog.setOnCancelListener(d -> onPermissionCancel(dialog, cancelCallback, d));

			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);

			DialogHelper.add(dialog);
		}
		catch(Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Ignores any view except btn_ok. There is no try/catch, so an exception from callback
	 * propagates out of the click handler.
	 */
	public static void onPermissionClick(AppDialog dialog, Callback callback, View v) {

		if(v.getId() == R.id.btn_ok) {

			DialogHelper.remove(dialog);
			if(callback != null)
				callback.run();
		}
	}

	/**
	 * d is not used; the captured dialog is the one removed.
	 */
	public static void onPermissionCancel(AppDialog dialog, Callback cancelCallback, DialogInterface d) {

		DialogHelper.remove(dialog);
		if(cancelCallback != null)
			cancelCallback.run();
	}

	/**
	 * Asks for an email address for a card receipt. OK requires a non-empty field that matches
	 * Patterns.EMAIL_ADDRESS, showing a toast and keeping the dialog open if either check fails.
	 * Otherwise it removes the dialog and passes the text to callback.
	 */
	public static void showIssueCardReceipt(Context context, Callback callback) {

		try {

			DialogHelper.clear();
			AppDialog dialog = new AppDialog(context, R.layout.dialog_issue_card_receipt, context.getResources().getDimensionPixelSize(R.dimen.dialog_card_receipt_width), 0);
			View view = dialog.getView();

			final EditText edit_email = (EditText) view.findViewById(R.id.edit_email);
			final View btn_clear = view.findViewById(R.id.btn_clear);

			// Only afterTextChanged acts: it shows the clear button while the field has text.
			edit_email.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					btn_clear.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
				}
			});


			View.OnClickListener btnListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					try {

						if(view.getId() == R.id.btn_clear ) {

							edit_email.setText("");
						}
						else if(view.getId() == R.id.btn_cancel ) {

							DeviceUtils.hideSoftInputFromWindow(context, edit_email.getWindowToken(), 0);
							DialogHelper.remove(dialog);
						}
						else if(view.getId() == R.id.btn_ok ) {

							DeviceUtils.hideSoftInputFromWindow(context, edit_email.getWindowToken(), 0);

							String email = edit_email.getText().toString();

							if(TextUtils.isEmpty(email)) {
								DialogHelper.showToast(context, context.getString(R.string.message_input_email), Toast.LENGTH_SHORT);
								return ;
							}

							if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
								DialogHelper.showToast(context, context.getString(R.string.message_incorrect_email), Toast.LENGTH_SHORT);

								return ;
							}

							DialogHelper.remove(dialog);
							if(callback != null)
								callback.run(email);
						}
					}
					catch (Throwable e) {

						Logger.error(e);
					}
				}
			};
			view.findViewById(R.id.btn_clear).setOnClickListener(btnListener);
			view.findViewById(R.id.btn_cancel).setOnClickListener(btnListener);
			view.findViewById(R.id.btn_ok).setOnClickListener(btnListener);

			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);

			DialogHelper.add(dialog);
		} catch (Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Cash receipt request. The number field starts with the device phone number. OK passes the
	 * receipt type (1 for deduction, 2 for evidence) and the entered number to callback.
	 */
	public static void showIssueCashReceipt(Context context, Callback callback) {

		try {

			DialogHelper.clear();
			AppDialog dialog = new AppDialog(context, R.layout.dialog_issue_cash_receipt, context.getResources().getDimensionPixelSize(R.dimen.dialog_cash_receipt_width), 0);
			View view = dialog.getView();

			final RadioGroup group_receipt_type = (RadioGroup) view.findViewById(R.id.group_receipt_type);
			final EditText edit_number = (EditText) view.findViewById(R.id.edit_number);
			final View btn_clear = view.findViewById(R.id.btn_clear);

			// Read once here and captured by the listener, so switching back to deduction restores
			// this same value.
			String txt_num = DeviceUtils.phoneNumber(context);

			edit_number.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					btn_clear.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
				}
			});


			View.OnClickListener btnListener = v -> onCashReceiptClick(edit_number, context, dialog, group_receipt_type, callback, txt_num, v);

			// Set after the watcher is attached, so the clear button's visibility already follows
			// the prefilled text.
			edit_number.setText(txt_num);
			view.findViewById(R.id.btn_clear).setOnClickListener(btnListener);
			view.findViewById(R.id.btn_cancel).setOnClickListener(btnListener);
			view.findViewById(R.id.btn_ok).setOnClickListener(btnListener);
			view.findViewById(R.id.radio_deduction).setOnClickListener(btnListener);
			view.findViewById(R.id.radio_evidence).setOnClickListener(btnListener);

			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);

			DialogHelper.add(dialog);
		} catch (Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Click handler for the cash receipt dialog. The two radio buttons also come here: choosing
	 * deduction refills the phone number and choosing evidence clears the field.
	 */
	public static void onCashReceiptClick(EditText edit_number, Context context, AppDialog dialog, RadioGroup group_receipt_type
		, Callback callback, String txt_num, View v) {

		try {

			if(v.getId() == R.id.btn_clear) {

				edit_number.setText("");
			}
			else if(v.getId() == R.id.btn_cancel) {

				DeviceUtils.hideSoftInputFromWindow(context, edit_number.getWindowToken(), 0);
				DialogHelper.remove(dialog);
			}
			else if(v.getId() == R.id.btn_ok) {

				DeviceUtils.hideSoftInputFromWindow(context, edit_number.getWindowToken(), 0);

				// Any state other than deduction being checked, including nothing checked, counts
				// as evidence, type 2.
				int receiptType = group_receipt_type.getCheckedRadioButtonId() == R.id.radio_deduction ? 1 : 2;
				String number = edit_number.getText().toString();

				// Only emptiness is checked; the format of the number is not validated here.
				if(TextUtils.isEmpty(number)) {
					DialogHelper.showToast(context, context.getString(R.string.message_input_receipt_id), Toast.LENGTH_SHORT);
					return ;
				}

				DialogHelper.remove(dialog);
				if(callback != null)
					callback.run(receiptType, number);
			}
			else if(v.getId() == R.id.radio_deduction) {

				edit_number.setText(txt_num);
			}
			else if(v.getId() == R.id.radio_evidence) {

				edit_number.setText("");
			}
		}
		catch (Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Edits a location nickname, starting from name with the cursor placed at its end. OK passes
	 * the non-empty text to callback.
	 */
	public static void showLocationNickName(Context context, String name, Callback callback) {

		try {

			DialogHelper.clear();
			AppDialog dialog = new AppDialog(context, R.layout.dialog_location_nickname, context.getResources().getDimensionPixelSize(R.dimen.dialog_location_nickname_width), 0);
			View view = dialog.getView();

			final EditText edit_name = (EditText) view.findViewById(R.id.edit_name);
			edit_name.setText(name);
			if(!TextUtils.isEmpty(name))
				edit_name.setSelection(name.length());

			final View btn_clear = view.findViewById(R.id.btn_clear);
			// The watcher reacts only to later edits, so the clear button's start state is set
			// from name here.
			btn_clear.setVisibility(TextUtils.isEmpty(name) ? View.INVISIBLE : View.VISIBLE);

			edit_name.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					btn_clear.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
				}
			});


			View.OnClickListener btnListener = view1 -> onLocationNameClick(edit_name, context, dialog, callback, view1);

			view.findViewById(R.id.btn_clear).setOnClickListener(btnListener);
			view.findViewById(R.id.btn_cancel).setOnClickListener(btnListener);
			view.findViewById(R.id.btn_ok).setOnClickListener(btnListener);

			dialog.setOnCancelListener(d -> DialogHelper.remove(dialog));

			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);

			DialogHelper.add(dialog);
		} catch (Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * There is no try/catch, so an exception from callback propagates out of the click.
	 */
	public static void onLocationNameClick(EditText edit_name, Context context, AppDialog dialog, Callback callback, View v) {

		if(v.getId() == R.id.btn_clear) {

			edit_name.setText("");
		}
		else if(v.getId() == R.id.btn_cancel) {

			DeviceUtils.hideSoftInputFromWindow(context, edit_name.getWindowToken(), 0);
			DialogHelper.remove(dialog);
		}
		else if(v.getId() == R.id.btn_ok) {

			DeviceUtils.hideSoftInputFromWindow(context, edit_name.getWindowToken(), 0);

			String name = edit_name.getText().toString();
			if(TextUtils.isEmpty(name)) {
				DialogHelper.showToast(context, context.getString(R.string.message_input_location_name), Toast.LENGTH_SHORT);
				return ;
			}

			DialogHelper.remove(dialog);
			if(callback != null)
				callback.run(name);
		}
	}

	/**
	 * Read-only view of an issued cash receipt. The type in Key_ValueKey_INT checks deduction (1)
	 * or evidence (2), the issued number comes from Key_ValueKey_STRING, and OK only closes the
	 * dialog.
	 */
	public static void showLogCashReceipt(Context context, Params info) {

		try {

			DialogHelper.clear();
			AppDialog dialog = new AppDialog(context, R.layout.dialog_log_cash_receipt, context.getResources().getDimensionPixelSize(R.dimen.dialog_cash_receipt_width), 0);
			View view = dialog.getView();

			CheckedTextView check_deduction = (CheckedTextView) view.findViewById(R.id.check_deduction);
			CheckedTextView check_evidence = (CheckedTextView) view.findViewById(R.id.check_evidence);

			int receiptType = info.GetInt("Key_ValueKey_INT");
			check_deduction.setChecked(receiptType == 1);
			check_evidence.setChecked(receiptType == 2);

			((TextView) view.findViewById(R.id.text_issue_number)).setText(info.GetString("Key_ValueKey_STRING"));

			view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					try {

						DialogHelper.remove(dialog);
					}
					catch (Throwable e) {

						Logger.error(e);
					}
				}
			});

			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);

			DialogHelper.add(dialog);
		} catch (Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Multi-select request memo with four preset options plus free text of up to 30 characters. A
	 * preset box starts checked when memos holds its exact text at the same index.
	 */
	public static void showCallSelectMemo2(Context context, String[] memos, String userMemo, Callback callback) {

		try {

			DialogHelper.clear();
			AppDialog dialog = new AppDialog(context, R.layout.dialog_call_select_memo_1, context.getResources().getDimensionPixelSize(R.dimen.dialog_call_select_memo_width), 0);
			View root = dialog.getView();


			final CheckedTextView[] memoList = { (CheckedTextView) root.findViewById(R.id.check_request_memo_01)
				, (CheckedTextView) root.findViewById(R.id.check_request_memo_02)
				, (CheckedTextView) root.findViewById(R.id.check_request_memo_03)
				, (CheckedTextView) root.findViewById(R.id.check_request_memo_04)
			};

			// A null memos array is replaced by empty slots, so nothing starts checked. A non-null
			// array must hold at least four entries, because indexes 0 to 3 are read.
			if(memos == null)
				memos = new String[5];

			// i and j always move together, so memos[k] is compared only with box k; empty entries
			// skip their box.
			for(int i=0, j=0; i<4; j++, i++) {

				CheckedTextView check = memoList[i];
				String value = check.getText().toString();

				if(TextUtils.isEmpty(memos[j]))
					continue;

				if(memos[j].equals(value))
					check.setChecked(true);
			}


			if(TextUtils.isEmpty(userMemo))
				((EditText)root.findViewById(R.id.edit_user_request)).setText("");
			else
				((EditText)root.findViewById(R.id.edit_user_request)).setText(userMemo);


			View.OnClickListener btnListener = view -> onMemoDialogClick(dialog, callback, memoList, root, context, view);


			root.findViewById(R.id.check_request_memo_01).setOnClickListener(btnListener);
			root.findViewById(R.id.check_request_memo_02).setOnClickListener(btnListener);
			root.findViewById(R.id.check_request_memo_03).setOnClickListener(btnListener);
			root.findViewById(R.id.check_request_memo_04).setOnClickListener(btnListener);

			root.findViewById(R.id.btn_cancel).setOnClickListener(btnListener);
			root.findViewById(R.id.btn_ok).setOnClickListener(btnListener);

			root.findViewById(R.id.btn_clear_request).setOnClickListener(btnListener);

			EditText input = ((EditText)root.findViewById(R.id.edit_user_request));

			input.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					// Trims the text to 30 characters: pasting 35 keeps the first 30 and moves the
					// cursor to the end. The nested setText calls this method again with length
					// 30, which fails the test, so it does not loop.
					if(s.length() > 30 ){

						input.setText(input.getText().toString().substring(0, 30 ));

						input.setSelection(input.length());
					}
				}
				@Override
				public void afterTextChanged(Editable s) {

					try {
						// The clear button is GONE, not INVISIBLE, while the field is empty.
						root.findViewById(R.id.btn_clear_request).setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
					}
					catch(Throwable e) {

						Logger.error(e);
					}
				}
			});

			dialog.setOnCancelListener(d -> onSelectMemo2Cancel(dialog, d));
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);

			DialogHelper.add(dialog);
		}
		catch(Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Click handler for the multi-select memo dialog. Cancel passes "0". OK passes "1" followed by
	 * three strings. The clear button empties the free text, and a preset click toggles that box.
	 */
	public static void onMemoDialogClick(AppDialog dialog, Callback callback, CheckedTextView[] memoList, View root, Context context, View view) {

		try {

			if(view.getId() == R.id.btn_cancel) {

				DialogHelper.remove(dialog);
				if(callback != null)
					callback.run("0");
			}
			else if(view.getId() == R.id.btn_ok) {

				int index = 0;
				int checkedCount = 0;
				String allMemo = "";
				String selectedMemo = "";

				for(CheckedTextView check : memoList) {

					// allMemo keeps one slot per preset box, empty for unchecked boxes, while
					// selectedMemo joins only the checked texts. With boxes 1 and 3 checked as "A"
					// and "C", allMemo is "A//C/" and selectedMemo is "A/C".
					if(index > 0)
						allMemo = allMemo + "/";

					if(check.isChecked()) {

						if(checkedCount > 0)
							selectedMemo = selectedMemo + "/";

						// Line breaks are removed and the text trimmed, so a label laid out over
						// two lines is passed as one line.
						allMemo = allMemo + check.getText().toString().replace("\r\n", "").replace("\n", "").trim();
						selectedMemo = selectedMemo + check.getText().toString().replace("\r\n", "").replace("\n", "").trim();
						checkedCount++;
					}

					index++;
				}

				String userRequest = "";
				String input = ((EditText) root.findViewById(R.id.edit_user_request)).getText().toString();

				// Free text is appended after a slash when presets were chosen: "A/C" with "hi"
				// gives "A/C/hi", and with no presets it is just "hi". userRequest carries the
				// free text alone.
				if(!TextUtils.isEmpty(input)) {

					if(!TextUtils.isEmpty(selectedMemo))
						selectedMemo = selectedMemo + "/" + input;
					else
						selectedMemo = selectedMemo + input;

					userRequest = input;
				}

				((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(((EditText) root.findViewById(R.id.edit_user_request)).getWindowToken(), 0);

				DialogHelper.remove(dialog);
				if(callback != null)
					callback.run("1", allMemo, userRequest, selectedMemo);
			}
			else if(view.getId() == R.id.btn_clear_request) {

				((EditText) root.findViewById(R.id.edit_user_request)).setText("");
				((EditText) root.findViewById(R.id.edit_user_request)).setSelection(0);
			}
			else {

				int index;
				if(view.getId() == R.id.check_request_memo_01)
					index = 0;
				else if(view.getId() == R.id.check_request_memo_02)
					index = 1;
				else if(view.getId() == R.id.check_request_memo_03)
					index = 2;
				else if(view.getId() == R.id.check_request_memo_04)
					index = 3;
				else
					index = -1;

				if(index < 0)
					return ;

				CheckedTextView check = memoList[index];
				check.setChecked(!check.isChecked());
			}
		}
		catch(Throwable e) {

			Logger.error(e);
		}
	}

	public static void onSelectMemo2Cancel(AppDialog dialog, DialogInterface d) {

		DialogHelper.remove(dialog);
	}

	/**
	 * Single-select request memo with five preset options. The option whose text equals
	 * sSelectMemo in callRcp starts checked.
	 */
	public static void showCallSelectMemo(Context context, Params callRcp, Callback callback) {

		try {

			DialogHelper.clear();
			AppDialog dialog = new AppDialog(context, R.layout.dialog_call_select_memo, context.getResources().getDimensionPixelSize(R.dimen.dialog_call_select_memo_width), 0);
			View root = dialog.getView();

			final CheckedTextView[] memoList = { (CheckedTextView) root.findViewById(R.id.text_request_memo_01)
				, (CheckedTextView) root.findViewById(R.id.text_request_memo_02)
				, (CheckedTextView) root.findViewById(R.id.text_request_memo_03)
				, (CheckedTextView) root.findViewById(R.id.text_request_memo_04)
				, (CheckedTextView) root.findViewById(R.id.text_request_memo_05)
			};

			String selectMemo = callRcp.GetString("Key_CallRcpKey_sSelectMemo");
			if(!TextUtils.isEmpty(selectMemo)) {
				for(int i=0; i<5; i++) {

					CheckedTextView check = memoList[i];
					String value = check.getText().toString();
					check.setChecked(selectMemo.equals(value));
				}
			}

			View.OnClickListener btnListener = view -> onRequestMemoClick(callRcp, dialog, callback, memoList, context, view);

			root.findViewById(R.id.text_request_memo_01).setOnClickListener(btnListener);
			root.findViewById(R.id.text_request_memo_02).setOnClickListener(btnListener);
			root.findViewById(R.id.text_request_memo_03).setOnClickListener(btnListener);
			root.findViewById(R.id.text_request_memo_04).setOnClickListener(btnListener);
			root.findViewById(R.id.text_request_memo_05).setOnClickListener(btnListener);

			root.findViewById(R.id.btn_cancel).setOnClickListener(btnListener);

			dialog.setOnCancelListener(d -> onSelectMemoCancel(dialog, d));
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);

			DialogHelper.add(dialog);
		}
		catch(Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Click handler for the single-select memo dialog. A preset click checks only that option and
	 * schedules SelectMemoRunnable. btn_ok collects the checked text and passes it to callback.
	 */
	public static void onRequestMemoClick(Params callRcp, AppDialog dialog, Callback callback, CheckedTextView[] memoList, Context context, View view) {

		try {

			if(view.getId() == R.id.btn_cancel) {

				// Clearing the key means the next opening starts with no preselection taken from
				// callRcp; callback then runs with no arguments.
				callRcp.Clear("Key_CallRcpKey_sSelectMemo");
				DialogHelper.remove(dialog);
				if(callback != null)
					callback.run();

				return ;
			}

			if(view.getId() != R.id.btn_ok) {

				int index;
				if(view.getId() == R.id.text_request_memo_01)
					index = 0;
				else if(view.getId() == R.id.text_request_memo_02)
					index = 1;
				else if(view.getId() == R.id.text_request_memo_03)
					index = 2;
				else if(view.getId() == R.id.text_request_memo_04)
					index = 3;
				else if(view.getId() == R.id.text_request_memo_05)
					index = 4;
				else
					index = -1;

				if(index < 0)
					return ;

				for(int i=0; i<memoList.length; i++)
					memoList[i].setChecked(i == index);

				// The Handler is bound to the current thread's looper. SelectMemoRunnable receives
				// the same options, dialog and callback and runs 100 ms after the click.
				new Handler().postDelayed(new SelectMemoRunnable(memoList, context, dialog, callback), 100L);
				return ;
			}

			// Takes the first checked option only, with line breaks removed and the text trimmed.
			// An empty result shows a toast and keeps the dialog open.
			String memo = "";
			for(CheckedTextView check : memoList) {

				if(!check.isChecked())
					continue;

				memo = check.getText().toString().replace("\r\n", "").replace("\n", "").trim();
				break;
			}

			if(TextUtils.isEmpty(memo)) {
				DialogHelper.showToast(context, context.getString(R.string.message_select_request_memo), Toast.LENGTH_SHORT);
				return ;
			}

			DialogHelper.remove(dialog);
			if(callback != null)
				callback.run(memo);
		}
		catch(Throwable e) {

			Logger.error(e);
		}
	}

	public static void onSelectMemoCancel(AppDialog dialog, DialogInterface d) {

		DialogHelper.remove(dialog);
	}

	/**
	 * Two-choice prompt: agree passes 1 and go on passes 0, each removing the dialog first.
	 */
	public static void showConfirmCardAgreeType(Context context, Callback callback) {

		try {

			DialogHelper.clear();
			AppDialog dialog = new AppDialog(context, R.layout.dialog_confirm_card_agree_type, context.getResources().getDimensionPixelSize(R.dimen.dialog_confirm_card_agree_type_width), 0);

			View.OnClickListener btnListener = view1 -> {

				if(view1.getId() == R.id.btn_agree) {

					DialogHelper.remove(dialog);
					if(callback != null)
						callback.run(1);
				}
				else if(view1.getId() == R.id.btn_go_on) {

					DialogHelper.remove(dialog);
					if(callback != null)
						callback.run(0);
				}
			};

			dialog.getView().findViewById(R.id.btn_agree).setOnClickListener(btnListener);
			dialog.getView().findViewById(R.id.btn_go_on).setOnClickListener(btnListener);

			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);

			DialogHelper.add(dialog);
		} catch (Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Install-mileage promotion, shown only when the expected mileage is positive. While it is
	 * open, the recommend button's text colour is animated under animator id 1, and every button
	 * path and a back press stop that id.
	 */
	@SuppressLint("SetTextI18n")
	public static void showCallAppInstallMileage(AnimationViewModel animationModel, BaseActivity activity, boolean visible) {

		try {

			Params userInfo = SessionManager.getInstance().getUser();
			int nAppInstallMileage = userInfo.GetInt("Key_CallKey_nExpectedInstallMileage");
			int count = userInfo.GetInt("Key_CallKey_nCountInstallMileage");

			if(nAppInstallMileage <= 0)
				return ;

			AppDialog dialog = new AppDialog(activity, R.layout.dialog_call_app_install_mileage, activity.getResources().getDimensionPixelSize(R.dimen.dialog_call_app_install_mileage_width), 0);
			View view = dialog.getView();

			Button btn_recommend = (Button) view.findViewById(R.id.btn_recommend);

			final ImageView image_icon = (ImageView) view.findViewById(R.id.image_icon);
			// Loads the icon from a resource id through Glide with disk caching turned off.
			Glide.with(image_icon)
				.load(Integer.valueOf(ExtraResources.mileage_android))
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.into(image_icon);

			TextView tv_mileage = ((TextView) view.findViewById(R.id.text_app_mileage));
			tv_mileage.setText(AppUtils.FormatNumber(nAppInstallMileage) + activity.getString(R.string.word_point_unit));

			// visible switches between the two action buttons: true shows recommend and hides OK,
			// false does the reverse.
			int btnVisible = visible ? View.VISIBLE: View.GONE;
			view.findViewById(R.id.btn_ok).setVisibility(visible ? View.GONE: View.VISIBLE);
			view.findViewById(R.id.btn_recommend).setVisibility(btnVisible);

			AppConstants.AnimatorKind AaniId = AppConstants.AnimatorKind.COLOR_ANIMATOR;

			int[] color = new int[2];
			color[0] = ContextCompat.getColor(activity, R.color.text_recommend_button_before_anim);
			color[1] = ContextCompat.getColor(activity, R.color.text_recommend_button_after_anim);

			ValueAnimator.AnimatorUpdateListener listener = animation -> {

				try {

					btn_recommend.setTextColor((Integer) animation.getAnimatedValue());
				}
				catch(Throwable e) {

					Logger.error(e);
				}
			};

			// The animator is created and started under id 1, with the other arguments passed as
			// given. Every close path below stops id 1.
			animationModel.createAnimator(1, AaniId, 500L, -1, 2, listener, color, null);
			animationModel.startAnimation(1);

			SpannableStringBuilder text;

			// The description appears only when count is positive. s2 is added only when
			// appInstallMileageDescription finds at least one flag set, and both parts are bolded
			// where they appear in the text.
			if(count > 0) {

				String s1 = activity.getString(R.string.message_dlg_app_install_key_01, count);
				String s2 = "";

				String strIncludeKey = appInstallMileageDescription(activity);
				if(!TextUtils.isEmpty(strIncludeKey))
					s2 = activity.getString(R.string.message_dlg_app_install_key_02, strIncludeKey);

				String sText = activity.getString(R.string.message_dlg_app_install, s1, s2);
				text = new SpannableStringBuilder(sText);

				if(!TextUtils.isEmpty(s1))
					text = DeviceUtils.applyTextStyle(text, s1, Typeface.BOLD, false);

				if(!TextUtils.isEmpty(s2))
					text = DeviceUtils.applyTextStyle(text, s2, Typeface.BOLD, false);

				((TextView) view.findViewById(R.id.text_description)).setText(text);

				view.findViewById(R.id.text_description).setVisibility(View.VISIBLE);
			}
			else {

				((TextView) view.findViewById(R.id.text_description)).setText("");
				view.findViewById(R.id.text_description).setVisibility(View.GONE);
			}

			View.OnClickListener btnListener = v -> onMileageDialogClick(userInfo, animationModel, dialog, activity, v);

			view.findViewById(R.id.btn_close).setOnClickListener(btnListener);
			view.findViewById(R.id.btn_cancel).setOnClickListener(btnListener);
			view.findViewById(R.id.btn_ok).setOnClickListener(btnListener);

			view.findViewById(R.id.btn_recommend).setOnClickListener(btnListener);


			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);

			// A back press only stops the animation; the dismiss listener that follows removes the
			// dialog.
			dialog.setOnCancelListener(d -> animationModel.stopAnimation(1));
			dialog.setOnDismissListener(d -> onMileageDismiss(d));

			DialogHelper.add(dialog);
		} catch (Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Click handler for the install-mileage dialog. Close writes HIDE_DIALOG into the in-memory
	 * user params. Cancel does the same and also stores DISABLE_DIALOG through SqlManager for the
	 * user's nCNo. OK just closes, and recommend closes and opens the recommend dialog.
	 */
	public static void onMileageDialogClick(Params userInfo, AnimationViewModel animationModel, AppDialog dialog, BaseActivity activity, View v) {

		try {

			if(v.getId() == R.id.btn_close) {

				userInfo.Set("Key_CallKey_bAppInstallMileage", AppConstants.MileageDialogState.HIDE_DIALOG.get());
				animationModel.stopAnimation(1);
				DialogHelper.remove(dialog);
			}
			else if(v.getId() == R.id.btn_cancel) {

				userInfo.Set("Key_CallKey_bAppInstallMileage", AppConstants.MileageDialogState.HIDE_DIALOG.get());
				SessionManager.getInstance().getSqlManager()
					.setAppInstallMileage(userInfo.GetInt("Key_LoginKey_nCNo"), AppConstants.MileageDialogState.DISABLE_DIALOG.get());
				animationModel.stopAnimation(1);
				DialogHelper.remove(dialog);
			}
			else if(v.getId() == R.id.btn_ok) {

				animationModel.stopAnimation(1);
				DialogHelper.remove(dialog);
			}
			else if(v.getId() == R.id.btn_recommend) {

				animationModel.stopAnimation(1);
				DialogHelper.remove(dialog);
				recommend(activity);
			}
		}
		catch(Throwable e) {

			Logger.error(e);
			// The animation is stopped even when handling failed part way.
			animationModel.stopAnimation(1);
		}
	}

	public static void onMileageDismiss(DialogInterface d) {

		DialogHelper.remove(d);
	}

	/**
	 * Small help popup placed below anchor that describes install mileage. Nothing appears when
	 * the user's install-mileage count is not positive, but the stack is cleared before that
	 * check.
	 */
	public static void showCallQnaInstallMileage(Context context, View anchor) {

		try {

			DialogHelper.clear();

			View contentView = LayoutInflater.from(context).inflate(R.layout.popup_call_qna_install_mileage, null);
			PopupWindow popup = new PopupWindow(contentView
				, context.getResources().getDimensionPixelSize(R.dimen.popup_qna_install_mileage_width)
				, context.getResources().getDimensionPixelSize(R.dimen.popup_qna_install_mileage_height));

			Params userInfo = SessionManager.getInstance().getUser();
			if(userInfo.GetInt("Key_CallKey_nCountInstallMileage") <= 0)
				return ;

			String strIncludeKey = appInstallMileageDescription(context);
			int count = userInfo.GetInt("Key_CallKey_nCountInstallMileage");

			String s1 = "";
			// count is already known to be positive here, so s1 is filled on every path that
			// reaches this line.
			if(count > 0)
				s1 = context.getString(R.string.message_qna_install_mileage_key_01, userInfo.GetInt("Key_CallKey_nCountInstallMileage"));

			String s2 = "";
			if(!TextUtils.isEmpty(strIncludeKey))
				s2 = context.getString(R.string.message_qna_install_mileage_key_02, strIncludeKey);

			// Both key phrases are recoloured in place. The cast a few lines below requires the
			// popup layout's root to be a TextView.
			SpannableStringBuilder text = new SpannableStringBuilder(context.getString(R.string.message_qna_install_mileage, s1, s2));

			if(!TextUtils.isEmpty(s1))
				text = DeviceUtils.applyTextColor(text, s1, ContextCompat.getColor(context, R.color.c_222222), false);

			if(!TextUtils.isEmpty(s2))
				text = DeviceUtils.applyTextColor(text, s2, ContextCompat.getColor(context, R.color.c_222222), false);

			((TextView) contentView).setText(text);

			int[] location = new int[2];
			anchor.getLocationOnScreen(location);

			// Right-align the popup with the anchor and place it below it.
			Rect rect = new Rect();
			// The right edges line up: an anchor at x 500 that is 100 wide, with a 300-wide popup,
			// gives a left of 300. Top is the anchor's bottom edge plus the margin dimension.
			rect.left = location[0] + anchor.getWidth() - context.getResources().getDimensionPixelSize(R.dimen.popup_qna_install_mileage_width);
			rect.top = location[1] + anchor.getHeight() + context.getResources().getDimensionPixelSize(R.dimen.popup_qna_install_mileage_margin_top);

			// Focusable, with outside touches allowed, over a transparent background drawable.
			popup.setFocusable(true);
			popup.setOutsideTouchable(true);
			popup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
			popup.showAtLocation(anchor, Gravity.NO_GRAVITY, rect.left, rect.top);
		} catch (Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Options menu for one receipt row, built from its state and pay type and anchored to the
	 * given view.
	 */
	public static void showPopupCallRcpOption(Context context, View anchor, Params info, CallHistoryAdapter.CallHistoryListener optionListener) {

		try {

			ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();

			int nState = info.GetInt("Key_CallRcpKey_nState");
			int nPayType = info.GetInt("Key_CallRcpKey_nPayType");

			// Menu rules: state 35 offers card receipt (for pay type 114), accident report,
			// re-order and delete. State 40 offers card receipt and delete. Any other state offers
			// card receipt for pay type 114 or 214, and cancel when bCancelRcp is set. No popup
			// appears when the list is empty.
			if(nState == 35) {

				if(nPayType == 114)
					items.add(MenuAdapter.MenuItem.CardReceipt);

				items.add(MenuAdapter.MenuItem.Report);
				items.add(MenuAdapter.MenuItem.ReRcp);
				items.add(MenuAdapter.MenuItem.Delete);
			}
			else if(nState == 40) {

				if(nPayType == 114)
					items.add(MenuAdapter.MenuItem.CardReceipt);

				items.add(MenuAdapter.MenuItem.Delete);
			}
			else {

				if(nPayType == 114 || nPayType == 214)
					items.add(MenuAdapter.MenuItem.CardReceipt);

				if(info.GetBoolean("Key_CallRcpKey_bCancelRcp"))
					items.add(MenuAdapter.MenuItem.CancelRcp);
			}

			if(items.size() <= 0)
				return ;

			MenuAdapter adapter = new MenuAdapter(context, R.layout.list_item_rcp_option, items);

			ListPopupWindow popup = new ListPopupWindow(context);
			popup.setAdapter(adapter);
			popup.setWidth(context.getResources().getDimensionPixelSize(R.dimen.popup_rcp_option_width));
			popup.setHeight(ListPopupWindow.WRAP_CONTENT);
			popup.setAnchorView(anchor);
			popup.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_rcp_option));
			// Both offsets are negated, so the popup is shifted up and to the left of the anchor
			// by the dimension values.
			popup.setVerticalOffset(context.getResources().getDimensionPixelSize(R.dimen.popup_rcp_option_vertical_offset) * -1);
			popup.setHorizontalOffset(context.getResources().getDimensionPixelSize(R.dimen.popup_rcp_option_horizontal_offset) * -1);
			popup.setModal(true);
			// The same items list backs the adapter, so the clicked position indexes it directly.
			popup.setOnItemClickListener((parent, itemView, position, id) -> onRcpOptionClick(items, popup, optionListener, info, parent, itemView, position, id));
			popup.show();
		} catch (Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Dismisses the popup first, then forwards info to the listener method for the chosen option.
	 * A null listener turns every option into a no-op.
	 */
	public static void onRcpOptionClick(ArrayList<MenuAdapter.MenuItem> items, ListPopupWindow popup, CallHistoryAdapter.CallHistoryListener optionListener
		, Params info, AdapterView<?> parent, View itemView, int position, long id) {

		try {

			MenuAdapter.MenuItem option = items.get(position);
			popup.dismiss();

			switch (option) {

				case CashReceipt:
					if(optionListener != null)
						optionListener.cashReceipt(info);
					break;

				case CardReceipt:
					if(optionListener != null)
						optionListener.cardReceipt(info);
					break;

				case Report:
					if(optionListener != null)
						optionListener.report(info);
					break;

				case ReRcp:
					if(optionListener != null)
						optionListener.reOrder(info);
					break;

				case Delete:
					if(optionListener != null)
						optionListener.delete(info);
					break;

				case CancelRcp:
					if(optionListener != null)
						optionListener.cancel(info);
					break;

				default:
					break;
			}
		}
		catch (Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Date picker opened at calendar's date, in the library's VERSION_2 style with the text accent
	 * colour. It is registered with dialogStack after show.
	 */
	public static void showDatePicker(BaseActivity activity, Calendar calendar, DatePickerDialog.OnDateSetListener listener) {

		try {

			DialogHelper.clear();

			// Calendar.MONTH is zero-based and is passed through unchanged.
			DatePickerDialog dialog = DatePickerDialog.newInstance(listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			dialog.setVersion(DatePickerDialog.Version.VERSION_2);
			dialog.setAccentColor(ContextCompat.getColor(activity, R.color.textColorAccent));
			dialog.show(activity.getSupportFragmentManager(), "DatePickerDialog");

			DialogHelper.add(dialog);
		} catch (Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Same as the other overload, but with the datePickerAccent colour and optional bounds. A null
	 * minDate or maxDate leaves that side open.
	 */
	public static void showDatePicker(BaseActivity activity, Calendar calendar, DatePickerDialog.OnDateSetListener listener
		, Calendar minDate, Calendar maxDate) {

		try {

			DialogHelper.clear();

			DatePickerDialog dialog = DatePickerDialog.newInstance(listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			dialog.setVersion(DatePickerDialog.Version.VERSION_2);
			dialog.setAccentColor(ContextCompat.getColor(activity, R.color.datePickerAccent));

			if(minDate != null)
				dialog.setMinDate(minDate);

			if(maxDate != null)
				dialog.setMaxDate(maxDate);

			dialog.show(activity.getSupportFragmentManager(), "DatePickerDialog");

			DialogHelper.add(dialog);
		} catch (Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Clears the stack, then builds and shows a ContactDialog. Instead of being registered, it is
	 * returned to the caller, or null on failure.
	 */
	public static ContactDialog showRcpPhoneDialog(BaseActivity activity, int type, Params info, Runnable runnable) {

		try {

			DialogHelper.clear();

			ContactDialog dialog = new ContactDialog(activity, type, info, runnable);
			dialog.show();
			return dialog;
		} catch (Throwable e) {

			Logger.error(e);
		}

		return null;
	}

	/**
	 * Clears the stack and shows a DateRangeDialog for the given range; nothing is registered or
	 * returned.
	 */
	public static void showSetDuration(BaseActivity activity, int type, Calendar startDate, Calendar endDate, Callback callback) {

		try {

			DialogHelper.clear();

			new DateRangeDialog(activity, type, startDate, endDate, callback).show();
		} catch (Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Choose to modify (0) or cancel (1) a reservation. There is no try/catch, so a failure while
	 * building the dialog reaches the caller.
	 */
	public static void showSetupReservation(Context context, Callback callback) {

		DialogHelper.clear();

		AppDialog dialog = new AppDialog(context, R.layout.dialog_setup_reservation, context.getResources().getDimensionPixelSize(R.dimen.dialog_reservation_width), 0);
		View view = dialog.getView();

		final Checkable[] checkList = { (Checkable) view.findViewById(R.id.check_modify_reservation), (Checkable) view.findViewById(R.id.check_cancel_reservation) };

		View.OnClickListener btnListener = v -> {

			if(v.getId() == R.id.check_modify_reservation || v.getId() == R.id.check_cancel_reservation) {
				int type = v.getId() == R.id.check_modify_reservation ? 0: 1;

				for(int i=0; i<checkList.length; i++)
					checkList[i].setChecked(i == type);

				return ;
			}

			if(v.getId() == R.id.btn_cancel) {

				DialogHelper.remove(dialog);
				return ;
			}

			if(v.getId() == R.id.btn_ok) {

				int selectedItem = -1;
				for(int i=0; i<checkList.length; i++) {

					Checkable item = checkList[i];

					if(item.isChecked()) {
						selectedItem = i;
						break;
					}
				}

				// With no choice made, a toast asks for one and the dialog stays open.
				if(selectedItem < 0) {
					DialogHelper.showToast(context, context.getString(R.string.message_set_input_reservation), Toast.LENGTH_SHORT);
					return ;
				}
				DialogHelper.remove(dialog);

				if(callback != null)
					callback.run(selectedItem);
			}
		};

		view.findViewById(R.id.check_modify_reservation).setOnClickListener(btnListener);
		view.findViewById(R.id.check_cancel_reservation).setOnClickListener(btnListener);
		view.findViewById(R.id.btn_cancel).setOnClickListener(btnListener);
		view.findViewById(R.id.btn_ok).setOnClickListener(btnListener);

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);

		dialog.setOnDismissListener(d -> onReservationDismiss(d));
		DialogHelper.add(dialog);
	}

	public static void onReservationDismiss(DialogInterface d) {

		DialogHelper.remove(d);
	}

	/**
	 * When isSetDate is false, the dialog gets null and 0 instead of the given calendar and alarm
	 * time.
	 */
	public static void showCallReservation(Context context, boolean isSetDate, Calendar calendar, int nAlarmTime, Callback callback) {

		try {
			new ReservationDialog(context, callback)
				.show(isSetDate ? calendar: null, isSetDate ? nAlarmTime: 0);
		}
		catch(Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Cancels the previous toast before showing the new one, so back-to-back calls replace each
	 * other rather than queue.
	 */
	public static void showToast(Context context, CharSequence message, int duration) {

		try {

			if(toast != null) {
				toast.cancel();
				toast = null;
			}

			toast = Toast.makeText(context, message, duration);
			toast.show();
		}
		catch(Throwable e) {

			Logger.error(e);
		}
	}

	/**
	 * Positioned variant that returns the toast just shown. The result may be null if creating it
	 * failed after the old toast was cleared.
	 */
	public static Toast showToast(Context context, CharSequence message, int gravity, int xOffset, int yOffset, int duration) {

		try {

			if(toast != null) {
				toast.cancel();
				toast = null;
			}

			toast = Toast.makeText(context, message, duration);
			toast.setGravity(gravity, xOffset, yOffset);
			toast.show();
		}
		catch(Throwable e) {

			Logger.error(e);
		}

		return toast;
	}

	/**
	 * Requests the loading dialog with a 30 ms delay.
	 */
	public static void showProgress(Context context) {

		synchronized(lock) {
			try {
				Logger.debug("");

				// The handler uses DeviceUtils.getLooper(), so showProgressTask runs on that
				// looper's thread rather than the caller's.
				if(progressHandler == null)
					progressHandler = new Handler(DeviceUtils.getLooper());

				// Removing the pending task before posting it again collapses calls within 30 ms
				// into one show; a dismissProgress before it fires cancels it.
				progressHandler.removeCallbacks(showProgressTask);

				// A different context means the old dialog belongs elsewhere, so it is dismissed
				// and dropped and the next show builds one for the new context. A failure to
				// dismiss is logged and ignored.
				if(progressContext != context) {

					if(loadingDialog != null) {
						try {
							loadingDialog.dismiss();
						}
						catch (Throwable e) {

							Logger.error(e);
						}
						loadingDialog = null;
					}
				}

				progressContext = context;
				progressHandler.postDelayed(showProgressTask, 30L);
			}
			catch (Throwable e) {

				Logger.error(e);
			}
		}
	}

	/**
	 * Runs from showProgressTask. A dialog that is already showing is left alone; otherwise any
	 * old instance is discarded and a new one is built from progressContext.
	 */
	public static void showProgressDialog() {

		synchronized(lock) {
			try {

				if(loadingDialog != null && loadingDialog.isShowing())
					return ;

				if(loadingDialog != null) {
					try {
						loadingDialog.dismiss();
					}
					catch (Throwable e) {

						Logger.error(e);
					}
					loadingDialog = null;
				}

				loadingDialog = new ProgressDialogHelper(progressContext);
				loadingDialog.show();
			}
			catch (Throwable e) {

				Logger.error(e);
			}
		}
	}

	/**
	 * Cancels a pending show first, so a show queued in the last 30 ms does not appear after this
	 * call; then dismisses and clears any current dialog.
	 */
	public static void dismissProgress() {

		synchronized(lock) {
			try {
				Logger.debug("");

				if(progressHandler != null)
					progressHandler.removeCallbacks(showProgressTask);

				if(loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			}
			catch (Throwable e) {

				Logger.error(e);
			}
		}
	}
}
