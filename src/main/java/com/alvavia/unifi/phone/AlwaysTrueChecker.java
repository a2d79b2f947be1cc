package com.alvavia.unifi.phone;

class AlwaysTrueChecker extends b.a.a.i {
    final MainActivity activity;

    AlwaysTrueChecker(MainActivity mainActivity) {
        activity = mainActivity;
    }

    /**
     * This always returns true, whatever the state.
     */
    public boolean a() {
        return true;
    }
}
