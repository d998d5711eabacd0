/*
 * Lists contacts, each a Params map, with a section header above the first row of each initial and
 * a check view that toggles the contact in a selection list. rebuildSections walks the rows in
 * order to fill sectionTitles and sectionIndexMap. It runs at construction and on every
 * notifyDataSetChanged, so the section lookups match the current rows. getView combines
 * getSectionForPosition and getPositionForSection to decide whether a row starts its section.
 * Clicks on a row's check view flip that item's selection and report the new state to an optional
 * listener.
 */
package app.call.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.res.LayoutRes;
import app.res.ResourceIds;
import com.cylador.widget.CheckableLinearLayout;
import com.lantevik.smartapp.util.HangulUtil;
import com.lantevik.smartapp.util.SmartAppUtil;
import app.core2.AppUtils;
import app.core2.Logger;
import app.core2.Params;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactListAdapter extends ArrayAdapter<Params> implements SectionIndexer, View.OnClickListener {

    /**
     * Holds the selected items themselves, matched through contains and remove.
     */
    private final ArrayList<Params> selected = new ArrayList<>();
    /**
     * Titles in the order they are first met in the list. A title's index here is its section
     * number.
     */
    private final ArrayList<String> sectionTitles;
    /**
     * Maps each title to the position of the first row that carries it.
     */
    private final HashMap<String, Integer> sectionIndexMap;

    private ContactCheckedListener callback;

    public ContactListAdapter(Context context, List<Params> objects) {
        super(context, 0, objects);
        this.sectionTitles = new ArrayList<>();
        this.sectionIndexMap = new HashMap<>();
        this.selected.clear();
        this.callback = null;
        this.rebuildSections();
    }

    /**
     * Sections are built in list order: each new initial becomes a title and points to the first
     * row that has it. A row with an empty name is skipped and gets no section of its own.
     */
    public final void rebuildSections() {
        synchronized (this.sectionIndexMap) {
            try {
                this.sectionTitles.clear();
                this.sectionIndexMap.clear();

                for (int i = 0; i < this.getCount(); i++) {
                    Params item = this.getItem(i);
                    String sName = item.GetString("Key_ContactKey_sName");
                    if (sName.isEmpty()) {
                        continue;
                    }
                    // A Hangul syllable is reduced to its initial sound, and digits and special
                    // characters all fold into '#'. Anything else is upper-cased below, so "bob"
                    // and "Bob" share section "B". getSectionForPosition repeats this rule, and
                    // the two must stay in step.
                    char key = sName.charAt(0);
                    if (HangulUtil.isHangul(key)) {
                        key = HangulUtil.getInitialSound(key);
                    } else if (SmartAppUtil.isNumber(key) || SmartAppUtil.isSpecial(key)) {
                        key = '#';
                    }

                    String name = String.valueOf(key).toUpperCase();
                    // Titles keep first-seen order and the map keeps the first row. With rows Ann,
                    // Bob, Amy, the titles are A, B and A maps to row 0. Amy therefore falls in
                    // section 0 but is not its first row, so no header is drawn above it.
                    if (!this.sectionTitles.contains(name)) {
                        this.sectionTitles.add(name);
                    }

                    if (!this.sectionIndexMap.containsKey(name)) {
                        this.sectionIndexMap.put(name, i);
                    }
                }
            } catch (Throwable throwable) {
                Logger.error(throwable);
            }
        }
    }

    public interface ContactCheckedListener {

        void onContactChangedChecked(int position, boolean checked);
    }

    /**
     * Sections are rebuilt before the base class notifies, so views drawn after the notification
     * see the new section data.
     */
    @Override
    public void notifyDataSetChanged() {
        this.rebuildSections();
        super.notifyDataSetChanged();
    }

    @Override
    public int getPositionForSection(int section) {
        int position = 0;
        try {
            // A section index outside the titles list throws; the error is logged and position 0
            // is returned.
            position = this.sectionIndexMap.get(this.sectionTitles.get(section));
        } catch (Throwable throwable) {
            Logger.error(throwable);
        }
        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        try {
            Params item = this.getItem(position);
            char key = item.GetString("Key_ContactKey_sName").charAt(0);
            if (HangulUtil.isHangul(key)) {
                key = HangulUtil.getInitialSound(key);
            } else if (SmartAppUtil.isNumber(key) || SmartAppUtil.isSpecial(key)) {
                key = '#';
            }

            String name = String.valueOf(key).toUpperCase();
            // The section number is the title's first-seen index. If anything above throws, the
            // error is logged and section 0 is returned.
            section = this.sectionTitles.indexOf(name);
        } catch (Throwable throwable) {
            Logger.error(throwable);
        }
        return section;
    }

    @Override
    public Object[] getSections() {
        try {
            String[] array = new String[this.sectionTitles.size()];
            return this.sectionTitles.toArray(array);
        } catch (Throwable throwable) {
            Logger.error(throwable);
        }
        return new String[0];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            if (view == null) {
                view = LayoutInflater.from(this.getContext()).inflate(LayoutRes.list_item_select_contact, parent, false);
            }

            View sectionLayout = view.findViewById(ResourceIds.layout_section);
            TextView sectionText = view.findViewById(ResourceIds.text_section);

            final int section = this.getSectionForPosition(position);
            // A row shows its header only when it is the first row of its section. With rows Ann,
            // Amy, Bob, headers appear above rows 0 and 2 only.
            if (this.getPositionForSection(section) == position) {
                sectionLayout.setVisibility(View.VISIBLE);
                sectionText.setText(this.sectionTitles.get(section));
            } else {
                sectionLayout.setVisibility(View.GONE);
                sectionText.setText("");
            }

            final Params item = this.getItem(position);
            final CheckableLinearLayout checkLayout = view.findViewById(ResourceIds.check_contact);
            ((TextView) view.findViewById(ResourceIds.text_name)).setText(item.GetString("Key_ContactKey_sName"));
            ((TextView) view.findViewById(ResourceIds.text_number)).setText(AppUtils.FormatPhoneNumber(item.GetString("Key_ContactKey_sNumber")));
            // The checked state is read from the selection list on every bind, so a recycled view
            // shows the state of the item it now holds.
            checkLayout.setChecked(this.selected.contains(item));
            // The position tag lets onClick map the clicked view back to its row. It is set on
            // each bind because views are recycled.
            checkLayout.setTag(ResourceIds.tag_position, position);
            checkLayout.setOnClickListener(this);
        }
        catch (Throwable throwable) {
            Logger.error(throwable);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        try {
            // Clicks from views with any other id are ignored.
            if (view.getId() == ResourceIds.check_contact) {
                synchronized (this.selected) {
                    final int position = (int) view.getTag(ResourceIds.tag_position);
                    final Params item = this.getItem(position);
                    // A selected item is removed and an unselected one added. The view's checked
                    // state is then read back from the list, so the view and the list agree before
                    // the callback is told.
                    if (this.selected.contains(item)) {
                        this.selected.remove(item);
                    } else {
                        this.selected.add(item);
                    }

                    Checkable check = ((Checkable) view);
                    check.setChecked(this.selected.contains(item));
                    if (this.callback != null) {
                        this.callback.onContactChangedChecked(position, check.isChecked());
                    }
                }
            }
        }
        catch (Throwable throwable) {
            Logger.error(throwable);
        }
    }

    /**
     * Returns the live list, not a copy. The caller sees later toggles, and any change it makes
     * affects which rows getView draws as checked.
     */
    public ArrayList<Params> getSelected() {
        return this.selected;
    }

    public void setCallback(ContactCheckedListener callback) {
        this.callback = callback;
    }
}
