/*
 * Shows the details of one call-log entry: name, formatted number, relative date, duration and
 * call type, with buttons to dial and to add a contact. onCreateView must run before
 * showCallLogItem, because that method writes into the TextViews found there. Back presses and the
 * not-found callbacks leave the screen through the PhoneNavigator taken from MainActivity. The
 * callbacks skip navigation while the fragment is being removed, so a screen already on its way
 * out is not popped a second time.
 */
package com.alvavia.unifi.phone.fragment;

import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavia.unifi.a.CallLogItem;
import com.alvavia.unifi.phone.MainActivity;
import com.alvavia.unifi.phone.PhoneNavigator;
import com.alvavia.unifi.phone.widget.MenuButtonType;
import com.alvavia.uvp.R;

public class CallLogInfoFragment extends BaseCallFragment {

    PhoneNavigator phoneNavigator;

    TextView nameView; // 이름
    TextView numberView; // 전화번호
    TextView dateView; // 시간
    TextView durationView; // 통화시간
    TextView typeView; // 통화유형

    /**
     * Holds the item last passed non-null to showCallLogItem. It stays null until then, and a null
     * call leaves the old value in place.
     */
    CallLogItem callLogItem;

    /**
     * Created once with the fragment, so getActionClickListener returns the same instance every
     * time.
     */
    View.OnClickListener contactClickListener = new ContactClickListener(this);

    //--------------------------------------------------------------------------

    /**
     * 클릭 리스너 반환.
     */
    @Override
    public View.OnClickListener getActionClickListener() {
        return contactClickListener;
    }

    //--------------------------------------------------------------------------

    @Override
    public boolean onBackPressed() {
        phoneNavigator.navigateBack();
        // Returning true marks the back press as handled.
        return true;
    }

    //--------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cast assumes the host is MainActivity. Any other host throws ClassCastException
        // here.
        MainActivity unifiActivity = (MainActivity) getActivity();
        phoneNavigator = unifiActivity.getPhoneNavigator();

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragment_calllog_info, container, false);

        nameView = (TextView) layout.findViewById(R.id.text_calllog_info_name);
        numberView = (TextView) layout.findViewById(R.id.text_calllog_info_number);
        dateView = (TextView) layout.findViewById(R.id.text_calllog_info_date);
        durationView = (TextView) layout.findViewById(R.id.text_calllog_info_duration);
        typeView = (TextView) layout.findViewById(R.id.text_calllog_info_type);

        // Both button listeners get this fragment and can report back through onDialNotFound and
        // onAddContactNotFound.
        layout.findViewById(R.id.button_calllog_info_call).setOnClickListener(new DialClickListener(this));
        layout.findViewById(R.id.button_add_contact).setOnClickListener(new AddContactClickListener(this));

        return layout;
    }

    //--------------------------------------------------------------------------

    public void showCallLogItem (CallLogItem item) {

        // A null item means the entry is gone; navigation only happens when isRemoving() is false.
        if (null == item) {

        	// While isRemoving() is true the fragment is already leaving, so no extra navigateBack
        	// is issued.
        	if (!isRemoving()) {
        		phoneNavigator.navigateBack();
        	}
        } else {

            callLogItem = item;
            nameView.setText(item.name);

            // The number is reformatted for display only. item.number itself is not changed.
            String formattedNumber = PhoneNumberUtils.formatNumber(item.number);
            numberView.setText(formattedNumber);

            // Times within a week of now read as relative text at minute resolution, for example
            // "2 hours ago" plus the time. Anything older falls back to an absolute date.
            CharSequence dateString = DateUtils.getRelativeDateTimeString(getActivity(), item.date, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0);
            dateView.setText(dateString.toString());

            // formatElapsedTime reads the value as seconds. 125 shows as "02:05", and 3725 as
            // "1:02:05".
            durationView.setText(DateUtils.formatElapsedTime(item.duration));
            typeView.setText(CallLogItem.typeLabel(item.type));
        }
    }

    //--------------------------------------------------------------------------

    public void onDialNotFound () {
    	// The same removal guard as in showCallLogItem applies.
    	if (!isRemoving()) {
    		phoneNavigator.navigateBack();
    	}
    }

    //--------------------------------------------------------------------------

    public void onAddContactNotFound () {
    	if (!isRemoving()) {
    		phoneNavigator.navigateBack();
    	}
    }

    //--------------------------------------------------------------------------

    @Override
    public String getTitle () {
        return getActivity().getString(R.string.nav_title_call_log_info);
    }

    //--------------------------------------------------------------------------

    @Override
    public MenuButtonType getToolbarMode () {
        // The toolbar shows a close button on this screen.
        return MenuButtonType.CLOSE;
    }
}
