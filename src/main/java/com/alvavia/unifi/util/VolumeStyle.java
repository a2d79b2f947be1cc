/*
 * Widget layouts VolumeControl can wire up: a horizontal seek bar, a vertical seek bar, or a
 * button.
 */
package com.alvavia.unifi.util;

enum VolumeStyle
{
    SEEK_BAR, VERTICAL_SEEK_BAR, BUTTON
}
