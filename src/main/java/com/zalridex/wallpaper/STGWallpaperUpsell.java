package com.zalridex.wallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;

import com.zalridex.apps.celticgarden.R;

/**
 * Base activity offering the upgrade to the full version.
 */
public abstract class STGWallpaperUpsell extends Activity {

    /**
     * Id passed to showDialog() in onResume and matched in onCreateDialog.
     */
    static final int kDialog_Upgrade = 1;

    /**
     * Returns the resource string, otherwise def, otherwise "", so the result is never null. A
     * missing id with a null default gives "".
     */
    private String getStringOrDefault(int id, String def) {

        // lookup the resource string
        String result = null;
        try {
            result = this.getResources().getString(id);
        }
        catch (Resources.NotFoundException nfe) {
            if (def != null) {
                result = def;
            }
        }

        // fail safe - never return null
        if (result == null) {
            result = "";
        }

        return result;
    }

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
        // Requested on every resume, not only on first creation.
        super.onResume();

        // display the upgrade dialog
        showDialog(kDialog_Upgrade);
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
        switch (id) {
        case kDialog_Upgrade:

            // get the app config object
            WallpaperConfig config = getConfig();

            // get the dialog strings (allows for user customization)
            String title = getStringOrDefault(R.string.kStr_UpsellName, "Upgrade Today!");
            String description = getStringOrDefault(R.string.kStr_UpsellDesc, "The full version features many customization options - upgrade today!");
            String confirm = getStringOrDefault(R.string.kStr_UpsellGetFull, "Upgrade");
            String cancel = getStringOrDefault(R.string.kStr_UpsellCancel, "Cancel");

            // show a dialog informing the user about upgrading
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so the back key cannot dismiss it; only the two buttons close it.
            builder.setCancelable(false);
            builder.setIcon(R.drawable.icon);
            builder.setTitle(title);
            builder.setMessage(description);
            // The buy listener gets the activity and the configuration; the cancel listener gets
            // only the activity.
            builder.setPositiveButton(confirm, new UpsellBuyListener(this, config));
            builder.setNegativeButton(cancel, new UpsellCancelListener(this));
            dialog = builder.create();

            break;
        }
        return dialog;
    }
}
