/*
 * Stand-in for Play Games services: the dialog shown for an error without a resolution.
 */
package com.google.android.gms.common;

public class ErrorDialogFragment extends android.app.DialogFragment {
}
