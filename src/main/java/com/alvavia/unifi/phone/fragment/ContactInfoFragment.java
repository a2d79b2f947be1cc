/*
 * Shows one contact's photo, name and phone numbers, with a call bar used in selection modes other
 * than DEFAULT. setContact fills the name and clears the old photo, number list and call bar, then
 * requests the photo and the contact info from ContactPhotoLoader. The results come back through
 * photoCallback and contactCallback, which both hold this fragment. refreshView and getTitle read
 * the current selection mode from the PhoneNavigator taken in onCreateView, so they and setContact
 * must not run before it.
 */
package com.alvavia.unifi.phone.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavia.unifi.a.Contact;
import com.alvavia.unifi.a.ContactStore;
import com.alvavia.unifi.c.ContactInfoListener;
import com.alvavia.unifi.c.ContactPhotoLoader;
import com.alvavia.unifi.c.PhotoLoadListener;
import com.alvavia.unifi.phone.MainActivity;
import com.alvavia.unifi.phone.PhoneNavigator;
import com.alvavia.unifi.phone.SelectionMode;
import com.alvavia.unifi.phone.widget.CallBar;
import com.alvavia.unifi.phone.widget.MenuButtonType;
import com.alvavia.uvp.R;

import java.util.ArrayList;

public class ContactInfoFragment extends BaseCallFragment {

    LayoutInflater layoutInflater;
    PhoneNavigator phoneNavigator;

    ImageView photoView;
    TextView nameView;

    ListView phoneList;
    BaseAdapter phoneAdapter;
    CallBar callBar;

    /**
     * Both callbacks are created once per fragment and reused for every contact loaded.
     */
    ContactInfoListener contactCallback = new ContactInfoCallback(this);
    PhotoLoadListener photoCallback = new PhotoSelectCallback(this);

    /**
     * Raw list that setContact resets to null before each reload. The adapter is notified right
     * after, so old numbers disappear.
     */
    ArrayList phones;
    Contact contact;

    /**
     * A Handler with no arguments binds to the looper of the thread that constructs the fragment.
     */
    Handler handler = new Handler();
    View.OnClickListener clickListener = new ContactInfoClickListener(this);

    //--------------------------------------------------------------------------

    /**
     * 클릭 리스너 반환.
     */
    @Override
    public View.OnClickListener getActionClickListener() {
        return clickListener;
    }

    //--------------------------------------------------------------------------

    /**
     * 선택 모드에 맞춰 콜 바를 갱신한다.
     */
    @Override
    public void refreshView() {

        SelectionMode selectionMode = phoneNavigator.getSelectionMode();

        // DEFAULT hides the bar. Any other mode, such as TRANSFER, shows it and passes the mode on
        // to the bar.
        callBar.setVisibility(SelectionMode.DEFAULT == selectionMode ? View.GONE : View.VISIBLE);
        callBar.setSelectionMode(selectionMode);
    }

    //--------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout layout;

        layoutInflater = inflater;

        MainActivity unifiActivity = (MainActivity) getActivity();
        phoneNavigator = unifiActivity.getPhoneNavigator();

        layout = (LinearLayout) inflater.inflate(R.layout.fragment_contact_info, container, false);

        photoView = (ImageView) layout.findViewById(R.id.image_contact_info_photo);
        nameView = (TextView) layout.findViewById(R.id.text_contact_info_name);

        phoneList = (ListView) layout.findViewById(R.id.list_phones);
        callBar = (CallBar) layout.findViewById(R.id.call_bar);

        // The contact store is initialised with the activity each time the view is created.
        ContactStore.init(getActivity());

        phoneAdapter = new PhoneAdapter(this);
        phoneList.setAdapter(phoneAdapter);
        phoneList.setOnItemClickListener(new PhoneItemClickListener(this));

        callBar.setListener(new CallBarListener(this));
        return layout;
    }

    //--------------------------------------------------------------------------

    public void setContact(Contact newContact) {

		// The field is assigned before the null check, so a null call also clears the stored
		// contact.
		contact = newContact;

        // A null contact leaves the screen without touching any view.
        if (null == contact) {
            // 잘못된 데이터이다.
            phoneNavigator.navigateBackFromContacts();
        } else {

            nameView.setText(contact.name);
            // The previous contact's picture is cleared so it does not show while the new photo
            // loads.
            photoView.setImageBitmap(null);
            // The photo is requested at 256 by 256, and the result arrives through photoCallback.
            ContactPhotoLoader.loadPhoto(contact.id, 256, 256, 0, photoCallback);

            phones = null;
            phoneAdapter.notifyDataSetChanged();
            // The call bar is hidden here regardless of selection mode. refreshView is what sets
            // its visibility from the mode again.
            callBar.setVisibility(View.GONE);

            // 전화번호도 다시 읽는다.
            ContactPhotoLoader.loadContactInfo(contact.id, contactCallback);
        }
    }

    //--------------------------------------------------------------------------

    public void onDetached() {
    }

    //--------------------------------------------------------------------------
    // BaseFragment 오버라이드
    //--------------------------------------------------------------------------

    @Override
    public String getTitle() {

        String title;
        SelectionMode selectionMode = phoneNavigator.getSelectionMode();

        // DEFAULT and TRANSFER each have their own title. Any other mode is logged and falls back
        // to the default contact-info title.
        if (SelectionMode.DEFAULT == selectionMode) {
            title = getActivity().getString(R.string.nav_title_contact_info);
        } else if (SelectionMode.TRANSFER == selectionMode) {
            title = getActivity().getString(R.string.nav_title_transfer);
        } else {
            Log.d("ContactInfoFragment", "getNavigationTitle() fail: selection-mode " + selectionMode + " is not supported");
            title = getActivity().getString(R.string.nav_title_contact_info);
        }
        return title;
    }

    //--------------------------------------------------------------------------

    @Override
    public MenuButtonType getToolbarMode() {
        return MenuButtonType.CLOSE;
    }
}
