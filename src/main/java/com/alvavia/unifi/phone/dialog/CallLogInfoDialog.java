/*
 * Shows one call-log entry in a dialog with its name, direction icon, time, duration and a list of
 * actions. showCallLog inflates the layout, fills the views and starts a contact lookup by number
 * through photoCallback. buildOptions then fills the action list and adds the add-contact row only
 * when no contact was found. Options are OptionItem values with ids 0 to 3, drawn by
 * OptionAdapter, and row clicks go to CallMenuClickListener.
 */
package com.alvavia.unifi.phone.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavia.unifi.contacts.CallLogEntry;
import com.alvavia.unifi.contacts.ContactEntry;
import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.util.AppDataCleaner;
import com.alvavia.unifi.util.ContactLookupListener;
import com.alvavia.unifi.util.DateUtil;
import com.alvavia.unifi.util.PhotoLoadListener;
import com.alvavia.unifi.util.ThemeAttrs;
import com.alvavia.uvp.R;

import java.util.ArrayList;

public class CallLogInfoDialog extends BaseDialog {

    TextView nameView;
    TextView dateView;
    TextView durationView;
    ImageView photoView;
    ListView optionList;

    CallLogEntry callLog;
    ContactEntry contactInfo;

    /**
     * Raw list of OptionItem entries, rebuilt by buildOptions and read by the adapter.
     */
    ArrayList options = new ArrayList();
    ContactLookupListener photoCallback = new CallInfoCallback(this);
    PhotoLoadListener photoListener = new CallPhotoCallback(this);

    BaseAdapter adapter;
    /**
     * Photo size in pixels from general_list_item_photo_size, read once in the constructor.
     */
    int photoSize;

    public CallLogInfoDialog(Context context, CallController phoneAgent) {
        super(context, phoneAgent);
        photoSize = context.getResources().getDimensionPixelSize(R.dimen.general_list_item_photo_size);
    }

    /**
     * Uses optionList and adapter, so it can run only after showCallLog has assigned both. For
     * example, hasContact false gives four rows with ids 0, 1, 2 and 3, and true gives three rows
     * with ids 1, 2 and 3. Clearing first keeps a repeated call from duplicating rows.
     */
    void buildOptions(boolean hasContact) {
        options.clear();

        Context context = getContext();
        Resources resources = context.getResources();
        if (!hasContact) {
            options.add(new OptionItem(0, context.getString(R.string.text_calllog_info_add_contact),
                    resources.getDrawable(ThemeAttrs.getAttrResourceId(context, R.attr.actionRecentsAddContactDrawable))));
        }
        options.add(new OptionItem(1, context.getString(R.string.text_calllog_info_call_out),
                resources.getDrawable(ThemeAttrs.getAttrResourceId(context, R.attr.actionRecentsHandsetDrawable))));
        options.add(new OptionItem(2, context.getString(R.string.text_calllog_info_delete),
                resources.getDrawable(ThemeAttrs.getAttrResourceId(context, R.attr.actionMainmenuClearCalllogDrawable))));
        options.add(new OptionItem(3, context.getString(R.string.text_calllog_info_cancel),
                resources.getDrawable(ThemeAttrs.getAttrResourceId(context, R.attr.actionRecentsCancelDrawable))));

        // Setting the adapter again makes the list pick up the rebuilt rows.
        optionList.setAdapter(adapter);
    }

    @SuppressLint("InflateParams")
    public AlertDialog showCallLog(CallLogEntry callLog) {
        this.callLog = callLog;

        // Only incoming (1), outgoing (2) and missed (3) calls are shown
        int callType = callLog.type;
        // Other types get no dialog and null is returned, though callLog has already been stored
        // above.
        if (callType < 1 || callType > 3) {
            return null;
        }

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_calllog_info, null);
        photoView = (ImageView) layout.findViewById(R.id.image_calllog_info_photo);
        nameView = (TextView) layout.findViewById(R.id.text_calllog_info_name);
        dateView = (TextView) layout.findViewById(R.id.text_calllog_info_date);
        durationView = (TextView) layout.findViewById(R.id.text_calllog_info_duration);
        optionList = (ListView) layout.findViewById(R.id.list_calllog_info_option);

        adapter = new OptionAdapter(this);
        optionList.setOnItemClickListener(new CallMenuClickListener(this));

        nameView.setText(callLog.name);
        // Type 3 picks the missed icon and 1 the incoming one; everything else, which after the
        // check above is type 2, gets the outgoing one.
        int resId = 3 == callLog.type ? R.drawable.ic_call_missed_holo_dark
                : (1 == callLog.type
                        ? R.drawable.ic_call_incoming_holo_dark
                        : R.drawable.ic_call_outgoing_holo_dark);
        nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);

        dateView.setText(DateUtil.formatCallLogTime(getContext(), callLog.date, ", "));
        // Duration is in seconds; for example, 125 becomes "02:05".
        durationView.setText(DateUtils.formatElapsedTime(callLog.duration));

        // The lookup runs by number only, with null passed as the second argument.
        AppDataCleaner.lookupContact(callLog.number, null, photoCallback);

        return showView(layout);
    }
}
