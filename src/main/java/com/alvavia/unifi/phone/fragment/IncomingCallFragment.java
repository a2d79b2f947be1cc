/*
 * Shows an incoming call and plays its ringtone. setCall stores the call and fills in the name,
 * number, realm and answer label. With cached presence it rings and loads the photo at once;
 * otherwise it hands a contact lookup to the listeners built in the constructor. ring picks a
 * ringtone from the alert info or from the call state, then arms a one-minute timeout on
 * timeoutHandler. Hiding the fragment stops the ringtone, cancels that timeout, releases the wake
 * lock and drops the call; showing it refreshes the ring-volume controls and takes the wake lock.
 */
package com.alvavia.unifi.phone.fragment;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvavia.sip.ISipCallGroupInfo;
import com.alvavia.sip.ISipCallInfo;
import com.alvavia.unifi.contacts.AlertInfo;
import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.phone.MainActivity;
import com.alvavia.unifi.presence.CachedPresence;
import com.alvavia.unifi.presence.CallPresenceHelper;
import com.alvavia.unifi.util.AppDataCleaner;
import com.alvavia.unifi.util.AudioUtils;
import com.alvavia.unifi.util.CallLogManager;
import com.alvavia.unifi.util.ContactLookupListener;
import com.alvavia.unifi.util.ContactPhotoBinder;
import com.alvavia.unifi.util.CountCallback;
import com.alvavia.unifi.util.PhotoLoadListener;
import com.alvavia.uvp.R;

public class IncomingCallFragment extends BaseCallFragment {

    ImageView photoView;
    TextView nameText;
    TextView numberText;
    TextView sipRealmText;
    ViewGroup volumeLayout;
    SeekBar volumeSeekBar;
    TextView answerButton;
    View rejectButton;
    /**
     * The call being offered: set by setCall and cleared to null on hide. The direct calls on it
     * here sit in try/catch, so a null or failing call leaves their defaults in place.
     */
    ISipCallInfo call;
    int photoSize;
    CallController callController;
    Handler uiHandler = new Handler();
    /**
     * Created in onCreateView on the main looper; message 1000 on it is the ring timeout that
     * ring() posts.
     */
    Handler timeoutHandler;
    /**
     * Picks which call-log count runs on the next hide; onHiddenChanged resets it to true each
     * time the fragment is shown.
     */
    boolean stopRingtoneOnHide = true;

    ContactLookupListener lookupListener;
    PhotoLoadListener photoLoadListener;
    CountCallback stopRingListener;

    /**
     * Filled by the getters below. A null means not yet found, so a lookup that fails is retried
     * on every request.
     */
    Uri longLongRingtoneUri = null;
    Uri shortLongLongRingtoneUri = null;
    Uri shortLongShortRingtoneUri = null;

    public IncomingCallFragment() {
        lookupListener = new IncomingCallbackListener(this);
        photoLoadListener = new IncomingPhotoCallback(this);
        stopRingListener = new IncomingVolumeListener(this);
    }

    @Override
    public boolean isVisibleToUser() {
        return false;
    }

    @Override
    public boolean isKeepScreenOn() {
        return true;
    }

    public void onCallScreenShown() {
        updateVolumeControls();
    }

    public void updateCallInfo() {

        // These defaults stay if the call throws, for example when it is null: an empty URI and no
        // call group are then passed on.
        String sipUri = "";
        ISipCallGroupInfo callGroup = null;

        try {
            callGroup = call.getCallGroup();
            sipUri = call.getRemoteUri();
        } catch (Exception e) {
        }

        String name = CallPresenceHelper.getPrimaryNameDisplay(this.callController.getSipManager(), callGroup, call, this.callController.isPbxIpAddressShown());
        nameText.setText(name);
        sipRealmText.setText(CallPresenceHelper.getHost(this.callController.getSipManager(), call));
        sipRealmText.setVisibility(callController.isPAssertedInfoShown() ? View.VISIBLE : View.GONE);

        // The user part of the remote URI serves as the shown number (formatted) and as the key
        // for the presence cache and the contact lookup.
        String number = CallPresenceHelper.extractSipUser(sipUri);
        numberText.setText(PhoneNumberUtils.formatNumber(number));

        CachedPresence presence = CallPresenceHelper.getCachedPresence(number);
        // Without cached presence nothing rings here; the lookup is handed lookupListener, the
        // IncomingCallbackListener made in the constructor.
        if (presence != null && presence.presence != null) {
            ring(presence.presence);
            loadCallerPhoto(presence.presence);
        } else {
            AppDataCleaner.lookupContact(number, null, lookupListener);
        }

        int numberOfCalls = callController.getSipManager().getCallCount();
        // Exactly one call gives the plain answer label; any other count, 0 included, gives the
        // answer-and-hold label.
        if (1 == numberOfCalls) {
            answerButton.setText(R.string.button_answer_call);
        } else {
            answerButton.setText(R.string.button_answer_call_hold);
        }

        answerButton.setEnabled(true);
        rejectButton.setEnabled(true);
    }

    /**
     * Returns the call's id, not its state, or -1 when the call is null or throws.
     */
    public int getCallState() {
        int stateId = -1;
        try {
            stateId = call.getCallId();
        } catch (Exception e) {
        }
        return stateId;
    }

    void updateVolumeControls() {
        AudioManager audioManager = callController.getAudioManager();
        // The seek bar's range and position follow the ring stream: for example, a max of 7 and a
        // current volume of 5 put the thumb at 5 of 7.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
        
        // INVISIBLE rather than GONE keeps the layout's space, so the screen does not shift as the
        // audio mode enters or leaves call mode.
        volumeLayout.setVisibility(AudioUtils.isCallMode(audioManager.getMode()) ? View.INVISIBLE : View.VISIBLE);
    }

    Uri getLongLongRingtoneUri() {
        if (longLongRingtoneUri != null) {
            return longLongRingtoneUri;
        }

        longLongRingtoneUri = findRingtoneUri("long-long");
        return longLongRingtoneUri;
    }

    Uri getShortLongLongRingtoneUri() {
        if (shortLongLongRingtoneUri != null) {
            return shortLongLongRingtoneUri;
        }

        shortLongLongRingtoneUri = findRingtoneUri("short-long-long");
        return shortLongLongRingtoneUri;
    }

    Uri getShortLongShortRingtoneUri() {
        if (shortLongShortRingtoneUri != null) {
            return shortLongShortRingtoneUri;
        }

        shortLongShortRingtoneUri = findRingtoneUri("short-long-short");
        return shortLongShortRingtoneUri;
    }

    /**
     * Walks the ringtones RingtoneManager lists and returns the first whose title equals type,
     * ignoring case, as the internal media base URI with its _ID appended. Returns null when none
     * matches, including for an empty cursor, where moveToFirst leaves isAfterLast true.
     */
    Uri findRingtoneUri(String type) {
        Uri baseUri = Uri.parse("content://media/internal/audio/media");
        Uri foundRingtoneUri = null;

        RingtoneManager ringManager = new RingtoneManager(getActivity());
        Cursor ringCursor = ringManager.getCursor();
        ringCursor.moveToFirst();
        while (!ringCursor.isAfterLast()) {

            String title = ringCursor.getString(ringCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
            String tone = title;

            if (type.compareToIgnoreCase(tone) == 0) {
                int id = ringCursor.getInt(ringCursor.getColumnIndex(MediaStore.Audio.Media._ID));
                // For example, a title "Short-Long-Long" with _ID 57 gives the base URI followed
                // by "/57".
                foundRingtoneUri = Uri.withAppendedPath(baseUri, "" + id);
                break;
            }

            ringCursor.moveToNext();
        }

        return foundRingtoneUri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host activity must be MainActivity; its function provider supplies the controller
        // used for SIP, audio, wake-lock and call-log calls throughout.
        callController = ((MainActivity) getActivity()).getFunctionProvider();
        photoSize = getActivity().getResources().getDimensionPixelSize(R.dimen.incall_primary_call_photo_size);

        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.fragment_incoming_call, container, false);

        numberText = (TextView) rootView.findViewById(R.id.text_incoming_call_number);
        photoView = (ImageView) rootView.findViewById(R.id.image_incoming_call_photo);
        nameText = (TextView) rootView.findViewById(R.id.text_incoming_call_name);
        volumeLayout = (ViewGroup) rootView.findViewById(R.id.layout_volume);
        volumeSeekBar = (SeekBar) rootView.findViewById(R.id.seek_volume);
        answerButton = (TextView) rootView.findViewById(R.id.button_answer_call);
        rejectButton = rootView.findViewById(R.id.button_reject_call);
        sipRealmText = (TextView) rootView.findViewById(R.id.text_sip_realm);

        startPhotoWaveAnimation(rootView);

        VolumeSeekBarListener seekBarListener = new VolumeSeekBarListener(this);
        volumeSeekBar.setOnSeekBarChangeListener(seekBarListener);

        AnswerClickListener answerClickListener = new AnswerClickListener(this);
        answerButton.setOnClickListener(answerClickListener);

        RejectClickListener rejectCallClickListener = new RejectClickListener(this);
        rejectButton.setOnClickListener(rejectCallClickListener);

        // Created here, so ring() must not run before onCreateView; the main looper delivers the
        // timeout on the UI thread.
        timeoutHandler = new IncomingTimeoutHandler(this, Looper.getMainLooper());

        return rootView;
    }

    void setPhoto(Bitmap photoBitmap) {
        ContactPhotoBinder.setCallPhotoImage(getActivity(), photoView, photoBitmap, false);
    }

    void startPhotoWaveAnimation(LinearLayout rootView) {
        View blinkingView = rootView.findViewById(R.id.image_incoming_call_photo_wave);
        Drawable drawable = blinkingView.getBackground();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();
        }
    }

    public void setCall(ISipCallInfo sipCallInfo) {
        this.call = sipCallInfo;
        updateCallInfo();
    }

    void ring(AlertInfo alertInfo) {

        // Starts at 0, so a failing getState selects the system default ringtone below.
        int callState = 0;
        try {
            callState = call.getState();
            Log.d("IncomingCallFragment", "ring() getAlertInfoRingtone " + callState);
        } catch (Exception e) {
        }

        AudioUtils audioUtils = callController.getRingtonePlayer();
        // A ringtone from the alert info wins. Otherwise the state value selects: 0 gives the
        // system default, and 2, 3 or 4 give the long-long, short-long-long or short-long-short
        // tone found by title. Any other value leaves the player's current ringtone as it is.
        if (alertInfo != null && alertInfo.ringtoneUri != null) {
            audioUtils.setRingtone(Uri.parse(alertInfo.ringtoneUri));
        } else {                        
            if (callState == 0) {
                audioUtils.setRingtone(Settings.System.DEFAULT_RINGTONE_URI);
            } else if (callState == 2) {
                audioUtils.setRingtone(getLongLongRingtoneUri());
            } else if (callState == 3) {
                audioUtils.setRingtone(getShortLongLongRingtoneUri());
            } else if (callState == 4) {
                audioUtils.setRingtone(getShortLongShortRingtoneUri());
            }
            
        }

        audioUtils.play();

        // Stop ringing after one minute
        if (!timeoutHandler.hasMessages(1000)) {
            // The hasMessages check stops repeated ring calls from stacking timers, so the minute
            // counts from the first ring.
            Message msg = timeoutHandler.obtainMessage(1000);
            timeoutHandler.sendMessageDelayed(msg, 60 * 1000);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);

        if (hidden) {

            callController.getRingtonePlayer().stop();

            // The pending timeout is dropped so it cannot be delivered for a call that is no
            // longer shown.
            timeoutHandler.removeMessages(1000);

            callController.releaseWakeLock();
            this.call = null;

            // When true, the call logs are counted through CallLogManager with stopRingListener;
            // when false, callController counts them instead.
            if (stopRingtoneOnHide) {
                CallLogManager.countCallLogs(stopRingListener);
            } else {
                callController.countCallLogs();
            }

        } else {
            // Reset on every show, so a false value only affects the next hide.
            stopRingtoneOnHide = true;
            updateVolumeControls();

            callController.acquireWakeLock();
        }
    }

    void loadCallerPhoto(AlertInfo alertInfo) {

        // No alert info clears the photo. Otherwise the photo keyed by alertInfo.id is requested
        // at photoSize by photoSize and delivered to photoLoadListener.
        if (alertInfo == null) {
            setPhoto((Bitmap) null);
        } else {
            long photoUri = alertInfo.id;
            AppDataCleaner.loadPhoto(photoUri, photoSize, photoSize, null, photoLoadListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVolumeControls();
    }
}
