/*
 * Runs the invite-and-recommend screen. It shows a list of the user's recommendations and an
 * explanatory message, and offers buttons to invite by SMS, share through KakaoTalk, copy a
 * recommend link, or register a recommender by phone number. Each resume and each pull-to-refresh
 * calls foreground(), which restarts the session, loads the list on a BackgroundTask2, then
 * refills the _recommends list that the adapter reads and rebuilds the message. Taps go through
 * onClick, and dialog callbacks come back through the private on... methods, which unpack an
 * Object[] and call sendSms or registerRecommend. The static getters let the anonymous tasks reach
 * the fragment's views and list, and most steps catch Throwable and only log it.
 */
package app.call.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylador.app.SubActivity;
import com.kakao.sdk.common.util.KakaoCustomTabsClient;
import com.kakao.sdk.share.ShareClient;
import com.kakao.sdk.share.WebSharerClient;
import com.kakao.sdk.share.model.SharingResult;
import com.kakao.sdk.template.model.Link;
import com.kakao.sdk.template.model.TextTemplate;
import com.lantevik.smartapp.util.AppManager;
import com.lantevik.smartapp.util.SessionManager;

import app.base.BaseActivity;
import app.call.DialogHelper;
import app.call.PhoneInputDialog;
import app.call.ui2.CallRecommendAdapter;
import app.fragment.BaseFragment;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.Drawables;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.rallator.AppConstants;
import app.rallator.CallFragments;
import app.task.BackgroundTask2;
import app.task.DeviceUtils;
import app.widget.ToolbarHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CallRecommendFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * Set in onCreate by casting getActivity(), so the host must be a BaseActivity. Later calls
	 * such as foreground and onClick read it without a null check.
	 */
	public BaseActivity  activity     = null;
	public ToolbarHolder _toolbar     = null; 
	/**
	 * Only the register button assigns this dialog, and the registration task dismisses it once
	 * the server replies.
	 */
	public PhoneInputDialog _DialogRecommend = null;	
	public CallRecommendAdapter _RecommendAdapter = null;
	/**
	 * The adapter is given this same instance, so clearing and refilling it followed by
	 * notifyDataSetChanged updates the list. Being final keeps that shared reference from being
	 * replaced.
	 */
	public final ArrayList<Params> _recommends = new ArrayList<Params>();
	public TextView _tvMessage = null;
	public SwipeRefreshLayout _swipeRefreshLayout = null;
	public RecyclerView _recyclerViewRecommends = null;
	public Button _btnRegister = null;
	/**
	 * Guards only the background fetch in foreground; onPostExecute locks on _recommends instead.
	 */
	private final Object _fetchLock = new Object();
	
	/**
	 * Opens this screen through SubActivity under the CallFragments.CallRecommend key, with null
	 * extras and 0 as the last argument. A failure to start is logged and not rethrown.
	 */
	public static void show(BaseActivity activity) {
		try {
			SubActivity.startActivityRL(activity,  CallFragments.CallRecommend, null, 0);			
		}
		catch ( Throwable e ) {
			Logger.e(e);
		}		
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// The toolbar belongs to the host activity. The left button becomes a back arrow
			// handled by onClick, and the whole right-hand area is emptied and hidden so no other
			// screen's buttons remain.
			activity = (BaseActivity) getActivity();
			_toolbar = activity.getToolbar();
			_toolbar.iconL().setImageResource(Drawables.btn_top_back);
			_toolbar.groupL().setVisibility(View.VISIBLE);
			_toolbar.btnL().setOnClickListener(this);
			_toolbar.title().setText(getString(StringRes.word_recommend));
			_toolbar.title().setVisibility(View.VISIBLE);
			_toolbar.layoutR().removeAllViews();
			_toolbar.layoutR().setVisibility(View.GONE);
			_toolbar.groupR().setVisibility(View.GONE);
		}
		catch ( Throwable e ) {
			Logger.e(e);
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.fragment_call_recommend, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		try {
			Params mine = SessionManager.getInstance().getUser();
			// Clears the list before the adapter is built, so a recreated view starts empty until
			// foreground delivers data.
			_recommends.clear();
			_tvMessage = view.findViewById(ResourceIds.text_message_recommend);
			_swipeRefreshLayout = view.findViewById(ResourceIds.refresh_recommend);
			_swipeRefreshLayout.setColorSchemeResources(ColorRes.refreshColorScheme);
			// Pull-to-refresh repeats the same full load that onResume runs.
			_swipeRefreshLayout.setOnRefreshListener(()-> {
				reloadData();
			});
			_recyclerViewRecommends = view.findViewById(ResourceIds.recycler_recommend);
			_RecommendAdapter = new CallRecommendAdapter(getContext(), _recommends);
			RecyclerView.LayoutManager layoutManager = new LinearLayoutManager( getContext());
			_recyclerViewRecommends.setLayoutManager(layoutManager);
			_recyclerViewRecommends.setHasFixedSize(true);
			_recyclerViewRecommends.setAdapter(_RecommendAdapter);
			_btnRegister = (Button) view.findViewById(ResourceIds.btn_register);
			// The register button shows only while the user's Key_CallKey_bRecommend flag is true.
			// onPostExecute checks it again after each load, so a changed flag takes effect on
			// refresh.
			_btnRegister.setVisibility( mine.GetBoolean("Key_CallKey_bRecommend" ) ? View.VISIBLE : View.GONE );
			view.findViewById(ResourceIds.btn_sms).setOnClickListener(this);		
			view.findViewById(ResourceIds.btn_kakao).setOnClickListener(this);		
			view.findViewById(ResourceIds.btn_url).setOnClickListener(this);		
			view.findViewById(ResourceIds.btn_register).setOnClickListener(this);		
		}
		catch ( Throwable e ) {
			Logger.e(e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, including the return from the contact or SMS screens.
		foreground();
	}

	@Override
	public void foreground() {
		try {
			// Initialises and starts the session before every fetch. The build-mode flag picks
			// which AppConstants value start receives: RallaTorNew in build mode, RallaTor
			// otherwise.
			SessionManager.getInstance().initialize(activity.getApplicationContext());
			if (!SessionManager.getInstance().isBuildMode()) {
				SessionManager.getInstance().start(AppConstants.RallaTor);
			} else {
				SessionManager.getInstance().start(AppConstants.RallaTorNew);
			}
			BackgroundTask2<Void, ArrayList<Params>>  recommends = new BackgroundTask2<Void, ArrayList<Params>>(disposable()) {
				@Override
				public void onPreExecute() {
					try {
						// Turns on the spinner before the request. The same call is used for both
						// pull-to-refresh and onResume loads.
						getRefreshLayout(CallRecommendFragment.this).setRefreshing(true);
					}
					catch ( Throwable e ) {
						Logger.e(e);
					}
				}

				@Override
				public ArrayList<Params> doInBackground(Void... voids) {
					// Background fetches share a separate lock, not the list, so an overlapping
					// pull-to-refresh and onResume load take turns without the UI update waiting.
					synchronized (_fetchLock) {
						try {
							// Calls refresh(true) only while isRefresh is false. Otherwise it
							// calls refreshUser if isRefreshUser is false. After either branch,
							// fail() is called whenever isFail is false, and then the recommend
							// list is requested.
							if ( !AppManager.getInstance().isRefresh() ) {
								AppManager.getInstance().refresh(true);
							} else if ( !AppManager.getInstance().isRefreshUser() ) {
								AppManager.getInstance().refreshUser();
							}
							if ( !AppManager.getInstance().isFail() ) {
								AppManager.getInstance().fail();
							}
							return SessionManager.getInstance().d2md_select_my_recommend_list();
						}
						catch ( Throwable e ) {
							Logger.e(e);
						}
						// Any exception yields null, which onPostExecute treats like an empty
						// result: the list is cleared and shown empty.
						return null;
					}
				}

				@Override
				public void onPostExecute(ArrayList<Params> recommends) {
					synchronized (getRecommendList(CallRecommendFragment.this)) {
						try {
							Params mine = SessionManager.getInstance().getUser();
							getRefreshLayout(CallRecommendFragment.this).setRefreshing( false );
							// Clears before adding, so each load replaces the list rather than
							// appending. For example, a second refresh returning 3 items leaves 3
							// rows, not 6.
							getRecommendList(CallRecommendFragment.this).clear();
							if (recommends != null && recommends.size() > 0 ) {
								getRecommendList(CallRecommendFragment.this).addAll( recommends);
							}
							getAdapter(CallRecommendFragment.this).notifyDataSetChanged();
							// The mileage goes into key01 after AppUtils.FormatNumber, but into
							// key02 as the raw int. These strings are the phrases that get bolded
							// below, so they must match the text of the message.
							String sMileage = AppUtils.FormatNumber( mine.GetInt("Key_CallKey_nRecommendMileage") );				
							String sKey01 = getString(StringRes.message_recommend_key01,  sMileage );
							String sKey02 = getString(StringRes.message_recommend_key02,  mine.GetInt("Key_CallKey_nRecommendMileage") );
							String sKey03 = getString(StringRes.message_recommend_key03);
							String sKey04 = getString(StringRes.message_recommend_key04);
							String sMessage = mine.GetString("Key_CallKey_sMsgRecommendPopup");
							// A non-empty server message is used as is. Otherwise a message is
							// built only when recommending is enabled and the mileage is above
							// zero, with the formatted mileage followed by the point unit. For
							// example, a mileage of 0 leaves the message empty.
							if (TextUtils.isEmpty( sMessage )) {
								if ( mine.GetBoolean( "Key_CallKey_bRecommend" ) && mine.GetInt("Key_CallKey_nRecommendMileage") > 0  ) {
									sMessage = getString(StringRes.message_explain_register_recommend, getString(StringRes.app_name), AppUtils.FormatNumber( mine.GetInt("Key_CallKey_nRecommendMileage") ) + getString(StringRes.word_point_unit));
								}
								else {
									sMessage = "";
								}
							}
							if ( !TextUtils.isEmpty( sMessage )) {
								// Each of the four key phrases is passed in turn to
								// DeviceUtils.applyTextStyle with Typeface.BOLD, and every call
								// works on the result of the previous one.
								SpannableStringBuilder spannable = new SpannableStringBuilder(sMessage);
								spannable = DeviceUtils.applyTextStyle(spannable, sKey01, Typeface.BOLD, false);
								spannable = DeviceUtils.applyTextStyle(spannable, sKey02, Typeface.BOLD, false);
								spannable = DeviceUtils.applyTextStyle(spannable, sKey03, Typeface.BOLD, false);
								spannable = DeviceUtils.applyTextStyle(spannable, sKey04, Typeface.BOLD, false);
								getMessageText(CallRecommendFragment.this).setText( spannable );
								getMessageText(CallRecommendFragment.this).setVisibility( View.VISIBLE );
							}
							else {
								// An empty message clears the text and hides the view, so no blank
								// gap remains.
								getMessageText(CallRecommendFragment.this).setText("");
								getMessageText(CallRecommendFragment.this).setVisibility( View.GONE );
							}
							getRegisterButton(CallRecommendFragment.this).setVisibility( mine.GetBoolean("Key_CallKey_bRecommend" ) ? View.VISIBLE : View.GONE );
					}
					catch ( Throwable e ) {
							Logger.e(e);
					}
				}
				}
			};

			recommends.execute();
		}
		catch ( Throwable e ) {
			Logger.e(e);
		}
	}

	/**
	 * Bound to pull-to-refresh, this reload goes through the same path as onResume.
	 */
	private void reloadData() {
		foreground();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {
			// The request code is run through decodeRequestCode before it is compared with 17 and
			// 22.
			requestCode = decodeRequestCode(requestCode);
			// 17: recipients chosen for the SMS recommendation
			if ( requestCode == 17) {
				if ( resultCode == Activity.RESULT_OK ) {
					// The recipients arrive as a String list under Key_ValueKey_STRING and go
					// straight to sendSms, which ignores a null or empty list.
					ArrayList<String> members = data.getStringArrayListExtra("Key_ValueKey_STRING");
					sendSms(members);
				}
				// This return ends the method before the super call below, so that call is skipped
				// for this code.
				return;
			}
			Context c = activity;
			if (resultCode == Activity.RESULT_OK) {
				// 22: contact picked for registering a recommender
				if (requestCode == 22  ) {
					Cursor cursor = null
						;
					if ( data != null )
						cursor = c.getContentResolver()
							.query(  data.getData() , new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null
						);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							Logger.error("name : " + cursor.getString(0));
							Logger.error("number : " + cursor.getString(1));
							registerRecommend(cursor.getString(1));
						}
						// The cursor is closed whether or not a row was found.
						cursor.close();
					}
				}
			} 

		} 
		catch ( Throwable e ) {
			Logger.e(e);
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		try {
			// The back button is matched by view identity; the content buttons are matched by
			// resource id.
			if (view == _toolbar.btnL() ) {
				activity.finishActivityLR();
			} 
			else if (view.getId() == ResourceIds.btn_sms)  {
				Params mine = SessionManager.getInstance().getUser();
				// The SMS flow needs a configured SMS text. Without one it shows a toast and never
				// opens the phone-type chooser.
				if ( TextUtils.isEmpty( mine.GetString("Key_CallKey_sMsgRecommendSMS") )) {
					DialogHelper.showToast( getContext() ,  getString(StringRes.message_empty_sms_recommend), Toast.LENGTH_SHORT);
				}
				else {
					DialogHelper.showPhoneNumberType( getContext(), this::onPhoneTypeSelected );
				}
			} 
			else if (view.getId() == ResourceIds.btn_kakao)  {
				shareKakao();
			} 
			else if (view.getId() == ResourceIds.btn_url)  {
				copyRecommendUrl();
			} 
			else if (view.getId() == ResourceIds.btn_register)  {
				// Keeps the dialog so the registration task can dismiss it when the server
				// answers.
				_DialogRecommend = DialogHelper.showCallRecommend( activity, this::onRecommendInput );
			} 
		}
		catch ( Throwable e ) {
			Logger.e(e);
		}
	}

	public final void copyRecommendUrl() {
		try {
			Params mine = SessionManager.getInstance().getUser();
			// Does nothing at all if no recommend URL is set.
			String sUrl = mine.GetString("Key_CallKey_sRecommendUrl");
			if (TextUtils.isEmpty(sUrl)) {
				return;
			}
			Context c = activity;
			ClipboardManager clipboard = (ClipboardManager) c.getSystemService(Activity.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText(getString(StringRes.app_name), sUrl));
			// The confirmation toast is placed at the top, centred and offset down by the toolbar
			// height, so it appears just below the toolbar.
			DialogHelper.showToast(getContext(), getString(StringRes.message_copy), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, getContext().getResources().getDimensionPixelSize(DimenRes.toolbar_height), 0);
		}
		catch ( Throwable e ) {
			Logger.e(e);
		}
	}
	
	public final void sendSms(List<String> members) {
		try {
			// A null or empty recipient list returns silently, before the SMS text check.
			if (members==null || members.size() <= 0) {
				return;
			}
			Params mine = SessionManager.getInstance().getUser();
			if ( TextUtils.isEmpty( mine.GetString("Key_CallKey_sMsgRecommendSMS") )) {
				DialogHelper.showToast( getContext() ,  getString(StringRes.message_empty_sms_recommend), Toast.LENGTH_SHORT);
				return;
			}
			StringBuilder builder = new StringBuilder();
			// Skips empty entries and joins the rest with ";". For example, ["A", "", "B"] gives
			// "A;B".
			for (String member : members) {
				if (TextUtils.isEmpty(member)) {
					continue;
				}
				if (builder.length() > 0) {
					builder.append(";");
				}
				builder.append(member);
			}
			Intent msg = new Intent(Intent.ACTION_VIEW);
			msg.putExtra("address", builder.toString());
			msg.putExtra("subject", getString(StringRes.app_name));
			// The body passes the SMS text and the recommend URL to AppUtils.formatJoinString with
			// "\n" as the separator.
			msg.putExtra("sms_body", AppUtils.formatJoinString("\n", mine.GetString("Key_CallKey_sMsgRecommendSMS") , mine.GetString("Key_CallKey_sRecommendUrl") ) );
			msg.setType("vnd.android-dir/mms-sms");
			activity.startActivity(msg);
		}
		catch ( Throwable e ) {
			Logger.e(e);
			// Any failure, including no app able to handle the SMS intent, ends in the failure
			// toast.
			DialogHelper.showToast( getContext() ,  getString(StringRes.message_fail_recommend_sms), Toast.LENGTH_SHORT);
		}
	}

	public final void shareKakao() {
		try {
			Params mine = SessionManager.getInstance().getUser();
			if ( TextUtils.isEmpty( mine.GetString("Key_CallKey_sMsgRecommendKakao") )) {
				DialogHelper.showToast( getContext() ,  getString(StringRes.message_empty_kakao_recommend), Toast.LENGTH_SHORT);
				return;
			}
			// KakaoTalk sharing needs both a Kakao message and a recommend URL. The URL serves as
			// both arguments of the Link, and the app name is the fourth argument of the text
			// template.
			if (!TextUtils.isEmpty(mine.GetString("Key_CallKey_sRecommendUrl")))  {
				Link link = new Link(mine.GetString("Key_CallKey_sRecommendUrl") , mine.GetString("Key_CallKey_sRecommendUrl") );
				TextTemplate params = new TextTemplate(mine.GetString("Key_CallKey_sMsgRecommendKakao") , link , null, getContext().getString(StringRes.app_name));
				// Shares through the KakaoTalk app when it can; otherwise it builds a web sharer
				// URL and opens it in a custom tab.
				if (ShareClient.getInstance().isKakaoTalkSharingAvailable(getContext())) {
					ShareClient.getInstance().shareDefault(getContext() , params , new Function2<SharingResult, Throwable, Unit>() {
						@Override
						public Unit invoke(SharingResult sharingResult , Throwable error) {
							Logger.debug( String.valueOf(sharingResult) );
							if (error != null) {
								DialogHelper.showToast( getContext() ,  getString(StringRes.message_fail_recommend_kakao), Toast.LENGTH_SHORT);
								Logger.error( error.getMessage() );
							}
							else {
								// 카카오톡 공유에 성공했지만 아래 경고 메시지가 있을 수 있습니다.
								Logger.warn("kakao 공유 성공 Msg: " + sharingResult.getIntent() );
								// On success the fragment starts the intent returned in the
								// sharing result, which hands the share over to KakaoTalk.
								CallRecommendFragment.this.startActivity(sharingResult.getIntent());
								// 아래 메시지를 로그로 확인하여 전달 잘림 등의 이슈를 확인하세요.
								Logger.warn("Warning Msg: " + sharingResult.getWarningMsg() );
								Logger.warn("Argument Msg: " + sharingResult.getArgumentMsg() );
							}
							return null;
						}
					} );
				}
				else {
					Uri url = WebSharerClient.getInstance().makeDefaultUrl(params);
					try {
						KakaoCustomTabsClient.INSTANCE.openWithDefault(getContext(), url);
					}
					catch  (Exception e) {
						// The wrapped exception is caught by the outer catch, which logs it and
						// shows the Kakao failure toast.
						throw new RuntimeException(e);
					}
				}
			}
			else {
				DialogHelper.showToast( getContext() ,  getString(StringRes.message_fail_recommend_kakao_url), Toast.LENGTH_SHORT);
			}
		}
		catch ( Throwable e ) {
			Logger.e(e);
			DialogHelper.showToast( getContext() ,  getString(StringRes.message_fail_recommend_kakao), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * These static accessors let the anonymous background tasks reach this fragment's adapter,
	 * dialog, views and list.
	 */
	public static CallRecommendAdapter getAdapter(CallRecommendFragment fragment) {
		return fragment._RecommendAdapter;
	}

	public static PhoneInputDialog getRecommendDialog(CallRecommendFragment fragment) {
		return fragment._DialogRecommend;
	}

	public static Button getRegisterButton(CallRecommendFragment fragment) {
		return fragment._btnRegister;
	}

	public static ArrayList getRecommendList(CallRecommendFragment fragment) {
		return fragment._recommends;
	}

	public static TextView getMessageText(CallRecommendFragment fragment) {
		return fragment._tvMessage;
	}

	public static SwipeRefreshLayout getRefreshLayout(CallRecommendFragment fragment) {
		return fragment._swipeRefreshLayout;
	}

	private void onRecommendInput(final Object[] args) {
		try {
			// The dialog callback's first argument is the entered phone number. A wrong type
			// throws ClassCastException, which is only logged.
			String sPhoneNumber = (String) args[0];
			registerRecommend(sPhoneNumber);
		}
		catch ( Throwable e ) {
			Logger.e(e);
		}
	}

	private void onPhoneTypeSelected(final Object[] args) {
		try {
			int type = (int) args[0];
			selectPhoneType(type);
		}
		catch ( Throwable e ) {
			Logger.e(e);
		}
	}

	/**
	 * Type 0 opens the contact selection screen and type 1 asks for a number by hand; any other
	 * value does nothing.
	 */
	public final void selectPhoneType(int type) {
		try {
			if ( type == 0) {				
				SelectContactFragment.show( activity );
			}
			else if ( type == 1) {
				DialogHelper.showInputPhoneNumber( getContext(), this::onPhoneNumberInput );
			} 
		}
		catch ( Throwable e ) {
			Logger.e(e);
		}
	}

	public void registerRecommend(String sPhoneNumber) {
		// An empty number returns before any progress dialog or request starts.
		if (TextUtils.isEmpty(sPhoneNumber)) {
			return;
		}
		BackgroundTask2<String, Params> register = new BackgroundTask2<String, Params>(disposable()) {
			@Override
			public void onPreExecute() {
				DialogHelper.showProgress( getContext() );
			}

			@Override
			public Params doInBackground(String... strings) {
				try {
					String sPhoneNumber = strings[0];
					// Sends the number to the server. An exception is logged and yields null.
					return SessionManager.getInstance().d2md_recommend_smart_call( sPhoneNumber );
				}
				catch ( Throwable e ) {
					Logger.e(e);
				}
				return null;
			}

			@Override
			public void onPostExecute(Params param) {
				try {
					getRecommendDialog(CallRecommendFragment.this).dismiss();
					DialogHelper.dismissProgress();
					String error = null;
					// An empty Key_ValueKey_STRING in the reply means success, and a non-empty one
					// is shown as the error. A null reply shows the generic registration failure
					// message.
					if (param != null) {
						error = param.GetString("Key_ValueKey_STRING");
					} else {
						error =getString(StringRes.message_fail_register_recommend);
					}
					if (TextUtils.isEmpty(error)) {
						DialogHelper.showToast( getContext() ,  getString(StringRes.message_success_register_recommend), Toast.LENGTH_SHORT);
					} else {
						DialogHelper.showToast( getContext() , error, Toast.LENGTH_SHORT);
					}

				}
				catch ( Throwable e ) {
					Logger.e(e);
				}
			}
		};
		register.execute(sPhoneNumber);
	}
	
	private void onPhoneNumberInput(final Object[] args) {
		try {
			String sPhoneNumber = (String) args[0];
			// Wraps the single typed number in a one-element list so that it takes the same
			// sendSms path as numbers picked from contacts.
			List members = Arrays.asList(sPhoneNumber);
			sendSms(members);
		}
		catch ( Throwable e ) {
			Logger.e(e);
		}
	}

}
