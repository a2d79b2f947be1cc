/*
 * Tests self-contained widgets on a themed Activity with native graphics, so that drawn pixels can
 * be read back. Keypad and popup tests click views found by walking the inflated layouts, then
 * check what the listeners received. Drawable tests draw into bitmaps and sample single pixels.
 * Font tests build each U text class by reflection and compare its typeface with FontCache. The
 * popup controllers run against a proxy CallController that logs calls and keeps a do-not-disturb
 * flag.
 */
package com.alvavia.unifi.phone.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvavia.sip.ISipCallInfo;
import com.alvavia.sip.SipManager;
import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.phone.CallTransferMode;
import com.alvavia.unifi.phone.dragdrop.ContactEntry;
import com.alvavia.unifi.phone.dragdrop.DragSortRowView;
import com.alvavia.unifi.phone.popup.ActionItem;
import com.alvavia.unifi.phone.popup.ActionMenu;
import com.alvavia.unifi.phone.popup.BlfInfoController;
import com.alvavia.unifi.phone.popup.CallMuteController;
import com.alvavia.unifi.phone.popup.HighlightController;
import com.alvavia.unifi.util.ContactPhotoBinder;
import com.alvavia.unifi.util.FontCache;
import com.alvavia.uvp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import U.AvatarSpec;
import U.RoundedDrawable;

/** The UI parts that work on their own: keypad, the drag list's refusal of other drags, popup menu, drawables, fonts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UiPartsTest {

    private Activity activity;

    @Before
    public void setUp() {
        // setup carries the activity through to resumed, and AppTheme is then set before any test
        // constructs or inflates views with this context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
    }

    /**
     * Child 0 is the digits display and is skipped. Each later child is a row of TextView keys,
     * matched on label text, and a label found nowhere fails the test with an AssertionError.
     */
    private static TextView key(ViewGroup keypad, String label) {
        for (int r = 1; r < keypad.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) keypad.getChildAt(r);
            for (int k = 0; k < row.getChildCount(); k++) {
                TextView key = (TextView) row.getChildAt(k);
                if (label.contentEquals(key.getText())) {
                    return key;
                }
            }
        }
        throw new AssertionError("no key " + label);
    }

    @Test
    public void dtmfKeypadReportsEachKeyPressed() {
        View popup = LayoutInflater.from(activity).inflate(R.layout.popup_dtmf_keypad, null);
        DTMFKeypadView keypad = (DTMFKeypadView) popup.findViewById(R.id.dtmf_keypad);
        List<Integer> sent = new ArrayList<>();
        // The listener receives each key's KeyEvent code, collected in press order.
        keypad.setListener(sent::add);
        keypad.start();
        for (String label : new String[] {"5", "*", "#", "0"}) {
            key(keypad, label).performClick();
        }
        keypad.stop();
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_STAR, KeyEvent.KEYCODE_POUND, KeyEvent.KEYCODE_0), sent);
        // Child 0 echoes the pressed labels as one string, and reset empties it.
        TextView digits = (TextView) keypad.getChildAt(0);
        assertEquals("5*#0", digits.getText().toString());
        keypad.reset();
        assertEquals("", digits.getText().toString());
    }

    /** The list takes only its own rows' drags: one of another kind finds a row but is refused. */
    @Test
    public void aDragOfAnotherKindIsRefused() {
        ContactEntry entry = new ContactEntry();
        entry.contactId = 11;
        // Every row is a bare DragSortRowView 100 px high, so the single row spans y 0 to 100 and
        // a drag at y 50 lands on it.
        ItemListAdapter adapter = new ItemListAdapter(activity, null) {
            public View getView(int position, View convertView, ViewGroup parent) {
                DragSortRowView row = new DragSortRowView(activity, null);
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return row;
            }
        };
        adapter.items.add(entry);
        DragSortListView list = new DragSortListView(activity, null);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling lets the list lay out its row before the drag event arrives.
        shadowOf(Looper.getMainLooper()).idle();
        // The drag carries the string "other" rather than one of this list's own rows, so
        // onDragEvent answers false at drag start.
        assertFalse(list.onDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_STARTED, 10, 50, 0, 0, 0, "other",
                null, null, null, null, false)));
    }

    @Test
    public void popupMenuReportsPickedItemAndCloses() {
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        shadowOf(Looper.getMainLooper()).idle();
        ActionMenu menu = new ActionMenu(activity, 1, 2);
        menu.addItem(new ActionItem(0, "Handset"));
        // The second item has id 7, an icon and the extra text 1001, so picking it must report
        // position 1 with id 7.
        menu.addItem(new ActionItem(7, "Office", activity.getDrawable(R.drawable.ic_audio_device_speaker), "1001"));
        int[] picked = {-1, -1};
        menu.setOnItemSelectedListener((m, position, id) -> {
            picked[0] = position;
            picked[1] = id;
        });
        // The colour is set after show, and the red check on the title below shows it still
        // reaches the row already on screen.
        menu.show(anchor, -1);
        menu.setTitleColor(1, Color.RED);

        // Robolectric records the latest shown PopupWindow on the application shadow, which is how
        // the test reaches the menu's views.
        PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        ViewGroup tracks = (ViewGroup) window.getContentView().findViewById(R.id.tracks);
        TextView title = (TextView) tracks.getChildAt(1).findViewById(R.id.tv_title);
        assertEquals("Office", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        // One click reports position and id together and dismisses the window.
        tracks.getChildAt(1).performClick();

        assertEquals(1, picked[0]);
        assertEquals(7, picked[1]);
        assertFalse(window.isShowing());
    }

    @Test
    public void roundedDrawableDrawsACircleWhereItsBoundsAre() {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        RoundedDrawable drawable = new RoundedDrawable(activity.getResources(), photo);
        // A radius of half the 100 px side makes the square photo a circle, so the centre (50,50)
        // is red and the corner point (3,3) stays transparent.
        drawable.setCornerRadius(50);
        Bitmap out = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);

        drawable.setBounds(0, 0, 100, 100);
        drawable.draw(canvas);
        assertEquals(Color.RED, out.getPixel(50, 50));
        assertEquals(0, out.getPixel(3, 3));

        // Moved bounds move the circle.
        out.eraseColor(0);
        // Drawing the same drawable at bounds shifted 100 px right paints around (150,50) and
        // leaves the old centre clear, showing the shape follows setBounds rather than the first
        // draw.
        drawable.setBounds(100, 0, 200, 100);
        drawable.draw(canvas);
        assertEquals(Color.RED, out.getPixel(150, 50));
        assertEquals(0, out.getPixel(50, 50));
    }

    @Test
    public void fontViewsUseTheirAssetFonts() throws Exception {
        // Each pair gives a class name in package U and the asset font file that class must use.
        String[][] views = {
            {"BoldCondensedTextView", "Roboto-BoldCondensed.ttf"}, {"CondensedEditText", "Roboto-Condensed.ttf"},
            {"LightCheckedTextView", "Roboto-Light.ttf"}, {"LightTextView", "Roboto-Light.ttf"},
            {"RegularTextView", "Roboto-Regular.ttf"}, {"RegularCheckableTextView", "Roboto-Regular.ttf"},
            {"ThinTextView", "Roboto-Thin.ttf"}, {"LightEditText", "Lato-Light.ttf"},
            {"LightTextButton", "Lato-Light.ttf"}, {"RegularEditText", "Lato-Regular.ttf"},
            {"RegularTextButton", "Lato-Regular.ttf"},
        };
        for (String[] view : views) {
            // Every class is built through its (Context, AttributeSet) constructor with a null
            // attribute set, as inflation would call it.
            TextView text = (TextView) Class.forName("U." + view[0])
                    .getConstructor(android.content.Context.class, android.util.AttributeSet.class)
                    .newInstance(activity, null);
            assertNotNull(view[1], text.getTypeface());
            // assertSame requires the very Typeface instance FontCache returns for that file, and
            // the class name serves as the failure message.
            assertSame(view[0], FontCache.loadTypeface(activity, view[1]), text.getTypeface());
            // This guards against the asset lookup silently ending in the default typeface.
            assertNotSame(view[0], Typeface.DEFAULT, text.getTypeface());
        }
        // The layouts of the popups and dialogs inflate them too.
        View row = LayoutInflater.from(activity).inflate(R.layout.action_item_vertical, null);
        assertSame(FontCache.loadTypeface(activity, "Roboto-Regular.ttf"),
                ((TextView) row.findViewById(R.id.tv_title)).getTypeface());
        int[] layouts = {R.layout.action_item_horizontal, R.layout.popup_horizontal, R.layout.horiz_separator,
            R.layout.dialog_attended_transfer_confirm, R.layout.dialog_calllog_info, R.layout.dialog_calllog_menu,
            R.layout.dialog_clear_all_call_log_confirm, R.layout.dialog_contact_info, R.layout.dialog_qrcode_info,
            R.layout.item_contact_phone, R.layout.item_dialog_calllog_info_option, R.layout.item_dialog_calllog_menu,
            R.layout.item_sip_profile};
        for (int layout : layouts) {
            // Each layout must inflate against a FrameLayout parent without attaching, which fails
            // if any custom view it names cannot be built.
            assertNotNull(LayoutInflater.from(activity).inflate(layout, new FrameLayout(activity), false));
        }
    }

    @Test
    public void letterTileDrawsTheTileColourInACircle() {
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        android.graphics.drawable.Drawable tile = ContactPhotoBinder.createContactDrawable(activity, AvatarSpec.CIRCLE);
        tile.setBounds(0, 0, 100, 100);
        tile.draw(new Canvas(out));
        // Outside the circle nothing is drawn; inside, below the default photo's figure, the tile colour shows.
        assertEquals(0, out.getPixel(2, 2));
        // On the 100 px tile, (2,2) lies outside the inscribed circle, (50,92) lies inside it near
        // the bottom edge, and the centre (50,50) falls on the white figure.
        assertEquals(activity.getResources().getColor(R.color.letter_tile_default_color), out.getPixel(50, 92));
        assertEquals(Color.WHITE, out.getPixel(50, 50));
    }

    /** Records the calls a popup makes; isDndEnabled answers the last setDndEnabled. */
    private CallController recorder(List<String> calls) {
        // A real SipManager, built with a null second argument, answers getSipManager.
        SipManager sip = new SipManager(activity, null);
        boolean[] dnd = new boolean[1];
        return (CallController) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {CallController.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    // isDndEnabled, getSipManager and getCallForwardUri answer without being
                    // logged. setDndEnabled updates the flag and is also logged, so the highlight
                    // menu sees its own toggle on the next show.
                    if (name.equals("isDndEnabled")) {
                        return dnd[0];
                    }
                    if (name.equals("getSipManager")) {
                        return sip;
                    }
                    if (name.equals("getCallForwardUri")) {
                        return "";
                    }
                    if (name.equals("setDndEnabled")) {
                        dnd[0] = (Boolean) args[0];
                    }
                    calls.add(args == null ? name : name + Arrays.asList(args));
                    return null;
                });
    }

    /**
     * Clicks the row at the given position in the tracks container of the most recently shown
     * popup.
     */
    private void pick(int position) {
        PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ((ViewGroup) window.getContentView().findViewById(R.id.tracks)).getChildAt(position).performClick();
    }

    @Test
    public void popupsActThroughTheCallController() {
        CallLogFilterBar bar = new CallLogFilterBar(activity, null);
        activity.setContentView(bar);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = new ArrayList<>();
        CallController app = recorder(calls);

        HighlightController highlight = new HighlightController(activity, app);
        highlight.show(bar);
        // Position 1 toggles do-not-disturb. The first pick turns it on and shows the highlight,
        // and the second, now seeing isDndEnabled true, turns it off and hides it.
        pick(1);
        highlight.show(bar);
        pick(1);
        assertEquals(Arrays.asList("setDndEnabled[true]", "showDndHighlight", "setDndEnabled[false]", "hideDndHighlight"), calls);

        calls.clear();
        new BlfInfoController(activity, app).showFilters(bar);
        // Picking filter row 1 sends filter value 3, and the bar's text changes to the
        // missed-calls label.
        pick(1);
        assertEquals(Arrays.asList("setRecentsFilter[3]"), calls);
        assertEquals(activity.getString(R.string.action_mainmenu_missed), bar.getText().toString());

        calls.clear();
        ISipCallInfo call = (ISipCallInfo) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {ISipCallInfo.class}, (proxy, method, args) -> null);
        new CallMuteController(activity, app).showTransferMenu(bar, 4, call);
        // Position 0 of the transfer menu selects blind transfer for that call and then opens the
        // add-call tab.
        pick(0);
        assertEquals(Arrays.asList("setCallMode" + Arrays.asList(CallTransferMode.BLIND_TRANSFER, call), "showAddCallTab"), calls);
    }
}
