/*
 * Shows one modal prompt at a time over the activity that ActivityTracker reports, with a button
 * that opens a store page or link and a button that may end the process. show runs its guards in
 * order: the tracker's enabled flag, the cancelled flag, a destroyed activity, then any dialog
 * still showing. openLink picks the target: the given package's market page first, then the URL
 * through an intent, then the market page of the package PrivacyUtils returns. Cancelling a prompt
 * that does not force exit sets cancelled, and every later call to show then returns at once.
 */
package billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDialog;

import com.appsflyer.AppRuntime;

import ads.tracking.ActivityTracker;

import ads.util.XorCodec;

import app.util2.AppHelper;
import app.util2.PrivacyUtils;

public class DialogManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share the showing and cancelled state.
     */
    private static final DialogManager instance = new DialogManager();
    /**
     * Last platform dialog built by show, kept only so a later call can see whether it is still on
     * screen.
     */
    private Dialog dialog = null;

    private AppCompatDialog compatDialog = null;

    /**
     * Set when the user cancels a prompt that does not force exit; nothing in this class resets
     * it, so later prompts are suppressed for the life of the process.
     */
    private boolean cancelled = false;

    public static DialogManager getInstance() {
        return instance;
    }

    private DialogManager() {}

    private void openLink(Activity context, String packageName, String url){
        try {
            // A package name wins over a URL; when both are empty the fallback package is used,
            // and each market-page call passes the custom user id from TrackerFacade.
            if (!TextUtils.isEmpty(packageName)){
                AppHelper.openMarketPage(context, packageName, TrackerFacade.getInstance().getCustomUserId());
            } else if (!TextUtils.isEmpty(url)) {
                context.startActivity(new Intent(XorCodec.xorToString(new byte[]{}, ""), Uri.parse(url)));
            } else {
                AppHelper.openMarketPage(context, PrivacyUtils.getMarketPackageName(AppRuntime.getContext()),
                        TrackerFacade.getInstance().getCustomUserId());
            }

        } catch (Exception e){
            // Any failure to launch, such as no activity able to handle the intent, is printed and
            // swallowed so a button tap never crashes the app.
            e.printStackTrace();
        }
    }

    /**
     * Returns without showing anything when any guard fails; a call made while a prompt is visible
     * is dropped, not queued.
     */
    public void show(String msg, boolean isForceExit, String packageName, String url) {
        if(!ActivityTracker.getInstance().enabled) return;
        if(cancelled) return;
        // A null or empty message is replaced by a fixed text so the dialog is never blank.
        if (TextUtils.isEmpty(msg)){
            msg = XorCodec.xorToString(new byte[]{}, "");
        }
        Activity context = ActivityTracker.getInstance().getActivity();
        if(context != null){
            // A destroyed activity can no longer host a window, so showing on it would fail.
            if (context.isDestroyed()) return;
            if (context instanceof Activity) {
                // Only one prompt may be visible; both stored dialogs are checked because show can
                // fill either field.
                if (dialog != null && dialog.isShowing()) return;
                if (compatDialog != null && compatDialog.isShowing()) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(msg);
                builder.setPositiveButton(
                        XorCodec.xorToString(new byte[]{}, ""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Uses the activity captured when show ran, not whichever one is
                                // current at tap time.
                                openLink(context, packageName, url);
                            }
                        }
                );
                builder.setNeutralButton(
                        XorCodec.xorToString(new byte[]{}, ""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Without force exit this button only dismisses the dialog, and
                                // the prompt may be shown again by a later call.
                                if (isForceExit) {
                                    System.exit(0);
                                }
                            }
                        }
                );
                // Runs on back press or outside touch, not on button taps, since AlertDialog
                // buttons dismiss rather than cancel.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (isForceExit) {
                            System.exit(0);
                        } else {
                            cancelled = true;
                        }
                    }
                });
                // Stored before show so the isShowing check above blocks overlapping calls.
                dialog = builder.create();
                dialog.show();
            } else {
                androidx.appcompat.app.AlertDialog.Builder builder =
                        new androidx.appcompat.app.AlertDialog.Builder(context);
                builder.setMessage(msg);
                builder.setPositiveButton(
                        XorCodec.xorToString(new byte[]{}, ""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                openLink(context, packageName, url);
                            }
                        }
                );
                builder.setNeutralButton(
                        XorCodec.xorToString(new byte[]{}, ""),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (isForceExit) {
                                    System.exit(0);
                                }
                            }
                        }
                );
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (isForceExit) {
                            System.exit(0);
                        } else {
                            cancelled = true;
                        }
                    }
                });
                // Stored in compatDialog, which the second isShowing check reads.
                compatDialog = builder.create();
                compatDialog.show();
            }




        }
    }
}
