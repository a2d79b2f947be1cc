package com.alvavia.unifi.phone.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

/**
 * One-shot pre-draw listener that animates the BLF list after a change, using row tops saved
 * before the change. Newly added items, named by itemIds, fade in. Rows that moved slide from
 * their old top to their new one, and all animators play together for the fragment's fadeDuration.
 * The saved tops are cleared afterwards, so each change needs a fresh set saved before layout.
 */
class BlfListPreDrawAnimationListener implements ViewTreeObserver.OnPreDrawListener {
    final BlfListFragment fragment;
    final ViewTreeObserver observer;
    final long[] itemIds;

    BlfListPreDrawAnimationListener(final BlfListFragment fragment, final ViewTreeObserver observer, final long[] itemIds) {
        this.fragment = fragment;
        this.observer = observer;
        this.itemIds = itemIds;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself first makes the animation run for only one frame's layout.
        observer.removeOnPreDrawListener(this);
        int firstVisiblePosition = fragment.listView.getFirstVisiblePosition();
        AnimatorSet animSet = new AnimatorSet();
        ArrayList<Animator> animators = new ArrayList<>();
        for (int i = 0; i < fragment.listView.getChildCount(); i++) {
            View child = fragment.listView.getChildAt(i);
            // Child i sits at adapter position first visible + i, since children hold only the
            // rows on screen.
            int position = firstVisiblePosition + i;
            if (fragment.adapter.isAnimatable(position)) {
                final long itemId = fragment.adapter.getItemId(position);

                if (fragment.containsId(itemIds, itemId)) {
                    // Newly added item fades in
                    animators.add(ObjectAnimator.ofFloat(child, "alpha", 0f, 1f));
                    // Once one new item has started fading in, the loop stops, so children below
                    // it get no slide.
                    break;
                } else {
                    // Existing item slides from its previous position
                    Integer savedTop = (Integer) fragment.savedTops.get(itemId);
                    int newTop = child.getTop();
                    int deltaY = 0;
                    if (savedTop != null && savedTop != newTop) {
                        // For example, a saved top of 120 and a new top of 200 give deltaY -80, so
                        // the row starts 80px higher and slides down to its place.
                        deltaY = savedTop - newTop;
                        animators.add(ObjectAnimator.ofFloat(child, "translationY", deltaY, 0f));
                    }

                    Log.d("BlfListFragment", "Found itemId: " + itemId + " for listview child "
                            + i + " Top: " + newTop + " Delta: " + deltaY);
                }
            }
        }

        if (animators.size() > 0) {
            animSet.setDuration(fragment.fadeDuration).playTogether(animators);
            animSet.start();
        }
        // Clearing here stops stale tops from feeding the next change's animation.
        fragment.savedTops.clear();
        // Returning true lets the frame draw with the animators' starting values.
        return true;
    }
}
