/*
 * Lets the user pick one or more contacts that have a mobile number and hands them back to the
 * activity that opened this screen. Each text change in the search field and each onResume() runs
 * search(). search() loads the contact list from ContactHelper in the background and filters it by
 * name or by the digits of the number. The result replaces selectedContacts, which is the list the
 * ContactListAdapter shows. Checking a contact calls onContactChangedChecked() to enable OK. OK
 * returns the adapter's selected contacts and their numbers without dashes as RESULT_OK, and back
 * returns RESULT_CANCELED.
 */
package app.call.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylador.app.SubActivity;
import com.lantevik.smartapp.util.ContactHelper;
import com.lantevik.smartapp.util.HangulUtil;

import java.util.ArrayList;

import app.base.BaseActivity;
import app.call.DialogHelper;
import app.call.ui2.ContactListAdapter;
import app.fragment.BaseFragment;
import app.res.Drawables;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.rallator.CallFragments;
import app.task.BackgroundTask2;
import app.widget.ToolbarHolder;
import app.core2.Logger;
import app.core2.Params;

public class SelectContactFragment extends BaseFragment implements View.OnClickListener, ContactListAdapter.ContactCheckedListener {
	private BaseActivity activity;
	private ToolbarHolder toolbar;

	private EditText searchEdit;
	private ImageView clearSearchButton;
	private ListView contactList;
	private ContactListAdapter contactAdapter;
	/**
	 * Despite its name, this holds the contacts currently listed, which are the search result. The
	 * checked ones come from contactAdapter.getSelected().
	 */
	private final ArrayList<Params> selectedContacts = new ArrayList<>();
	/**
	 * Serializes the background searches, so only one of them loads and filters contacts at a
	 * time.
	 */
	private final Object searchLock = new Object();
	private Button okButton;

	public static void show(BaseActivity activity) {
		try {
			// Opened for a result with request code 17. The result itself is set by onClick() on
			// OK or by onBackPressed().
			SubActivity.startActivityForResultRL(activity, 17, CallFragments.SelectContact, null, 0);
		} catch (Throwable e) {
			Logger.e(e);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		try {
			activity = (BaseActivity) getActivity();
			toolbar = activity.getToolbar();

			toolbar.iconL().setImageResource(Drawables.btn_top_back);
			toolbar.groupL().setVisibility(View.VISIBLE);
			toolbar.btnL().setOnClickListener(this);

			toolbar.title().setText(getString(StringRes.word_phone_list));
			toolbar.title().setVisibility(View.VISIBLE);

			toolbar.layoutR().removeAllViews();
			toolbar.layoutR().setVisibility(View.GONE);
			toolbar.groupR().setVisibility(View.GONE);

		} catch (Throwable e) {
			Logger.e(e);
		}
	}

	@Override
	public boolean onBackPressed() {
		try {
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finishActivityLR();
		} catch (Throwable e) {
			Logger.e(e);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		try {
			if (v == toolbar.btnL()) {
				// The toolbar back button goes through the same path as the system back key, so it
				// also reports RESULT_CANCELED.
				onBackPressed();
			} else if (v.getId() == ResourceIds.btn_clear_search) {
				searchEdit.setText("");
			} else if (v.getId() == ResourceIds.btn_ok) {
				ArrayList<String> selectedNumbers = new ArrayList<>();
				for (Params param : contactAdapter.getSelected()) {
					// Dashes are removed, so "010-1234-5678" is returned as "01012345678".
					selectedNumbers.add(param.GetString("Key_ContactKey_sNumber").replace("-", ""));
				}
				// A second check besides the disabled button. Nothing is returned and a toast asks
				// for a selection.
				if (selectedNumbers.size() <= 0) {
					DialogHelper.showToast(getContext(), getString(StringRes.message_empty_select_phone), Toast.LENGTH_SHORT);
					return;
				}
				Intent result = new Intent();
				// Two parallel extras: the full contact entries and their dash-free numbers, in
				// the same order.
				result.putParcelableArrayListExtra("Key_ValueKey_CDATA", contactAdapter.getSelected());
				result.putStringArrayListExtra("Key_ValueKey_STRING", selectedNumbers);

				activity.setResult(Activity.RESULT_OK, result);
				activity.finishActivityLR();
			}
		} catch (Throwable e) {
			Logger.e(e);
		}
	}

	@Override
	public void onContactChangedChecked(int position, boolean isChecked) {
		try {
			// Recounts the selection on every check or uncheck rather than tracking it, so OK is
			// enabled only while at least one contact is checked.
			okButton.setEnabled(contactAdapter.getSelected().size() > 0);
		} catch (Throwable e) {
			Logger.e(e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		foreground();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.fragment_select_contact, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		selectedContacts.clear();

		searchEdit = view.findViewById(ResourceIds.edit_search);
		clearSearchButton = view.findViewById(ResourceIds.btn_clear_search);
		contactList = view.findViewById(ResourceIds.list_select_contact);
		contactAdapter = new ContactListAdapter(getContext(), selectedContacts);
		contactList.setAdapter(contactAdapter);

		okButton = view.findViewById(ResourceIds.btn_ok);
		// Starts disabled because no contact is checked when the view is created.
		okButton.setEnabled(false);

		searchEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// The clear button stays INVISIBLE rather than GONE, so the layout around it does
				// not shift while typing.
				clearSearchButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
				search(s.toString());
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});

		clearSearchButton.setOnClickListener(this);
		contactAdapter.setCallback(this);

		okButton.setOnClickListener(this);
	}

	private synchronized void search(String keyword) {
		try {
			new BackgroundTask2<String, ArrayList<Params>>(disposable()) {
				@Override
				public ArrayList<Params> doInBackground(String... strings) {
					synchronized (searchLock) {
						try {
							String k = strings[0];

							ArrayList<Params> contacts = ContactHelper.getContactHasMobileList(getContext());
							// An empty keyword returns the whole list unfiltered.
							if (TextUtils.isEmpty(k)) return contacts;

							// 검색
							ArrayList<Params> searched = new ArrayList<>();
							for (Params param : contacts) {
								// Dashes are stripped on both sides for the number match, so
								// typing "1234-56" or "123456" is compared the same way against
								// "010-1234-5678".
								if (HangulUtil.matchString(k, param.GetString("Key_ContactKey_sName")) || HangulUtil.matchString(k.replace("-", ""), param.GetString("Key_ContactKey_sNumber").replace("-", ""))) {
									searched.add(param);
								}
							}
							return searched;

						} catch (Throwable e) {
							Logger.e(e);
						}
						return null;
					}
				}

				@Override
				public void onPostExecute(ArrayList<Params> params) {
					synchronized (selectedContacts) {
						try {
							// The list is cleared even when the search failed and returned null,
							// which leaves it empty.
							selectedContacts.clear();
							if (params != null && params.size() > 0)
								selectedContacts.addAll(params);

							contactAdapter.notifyDataSetChanged();
						} catch (Throwable e) {
							Logger.e(e);
						}
					}
				}

			}.execute(keyword);
		} catch (Throwable e) {
			Logger.e(e);
		}
	}

	@Override
	public void foreground() {
		// Re-runs the current search, so returning to the screen reloads the contacts while
		// keeping the typed filter.
		search(searchEdit.getText().toString());
	}

}
