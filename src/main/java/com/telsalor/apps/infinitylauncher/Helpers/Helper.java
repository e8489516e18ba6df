package com.telsalor.apps.infinitylauncher.Helpers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;

import com.telsalor.apps.infinitylauncher.Objects.Behavior_values;
import com.telsalor.apps.infinitylauncher.R;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters.RecycleViewPaletteColorsAdapter;

/**
 * Small shared helpers: the colour palette of the screens, the screen size, the permissions the
 * launcher checks and the default category of an app.
 */
public class Helper {

    /**
     * Request code of the storage permission; the activity's onRequestPermissionsResult takes the
     * answer.
     */
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 2;

    /**
     * An accent ("assent") colour and the black or white contrast colour drawn on top of it.
     */
    public static class ColorHelper {
        /**
         * A ColorHelper built with no colours, or whose palette finds no swatch, keeps this white
         * accent with black contrast.
         */
        private int assentColor = Color.WHITE;
        private int contrastColor = Color.BLACK;
        private onExtractColorsListenner onColorChengedListenner;

        /**
         * The default palette: white accent, black contrast.
         */
        public ColorHelper() {
        }

        public ColorHelper(int mainColor, int textColor) {
            this.assentColor = mainColor;
            this.contrastColor = textColor;
        }

        /**
         * Picks the palette saved in Behavior_values: a swatch of the wallpaper, Default or Custom.
         * Without a wallpaper, or when the wallpaper has no such swatch, the default palette stays.
         * The listener is told once, on the calling thread, before the constructor returns; it is
         * not kept for later changes (see setOnColorChengedListenner).
         */
        public ColorHelper(Context context, Bitmap wallpaper, onExtractColorsListenner listenner) {
            Behavior_values bv = new Behavior_values(context);
            int pallet = bv.getPaletteColor();
            // Custom uses the saved colours even when no wallpaper is given.
            if (pallet == RecycleViewPaletteColorsAdapter.Custom) {
                updateColors(bv.getCustomPallet());
            } else if (wallpaper != null && pallet != RecycleViewPaletteColorsAdapter.Default) {
                // Palette.generate runs on the calling thread and scans the whole bitmap, so a
                // large wallpaper makes this constructor slow.
                Palette.Swatch swatch = getSwatch(Palette.from(wallpaper).generate(), pallet);
                if (swatch != null) {
                    assentColor = swatch.getRgb();
                    // The title text colour is white or black with some alpha; opaque it is
                    // exactly Color.WHITE or Color.BLACK, as the palette list shows it.
                    contrastColor = ColorUtils.setAlphaComponent(swatch.getTitleTextColor(), 255);
                }
            }
            // The listener is told even when the default palette stays. It must not be null.
            listenner.onExtract(this);
        }

        private Palette.Swatch getSwatch(Palette palette, int type) {
            if (type == RecycleViewPaletteColorsAdapter.LightVibrant)
                return palette.getLightVibrantSwatch();
            if (type == RecycleViewPaletteColorsAdapter.Vibrant)
                return palette.getVibrantSwatch();
            if (type == RecycleViewPaletteColorsAdapter.DarkVibrant)
                return palette.getDarkVibrantSwatch();
            if (type == RecycleViewPaletteColorsAdapter.LightMuted)
                return palette.getLightMutedSwatch();
            if (type == RecycleViewPaletteColorsAdapter.Muted)
                return palette.getMutedSwatch();
            if (type == RecycleViewPaletteColorsAdapter.DarkMuted)
                return palette.getDarkMutedSwatch();
            if (type == RecycleViewPaletteColorsAdapter.Dominant)
                return palette.getDominantSwatch();
            // Any other value, Default and Custom included, gives no swatch, which leaves the
            // default palette.
            return null;
        }

        private void updateColors(ColorHelper colorHelper) {
            assentColor = colorHelper.getAssentColor();
            contrastColor = colorHelper.getContrastColor();
        }

        public int getAssentColor() {
            return assentColor;
        }

        public int getContrastColor() {
            return contrastColor;
        }

        /**
         * The accent colour at the given alpha, 0 to 255.
         */
        public int getDockColor(int alpha) {
            // 0 is fully transparent and 255 opaque. For example, a white accent at 128 gives
            // 0x80FFFFFF.
            return ColorUtils.setAlphaComponent(assentColor, alpha);
        }

        /**
         * The accent colour at the dock opacity saved in personalization.
         */
        public int getDockColor(Context context) {
            // The opacity is read from Behavior_values on every call, so a change in
            // personalization shows on the next call.
            return getDockColor(new Behavior_values(context).getMainScreenDockColor());
        }

        /**
         * Takes the other helper's colours and tells this helper's listener, if one is set.
         */
        public void updateColor(ColorHelper colorHelper) {
            updateColors(colorHelper);
            // With no listener set, this only copies the colours.
            if (onColorChengedListenner != null)
                onColorChengedListenner.onExtract(this);
        }

        /**
         * Only one listener is kept; a new one replaces the last.
         */
        public void setOnColorChengedListenner(onExtractColorsListenner onColorChengedListenner) {
            this.onColorChengedListenner = onColorChengedListenner;
        }
    }

    public interface onExtractColorsListenner {
        void onExtract(ColorHelper colorHelper);
    }

    /**
     * The number of app columns that fit the screen's width: 75dp a column on a phone, 140dp on a
     * tablet, never fewer than 2 since callers halve it or take one from it.
     */
    public static int getNumRoons(Context context) {
        // The width in dp follows the current orientation, so the column count changes on
        // rotation.
        int widthDp = context.getResources().getConfiguration().screenWidthDp;
        // For example, a 411dp phone gives 411 / 75 = 5 columns, an 800dp tablet gives 800 / 140 =
        // 5, and a 120dp width gives 1, raised to 2.
        return Math.max(2, widthDp / (isTablet(context) ? 140 : 75));
    }

    public static boolean isTablet(Context context) {
        // The smallest width does not change with rotation, so a device keeps the same answer in
        // both orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * True when the user allowed this app usage access in the system settings.
     */
    public static boolean canAccessUsegeStats(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode rather than throwing. Only MODE_ALLOWED counts, so a mode
        // the user never set reads as no access.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Reading external storage, which reading the wallpaper needs.
     */
    public static boolean checkStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The fine location that the weather's GPS fix needs.
     */
    public static boolean checkLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Explains why the storage permission is needed and asks for it; the activity's
     * onRequestPermissionsResult takes the answer.
     */
    public static void createPermissionAlertDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.storagePermissionTitle);
        builder.setMessage(R.string.storagePermissionMessage);
        builder.setPositiveButton(R.string.storagePermissionAllow, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The activity matches the answer by request code 2.
                activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST_CODE);
            }
        });
        // Deny only closes the dialog; the permission is not requested.
        builder.setNegativeButton(R.string.storagePermissionDeny, null);
        builder.create().show();
    }

    /**
     * True for an activity that is neither finishing nor destroyed.
     */
    public static boolean isRunning(Context context) {
        // Any context that is not an activity, the application context included, counts as not
        // running.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return false;
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask for no extra data; only whether the package resolves matters. A package
            // this app cannot see reads the same as one not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The name of the built-in category for an app, from the category the app declares; an app
     * that declares none goes to Google when it is one of Google's own, else to Others.
     */
    public static String getDefaultCategory(Context context, PackageInfo packageInfo) {
        // An app that declares no category has CATEGORY_UNDEFINED, which no case matches, so it
        // falls through to the package-name test.
        switch (packageInfo.applicationInfo.category) {
            case ApplicationInfo.CATEGORY_GAME:
                return context.getString(R.string.app_category_game);
            case ApplicationInfo.CATEGORY_AUDIO:
                return context.getString(R.string.app_category_audio);
            // Video apps share the image category; there is no separate video name.
            case ApplicationInfo.CATEGORY_VIDEO:
            case ApplicationInfo.CATEGORY_IMAGE:
                return context.getString(R.string.app_category_image);
            case ApplicationInfo.CATEGORY_SOCIAL:
                return context.getString(R.string.app_category_social);
            case ApplicationInfo.CATEGORY_NEWS:
                return context.getString(R.string.app_category_news);
            case ApplicationInfo.CATEGORY_MAPS:
                return context.getString(R.string.app_category_maps);
            case ApplicationInfo.CATEGORY_PRODUCTIVITY:
                return context.getString(R.string.app_category_productivity);
        }
        // The trailing dot matters. "com.google.android.youtube" goes to Google, but
        // "com.googlex.app" does not.
        if (packageInfo.packageName.startsWith("com.google."))
            return context.getString(R.string.app_category_google);
        return context.getString(R.string.app_category_others);
    }

    /**
     * A bitmap drawable gives its own bitmap; any other is drawn at its size (1 pixel when it has
     * none). No drawable gives null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null)
            return null;
        // A BitmapDrawable without a bitmap is drawn like any other drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
            return ((BitmapDrawable) drawable).getBitmap();
        // A drawable with no intrinsic size, such as a colour, reports -1 and becomes a 1x1
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Without bounds the drawable draws nothing. This also changes the bounds of the drawable
        // the caller passed in.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
