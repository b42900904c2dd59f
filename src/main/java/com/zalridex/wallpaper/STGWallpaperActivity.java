package com.zalridex.wallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.zalridex.apps.celticgarden.R;

/**
 * Base activity for live wallpapers, shown after installation.
 */
public abstract class STGWallpaperActivity extends Activity {

    /**
     * Id passed to showDialog() in onResume and matched in onCreateDialog; it is the only dialog
     * id this activity handles.
     */
    static final int kDialog_Install = 1;

    /**
     * Subclasses supply the configuration; its app name bytes become the dialog title when the app
     * name string resource is missing.
     */
    protected abstract WallpaperConfig getConfig();

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // show the main layout
        setContentView(R.layout.main);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // display the installation dialog
        showDialog(kDialog_Install);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Create the requested dialog on demand.
     *
     * @param id The id of the dialog, as supplied to showDialog().
     *
     * @return Returns a new Dialog instance to be displayed.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        // create the requested dialog
        Dialog dialog = null;
        // Any id other than kDialog_Install falls through and returns null.
        switch (id) {
        case kDialog_Install:

            // Each string below is read from resources first, and falls back to built-in English
            // text if the lookup throws NotFoundException.
            String appName = null;
            try {
                Resources res = getResources();
                appName = res.getString(R.string.kStr_AppName);
            }
            catch (Resources.NotFoundException nfe) {
                appName = new String(getConfig().getAppNameBytes());
            }

            String cont = "Continue";
            try {
                Resources res = getResources();
                cont = res.getString(R.string.kStr_InstallButton_Ok);
            }
            catch (Resources.NotFoundException nfe) {
            }

            String message;
            try {
                Resources res = getResources();
                message = res.getString(R.string.kStr_InstallDirections,
                        appName);
            }
            catch (Resources.NotFoundException nfe) {
                message = "Thank you for installing " + appName + "!\n\n" +
                        "Please select " + appName + " from the following screen to use this wallpaper.";
            }

            String toast_message;
            try {
                Resources res = getResources();
                toast_message = res.getString(R.string.kStr_InstallHelp,
                        appName);
            }
            catch (Resources.NotFoundException nfe) {
                toast_message = "Please select " + appName;
            }

            // The toast is only built here and handed to the button listener; this method never
            // shows it.
            Toast popupToast = Toast.makeText(this, toast_message, Toast.LENGTH_LONG);
            popupToast.setGravity(Gravity.CENTER, 0, 0);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so the back key cannot dismiss it; only the positive button closes
            // it.
            builder.setCancelable(false);
            builder.setTitle(appName);
            builder.setIcon(R.drawable.icon);
            builder.setMessage(message);
            builder.setPositiveButton(cont, new InstallDismissListener(this, popupToast));
            dialog = builder.create();

            break;

        }
        return dialog;
    }

}
