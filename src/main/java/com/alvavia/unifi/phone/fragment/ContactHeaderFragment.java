/*
 * Shows a letter index grid for the contact list. setContacts rebuilds, in place, a list of
 * letters and a map from each letter to a position in the contacts list, then tells LetterAdapter
 * to redraw. The adapter is created in onCreateView, so that must run before setContacts. Item
 * clicks on the grid go to LetterItemClickListener, and back presses leave through
 * PhoneNavigator.navigateBackFromContacts.
 */
package com.alvavia.unifi.phone.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alvavia.unifi.a.Contact;
import com.alvavia.unifi.a.PhoneContact;
import com.alvavia.unifi.phone.MainActivity;
import com.alvavia.unifi.phone.PhoneNavigator;
import com.alvavia.unifi.phone.widget.MenuButtonType;
import com.alvavia.uvp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactHeaderFragment extends BaseCallFragment {

    /**
     * Twenty-seven fixed entries, "#" first and then A to Z. They always head letterList, in this
     * order.
     */
    static final String[] LETTERS = new String[] {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    PhoneNavigator phoneNavigator;

    LayoutInflater layoutInflater;
    LetterAdapter letterAdapter;

    /**
     * Raw map from a letter string to a boxed Integer position. -1 means no matching entry was
     * found for that letter.
     */
    HashMap letterPositions = new HashMap();
    ArrayList letterList = new ArrayList();

    View.OnClickListener clickListener = new LetterClickListener(this);

    //--------------------------------------------------------------------------

    /**
     * 클릭 리스너 반환.
     */
    @Override
    public View.OnClickListener getActionClickListener() {
        return clickListener;
    }

    //--------------------------------------------------------------------------

    @Override
    public boolean onBackPressed() {

        phoneNavigator.navigateBackFromContacts();
        return true;
    }

    //--------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        layoutInflater = inflater;

        MainActivity unifiActivity = (MainActivity) getActivity();
        phoneNavigator = unifiActivity.getPhoneNavigator();

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragment_contact_header, container, false);

        GridView gridView = (GridView) layout.findViewById(R.id.grid_header);

        letterAdapter = new LetterAdapter(this);
        gridView.setAdapter(letterAdapter);

        gridView.setOnItemClickListener(new LetterItemClickListener(this));

        return layout;
    }

    //--------------------------------------------------------------------------

    /**
     * 글자 목록과 글자별 항목 위치를 다시 만든다.
     */
    public void setContacts(ArrayList contacts) {

        // i indexes the full contacts list. Entries that are not PhoneContact are skipped but
        // still advance i, so each stored position points into the whole list.
        int i = 0;
        // Both collections are cleared first, so repeated calls do not pile up letters.
        letterPositions.clear();
        letterList.clear();

        for (int j = 0; j < LETTERS.length; j++) {

            // Every fixed letter starts at -1 so that letters without entries stay in the grid.
            letterPositions.put(LETTERS[j], -1);
            letterList.add(LETTERS[j]);
        }

        while (i < contacts.size()) {

            // Every element is cast to Contact. Any other type throws ClassCastException.
            Contact contact = (Contact) contacts.get(i);

            if (contact instanceof PhoneContact) {

                // The whole name string is used as the key. A PhoneContact named "A" maps to the
                // fixed "A" entry, while one named "Kim" is appended as a 28th entry.
                String letter = contact.name;

                if (!letterPositions.containsKey(letter)) {
                    letterList.add(letter);
                }

                // A later entry with the same key overwrites an earlier one. PhoneContacts "A" at
                // 0 and 1 leave "A" mapped to 1.
                letterPositions.put(letter, i);
            }

            i++;
        }

        // The adapter is notified only after both collections are fully rebuilt.
        letterAdapter.notifyDataSetChanged();
    }

    //--------------------------------------------------------------------------

    @Override
    public String getTitle() {
        return getActivity().getString(R.string.nav_title_contacts);
    }

    //--------------------------------------------------------------------------

    @Override
    public MenuButtonType getToolbarMode() {
        return MenuButtonType.CLOSE;
    }
}
