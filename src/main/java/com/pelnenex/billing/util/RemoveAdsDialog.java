/*
 * Dialog fragment that offers the remove_ads purchase with positive, negative and neutral buttons.
 * configure must be called before the dialog is shown, since onCreateDialog builds it from those
 * fields. For non-premium users, creating the dialog also starts billing setup using the helper
 * held by the host activity. The positive button launches the purchase, while the other buttons
 * and cancellation are forwarded to the caller's DialogCallback.
 */
package com.pelnenex.billing.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.application.AppStateFlags;
import com.net.monitos.NetworkGraphActivity;

public class RemoveAdsDialog extends DialogFragment implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

    private final String tag = RemoveAdsDialog.class.getName();
    private DialogCallback callback;
    private String title, message, positiveText, negativeText, neutralText;
    private FragmentActivity activity;
    private InAppBillingManager purchaseManager;
    private int titleResId;
    private IabHelper billingHelper;

    public interface DialogCallback {
        void onCancelled();

        void onNegativeClick();

        void onNeutralClick();
    }

    public void configure(int titleResId, String title, String message, String positiveText, String negativeText, String neutralText, DialogCallback callback) {
        this.titleResId = titleResId;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.neutralText = neutralText;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the configured texts, callback and billing manager across
        // configuration changes, and the dialog cannot be dismissed by back press or outside
        // touch.
        setRetainInstance(true);
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = getActivity();

        if (!AppStateFlags.isPremium()) {
            // The host must be a NetworkGraphActivity, or this cast throws.
            billingHelper = ((NetworkGraphActivity) getActivity()).billingHelper;
            purchaseManager = new InAppBillingManager(activity, billingHelper);
            // Setup finishes asynchronously, so a quick tap on the positive button can still meet
            // the billing manager's wait message.
            purchaseManager.startSetup();
        }


        /**
         * Instantiate a new AlertDialog.Builder for this dialog.
         */

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        /**
         * Dialog title.
         */
        if (titleResId != 0) {
            builder.setTitle(titleResId);
        }
        builder.setTitle(title);

        /**
         * Dialog message.
         */
        builder.setMessage(message);

        /**
         * Positive, negative and neutral buttons with click listeners.
         */
        builder.setPositiveButton(positiveText, this);
        builder.setNegativeButton(negativeText, this);
        builder.setNeutralButton(neutralText, this);
        builder.setOnCancelListener(this);

        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            callback.onCancelled();

        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // 10001 is the request code handed to the billing purchase flow.
            case DialogInterface.BUTTON_POSITIVE:
                /*
                 * Launch purchase flow
                 */

                purchaseManager.launchPurchaseFlow(10001);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                // These two buttons are handled entirely by the callback passed to configure.
                callback.onNeutralClick();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                callback.onNegativeClick();
                break;
            default:
                break;
        }
    }

    @Override
	public void onDestroyView() {
		Dialog d = getDialog();
		// Clear the dismiss message of the retained dialog before its view goes away
		if ((d != null) && getShowsDialog()) {
			d.setDismissMessage(null);
		}

		super.onDestroyView();
	}

}
