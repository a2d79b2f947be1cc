/*
 * Empty final class in the resources package; it declares no members.
 */
package com.alvavia.resources;

public final class UiResources {
}
