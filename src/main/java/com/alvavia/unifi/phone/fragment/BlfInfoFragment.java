/*
 * Shows and edits one BLF buddy. onCreateView inflates the layout and wires the action bar, number
 * row and phone list; setContact then fills them from the buddy. A buddy with contactId -1 counts
 * as new: it gets a blank photo and an editable number field, with name and number left empty when
 * its id is zero or less. A saved buddy shows its alias or display name and a placeholder number,
 * and starts asynchronous photo and phone-number loads whose results return through the callback
 * fields. Tab selection and a null contact both hide the keyboard and return to the BLF list.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavia.unifi.contacts.BlfBuddy;
import com.alvavia.unifi.contacts.PhoneContact;
import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.phone.MainActivity;
import com.alvavia.unifi.util.AppDataCleaner;
import com.alvavia.unifi.util.ContactBridge;
import com.alvavia.unifi.util.ContactPhotoBinder;
import com.alvavia.unifi.util.ContactSaveListener;
import com.alvavia.unifi.util.ImmersiveModeUtil;
import com.alvavia.unifi.util.PhotoLoadListener;
import com.alvavia.uvp.R;

import java.util.ArrayList;

public class BlfInfoFragment extends BaseCallFragment {

    ImageView photoView;

    ImageView homeUpButton;

    ImageView saveButton;

    TextView nameView;

    TextView numberLabel;

    TextView numberView;

    TextView numberEdit;

    LinearLayout actionBar;

    ListView phoneList;

    CallController callController;

    LayoutInflater inflater;

    /**
     * Read in onCreateView and used as both width and height of the photo request.
     */
    int photoSize;

    Handler handler = new Handler();

    BlfBuddy contactInfo;

    /**
     * Cleared before each phone-number load so a new load starts from an empty list.
     */
    ArrayList<PhoneContact> pendingPhotoRequests = new ArrayList<>();

    /**
     * Reset to false in onPageSelected whenever the page is shown again after the first time.
     */
    boolean dirty = false;

    /**
     * -1 means no phone row is selected.
     */
    int selectedIndex = -1;

    /**
     * Shared by the number label and the number view, so tapping either runs the same handler.
     */
    View.OnClickListener rowClickListener = new BlfInfoVisibilityClickListener(this);

    ContactBridge photoCallback = new BlfInfoPhoneListCallback(this);

    PhotoLoadListener photoLoadCallback = new BlfInfoBitmapCallback(this);

    final ContactSaveListener contactChangeListener = new BlfInfoPresenceUpdateListener(this);

    /**
     * Leaving through the tab hides the keyboard and shows the BLF list, yet still reports
     * selectable.
     */
    @Override
    public boolean isTabSelectable() {
        hideKeyboardAndClose();
        return true;
    }

    @Override
    public boolean isVisibleToUser() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The host activity must be a MainActivity or the cast throws.
        callController = ((MainActivity) getActivity()).getFunctionProvider();
        // Inflate without attaching to the container; the returned view is the layout's own root,
        // which must therefore be a LinearLayout.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_blf_info, container, false);
        actionBar = (LinearLayout) root.findViewById(R.id.blf_action_bar);
        photoView = (ImageView) root.findViewById(R.id.image_blf_info_photo);
        homeUpButton = (ImageView) root.findViewById(R.id.image_action_home_up);
        saveButton = (ImageView) root.findViewById(R.id.image_action_save);
        nameView = (TextView) root.findViewById(R.id.edit_contact_info_name);
        numberLabel = (TextView) root.findViewById(R.id.text_contact_info_number_label);
        numberView = (TextView) root.findViewById(R.id.text_contact_info_number);
        numberEdit = (TextView) root.findViewById(R.id.edit_contact_info_number);
        phoneList = (ListView) root.findViewById(R.id.list_phones);
        photoSize = getActivity().getResources().getDimensionPixelSize(R.dimen.blf_action_bar_photo_size);
        // Loads the phone type labels the phone list shows.
        PhoneContact.loadTypeLabels(getActivity());
        // Always shown here, whatever the layout declares.
        actionBar.setVisibility(View.VISIBLE);
        homeUpButton.setOnClickListener(new BlfInfoRefreshClickListener(this));
        saveButton.setOnClickListener(new BlfInfoSaveClickListener(this));
        numberLabel.setOnClickListener(rowClickListener);
        numberView.setOnClickListener(rowClickListener);
        phoneList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // Hidden at start; onPageSelected hides it again on later showings.
        phoneList.setVisibility(View.GONE);
        phoneList.setOnItemClickListener(new BlfInfoPhoneItemClickListener(this));
        return root;
    }

    public void setContact(BlfBuddy contact) {
        contactInfo = contact;
        // Must precede isSavedContact, which reads contactInfo.contactId and would fail on null.
        if (null == contact) {
            hideKeyboardAndClose();
        } else {
            if (!isSavedContact()) {
                // it is a new contact
                ContactPhotoBinder.setContactPhotoImage(getActivity(), photoView, null);
                // An id of zero or less means no presence row yet, so fields start empty.
                nameView.setText((contactInfo.id <= 0) ? ""
                        : TextUtils.isEmpty(contactInfo.alias) ? contactInfo.displayName : contactInfo.alias);
                numberView.setVisibility(View.GONE);
                numberEdit.setVisibility(View.VISIBLE);
                numberEdit.setText((contactInfo.id <= 0) ? "" : contactInfo.number);
            } else {
                // it is a saved contact
                nameView.setText(TextUtils.isEmpty(contactInfo.alias) ? contactInfo.displayName : contactInfo.alias);
                ((EditText) nameView).setSelection(nameView.length());
                // A saved contact shows a fixed not-specified label instead of a number, and the
                // name field's cursor sits after its last character.
                numberView.setText(getActivity().getString(R.string.blf_info_not_specified));
                numberView.setVisibility(View.VISIBLE);
                numberEdit.setVisibility(View.GONE);
                // Both loads key on contactId; results arrive later through photoLoadCallback and
                // photoCallback.
                AppDataCleaner.loadPhoto(contactInfo.contactId, photoSize, photoSize, Integer.valueOf(0), photoLoadCallback);
                pendingPhotoRequests.clear();
                AppDataCleaner.loadPhoneNumbers(contactInfo.contactId, photoCallback);
            }
        }
    }

    @Override
    public void onPageSelected(boolean firstShown) {
        super.onPageSelected(firstShown);
        callController.updateActionBar();
        // On every showing after the first, the phone list collapses and dirty resets, so
        // returning to the page starts clean.
        if (!firstShown) {
            phoneList.setVisibility(View.GONE);
            dirty = false;
        }
    }

    @Override
    public boolean isHeaderVisible() {
        return ImmersiveModeUtil.isImmersiveEnabled((Context) getActivity());
    }

    boolean isSavedContact() {
        // Only -1 marks an unsaved contact, so 0 counts as saved; contactInfo must be non-null.
        return -1L != contactInfo.contactId;
    }

    void hideKeyboardAndClose() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the name field's window token, so onCreateView must have run first.
        imm.hideSoftInputFromWindow(nameView.getWindowToken(), 0);
        callController.showBlfList();
    }
}
