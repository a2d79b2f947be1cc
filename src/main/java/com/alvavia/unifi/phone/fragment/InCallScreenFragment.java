/*
 * Drives the in-call screen. onCreateView inflates the layout, reads sizes and colors, builds the
 * hold, mute, transfer-confirm, keypad and volume helpers and gives each button its listener
 * object, so it must run before any update method. updateCallInfo is the main refresh: it records
 * the current call, starts photo lookups, calls refreshCallList to rebuild the call slots from
 * SipManager, and then sets which controls show and are enabled from the call's state and media
 * options. Slots are sorted, and positions 0 to 2 of the sorted list map to the primary, secondary
 * and tertiary photo and name views. Photos arrive later through listener objects with a state or
 * index key, which findCallIndex maps back to a position, while postCallUpdate and postRefresh
 * queue work on the fragment's handler.
 */
package com.alvavia.unifi.phone.fragment;

import U.CheckableLinearLayout;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavia.sip.AudioCallOptions;
import com.alvavia.sip.CallRtcpState;
import com.alvavia.sip.ISipCallGroupInfo;
import com.alvavia.sip.ISipCallInfo;
import com.alvavia.sip.SipManager;
import com.alvavia.sip.SipStatus;
import com.alvavia.unifi.contacts.AlertInfo;
import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.phone.CallTransferMode;
import com.alvavia.unifi.phone.MainActivity;
import com.alvavia.unifi.phone.popup.CallHoldController;
import com.alvavia.unifi.phone.popup.CallMuteController;
import com.alvavia.unifi.phone.popup.KeypadController;
import com.alvavia.unifi.phone.dialog.TransferConfirmDialog;
import com.alvavia.unifi.phone.widget.DTMFKeypadView;
import com.alvavia.unifi.presence.CachedPresence;
import com.alvavia.unifi.presence.CallPresenceHelper;
import com.alvavia.unifi.util.AppDataCleaner;
import com.alvavia.unifi.util.BitmapHolder;
import com.alvavia.unifi.util.ContactLookupListener;
import com.alvavia.unifi.util.ContactPhotoBinder;
import com.alvavia.unifi.util.ImmersiveModeUtil;
import com.alvavia.unifi.util.PhotoLoadListener;
import com.alvavia.unifi.util.ThemeAttrs;
import com.alvavia.unifi.util.VolumeControl;
import com.alvavia.uvp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 通话界面
 */

public class InCallScreenFragment extends BaseCallFragment
{

    private static final String TAG = "InCallScreenFragment";

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs it.
     * postCallUpdate, postRefresh, onResume and the media type 3 branch of updateCallInfo all
     * queue their work on it.
     */
    Handler handler = new Handler();


    /**
     * Taken from MainActivity in onCreateView. SIP, audio and action-bar calls go through it, so
     * nothing that uses it may run before onCreateView.
     */
    CallController callService;

    // Call control
    CallHoldController callHoldController;
    CallMuteController callMuteController;
    TransferConfirmDialog conferenceController;
    KeypadController keypadController;
    VolumeControl volumeController;


    /**
     * Set only by updateCallInfo and may be null. getCallState and refreshCurrentCall read it.
     */
    ISipCallInfo currentCall;

    /**
     * Stays -1 until updateCallInfo reads a call id. It is the id used for mute state, debug
     * stats, the keypad popup and the transfer confirmation.
     */
    int currentCallId = -1;
    StringBuilder callInfoBuilder = new StringBuilder(); // 运行信息，如编码等
    boolean answering = false;
    long lastClickTime = 0L;
    int clickCount = 0;

    DTMFKeypadView dtmfKeypad;
    TextView callInfoText;

    CheckableLinearLayout speakerButton; //外放 
    ImageView speakerIcon;
    TextView primaryCallTime;

    CheckableLinearLayout muteButton;
    ImageView muteIcon;

    CheckableLinearLayout contactsButton;
    ImageView contactsIcon;

    CheckableLinearLayout holdButton;
    ImageView holdIcon;

    CheckableLinearLayout keypadButton;
    ImageView keypadIcon;

    CheckableLinearLayout newCallButton;
    ImageView newCallIcon;

    CheckableLinearLayout transferButton;
    ImageView transferIcon;

    CheckableLinearLayout conferenceButton;
    ImageView conferenceIcon;

    ImageView blfStatusIcon;

    // Call slot views
    ImageView primaryCallPhoto;
    TextView primaryCallName;
    TextView primaryCallNumber;

    ImageView secondaryCallPhoto;
    TextView secondaryCallName;


    ImageView tertiaryCallPhoto;
    TextView tertiaryCallName;


    // 挂断按钮区域
    LinearLayout endCallLayout;
    View endCallButton;

    LinearLayout volumeLayout; // 音量条

    /**
     * Holds one slot per ungrouped call and one per call group, in SipManager order.
     * refreshCallList rebuilds it.
     */
    ArrayList<CallSlot> callItems = new ArrayList<CallSlot>();
    /**
     * Sorted copy of callItems in CallSlot's natural order. Index 0, 1 and 2 drive the primary,
     * secondary and tertiary views, and this index is what setCallPhoto and updateCallLabels take.
     */
    ArrayList<CallSlot> sortedCallItems = new ArrayList<CallSlot>();


    /**
     * Pixel size requested for both width and height when a contact photo is loaded by URL.
     */
    int photoSize;
    int activeNameColor;
    int holdingNameColor;
    /**
     * updateNumberPadding picks this value at a font scale of exactly 1.0 and
     * largeNumberTopPadding at any other scale.
     */
    int numberTopPadding;
    int largeNumberTopPadding;
    LayoutInflater layoutInflater;

    /**
     * Maps a slot state to SystemClock.elapsedRealtime, taken at the refresh that saw that slot
     * active.
     */
    HashMap<Integer, Long> callStartTimes = new HashMap<Integer, Long>();

    Runnable refreshRunnable = new CallTimerRunnable(this);
    Runnable postRefreshRunnable = new ClearTimerRunnable(this);
    /**
     * Rescheduled 800 ms after each updateCallInfo run that sees media type 3.
     */
    Runnable transferTimeoutRunnable = new ClickMenuRunnable(this);


    // 调试时的日志输出
    private void logCallItems(ArrayList<CallSlot> items) {
        // Debug dump of each slot's display name, earliest connect time and active flag. It makes
        // SIP lookups for each slot, so its cost grows with the call count.
        for(CallSlot item : items) {
            Log.d(TAG, "    display name:" + CallPresenceHelper.getPrimaryNameDisplay(callService.getSipManager(), item.callerInfo, item.call, callService.isPAssertedInfoShown()));
            Log.d(TAG, "    connectedTimeMillis:" + item.timestamp);
            Log.d(TAG, "    isCallActive:" + isCallActive(item));
        }
    }

    // 根据通话数量显示第二、第三个通话
    private void updateConferenceVisibility() {
        // Counts slots. After refreshCallList both lists have the same size. One call hides both
        // extra positions, and four or more calls still show only three.
        int conferenceCount = callItems.size();

        secondaryCallPhoto.setVisibility(conferenceCount >= 2 ? View.VISIBLE : View.GONE);
        secondaryCallName.setVisibility(conferenceCount >= 2 ? View.VISIBLE : View.GONE);

        tertiaryCallPhoto.setVisibility(conferenceCount >= 3 ? View.VISIBLE : View.GONE);
        tertiaryCallName.setVisibility(conferenceCount >= 3 ? View.VISIBLE : View.GONE);
    }


    /**
     * Skipped entirely when there are no calls, so the views keep their last content.
     * updatePrimaryCallState reads index 0 and depends on this guard. Indices above 2 are visited,
     * but setCallPhoto and updateCallLabels ignore them.
     */
    private void updateCallViews() {
        if(callItems.size() > 0) {
            for(int i = 0; i < sortedCallItems.size(); i++) {
                updateCallAvatar(i);
                updateCallLabels(i);
            }
            updatePrimaryCallState();
        }
    }

    /**
     * 刷新当前通话（时长颜色/保持按钮）
     */
    private void updatePrimaryCallState() {
        // The first sorted slot is the primary one. Its call time turns opaque red when the slot
        // is held and opaque blue otherwise, and the hold icon's selected state follows the same
        // test.
        CallSlot slot = sortedCallItems.get(0);
        primaryCallTime.setTextColor(isCallHeld(slot) ? 0xFFFF0000 : 0xFF00BAFF);
        holdIcon.setSelected(isCallHeld(slot));
    }


    /**
     * 释放各种管理器
     */
    private void releaseManagers()
    {
        // Closes every popup and dialog this screen owns. onHiddenChanged calls this when the
        // fragment is hidden.
        callHoldController.dismissMenu();
        callMuteController.dismissMenu();
        conferenceController.dismissDialog();

        keypadController.dismiss();
    }


    // 三击：最近三次单击须在500毫秒内完成
    long[] tapTimes = new long[3];

    /**
     * Hides the debug info panel and clears the tap history when the panel is showing, and returns
     * true only in that case. When the panel is already gone it returns false and changes nothing.
     */
    @Override
    public boolean isTabSelectable() {
        boolean OtherProcessNeeded = false;
        if (callInfoText.getVisibility() == View.VISIBLE) {
            callInfoText.setVisibility(View.GONE);
            tapTimes = new long[3];
            OtherProcessNeeded = true;
        }

        return OtherProcessNeeded;
    }

    @Override
    public boolean isVisibleToUser() {
        return false;
    }


    @Override
    public boolean isKeepScreenOn()
    {
        return true;
    }

    /**
     * Feeds the mute button to its listener, so the same logic runs as for a user tap.
     */
    public void toggleMute() {
        muteClickListener.onClick(muteButton);
    }
    public void releaseVolumeController() {
        volumeController.refresh2();
    }

    public void refreshCurrentCall() {
        postCallUpdate(currentCall);
    }

    public void postRefresh() {
        handler.post(postRefreshRunnable);
    }

    /**
     * Returns the value from getDuration, which updateCallInfo and updateSpeakerButton treat as a
     * call state. It is 0 when there is no current call or the read throws.
     */
    public int getCallState() {
        int statusCode;
        try {
            statusCode = currentCall == null ? 0 : currentCall.getDuration();
        } catch(Exception e) {
            statusCode = 0;
        }
        return statusCode;
    }

    public int getCurrentCallId() {
        return currentCallId;
    }

    /**
     * 刷新头像
     */
    void refreshCallPhotos() {
        // Redraws avatars only, without names. Positions past 2 are ignored by setCallPhoto.
        for(int i = 0; i < sortedCallItems.size(); i++) {
            updateCallAvatar(i);
        }
    }

    /**
     * The comparison is exact, so any scale other than 1.0, larger or smaller, gets the large
     * padding.
     */
    void updateNumberPadding() {
        int padding = 1.0f == getActivity().getResources().getConfiguration().fontScale ?
                numberTopPadding : largeNumberTopPadding;
        primaryCallNumber.setPadding(0, padding, 0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be MainActivity, or the cast fails. The resources below are read once per
        // view creation, so a changed dimension or color takes effect only when the view is
        // rebuilt.
        callService = ((MainActivity)getActivity()).getFunctionProvider();
        layoutInflater = inflater;

        Resources resources = getActivity().getResources();
        photoSize = resources.getDimensionPixelSize(R.dimen.incall_primary_call_photo_size);
        numberTopPadding = resources.getDimensionPixelSize(R.dimen.incall_call_number_top_padding);
        largeNumberTopPadding = resources.getDimensionPixelSize(R.dimen.incall_call_number_large_top_padding);
        activeNameColor = resources.getColor(R.color.text_incall_name_active);
        holdingNameColor = resources.getColor(R.color.text_incall_name_holding);

        FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.fragment_incall_screen, container, false);

        // The keypad view comes from the controller's popup, not from this layout, so keypad
        // listeners are set on the controller's instance.
        keypadController = new KeypadController(getActivity(), callService);
        dtmfKeypad = keypadController.getKeypad();

        callInfoText = (TextView) layout.findViewById(R.id.text_call_info);

        speakerButton = (CheckableLinearLayout) layout.findViewById(R.id.button_speaker);
        speakerIcon = (ImageView) layout.findViewById(R.id.image_speaker);
        primaryCallTime = (TextView) layout.findViewById(R.id.text_primary_call_time);

        muteButton = (CheckableLinearLayout) layout.findViewById(R.id.button_mute);
        muteIcon = (ImageView) layout.findViewById(R.id.image_mute);

        contactsButton = (CheckableLinearLayout) layout.findViewById(R.id.button_contacts);
        contactsIcon = (ImageView) layout.findViewById(R.id.image_contacts);

        holdButton = (CheckableLinearLayout) layout.findViewById(R.id.button_hold);
        holdIcon = (ImageView) layout.findViewById(R.id.image_hold);

        keypadButton = (CheckableLinearLayout) layout.findViewById(R.id.button_keypad);
        keypadIcon = (ImageView) layout.findViewById(R.id.image_keypad);

        newCallButton = (CheckableLinearLayout) layout.findViewById(R.id.button_new_call);
        newCallIcon =  (ImageView) layout.findViewById(R.id.image_new_call);

        transferButton = (CheckableLinearLayout) layout.findViewById(R.id.button_transfer);
        transferIcon = (ImageView) layout.findViewById(R.id.image_transfer);

        conferenceButton = (CheckableLinearLayout) layout.findViewById(R.id.button_conference);
        // Looked up inside the conference button, while the other icons are looked up in the whole
        // layout.
        conferenceIcon = (ImageView) conferenceButton.findViewById(R.id.image_conference);

        blfStatusIcon = (ImageView) layout.findViewById(R.id.incall_blf_status_grid_button);

        primaryCallPhoto = (ImageView) layout.findViewById(R.id.image_primary_call_photo);
        primaryCallName = (TextView) layout.findViewById(R.id.text_primary_call_name);
        primaryCallNumber = (TextView) layout.findViewById(R.id.text_primary_call_number);

        secondaryCallPhoto = (ImageView) layout.findViewById(R.id.image_secondary_call_photo);
        secondaryCallName = (TextView) layout.findViewById(R.id.text_secondary_call_name);

        tertiaryCallPhoto = (ImageView) layout.findViewById(R.id.image_tertiary_call_photo);
        tertiaryCallName = (TextView) layout.findViewById(R.id.text_tertiary_call_name);

        endCallLayout = (LinearLayout) layout.findViewById(R.id.layout_end_call);
        endCallButton = layout.findViewById(R.id.button_end_call);

        // init controllers
        callHoldController = new CallHoldController(getActivity(), callService);
        callMuteController = new CallMuteController(getActivity(), callService);
        conferenceController = new TransferConfirmDialog(getActivity(), callService);


        // set listeners
        blfStatusIcon.setOnClickListener(new InCallMenuClickListener(this));
        // Field initializers have already run before onCreateView, so muteClickListener and
        // callItemClickListener are non-null here. All three photo positions share one listener
        // instance.
        primaryCallPhoto.setOnClickListener(callItemClickListener);
        secondaryCallPhoto.setOnClickListener(callItemClickListener);
        tertiaryCallPhoto.setOnClickListener(callItemClickListener);
        dtmfKeypad.setListener(new InCallKeypadListener(this));
        speakerButton.setOnClickListener(new SpeakerToggleClickListener(this));
        contactsButton.setOnClickListener(new InCallEndCallClickListener(this));
        holdButton.setOnClickListener(new HoldClickListener(this));
        muteButton.setOnClickListener(muteClickListener);
        keypadButton.setOnClickListener(new SpeakerClickListener(this));
        newCallButton.setOnClickListener(new MuteClickListener(this));
        transferButton.setOnClickListener(new MergeCallClickListener(this));
        conferenceButton.setOnClickListener(new ConferenceClickListener(this));
        endCallButton.setOnClickListener(new SwapCallClickListener(this));
        callInfoText.setOnClickListener(new DialpadClickListener2(this));


        // updateCallInfo only shows or hides this bar. VolumeControl is given the whole layout.
        volumeLayout = (LinearLayout) layout.findViewById(R.id.layout_volume);

        volumeController = new VolumeControl(getActivity(), callService, layout);

        return layout;
    }

    /**
     * 查找一个通话组对应的通话项
     */
    CallSlot findCallItem(ISipCallGroupInfo info) {
        // Matches by group id only, and slots for ungrouped calls have no callerInfo, so they are
        // skipped. A remote failure ends the search and returns null, as does no match, and
        // refreshCallList then creates a new slot.
        try {
            for(int i = 0; i < callItems.size(); i++) {
                CallSlot item = callItems.get(i);
                if(item.callerInfo == null || item.callerInfo.getGroupId() != info.getGroupId()) continue;
                return item;
            }
        } catch(Exception ignored) {}
        return null;
    }

    /**
     * 设置通话头像
     * @param call 通话位置（0-2）
     * @param photo 头像
     */
    void setCallPhoto(int call, Bitmap photo) {
        // Positions outside 0-2, including -1 from findCallIndex, are ignored, and the index must
        // also be below sortedCallItems' size or get throws. The held look comes from slot.call,
        // which refreshCallList does not set for a group slot, so null is passed for those.
        if (call < 0 || call > 2) return;
        CallSlot slot = sortedCallItems.get(call);
        boolean mediaHeld = isCallMediaHeld(slot.call);
        switch (call) {
            case 0:
                ContactPhotoBinder.setCallPhotoImage(getActivity(), primaryCallPhoto, photo, mediaHeld);
                break;
            case 1:
                ContactPhotoBinder.setCallPhotoImage(getActivity(), secondaryCallPhoto, photo, mediaHeld);
                break;
            case 2:
                ContactPhotoBinder.setCallPhotoImage(getActivity(), tertiaryCallPhoto, photo, mediaHeld);
                break;
        }
    }

    /**
     * Asynchronous loads return a state key, and findCallIndex maps it to a sorted position.
     * Nothing is drawn when isBackEnabled is false or no slot has that state.
     */
    void applyCallPhoto(Bitmap photo, int state) {
        if(!isBackEnabled()) return;
        int call = this.findCallIndex(state);
        setCallPhoto(call, photo);
    }

    /**
     * Queues a CallHoldRunnable for the call on the handler instead of working inline, so the work
     * runs later on the handler's thread.
     */
    public void postCallUpdate(final ISipCallInfo callInfo) {
        handler.post(new CallHoldRunnable(this, callInfo));
    }

    /**
     * Both listeners are built when the fragment is constructed and handed to asynchronous
     * loaders. Results come back with the index or id given at request time.
     */
    ContactLookupListener photoLoadListener = new InCallCallbackListener(this);
    PhotoLoadListener urlPhotoListener = new InCallPhotoCallback(this);

    View.OnClickListener muteClickListener = new InCallRecordClickListener(this);
    View.OnClickListener holdClickListener = new InCallBackClickListener(this);
    View.OnClickListener photoClickListener = new RightMenuClickListener(this);

    /**
     * 加载头像
     * @param info 联系人信息
     * @param callIndex 通话位置
     */
    void loadUrlPhoto(AlertInfo info, int callIndex) {
        // The photo is requested square at photoSize and keyed by callIndex, which
        // urlPhotoListener receives back.
        if(!isBackEnabled() || info == null) return;
        AppDataCleaner.loadPhoto(info.id, photoSize, photoSize, callIndex, urlPhotoListener);
    }



    /**
     * Showing the fragment resets the transfer mode to DEFAULT and refreshes the volume bar.
     * Hiding it closes popups through releaseManagers.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            callService.setCallMode(CallTransferMode.DEFAULT, null);
            volumeController.refresh2();
        } else {
            releaseManagers();
        }
    }

    // 按键盘部分
    void updateKeypadState(boolean keypad, boolean delayed) {
        // Showing anchors the keypad popup to keypadButton for currentCallId, so updateCallInfo
        // must have set that id first. In either case the highlight strip and action bar are
        // refreshed afterwards.
        if(keypad) {
            keypadController.show(keypadButton, currentCallId, new PopupDismissListener(this));
        }
        else {
            keypadController.dismiss();
        }
        callService.updateHighlightStripVisibility();
        callService.updateActionBar();
    }

    View.OnClickListener callItemClickListener = new CallPhotoClickListener(this);


    /**
     * For a group slot, the first member call, fetched by id, stands for the whole group. If that
     * lookup throws, the slot's own call is used. isCallMediaHeld does the actual held test.
     */
    boolean isCallHeld(CallSlot slot) {
        ISipCallInfo info = slot.call;
        if (slot.callerInfo != null) {
            try {
                int id = slot.callerInfo.getGroupCallAt(0);
                info = this.callService.getSipManager().getCallInfoById(id);
            } catch (Exception e) {
            }
        }
        return this.isCallMediaHeld(info);
    }


    // 更新“详情”面板
    void updateCallStats() {
        /*获取当前编码*/
        String codec = callService.getSipManager().getCallCodec(currentCallId);

        // Rebuilds the debug text from scratch by clearing callInfoBuilder first. A null jitter or
        // RTCP result just leaves out that section, while a null codec prints as the text null.
        SipStatus jitterStats = callService.getSipManager().getCallJbufStateInfo(currentCallId);
        CallRtcpState rtcpStats = callService.getSipManager().getCallRtcpStateInfo(currentCallId);

        callInfoBuilder.setLength(0);
        callInfoBuilder.append("Codec: " + codec + "\n\n");

        if(null != jitterStats) {
            callInfoBuilder.append("Jitter buffer:\n");
            callInfoBuilder.append("    Frame size: " + jitterStats.frameSize + "\n");
            callInfoBuilder.append("    Size: " + jitterStats.size + "\n\n");

            callInfoBuilder.append("    Prefetch: " + jitterStats.prefetch + "\n");
            callInfoBuilder.append("    Min prefetch: " + jitterStats.minPrefetch + "\n");
            callInfoBuilder.append("    Max prefetch: " + jitterStats.maxPrefetch + "\n\n");

            callInfoBuilder.append("    Avg delay (ms): " + jitterStats.avgDelay + "\n");
            callInfoBuilder.append("    Min delay (ms): " + jitterStats.minDelay + "\n");
            callInfoBuilder.append("    Max delay (ms): " + jitterStats.maxDelay + "\n");
            callInfoBuilder.append("    Dev delay (ms): " + jitterStats.devDelay + "\n\n");

            callInfoBuilder.append("    Burst: " + jitterStats.burst + "\n");
            callInfoBuilder.append("    Avg burst: " + jitterStats.avgBurst + "\n\n");

            callInfoBuilder.append("    Lost: " + jitterStats.lost + "\n");
            callInfoBuilder.append("    Discard: " + jitterStats.discard + "\n");
            callInfoBuilder.append("    Empty: " + jitterStats.empty + "\n");
        }

        if(null != rtcpStats) {
            // Each RTT field is divided by 1000 into a float before printing, so a raw 45000 shows
            // as 45.0 in the ms row.
            float minRtt = rtcpStats.minRtt / 1000.0f;
            float meanRtt = rtcpStats.meanRtt / 1000.0f;
            float maxRtt = rtcpStats.maxRtt / 1000.0f;
            float lastRtt = rtcpStats.lastRtt / 1000.0f;

            callInfoBuilder.append("\n");
            callInfoBuilder.append("RTT(ms):\n");
            callInfoBuilder.append("    min/mean/max/last\n");
            callInfoBuilder.append("    " + minRtt + "/" + meanRtt + "/" + maxRtt + "/" + lastRtt + "\n");
        }

        callInfoText.setText(callInfoBuilder.toString());
    }

    // 更新外放按钮
    void updateSpeakerButton() {
            // There are four cases. With no Bluetooth headset, the speaker drawable tracks the
            // speakerphone. With a headset and a call state of 4 or less, speakerphone on shows
            // the speaker drawable, otherwise the Bluetooth drawable checked. Above 4, SCO on
            // shows Bluetooth, otherwise the speaker drawable. The Bluetooth branches leave the
            // icon's selected flag unchanged.
            if(!callService.isBluetoothHeadsetConnected()) {
                speakerIcon.setImageResource(ThemeAttrs.getAttrResourceId(this.getActivity(), R.attr.incallSpeakerDrawable));
                speakerIcon.setSelected(callService.getAudioManager().isSpeakerphoneOn());
                speakerButton.setChecked(callService.getAudioManager().isSpeakerphoneOn());
            }
            else if(getCallState() <= 4) {
                if(callService.getAudioManager().isSpeakerphoneOn()) {
                    speakerIcon.setImageResource(ThemeAttrs.getAttrResourceId(this.getActivity(), R.attr.incallSpeakerDrawable));
                    speakerIcon.setSelected(callService.getAudioManager().isSpeakerphoneOn());
                    speakerButton.setChecked(callService.getAudioManager().isSpeakerphoneOn());
                }
                else {
                    speakerIcon.setImageResource(ThemeAttrs.getAttrResourceId(this.getActivity(), R.attr.incallBluetoothDrawable));
                    speakerButton.setChecked(true);
                }
            }
            else if(callService.getAudioManager().isBluetoothScoOn()) {
                speakerIcon.setImageResource(ThemeAttrs.getAttrResourceId(this.getActivity(), R.attr.incallBluetoothDrawable));
                speakerButton.setChecked(true);
            }
            else {
                speakerIcon.setImageResource(ThemeAttrs.getAttrResourceId(this.getActivity(), R.attr.incallSpeakerDrawable));
                speakerIcon.setSelected(callService.getAudioManager().isSpeakerphoneOn());
                speakerButton.setChecked(callService.getAudioManager().isSpeakerphoneOn());
            }

    }



    /**
     * Rebuilds callItems from every call SipManager reports, and a missing manager counts as zero
     * calls. A null call, or one whose isEncrypted returns true, is skipped. A failed read of the
     * group or connect time skips only that call.
     */
    void refreshCallList() {
        callItems.clear();
        SipManager phoneState = callService.getSipManager();
        int callNum = phoneState == null ? 0 : phoneState.getCallCount();

        for(int i = 0; i < callNum; i++) {
            ISipCallInfo call = phoneState.getCallInfo(i);
            boolean isDisconnecting = false;
            try {
                isDisconnecting = call.isEncrypted();
            }
            catch (Exception rex) {
                Log.e(TAG, "check isDisconnecting fail!");
            }
            if(call != null && !isDisconnecting) {
                ISipCallGroupInfo info;
                long connectTime;
                try {
                    info = call.getCallGroup();
                    connectTime = call.getConnectTime();
                } catch(Exception e) {
                    continue;
                }
                if(null == info) {
                    CallSlot slot = new CallSlot(this);
                    slot.call = call;
                    slot.timestamp = connectTime;
                    if(isCallActive(slot)) {
                        // Only ungrouped, active calls have their elapsed-realtime start recorded,
                        // keyed by slot state. A later refresh of the same key overwrites the
                        // earlier value.
                        callStartTimes.put(slot.getState(), SystemClock.elapsedRealtime()); //系统启动以来经过的毫秒数
                    }
                    callItems.add(slot);
                    continue;
                }
                // Members of one group fold into one slot, found by group id. The slot keeps the
                // earliest non-zero connect time: members with 0, 5000 and 3000 give 0, then 5000
                // replacing the 0, then 3000.
                CallSlot slot = findCallItem(info);
                if(null == slot) {
                    slot = new CallSlot(this);
                    slot.callerInfo = info;
                    callItems.add(slot);
                }
                if(0 == slot.timestamp || 0 != connectTime && connectTime < slot.timestamp) {
                    slot.timestamp = connectTime;
                }
            }
        }

        // 排序
        sortedCallItems = (ArrayList<CallSlot>) callItems.clone();
        Collections.sort(sortedCallItems);

        Log.d(TAG, "Print mSortedCallItems");
        logCallItems(sortedCallItems);

        updateConferenceVisibility();
        updateCallViews();
    }


    /**
     * Draws the presence photo for that sorted position. The index must be within sortedCallItems.
     */
    void updateCallAvatar(int callId) {
        CallSlot slot = sortedCallItems.get(callId);
        setCallPhoto(callId, CallPresenceHelper.getPresencePhoto(callService.getSipManager(), slot.callerInfo, slot.call));
    }

    /**
     * 根据通话刷新界面
     * @param call 当前通话
     */
    void updateCallInfo(ISipCallInfo call) {
        // Main refresh for a call change. currentCallId is cleared to -1 first, so a null call
        // leaves it at -1. A RemoteException during the reads keeps whatever was read up to that
        // point, and state stays 0 if the failure comes before getDuration.
        this.currentCall = call;
        currentCallId = -1;

        String phoneNumber = "";
        int state = 0;
        ISipCallGroupInfo info = null;
        AudioCallOptions options = null;

        if (currentCall != null) //获取此次电话信息
        {
            try
            {
                currentCallId = currentCall.getCallId();
                phoneNumber = currentCall.getRemoteUri();

                state = currentCall.getDuration(); //获取电话状态
                info = currentCall.getCallGroup();
                options = currentCall.getMediaInfo();
            }
            catch (RemoteException e)
            {
            }
        }

        callInfoText.setText(""); //设置测试信息栏

        if(null == info) {
            // Clears the position for state 0 using the sorted list from the previous refresh,
            // because refreshCallList runs only later in this method.
            applyCallPhoto(null, 0); //先清空头像
            String sipUser = CallPresenceHelper.extractSipUser(phoneNumber);
            CachedPresence presence = CallPresenceHelper.getCachedPresence(sipUser);

            // Without cached presence, the contact lookup result arrives through photoLoadListener
            // with the call id, which findCallIndex matches. With presence, a cached bitmap is
            // bound at once, and otherwise it is loaded from the presence URL.
            if (presence == null || presence.presence == null) {
                AppDataCleaner.lookupContact(sipUser, currentCallId, photoLoadListener);
            } else {
                BitmapHolder entry = CallPresenceHelper.getPhotoEntry(presence.presence.id);
                if (entry != null && entry.bitmap != null) {
                    ContactPhotoBinder.setCallPhotoImage(getActivity(), primaryCallPhoto, entry.bitmap, isCallMediaHeld(currentCall));
                } else {
                    loadUrlPhoto(presence.presence, currentCallId);
                }
            }


        } else {
            // For a group, each member's photo is requested with its member index ii as the key,
            // and any failure stops the loop for the remaining members. Unlike the single-call
            // branch, a cached presence goes straight to loadUrlPhoto.
            try {
                int groupSize = info.getGroupSize();
                for(int ii = 0; ii < groupSize; ii++) {
                    applyCallPhoto(null, ii);
                    phoneNumber = callService.getSipManager().getCallInfoById(info.getGroupCallAt(ii)).getRemoteUri();
                    String sipUser = CallPresenceHelper.extractSipUser(phoneNumber);
                    CachedPresence presence = CallPresenceHelper.getCachedPresence(sipUser);
                    if(presence == null) { //如果没有该联系人Presence信息
                        AppDataCleaner.lookupContact(sipUser, ii, photoLoadListener);
                    } else {
                        loadUrlPhoto(presence.presence, ii);
                    }
                }
            } catch(Exception ignored) {}
        }

        refreshCallList();
        // The controls are set per state. State 5 enables the action buttons and allows transfer
        // only for an ungrouped call. State 3 shows the controls but disables them. Any other
        // state hides volume, speaker and mute. The conference enabling set in these branches is
        // replaced after them.
        if(5 == state) {
            volumeLayout.setVisibility(View.VISIBLE);
            speakerButton.setVisibility(View.VISIBLE);
            speakerButton.setVisibility(View.VISIBLE);
            updateSpeakerButton();
            muteButton.setVisibility(View.VISIBLE);
            keypadButton.setVisibility(View.VISIBLE);
            conferenceButton.setVisibility(View.VISIBLE);
            setTransferEnabled(null == info);
            setConferenceEnabled(false);
            setActionButtonsEnabled(true);


            // The media type decides the rest. None keeps transfer and conference visible. Type 1
            // hides them and opens the transfer confirmation for this call. Type 2 calls
            // unholdCallAndAttendedMerge with the target and this call when the target is held.
            // Type 3 schedules transferTimeoutRunnable. Other types are logged and handled like
            // none.
            if(null == options) {
                transferButton.setVisibility(View.VISIBLE);
                conferenceButton.setVisibility(View.VISIBLE);
                setEndCallVisible(true);
                if(null != info) {
                    conferenceButton.setVisibility(View.VISIBLE);
                }
                else if(callService.getSipManager().getCallCount() > 1) {
                    conferenceButton.setVisibility(View.VISIBLE);
                }
            }
            else if(1 == options.type) {
                transferButton.setVisibility(View.INVISIBLE);
                conferenceButton.setVisibility(View.INVISIBLE);
                setEndCallVisible(true);
                if(conferenceController != null) {
                    conferenceController.showTransferConfirm(currentCallId, currentCall);
                }
            }
            else if(2 == options.type) {
                conferenceButton.setVisibility(View.VISIBLE);
                if(isCallMediaHeld(callService.getSipManager().getCallInfoById(options.targetCallId))) {
                    callService.getSipManager().unholdCallAndAttendedMerge(options.targetCallId, currentCallId);
                }
            }
            else if(3 == options.type) {
                transferButton.setVisibility(View.VISIBLE);
                conferenceButton.setVisibility(View.VISIBLE);


                setEndCallVisible(true);
                // Removing first keeps only one pending run, so repeated updates push it 800 ms
                // past the latest one instead of queuing several.
                handler.removeCallbacks(transferTimeoutRunnable);
                handler.postDelayed(transferTimeoutRunnable, 800);
            } else {
                Log.d(TAG, "call-tag type " + options.type + " is unsupported");
                transferButton.setVisibility(View.VISIBLE);
                conferenceButton.setVisibility(View.VISIBLE);
                setEndCallVisible(true);
            }
        }
        else if(3 == state) {
            volumeLayout.setVisibility(View.VISIBLE);
            speakerButton.setVisibility(View.VISIBLE);
            speakerButton.setVisibility(View.VISIBLE);
            updateSpeakerButton();
            muteButton.setVisibility(View.VISIBLE);
            keypadButton.setVisibility(View.VISIBLE);
            transferButton.setVisibility(View.VISIBLE);
            conferenceButton.setVisibility(View.VISIBLE);
            setEndCallVisible(true);
            setTransferEnabled(false);
            setConferenceEnabled(false);
            setActionButtonsEnabled(false);
        }
        else {
            volumeLayout.setVisibility(View.INVISIBLE);
            speakerButton.setVisibility(View.INVISIBLE);
            muteButton.setVisibility(View.INVISIBLE);
            keypadButton.setVisibility(View.VISIBLE);
            transferButton.setVisibility(View.VISIBLE);
            conferenceButton.setVisibility(View.VISIBLE);
            setEndCallVisible(true);
            setTransferEnabled(false);
            setActionButtonsEnabled(false);
        }
        // Runs for every state. The mute check and icon follow SipManager for currentCallId, and
        // conference is enabled when there are several calls or this call is grouped. The keypad
        // and debug panel are closed and the keypad is reset.
        muteButton.setChecked(callService.getSipManager().isMute(currentCallId));
        setMuteSelected(muteButton.isChecked());
        callService.updateHighlightStripVisibility();
        callService.updateActionBar();
        blfStatusIcon.setVisibility(callService.isBlfFeatureEnabled() ? View.VISIBLE : View.GONE);
        setConferenceEnabled(callService.getSipManager().getCallCount() > 1 || info != null);
        keypadButton.setChecked(false);
        callInfoText.setVisibility(View.GONE);
        updateKeypadState(false, false);
        dtmfKeypad.reset();
    }


    /**
     * Uses the same group rule as isCallHeld: the first member call stands for a group slot.
     */
    boolean isCallActive(CallSlot slot) {
        ISipCallInfo call = slot.call;
        if(slot.callerInfo != null) {
            try {
                int id = slot.callerInfo.getGroupCallAt(0);
                call = this.callService.getSipManager().getCallInfoById(id);
            } catch(Exception ignored) {}
        }

        // Media status 1 is active. It is the default, so a missing call or a call whose direction
        // is not 1 is reported as active. A failed read sets 4, which reports not active.
        int mediaStatus = 1;
        try {
            if(call != null && 1 == call.getDirection()) {
                mediaStatus = call.getCallStateFor(0);
            }
        } catch(Exception e) {
            Log.d(TAG, "isHolding(" + call + ") fail: " + e);
            mediaStatus = 4;
        }

        return 1 == mediaStatus;
    }



    /**
     * The header shows only when ImmersiveModeUtil reports immersive mode as enabled.
     */
    @Override
    public boolean isHeaderVisible() {
        return ImmersiveModeUtil.isImmersiveEnabled(getActivity());
    }

    /**
     * 显示通话人姓名
     * @param call 通话位置（0-2）
     */
    void updateCallLabels(int call) {
        // Only position 0 has a number line. It is visible when isNameChanged returns true, as
        // stored in nameSame, and its top padding follows the font scale. For positions above 2 a
        // name is computed but not shown.
        CallSlot slot = sortedCallItems.get(call);
        String phoneName = CallPresenceHelper.getPrimaryNameDisplay(callService.getSipManager(), slot.callerInfo, slot.call, callService.isPAssertedInfoShown());

        switch (call) {
            case 0:
                primaryCallName.setText(phoneName);
                String phoneNumber = CallPresenceHelper.getDisplayName(callService.getSipManager(), slot.callerInfo, slot.call);
                primaryCallNumber.setText(phoneNumber);
                boolean nameSame = CallPresenceHelper.isNameChanged(callService.getSipManager(), slot.callerInfo, slot.call);
                primaryCallNumber.setVisibility(nameSame ? View.VISIBLE : View.GONE);
                updateNumberPadding();
                break;
            case 1:
                secondaryCallName.setText(phoneName);
                break;
            case 2:
                tertiaryCallName.setText(phoneName);
                break;
        }
    }


    /**
     * Held means media status 2 or 0, as read by getCallStateFor(0). A null call or a failed read
     * leaves the status at 1, so the result is false. As a side effect, error code 101 with status
     * 2 or 0, or 102 with any other status, sets the call's flags to 100.
     */
    boolean isCallMediaHeld(ISipCallInfo call) {
        boolean hold = true;
        int mediaStatus = 1;

        try {
            if(call != null) {
                mediaStatus = call.getCallStateFor(0);
            }

            Log.d(TAG, "callInfo.getHold() " + call.getErrorCode() + " mediaStatus: " + mediaStatus);

            // 保持/恢复状态与媒体状态不一致时，复位为空闲
            if(101 == call.getErrorCode() && (2 == mediaStatus || 0 == mediaStatus)
                    || 102 == call.getErrorCode() && (
                    mediaStatus != 2 && mediaStatus != 0)) {
                Log.d(TAG, "setHold (SipCall.STATE_HOLD_IDLE)");
                call.setCallFlags(100);
            }
        }
        catch (Exception e) {
            Log.d(TAG, "isHolding(" + call + ") fail: " + e);
        }


        if(mediaStatus != 2 && mediaStatus != 0) {
            hold = false;
        }
        return hold;
    }

    /**
     * Scans the sorted list for the first slot with that state. It returns -1 when none matches,
     * and setCallPhoto ignores that value.
     */
    int findCallIndex(int state) {
        int callIndex = -1;

        for(int i = 0; i < sortedCallItems.size(); i++) {
            if(state == sortedCallItems.get(i).getState()) {
                callIndex = i;
                break;
            }
        }

        return callIndex;
    }


    // 三击后显示或隐藏调试信息
    void onInfoTapped(boolean isDebug) {
        // Drops the oldest tap and records the current one. The toggle fires when the oldest of
        // the last three is within 500 ms: taps at 1000, 1200 and 1400 give 1000 >= 900. Clearing
        // the array afterwards stops a fourth quick tap from firing again.
        System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
        tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();

        if (tapTimes[0] >= (SystemClock.uptimeMillis() - 500))
        {
            callInfoText.setVisibility(isDebug ? View.VISIBLE : View.GONE);
            tapTimes = new long[3];
        }
    }

    /**
     * The argument is compared with the transfer dialog's index, and the dialog is closed only
     * when they match.
     */
    public void onCallDisconnected(int state) {
        Log.d(TAG, "handleCallDisconnected() with callId " + state);
        if(state == conferenceController.getCallIndex()) {
            conferenceController.dismissDialog();
        }
    }

    /**
     * Stores the flag and re-evaluates the speaker button right away.
     */
    public void setAnswering(boolean answering) {
        this.answering = answering;
        updateSpeakerButton();
    }

    public void setSpeakerButtonHidden(boolean hidden) {
        speakerButton.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }


    /**
     * Uses GONE rather than INVISIBLE, so the end-call area gives up its space when hidden.
     */
    void setEndCallVisible(boolean show) {
        endCallLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void setMuteSelected(boolean mute) {
        muteIcon.setSelected(mute);
    }

    /**
     * Contacts, hold, new call and keypad always change together, and disabled buttons get icons
     * at half alpha.
     */
    void setActionButtonsEnabled(boolean enabled) {
        contactsButton.setEnabled(enabled);
        holdButton.setEnabled(enabled);
        newCallButton.setEnabled(enabled);
        keypadButton.setEnabled(enabled);
        contactsIcon.setAlpha(enabled ? 1.0f : 0.5f);
        holdIcon.setAlpha(enabled ? 1.0f : 0.5f);
        newCallIcon.setAlpha(enabled ? 1.0f : 0.5f);
        keypadIcon.setAlpha(enabled ? 1.0f : 0.5f);
    }

    void setTransferEnabled(boolean enabled) {
        transferButton.setEnabled(enabled);
        transferIcon.setAlpha(enabled ? 1.0f : 0.5f);
    }

    /**
     * Posts refreshRunnable instead of running it, so it runs after onResume returns. It also
     * starts the keypad, which onPause stops.
     */
    @Override
    public void onResume() {
        super.onResume();
        handler.post(refreshRunnable);
        volumeController.refresh2();
        dtmfKeypad.start();
    }

    /**
     * updateCallInfo often calls this twice, and the last call, after the state branches, decides
     * the result.
     */
    void setConferenceEnabled(boolean enabled) {
        conferenceButton.setEnabled(enabled);
        conferenceIcon.setAlpha(enabled ? 1.0f : 0.5f);
    }

    /**
     * Stops the keypad before the superclass pause, mirroring the start in onResume.
     */
    @Override
    public void onPause() {
        dtmfKeypad.stop();
        super.onPause();
    }
}
