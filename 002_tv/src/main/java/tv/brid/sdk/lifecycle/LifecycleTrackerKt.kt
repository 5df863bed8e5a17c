/*
 * Holds the single shared list of resumables that LifecycleTracker walks on pause and resume.
 */
@file:JvmName("LifecycleTrackerKt")

package tv.brid.sdk.lifecycle

internal val resumablesSet = ResumableLinkedList()
