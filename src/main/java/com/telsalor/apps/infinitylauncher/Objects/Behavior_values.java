/*
 * Persists the launcher's settings and layout data as small text files in the app's private files
 * directory, one file per setting, holding "true"/"false", decimal numbers, color text or JSON.
 * Setters overwrite their file, and many then raise one of two consume-once flags, reload-layout
 * or restart, each kept in a file of its own; isNeedReloadLayout and isNeedRestart read a flag and
 * clear it in the same call, so a pending change is reported to one caller. Getters check that the
 * file exists, read it whole and fall back to a default when it is missing or cannot be parsed.
 * The hide-status-bar and bottom-widgets settings are cached in instance fields after a successful
 * read. Widget containers for pages, the main screen and its bottom area are stored as JSON and,
 * when read, take in the older flat widget-ID lists, while favorites and categories keep package
 * or category names in JSON lists.
 */
package com.telsalor.apps.infinitylauncher.Objects;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.telsalor.apps.infinitylauncher.Helpers.Helper;
import com.telsalor.apps.infinitylauncher.R;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters.RecycleViewPaletteColorsAdapter;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.AppInfo;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.CalendarView;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.WidgetContainer;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.WidgetContainerHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Behavior_values {
    /**
     * Log tag for the write failures that setters report through Log.e; the getters fall back to
     * defaults without logging.
     */
    private static final String TAG = "ManageFile";
    /**
     * Supplies the private files directory for every read and write; two instances built on the
     * same app context see the same files but each keeps its own cached values below.
     */
    private Context context;
    private  boolean mainscreenWatchStatus=false;
    private boolean isMainscreenWatchStatusIsRead=false;
    /**
     * Cache pair for getHideStatusBar: once readedHideStatusBarStatus is true, HideStatusBar is
     * returned without opening the file. Only the two hide-status-bar getters set them.
     */
    private  boolean readedHideStatusBarStatus=false;
    private  boolean HideStatusBar=false;
    /**
     * Cache pair for getMainScreenBottomWidgets, filled by that getter, by its force-reload
     * variant and through setMainScreenBottomWidgets.
     */
    private  boolean readedMainScreenBottomWidgets=false;
    private  boolean MainScreenBottomWidgets=false;

    /**
     * Stores the context only; no file is touched until a getter or setter runs.
     */
    public Behavior_values(Context context) {
        this.context = context;
    }

    //saving/reading dark theme status
    public boolean setDarkThemeStatus(Boolean themeValue) {
        // Stored as the literal text "true" or "false"; the getter compares only against "false",
        // so that exact spelling is what switches the setting off.
        String temp=themeValue?"true":"false";
        try {
            // openFileOutput with MODE_PRIVATE truncates the file, so a shorter new value never
            // leaves bytes of the old one behind.
            FileOutputStream outputStream = context.openFileOutput("DarkThemeStatus.txt", Context.MODE_PRIVATE);
            outputStream.write(temp.getBytes());
            outputStream.flush();
            outputStream.close();
            // The reload flag is raised only after the write finished without an exception; a
            // failed write returns false and leaves the flag as it was.
            setNeedReloadLayout(true);
        }
        catch (Exception ex)
        {
            Log.e(TAG,ex.toString());
            return false;
        }
        return true;
    }
    public boolean getDarkThemeStatus()
    {
        try {
            File d = context.getFilesDir();
            // Existence is checked through the files directory before opening a stream, so a theme
            // never chosen returns false without going through the catch.
            File f = new File(d + "/" + "DarkThemeStatus.txt");
            if(!f.exists())
                return false;
            FileInputStream inputStream = context.openFileInput("DarkThemeStatus.txt");
            // The buffer is sized from the file's current length and filled by one read call; the
            // values these methods store are a few bytes long.
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String  a= new String(data);
            // Anything other than the exact text "false" counts as dark, so files holding "true"
            // or "TRUE" both return true.
            if(a.equals("false"))
            {
                return false;
            }
            else
                return true;
        }
        catch (Exception ex)
        {
            // Any read error falls back to the light theme instead of reaching the caller.
            return false;
        }
    }
    //end saving/reading dark theme status

    //saving/reading calendar type
    public boolean setCalendarType(int value)
    {
        String temp="";
        // Concatenation turns the int into its decimal text, e.g. 2 becomes "2", which parseInt in
        // getCalendarType reads back.
        temp+=value;
        try {
            FileOutputStream outputStream = context.openFileOutput("CalendarType.txt", Context.MODE_PRIVATE);
            outputStream.write(temp.getBytes());
            outputStream.flush();
            outputStream.close();
            // Changing the calendar type asks for a layout reload, not a restart.
            setNeedReloadLayout(true);
        }
        catch (Exception ex)
        {
            Log.e(TAG,ex.toString());
            return false;
        }
        return true;
    }
    public int getCalendarType()
    {
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "CalendarType.txt");
            if(!f.exists())
                return CalendarView.DEFAULT;
            FileInputStream inputStream = context.openFileInput("CalendarType.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String  a= new String(data);
            // Integer.parseInt rejects any non-digit text, including surrounding spaces, e.g. "
            // 2"; that NumberFormatException lands in the catch and returns CalendarView.DEFAULT.
            return Integer.parseInt(a);
        }
        catch (Exception ex)
        {
            return CalendarView.DEFAULT;
        }
    }
    //end saving/reading calendar type


    //saving/reading reload layout
    private void setNeedReloadLayout(Boolean needReloadLayout) {
        String temp=needReloadLayout?"true":"false";
        try {
            FileOutputStream outputStream = context.openFileOutput("NeedReloadLayout.txt", Context.MODE_PRIVATE);
            outputStream.write(temp.getBytes());
            outputStream.flush();
            outputStream.close();
        }
        catch (Exception ex)
        {
        }
    }
    public boolean isNeedReloadLayout()
    {
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "NeedReloadLayout.txt");
            if(!f.exists())
                return false;
            FileInputStream inputStream = context.openFileInput("NeedReloadLayout.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String  a= new String(data);
            // The flag is cleared before the stored value is tested, so it is consume-once: after
            // setPaletteColor succeeds, the first call returns true and the next returns false
            // until another setter raises it again. The file is rewritten with "false" even when
            // it already held "false".
            setNeedReloadLayout(false);
            if(a.equals("false"))
            {
                return false;
            }
            else
                return true;
        }
        catch (Exception ex)
        {
            // A read error reports no pending reload and leaves the file untouched.
            return false;
        }
    }
    //end of saving/reading reload layout

    //saving/reading Restart layout
    private void setNeedRestart(Boolean needRestart) {
        String temp=needRestart?"true":"false";
        try {
            FileOutputStream outputStream = context.openFileOutput("NeedRestart.txt", Context.MODE_PRIVATE);
            outputStream.write(temp.getBytes());
            outputStream.flush();
            outputStream.close();
        }
        catch (Exception ex)
        {
        }
    }
    public boolean isNeedRestart()
    {
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "NeedRestart.txt");
            if(!f.exists())
                return false;
            FileInputStream inputStream = context.openFileInput("NeedRestart.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String  a= new String(data);
            // Same consume-once reset as isNeedReloadLayout, so the restart request is reported to
            // one caller only.
            setNeedRestart(false);
            if(a.equals("false"))
            {
                return false;
            }
            else
                return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }
    //end of saving/reading Restart layout

    //saving/reading Colors
    public boolean setPaletteColor(int SelectedColor) {
        // The int is stored as signed decimal text, so a negative value such as -16777216 is
        // written as "-16777216" and parseInt restores it exactly.
        String temp=Integer.toString(SelectedColor);
        try {
            FileOutputStream outputStream = context.openFileOutput("PaletteColor.txt", Context.MODE_PRIVATE);
            outputStream.write(temp.getBytes());
            outputStream.flush();
            outputStream.close();
            setNeedReloadLayout(true);
        }
        catch (Exception ex)
        {
            Log.e(TAG,ex.toString());
            return false;
        }
        return true;
    }

    public int getPaletteColor()
    {

        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "PaletteColor.txt");
            // RecycleViewPaletteColorsAdapter.LightVibrant is the fallback for a missing file and,
            // in the catch, for unparseable text.
            if(!f.exists())
                return RecycleViewPaletteColorsAdapter.LightVibrant;
            FileInputStream inputStream = context.openFileInput("PaletteColor.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String  a= new String(data);
            return Integer.parseInt(a);
        }
        catch (Exception ex)
        {
            return RecycleViewPaletteColorsAdapter.LightVibrant;
        }
    }
    /**
     * Writes the two colors to separate files; both boolean results are dropped, so if one write
     * fails the other is still saved and the caller is not told. Each successful write raises the
     * reload flag.
     */
    public void saveCustomPallet(String MainColor,String TextColor)
    {
        saveCustomPalletMainColor(MainColor);
        saveCustomPalletTextColor(TextColor);
    }
    private boolean saveCustomPalletMainColor(String SelectedColor) {
        try {
            FileOutputStream outputStream = context.openFileOutput("CustomPalletMainColor.txt", Context.MODE_PRIVATE);
            // The text is stored exactly as given and is checked only later, when the getter
            // passes it to Color.parseColor.
            outputStream.write(SelectedColor.getBytes());
            outputStream.flush();
            outputStream.close();
            setNeedReloadLayout(true);
        } catch (Exception ex) {
            Log.e(TAG,ex.toString());
            return false;
        }
        return true;
    }

    private boolean saveCustomPalletTextColor(String SelectedColor) {
        try {
            FileOutputStream outputStream = context.openFileOutput("CustomPalletTextColor.txt", Context.MODE_PRIVATE);
            outputStream.write(SelectedColor.getBytes());
            outputStream.flush();
            outputStream.close();
            setNeedReloadLayout(true);
        } catch (Exception ex) {
            Log.e(TAG,ex.toString());
            return false;
        }
        return true;
    }
    public int getCustomPalletMainColor() {
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "CustomPalletMainColor.txt");
            // Two different fallbacks: a missing file returns the LightVibrant constant, while
            // text that Color.parseColor rejects lands in the catch and returns Color.WHITE.
            if(!f.exists())
                return RecycleViewPaletteColorsAdapter.LightVibrant;
            FileInputStream inputStream = context.openFileInput("CustomPalletMainColor.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String a = new String(data);
            // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
            // IllegalArgumentException for text it does not recognise.
            return Color.parseColor(a);
        } catch (Exception ex) {
            return Color.WHITE;
        }
    }
    public int getCustomPalletTextColor() {
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "CustomPalletTextColor.txt");
            // Same split as the main color: the LightVibrant constant for a missing file,
            // Color.BLACK for text Color.parseColor rejects.
            if(!f.exists())
                return RecycleViewPaletteColorsAdapter.LightVibrant;
            FileInputStream inputStream = context.openFileInput("CustomPalletTextColor.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String a = new String(data);
            return Color.parseColor(a);
        } catch (Exception ex) {
            return Color.BLACK;
        }
    }
    public Helper.ColorHelper getCustomPallet()
    {
        // Each color falls back on its own, so a saved main color can be paired with the default
        // text color when only one file is readable.
        int MainColor=getCustomPalletMainColor();
        int TextColor=getCustomPalletTextColor();
        return new Helper.ColorHelper(MainColor,TextColor);
    }
    //end of saving/reading Colors

    public boolean setGoogleFragmentWidgetOnPages(Boolean Status) {
        String temp=Status?"true":"false";
        try {
            FileOutputStream outputStream = context.openFileOutput("GoogleFragmentWidgetOnPages.txt", Context.MODE_PRIVATE);
            outputStream.write(temp.getBytes());
            outputStream.flush();
            outputStream.close();
            // This setting raises the restart flag rather than the reload flag.
            setNeedRestart(true);
        }
        catch (Exception ex)
        {
            Log.e(TAG,ex.toString());
            return false;
        }
        return true;
    }
    public boolean getGoogleFragmentWidgetOnPages()
    {
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "GoogleFragmentWidgetOnPages.txt");
            // Defaults to true: the setting stays on until "false" is stored, and read errors also
            // count as on.
            if(!f.exists())
                return true;
            FileInputStream inputStream = context.openFileInput("GoogleFragmentWidgetOnPages.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String  a= new String(data);
            return !a.equals("false");
        }
        catch (Exception ex)
        {
            return true;
        }
    }

    public boolean setDisableNewsScreen(Boolean Status) {
    String temp=Status?"true":"false";
    try {
        FileOutputStream outputStream = context.openFileOutput("DisableNewsScreen.txt", Context.MODE_PRIVATE);
        outputStream.write(temp.getBytes());
        outputStream.flush();
        outputStream.close();
        getHideStatusBar();
        // The reload flag is raised only after the write succeeded.
        setNeedReloadLayout(true);
    }
    catch (Exception ex)
    {
        Log.e(TAG,ex.toString());
        return false;
    }
    return true;
}
    public boolean getDisableNewsScreen() {
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "DisableNewsScreen.txt");
            // A missing file means the news screen is enabled (false), but a read error in the
            // catch returns true, so the two fallbacks differ.
            if(!f.exists())
                return false;
            FileInputStream inputStream = context.openFileInput("DisableNewsScreen.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String a = new String(data);
            return !a.equals("false");
        } catch (Exception ex) {
            return true;
        }
    }
    public boolean setAllowNews(Boolean Status) {
        String temp=Status?"true":"false";
        try {
            FileOutputStream outputStream = context.openFileOutput("AllowNews.txt", Context.MODE_PRIVATE);
            outputStream.write(temp.getBytes());
            outputStream.flush();
            outputStream.close();
            // Like the other display settings, a successful write asks for a layout reload.
            setNeedReloadLayout(true);
        }
        catch (Exception ex)
        {
            Log.e(TAG,ex.toString());
            return false;
        }
        return true;
    }
    public boolean getAllowNewss()
    {
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "AllowNews.txt");
            // Defaults to allowing news: a missing file, a read error and any text other than
            // "false" all return true.
            if(!f.exists())
                return true;
            FileInputStream inputStream = context.openFileInput("AllowNews.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String  a= new String(data);
            return !a.equals("false");
        }
        catch (Exception ex)
        {
            return true;
        }
    }

    public boolean setMainScreenWatchVisibility(Boolean ShowWatch) {
        String temp=ShowWatch?"true":"false";
        try {
            FileOutputStream outputStream = context.openFileOutput("MainScreenWatchVisibility.txt", Context.MODE_PRIVATE);
            outputStream.write(temp.getBytes());
            outputStream.flush();
            outputStream.close();
            // Watch visibility raises the restart flag, while the watch color further down asks
            // only for a reload.
            setNeedRestart(true);
        }
        catch (Exception ex)
        {
            Log.e(TAG,ex.toString());
            return false;
        }
        return true;
    }
    /**
     * Missing or unreadable files both count as visible.
     */
    public boolean getMainScreenWatchVisibility()
    {
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "MainScreenWatchVisibility.txt");
            if(!f.exists())
                return true;
            FileInputStream inputStream = context.openFileInput("MainScreenWatchVisibility.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String  a= new String(data);
            return !a.equals("false");
        }
        catch (Exception ex)
        {
            return true;
        }
    }
    //saving/reading main screen watch status  - end




    //saving/reading main screen watch color
    public boolean saveMainScreenWatchColor(String colorString) {
        try {
            FileOutputStream outputStream = context.openFileOutput("MainScreenWatchColor.txt", Context.MODE_PRIVATE);
            // The color text is written verbatim and getMainScreenWatchColor returns it verbatim,
            // so whatever format the caller writes is the format readers must parse.
            outputStream.write(colorString.getBytes());
            outputStream.flush();
            outputStream.close();
            setNeedReloadLayout(true);
        } catch (Exception ex) {
            Log.e(TAG,ex.toString());
            return false;
        }
        return true;
    }
    public String getMainScreenWatchColor() {
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "MainScreenWatchColor.txt");
            // The same fallback string "#ffffffff" is returned for a missing file and for a read
            // error; the stored text is never validated.
            if(!f.exists())
                return "#ffffffff";
            FileInputStream inputStream = context.openFileInput("MainScreenWatchColor.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String  a= new String(data);
            return a;
        } catch (Exception ex) {
            return "#ffffffff";
        }
    }
    public boolean saveMainScreenDockColor(String colorString) {
        try {
            FileOutputStream outputStream = context.openFileOutput("MainScreenDockColor.txt", Context.MODE_PRIVATE);
            // The setter accepts any string, but getMainScreenDockColor parses it with
            // Integer.parseInt, so only decimal integer text round-trips: "-16777216" reads back
            // as that int, while "#000000" fails the parse and gives 0.
            outputStream.write(colorString.getBytes());
            outputStream.flush();
            outputStream.close();
            setNeedReloadLayout(true);
        } catch (Exception ex) {
            Log.e(TAG,ex.toString());
            return false;
        }
        return true;
    }
    public int getMainScreenDockColor() {
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "MainScreenDockColor.txt");
            // 0 is returned for a missing file, unparseable text and read errors alike.
            if(!f.exists())
                return 0;
            FileInputStream inputStream = context.openFileInput("MainScreenDockColor.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String  a= new String(data);
            return Integer.parseInt(a);
        } catch (Exception ex) {
            return 0;
        }
    }
    //saving/reading main screen watch color - end

    public boolean setReadWeatherStatus(Boolean tempStatu) {
        String temp=tempStatu?"true":"false";
        try {
            // The weather setting lives in tempStatus.txt; renaming the file would make values
            // already stored on a device unreachable.
            FileOutputStream outputStream = context.openFileOutput("tempStatus.txt", Context.MODE_PRIVATE);
            outputStream.write(temp.getBytes());
            outputStream.flush();
            outputStream.close();
            setNeedReloadLayout(true);
        }
        catch (Exception ex)
        {
            Log.e(TAG,ex.toString());
            return false;
        }
        return true;
    }
    public boolean getReadWeatherStatus()
    {
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "tempStatus.txt");
            // A missing file means weather reading is off.
            if(!f.exists())
                return false;
            FileInputStream inputStream = context.openFileInput("tempStatus.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String  a= new String(data);
            if(a.equals("false"))
            {
                return false;
            }
            else
            {
                // A stored true is honoured only while Helper.checkLocationPermission passes;
                // otherwise the setting is written back as false, which also raises the reload
                // flag, so without the permission weather stays off until it is switched on again.
                if(Helper.checkLocationPermission(context))
                {
                    return true;
                }
                else {
                    setReadWeatherStatus(false);
                    return false;
                }
            }
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    public boolean setTempUnit(String unit) {
        try {
            FileOutputStream outputStream = context.openFileOutput("tempUnit.txt", Context.MODE_PRIVATE);
            // The unit text is stored exactly as passed; no check limits it to particular values.
            outputStream.write(unit.getBytes());
            outputStream.flush();
            outputStream.close();
            setNeedReloadLayout(true);
        }
        catch (Exception ex)
        {
            Log.e(TAG,ex.toString());
            return false;
        }
        return true;
    }
    public String getTempUnit()
    {
        // Seeded with "metric" so every failure path returns it.
        String temp="metric";
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "tempUnit.txt");
            // There is no existence check here: for a missing file openFileInput throws
            // FileNotFoundException, and the empty catch leaves the "metric" default in place.
            FileInputStream inputStream = context.openFileInput("tempUnit.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String  a= new String(data);
            // Whatever text the file holds is returned as the unit, without trimming or
            // validation.
            temp=a;
        }
        catch (Exception ex)
        {

        }
        return temp;
    }


    //saving/reading hide status bar status
    public boolean setHideStatusBar(Boolean hideStatusbar) {
        String temp=hideStatusbar?"true":"false";
        try {
            FileOutputStream outputStream = context.openFileOutput("HideStatusBar.txt", Context.MODE_PRIVATE);
            outputStream.write(temp.getBytes());
            outputStream.flush();
            outputStream.close();
            // This fills the cache only when it has not been filled yet; once filled, the cached
            // value stays until getHideStatusBarForceReload rereads the file.
            getHideStatusBar();
            setNeedReloadLayout(true);
        }
        catch (Exception ex)
        {
            Log.e(TAG,ex.toString());
            return false;
        }
        return true;
    }
    public boolean getHideStatusBar()
    {
        // After one successful read this method no longer opens the file on this instance.
        if(readedHideStatusBarStatus)
            return HideStatusBar;
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "HideStatusBar.txt");
            if(!f.exists())
                return false;
            FileInputStream inputStream = context.openFileInput("HideStatusBar.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String  a= new String(data);
            if(a.equals("false"))
            {
                HideStatusBar=false;
            }
            else
                HideStatusBar=true;
            // The cache is marked filled only after a complete read; the catch below also leaves
            // it unfilled.
            readedHideStatusBarStatus=true;
            return HideStatusBar;
        }
        catch (Exception ex)
        {
            return false;
        }
    }
    /**
     * Same parsing as getHideStatusBar but without the cache check; it then overwrites the cached
     * value and marks it filled, so later getHideStatusBar calls on this instance return the fresh
     * value.
     */
    public boolean getHideStatusBarForceReload()
    {
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "HideStatusBar.txt");
            if(!f.exists())
                return false;
            FileInputStream inputStream = context.openFileInput("HideStatusBar.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String  a= new String(data);
            if(a.equals("false"))
            {
                HideStatusBar=false;
            }
            else
                HideStatusBar=true;
            readedHideStatusBarStatus=true;
            return HideStatusBar;
        }
        catch (Exception ex)
        {
            return false;
        }
    }
    //saving/reading hide status bar status - end


    //saving/reading Main screen bottom widgets
    public boolean setMainScreenBottomWidgets(Boolean visible) {
        String temp=visible?"true":"false";
        try {
            FileOutputStream outputStream = context.openFileOutput("MainScreenBottomWidgets.txt", Context.MODE_PRIVATE);
            outputStream.write(temp.getBytes());
            outputStream.flush();
            outputStream.close();
            // The force-reload getter refreshes the cache right after the write, so
            // getMainScreenBottomWidgets on this instance returns the new value at once.
            getMainScreenBottomWidgetsForceReload();
            setNeedReloadLayout(true);
        }
        catch (Exception ex)
        {
            Log.e(TAG,ex.toString());
            return false;
        }
        return true;
    }
    public boolean getMainScreenBottomWidgets()
    {
        // Cached like getHideStatusBar: after one successful read the stored value is returned
        // without opening the file.
        if(readedMainScreenBottomWidgets)
            return MainScreenBottomWidgets;
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "MainScreenBottomWidgets.txt");
            // A missing file returns false and leaves the cache unfilled, so the file is looked
            // for again on the next call.
            if(!f.exists())
                return false;
            FileInputStream inputStream = context.openFileInput("MainScreenBottomWidgets.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String  a= new String(data);
            if(a.equals("false"))
            {
                MainScreenBottomWidgets=false;
            }
            else
                MainScreenBottomWidgets=true;
            readedMainScreenBottomWidgets=true;
            return MainScreenBottomWidgets;
        }
        catch (Exception ex)
        {
            return false;
        }
    }
    /**
     * Rereads the file regardless of the cache and stores the result in it;
     * setMainScreenBottomWidgets relies on this to keep the cache in step with its writes.
     */
    public boolean getMainScreenBottomWidgetsForceReload()
    {
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "MainScreenBottomWidgets.txt");
            if(!f.exists())
                return false;
            FileInputStream inputStream = context.openFileInput("MainScreenBottomWidgets.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String  a= new String(data);
            if(a.equals("false"))
            {
                MainScreenBottomWidgets=false;
            }
            else
                MainScreenBottomWidgets=true;
            readedMainScreenBottomWidgets=true;
            return MainScreenBottomWidgets;
        }
        catch (Exception ex)
        {
            return false;
        }
    }
    //saving/reading Main screen bottom widgets - end

    //saving/reading Main screen style
    public boolean setMinimalStyle(Boolean lightStyle) {
        String temp=lightStyle?"true":"false";
        try {
            FileOutputStream outputStream = context.openFileOutput("MinimalStyle.txt", Context.MODE_PRIVATE);
            outputStream.write(temp.getBytes());
            outputStream.flush();
            outputStream.close();
            getHideStatusBar();
            // A successful write asks for a layout reload.
            setNeedReloadLayout(true);
        }
        catch (Exception ex)
        {
            Log.e(TAG,ex.toString());
            return false;
        }
        return  true;
    }
    public boolean getMinimalStyle()
    {
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "MinimalStyle.txt");
            // Off by default: a missing file and a read error both return false, and only text
            // other than "false" turns it on.
            if(!f.exists())
                return false;
            FileInputStream inputStream = context.openFileInput("MinimalStyle.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String  a= new String(data);
            return !a.equals("false");
        }
        catch (Exception ex)
        {
            return false;
        }
    }
    //saving/reading Main screen style - end



    //saving/reading miller layout category
    public boolean setSmillerCategoryStatus(Boolean categoryStatus) {
        String temp=categoryStatus?"true":"false";
        try {
            FileOutputStream outputStream = context.openFileOutput("SmillerCategoryStatus.txt", Context.MODE_PRIVATE);
            outputStream.write(temp.getBytes());
            outputStream.flush();
            outputStream.close();
            getHideStatusBar();
            // A successful write asks for a layout reload.
            setNeedReloadLayout(true);
        }
        catch (Exception ex)
        {
            Log.e(TAG,ex.toString());
            return false;
        }
        return true;
    }
    public boolean getSmillerCategoryStatus()
    {
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "SmillerCategoryStatus.txt");
            // A missing file gives false, but a read error in the catch gives true.
            if(!f.exists())
                return false;
            FileInputStream inputStream = context.openFileInput("SmillerCategoryStatus.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String  a= new String(data);
            return !a.equals("false");
        }
        catch (Exception ex)
        {
            return true;
        }
    }
    //saving/reading miller layout category  - end





    //saving/reading icon pack
    public  boolean setIconPack(String IconPack)
    {
        try {
            FileOutputStream outputStream = context.openFileOutput("IconPack.txt", Context.MODE_PRIVATE);
            outputStream.write(IconPack.getBytes());
            outputStream.flush();
            outputStream.close();
            // Changing the icon pack raises the restart flag.
            setNeedRestart(true);
        }
        catch (Exception ex)
        {
            Log.e(TAG,ex.toString());
            return false;
        }
        return true;
    }
    public String getIconPack() {
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "IconPack.txt");
            if (!f.exists())
                return  context.getString(R.string.Default);
            FileInputStream inputStream = context.openFileInput("IconPack.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String a = new String(data);
            // The stored name is returned only while Helper.isInstalled passes for it; otherwise
            // the Default string is returned and the file is left as is, so the stored name is
            // returned again once Helper.isInstalled passes for it.
            if(Helper.isInstalled(context,a))
                return a;
            else
                return  context.getString(R.string.Default);
        } catch (Exception ex) {
            return  context.getString(R.string.Default);
        }
    }
    //end saving/reading icon pack

    //saving/reading widgets
    public boolean addWidget(int widgetID) {
        // Read-modify-write of the whole list: the current list is loaded, checked for the ID,
        // extended and written back as {"widgets":[...]}, with the new ID at the end.
        List<String> list=getWidgetList();
        for (int i=0;i<list.size();i++)
        {
            // Entries are compared as ints, so a stored "07" matches widgetID 7 and the call
            // returns false without writing.
            if(Integer.parseInt(list.get(i))==widgetID)
                return  false;
        }
        // IDs are stored as decimal strings, e.g. 42 becomes "42".
        list.add(widgetID+"");
        JSONArray array=new JSONArray();
        for (int i=0;i<list.size();i++)
        {
            array.put(list.get(i));
        }
        JSONObject object=new JSONObject();
        try {
            object.put("widgets",array);
        }
        catch (JSONException ex)
        {
            return false;
        }
        try {
            // setWidgetList reports I/O failure by throwing; this catch turns that into false.
            return setWidgetList(object.toString());
        }
        catch (Exception ex)
        {
            return false;
        }
    }
    public boolean removeWidget(int widgetID) {
        List<String> list=getWidgetList();
        for (int i=0;i<list.size();i++)
        {
            if(Integer.parseInt(list.get(i))==widgetID)
            {
                list.remove(i);
                // Only the first matching entry is removed. If the ID is absent the unchanged list
                // is still rewritten and the result is that write's outcome.
                break;
            }
        }
        JSONArray array=new JSONArray();
        for (int i=0;i<list.size();i++)
        {
            array.put(list.get(i));
        }
        JSONObject object=new JSONObject();
        try {
            object.put("widgets",array);
        }
        catch (JSONException ex)
        {
            return false;
        }
        try {
            return setWidgetList(object.toString());
        }
        catch (Exception ex)
        {
            return false;
        }
    }
    /**
     * Throws on any I/O failure instead of catching it; addWidget and removeWidget turn that into
     * false.
     */
    private boolean setWidgetList(String list) throws Exception
    {
        FileOutputStream outputStream = context.openFileOutput("widgetList.txt", Context.MODE_PRIVATE);
        outputStream.write(list.getBytes());
        outputStream.flush();
        outputStream.close();
        return true;
    }
    public List<String> getWidgetList()
    {
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "widgetList.txt");
            if(!f.exists())
                return new ArrayList<String>();
            FileInputStream inputStream = context.openFileInput("widgetList.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String  a= new String(data);
            // getJSONArray throws when "widgets" is missing or not an array; that, like malformed
            // JSON, lands in the catch and gives an empty list.
            JSONObject object=new JSONObject(a);
            JSONArray array=object.getJSONArray("widgets");
            List<String> list=new ArrayList<>();
            if(array!=null)
            {
                for (int i=0;i<array.length();i++)
                {
                    // getString returns each entry as text, which is how addWidget and the
                    // container migration parse them back to ints.
                    list.add(array.getString(i));
                }
            }
            return list;
        }
        catch (Exception ex)
        {
            // Every failure returns a new empty list, so callers can add to the result without a
            // null check.
            return new ArrayList<>();
        }
    }

    /**
     * Stores the position as decimal text and raises neither the reload nor the restart flag.
     */
    public boolean saveWidgetPosition(int position) {
        try {
            FileOutputStream outputStream = context.openFileOutput("widgetPos.txt", Context.MODE_PRIVATE);
            outputStream.write((position+"").getBytes());
            outputStream.flush();
            outputStream.close();
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    public int getWidgetPosition() {
        int position=0;
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "widgetPos.txt");
            // 0 is returned for a missing file, for unparseable text and for a read error.
            if(!f.exists())
                return 0;
            FileInputStream inputStream = context.openFileInput("widgetPos.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String  a= new String(data);
            position= Integer.parseInt(a);
        } catch (Exception ex) {
            position= 0;
        }
        return position;
    }

    public void saveWidgetContainers(List<WidgetContainerHelper> widgetContainers)
    {
        // Builds {"widgetContainers":[{"position":..., "layout_type":...,
        // "widgets":[{"position":..., "widget_id":...}]}]}, the shape getWidgetContainerList
        // parses.
        JSONArray array=new JSONArray();
        for (int i=0;i<widgetContainers.size();i++)
        {
            JSONObject object=new JSONObject();
            // The try covers one container, so a container whose data throws while being built is
            // left out and the rest are still saved.
            try {
                object.put("position",widgetContainers.get(i).getPosition());
                object.put("layout_type",widgetContainers.get(i).getLayout_type());
                JSONArray widgets=new JSONArray();
                for (int j=0;j<widgetContainers.get(i).getWidgets().size();j++)
                {
                    JSONObject widget_object=new JSONObject();
                    widget_object.put("position",widgetContainers.get(i).getWidgets().get(j).getPosition());
                    widget_object.put("widget_id",widgetContainers.get(i).getWidgets().get(j).getWidgetID());
                    widgets.put(widget_object);
                }
                object.put("widgets",widgets);
                array.put(object);
            }
            catch (Exception ex)
            {

            }
        }
        JSONObject object=new JSONObject();
        try
        {
            // The whole file is replaced by the list passed in; write errors are swallowed and the
            // method returns nothing, so callers cannot tell whether the save happened.
            object.put("widgetContainers",array);
            FileOutputStream outputStream = context.openFileOutput("widgetsContainer.txt", Context.MODE_PRIVATE);
            outputStream.write(object.toString().getBytes());
            outputStream.flush();
            outputStream.close();
        }
        catch (Exception ex)
        {

        }
    }
    public List<WidgetContainerHelper> getWidgetContainerList()
    {
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "widgetsContainer.txt");
            // With neither the container file nor the old list file present there is nothing to
            // read or migrate, so an empty list is returned.
            if(!f.exists()) {
                if(!new File(d + "/" + "widgetList.txt").exists())
                    return new ArrayList<WidgetContainerHelper>();
                // Only the old flat list is there: an empty container file lets it migrate.
                saveWidgetContainers(new ArrayList<WidgetContainerHelper>());
            }
            // The buffer is sized from f's length at this point, after any empty container file
            // was written just above, so it matches the current content.
            FileInputStream inputStream = context.openFileInput("widgetsContainer.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String  a= new String(data);
            JSONObject object=new JSONObject(a);
            JSONArray array=object.getJSONArray("widgetContainers");

            //move widgets from the old list file into single-widget containers
            List<WidgetContainerHelper> widgets=new ArrayList<>();
            // The old flat list file is checked after the container file has been parsed; when
            // only the old list exists, an empty container file was written above for this.
            File old_list_file=new File(context.getFilesDir() + "/widgetList.txt");
            if(old_list_file.exists())
            {
                List<String> old_lsit=getWidgetList();
                if(old_lsit.size()>0)
                {
                    for (int i=0;i<old_lsit.size();i++)
                    {
                        // Each old ID becomes its own container with position i (0, 1, 2, ...) and
                        // layout type 1, holding one widget at position "1".
                        WidgetContainerHelper helper=new WidgetContainerHelper(i,1);
                        // The widget type is chosen by comparing the ID with
                        // WidgetContainer.DEFAULT_WATCH_ID: equal gives DEFAULT_WATCH_TYPE,
                        // anything else COMUM_WIDGET_TYPE.
                        helper.addWidget("1",old_lsit.get(i),Integer.parseInt(old_lsit.get(i))==WidgetContainer.DEFAULT_WATCH_ID?WidgetContainer.DEFAULT_WATCH_TYPE:WidgetContainer.COMUM_WIDGET_TYPE);
                        widgets.add(helper);
                    }
                    // The old file is deleted only when it held at least one entry. The migrated
                    // containers are written back with the stored ones once those are read.
                    old_list_file.delete();
                }
            }
            // Stored containers are added after the migrated ones, each rebuilt from its position,
            // layout type and widgets, with the widget type picked by the same watch-ID test.
            for (int i=0;i<array.length();i++)
            {
                JSONObject object_container=array.getJSONObject(i);
                WidgetContainerHelper helper=new WidgetContainerHelper(object_container.getInt("position"),object_container.getInt("layout_type"));
                JSONArray widgets_array=object_container.getJSONArray("widgets");
                for (int j=0;j<widgets_array.length();j++)
                {
                    helper.addWidget(widgets_array.getJSONObject(j).getString("position"),
                            widgets_array.getJSONObject(j).getString("widget_id"),
                            Integer.parseInt(widgets_array.getJSONObject(j).getString("widget_id"))==WidgetContainer.DEFAULT_WATCH_ID?
                                    WidgetContainer.DEFAULT_WATCH_TYPE:WidgetContainer.COMUM_WIDGET_TYPE);
                }
                widgets.add(helper);
            }
            // Collections.sort uses WidgetContainerHelper's own ordering, so the result follows
            // that order rather than file order.
            Collections.sort(widgets);
            // The list is larger than the stored array only when old entries were added, so the
            // file is rewritten just on that pass. Example: old list ["12","40"] with an empty
            // container file gives 2 > 0 and saves both; the next call reads 2 containers, 2 is
            // not greater than 2, and nothing is written.
            if(widgets.size()>array.length())
                saveWidgetContainers(widgets);
            return  widgets;
        }
        catch (Exception ex)
        {
            // Any failure, e.g. malformed JSON or a widget_id that is not a number, returns an
            // empty list.
            return new ArrayList<WidgetContainerHelper>();
        }
    }
    //end saving/reading widgets

    //saving/reading widgets main screen
    public boolean addWidgetMainScreen(int widgetID) {
        // Same read-check-append-write sequence as addWidget, applied to the main-screen list
        // file; entries are compared as ints.
        List<String> list=getWidgetListMainScreen();
        for (int i=0;i<list.size();i++)
        {
            if(Integer.parseInt(list.get(i))==widgetID)
                return  false;
        }
        list.add(widgetID+"");
        JSONArray array=new JSONArray();
        for (int i=0;i<list.size();i++)
        {
            array.put(list.get(i));
        }
        JSONObject object=new JSONObject();
        try {
            object.put("widgets",array);
        }
        catch (JSONException ex)
        {
            return false;
        }
        try {
            // Write failure thrown by setWidgetListMainScreen becomes false here.
            return setWidgetListMainScreen(object.toString());
        }
        catch (Exception ex)
        {
            return false;
        }
    }
    public boolean removeWidgetMainScreen(int widgetID) {
        List<String> list=getWidgetListMainScreen();
        for (int i=0;i<list.size();i++)
        {
            if(Integer.parseInt(list.get(i))==widgetID)
            {
                list.remove(i);
                // Removes only the first match and rewrites the list even when the ID was not
                // found.
                break;
            }
        }
        JSONArray array=new JSONArray();
        for (int i=0;i<list.size();i++)
        {
            array.put(list.get(i));
        }
        JSONObject object=new JSONObject();
        try {
            object.put("widgets",array);
        }
        catch (JSONException ex)
        {
            return false;
        }
        try {
            return setWidgetListMainScreen(object.toString());
        }
        catch (Exception ex)
        {
            return false;
        }
    }
    /**
     * Throws on I/O failure; the add and remove methods catch it and return false.
     */
    private boolean setWidgetListMainScreen(String list) throws Exception
    {
        FileOutputStream outputStream = context.openFileOutput("widgetListMainScreen.txt", Context.MODE_PRIVATE);
        outputStream.write(list.getBytes());
        outputStream.flush();
        outputStream.close();
        return true;
    }
    public List<String> getWidgetListMainScreen()
    {
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "widgetListMainScreen.txt");
            if(!f.exists())
                return new ArrayList<String>();
            FileInputStream inputStream = context.openFileInput("widgetListMainScreen.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String  a= new String(data);
            JSONObject object=new JSONObject(a);
            // A missing "widgets" key or malformed JSON lands in the catch and gives an empty
            // list.
            JSONArray array=object.getJSONArray("widgets");
            List<String> list=new ArrayList<>();
            if(array!=null)
            {
                for (int i=0;i<array.length();i++)
                {
                    list.add(array.getString(i));
                }
            }
            return list;
        }
        catch (Exception ex)
        {
            return new ArrayList<>();
        }
    }
    /**
     * Stores the main-screen position as decimal text; no reload or restart flag is raised.
     */
    public boolean saveWidgetPositionMainScreen(int position) {
        try {
            FileOutputStream outputStream = context.openFileOutput("widgetMainScreenPos.txt", Context.MODE_PRIVATE);
            outputStream.write((position+"").getBytes());
            outputStream.flush();
            outputStream.close();
        } catch (Exception ex) {
            return false;
        }
        return true;
    }
    public int getWidgetPositionMainScreen() {
        int position=0;
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "widgetMainScreenPos.txt");
            // 0 for a missing file, unparseable text or a read error.
            if(!f.exists())
                return 0;
            FileInputStream inputStream = context.openFileInput("widgetMainScreenPos.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String  a= new String(data);
            position= Integer.parseInt(a);
        } catch (Exception ex) {
            position= 0;
        }
        return position;
    }
    /**
     * Same JSON shape and per-container skipping as saveWidgetContainers, written to the
     * main-screen container file.
     */
    public void saveWidgetContainersMainScreen(List<WidgetContainerHelper> widgetContainers)
    {
        JSONArray array=new JSONArray();
        for (int i=0;i<widgetContainers.size();i++)
        {
            JSONObject object=new JSONObject();
            try {
                object.put("position",widgetContainers.get(i).getPosition());
                object.put("layout_type",widgetContainers.get(i).getLayout_type());
                JSONArray widgets=new JSONArray();
                for (int j=0;j<widgetContainers.get(i).getWidgets().size();j++)
                {
                    JSONObject widget_object=new JSONObject();
                    widget_object.put("position",widgetContainers.get(i).getWidgets().get(j).getPosition());
                    widget_object.put("widget_id",widgetContainers.get(i).getWidgets().get(j).getWidgetID());
                    widgets.put(widget_object);
                }
                object.put("widgets",widgets);
                array.put(object);
            }
            catch (Exception ex)
            {

            }
        }
        JSONObject object=new JSONObject();
        try
        {
            object.put("widgetContainers",array);
            FileOutputStream outputStream = context.openFileOutput("widgetsContainerMainScreen.txt", Context.MODE_PRIVATE);
            outputStream.write(object.toString().getBytes());
            outputStream.flush();
            outputStream.close();
        }
        catch (Exception ex)
        {

        }
    }
    /**
     * One-time seeding guarded by a marker file: while the marker is missing, the main-screen
     * container file is replaced by a single container (position 1, layout type 3) holding the
     * default watch, and then the marker is written.
     */
    private void createMainScreenWidgets()
    {
        File d = context.getFilesDir();
        File f = new File(d + "/" + "createMainScreenWidgets.txt");
        if(!f.exists()) {
            List<WidgetContainerHelper> list=new ArrayList<>();
            WidgetContainerHelper helper=new WidgetContainerHelper(1, 3);
            helper.addWidget("1",WidgetContainer.DEFAULT_WATCH_ID+"", WidgetContainer.DEFAULT_WATCH_TYPE);
            list.add(helper);
            saveWidgetContainersMainScreen(list);
            try {
                // Only the marker's existence is checked, not its "Done" content. If the marker
                // cannot be written, the seed is applied again on the next read and replaces the
                // container file again.
                FileOutputStream outputStream = context.openFileOutput("createMainScreenWidgets.txt", Context.MODE_PRIVATE);
                outputStream.write("Done".getBytes());
                outputStream.flush();
                outputStream.close();
            } catch (Exception ex) {
            }
        }
    }
    public List<WidgetContainerHelper> getWidgetContainerListMainScreen()
    {
        // Seeding runs before the read, so the first call on a fresh install returns the default
        // watch container.
        createMainScreenWidgets();
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "widgetsContainerMainScreen.txt");
            // With seeding in place this branch is reached when the container file still could not
            // be written.
            if(!f.exists())
                return new ArrayList<WidgetContainerHelper>();
            FileInputStream inputStream = context.openFileInput("widgetsContainerMainScreen.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String  a= new String(data);
            JSONObject object=new JSONObject(a);
            JSONArray array=object.getJSONArray("widgetContainers");

            //move widgets from the old list file into single-widget containers
            List<WidgetContainerHelper> widgets=new ArrayList<>();
            // Migration from widgetListMainScreen.txt follows the same steps as
            // getWidgetContainerList, except that no empty container file is created for it here,
            // because seeding has already written one.
            File old_list_file=new File(context.getFilesDir() + "/widgetListMainScreen.txt");
            if(old_list_file.exists())
            {
                List<String> old_lsit=getWidgetListMainScreen();
                if(old_lsit.size()>0)
                {
                    for (int i=0;i<old_lsit.size();i++)
                    {
                        WidgetContainerHelper helper=new WidgetContainerHelper(i,1);
                        helper.addWidget("1",old_lsit.get(i),Integer.parseInt(old_lsit.get(i))==WidgetContainer.DEFAULT_WATCH_ID?WidgetContainer.DEFAULT_WATCH_TYPE:WidgetContainer.COMUM_WIDGET_TYPE);
                        widgets.add(helper);
                    }
                    // The old main-screen list file is deleted only when it held entries; an empty
                    // one is left in place.
                    old_list_file.delete();
                }
            }
            for (int i=0;i<array.length();i++)
            {
                JSONObject object_container=array.getJSONObject(i);
                WidgetContainerHelper helper=new WidgetContainerHelper(object_container.getInt("position"),object_container.getInt("layout_type"));
                JSONArray widgets_array=object_container.getJSONArray("widgets");
                for (int j=0;j<widgets_array.length();j++)
                {
                    helper.addWidget(widgets_array.getJSONObject(j).getString("position"),
                            widgets_array.getJSONObject(j).getString("widget_id"),
                            Integer.parseInt(widgets_array.getJSONObject(j).getString("widget_id"))==WidgetContainer.DEFAULT_WATCH_ID?
                                    WidgetContainer.DEFAULT_WATCH_TYPE:WidgetContainer.COMUM_WIDGET_TYPE);
                }
                widgets.add(helper);
            }
            Collections.sort(widgets);
            // Saved only when migrated entries were added, e.g. one old ID plus one stored
            // container gives 2 > 1 and a rewrite.
            if(widgets.size()>array.length())
                saveWidgetContainersMainScreen(widgets);
            return  widgets;
        }
        catch (Exception ex)
        {
            // Any parse or read failure returns an empty list.
            return new ArrayList<WidgetContainerHelper>();
        }
    }
    //end saving/reading widgets main screen

    //saving/reading widgets main screen bottom
    public boolean addWidgetMainScreenBottom(int widgetID) {
        // Same read-check-append-write sequence as addWidget, on the bottom-area list file.
        List<String> list=getWidgetListMainScreenBottom();
        for (int i=0;i<list.size();i++)
        {
            if(Integer.parseInt(list.get(i))==widgetID)
                return  false;
        }
        list.add(widgetID+"");
        JSONArray array=new JSONArray();
        for (int i=0;i<list.size();i++)
        {
            array.put(list.get(i));
        }
        JSONObject object=new JSONObject();
        try {
            object.put("widgets",array);
        }
        catch (JSONException ex)
        {
            return false;
        }
        try {
            return setWidgetListMainScreenBottom(object.toString());
        }
        catch (Exception ex)
        {
            return false;
        }
    }
    public boolean removeWidgetMainScreenBottom(int widgetID) {
        List<String> list=getWidgetListMainScreenBottom();
        for (int i=0;i<list.size();i++)
        {
            if(Integer.parseInt(list.get(i))==widgetID)
            {
                list.remove(i);
                // Removes only the first match and rewrites the list even when nothing matched.
                break;
            }
        }
        JSONArray array=new JSONArray();
        for (int i=0;i<list.size();i++)
        {
            array.put(list.get(i));
        }
        JSONObject object=new JSONObject();
        try {
            object.put("widgets",array);
        }
        catch (JSONException ex)
        {
            return false;
        }
        try {
            return setWidgetListMainScreenBottom(object.toString());
        }
        catch (Exception ex)
        {
            return false;
        }
    }
    /**
     * Throws on I/O failure; the add and remove methods catch it and return false.
     */
    private boolean setWidgetListMainScreenBottom(String list) throws Exception
    {
        FileOutputStream outputStream = context.openFileOutput("widgetListMainScreenBottom.txt", Context.MODE_PRIVATE);
        outputStream.write(list.getBytes());
        outputStream.flush();
        outputStream.close();
        return true;
    }
    public List<String> getWidgetListMainScreenBottom()
    {
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "widgetListMainScreenBottom.txt");
            if(!f.exists())
                return new ArrayList<String>();
            FileInputStream inputStream = context.openFileInput("widgetListMainScreenBottom.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String  a= new String(data);
            JSONObject object=new JSONObject(a);
            // A missing "widgets" key or malformed JSON gives an empty list through the catch.
            JSONArray array=object.getJSONArray("widgets");
            List<String> list=new ArrayList<>();
            if(array!=null)
            {
                for (int i=0;i<array.length();i++)
                {
                    list.add(array.getString(i));
                }
            }
            return list;
        }
        catch (Exception ex)
        {
            return new ArrayList<>();
        }
    }
    /**
     * Stores the bottom-area position as decimal text, without raising any flag.
     */
    public boolean saveWidgetPositionMainScreenBottom(int position) {
        try {
            FileOutputStream outputStream = context.openFileOutput("widgetMainScreenPosBottom.txt", Context.MODE_PRIVATE);
            outputStream.write((position+"").getBytes());
            outputStream.flush();
            outputStream.close();
        } catch (Exception ex) {
            return false;
        }
        return true;
    }
    public int getWidgetPositionMainScreenBottom() {
        int position=0;
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "widgetMainScreenPosBottom.txt");
            // 0 for a missing file, unparseable text or a read error.
            if(!f.exists())
                return 0;
            FileInputStream inputStream = context.openFileInput("widgetMainScreenPosBottom.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String  a= new String(data);
            position= Integer.parseInt(a);
        } catch (Exception ex) {
            position= 0;
        }
        return position;
    }
    /**
     * Same JSON shape as saveWidgetContainers, written to the bottom-area container file; a
     * container that throws while being built is skipped.
     */
    public void saveWidgetContainersMainScreenBottom(List<WidgetContainerHelper> widgetContainers)
    {
        JSONArray array=new JSONArray();
        for (int i=0;i<widgetContainers.size();i++)
        {
            JSONObject object=new JSONObject();
            try {
                object.put("position",widgetContainers.get(i).getPosition());
                object.put("layout_type",widgetContainers.get(i).getLayout_type());
                JSONArray widgets=new JSONArray();
                for (int j=0;j<widgetContainers.get(i).getWidgets().size();j++)
                {
                    JSONObject widget_object=new JSONObject();
                    widget_object.put("position",widgetContainers.get(i).getWidgets().get(j).getPosition());
                    widget_object.put("widget_id",widgetContainers.get(i).getWidgets().get(j).getWidgetID());
                    widgets.put(widget_object);
                }
                object.put("widgets",widgets);
                array.put(object);
            }
            catch (Exception ex)
            {

            }
        }
        JSONObject object=new JSONObject();
        try
        {
            object.put("widgetContainers",array);
            FileOutputStream outputStream = context.openFileOutput("widgetsContainerMainScreenBottom.txt", Context.MODE_PRIVATE);
            outputStream.write(object.toString().getBytes());
            outputStream.flush();
            outputStream.close();
        }
        catch (Exception ex)
        {

        }
    }
    /**
     * Same one-time seeding as createMainScreenWidgets, with its own marker file and the
     * bottom-area container file: one container at position 1 with layout type 3 holding the
     * default watch.
     */
    private void createMainScreenWidgetsBottom()
    {
        File d = context.getFilesDir();
        File f = new File(d + "/" + "createMainScreenWidgetsBottom.txt");
        if(!f.exists()) {
            List<WidgetContainerHelper> list=new ArrayList<>();
            WidgetContainerHelper helper=new WidgetContainerHelper(1, 3);
            helper.addWidget("1",WidgetContainer.DEFAULT_WATCH_ID+"", WidgetContainer.DEFAULT_WATCH_TYPE);
            list.add(helper);
            saveWidgetContainersMainScreenBottom(list);
            try {
                FileOutputStream outputStream = context.openFileOutput("createMainScreenWidgetsBottom.txt", Context.MODE_PRIVATE);
                outputStream.write("Done".getBytes());
                outputStream.flush();
                outputStream.close();
            } catch (Exception ex) {
            }
        }
    }
    public List<WidgetContainerHelper> getWidgetContainerListMainScreenBottom()
    {
        // Seeding runs first, so the container file normally exists by the time it is read.
        createMainScreenWidgetsBottom();
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "widgetsContainerMainScreenBottom.txt");
            // Without a container file the caller still gets one empty container at position 0
            // with layout type 3; this placeholder is not saved.
            if(!f.exists()) {
                List<WidgetContainerHelper> emptyWidgetContainerList=new ArrayList<>();
                emptyWidgetContainerList.add(new WidgetContainerHelper(0, 3));
                return emptyWidgetContainerList;
            }

            FileInputStream inputStream = context.openFileInput("widgetsContainerMainScreenBottom.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String a = new String(data);
            JSONObject object = new JSONObject(a);
            JSONArray array = object.getJSONArray("widgetContainers");

            //move widgets from the old list file into single-widget containers
            List<WidgetContainerHelper> widgets = new ArrayList<>();
            // Old bottom-area IDs are migrated into single-widget containers as in
            // getWidgetContainerList, and the old file is deleted only when it held entries.
            File old_list_file = new File(context.getFilesDir() + "/widgetListMainScreenBottom.txt");
            if (old_list_file.exists()) {
                List<String> old_lsit = getWidgetListMainScreenBottom();
                if (old_lsit.size() > 0) {
                    for (int i = 0; i < old_lsit.size(); i++) {
                        WidgetContainerHelper helper = new WidgetContainerHelper(i, 1);
                        helper.addWidget("1", old_lsit.get(i), Integer.parseInt(old_lsit.get(i)) == WidgetContainer.DEFAULT_WATCH_ID ? WidgetContainer.DEFAULT_WATCH_TYPE : WidgetContainer.COMUM_WIDGET_TYPE);
                        widgets.add(helper);
                    }
                    old_list_file.delete();
                }
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject object_container = array.getJSONObject(i);
                WidgetContainerHelper helper = new WidgetContainerHelper(object_container.getInt("position"), object_container.getInt("layout_type"));
                JSONArray widgets_array = object_container.getJSONArray("widgets");
                for (int j = 0; j < widgets_array.length(); j++) {
                    helper.addWidget(widgets_array.getJSONObject(j).getString("position"),
                            widgets_array.getJSONObject(j).getString("widget_id"),
                            Integer.parseInt(widgets_array.getJSONObject(j).getString("widget_id")) == WidgetContainer.DEFAULT_WATCH_ID ?
                                    WidgetContainer.DEFAULT_WATCH_TYPE : WidgetContainer.COMUM_WIDGET_TYPE);
                }
                widgets.add(helper);
            }
            Collections.sort(widgets);
            // Saved only when migrated entries were added to the stored ones.
            if(widgets.size()>array.length())
                saveWidgetContainersMainScreenBottom(widgets);
            // An empty result is replaced by the same unsaved placeholder container, so callers
            // get at least one container unless reading failed.
            if(widgets.size()==0)
            {
                List<WidgetContainerHelper> emptyWidgetContainerList=new ArrayList<>();
                emptyWidgetContainerList.add(new WidgetContainerHelper(0, 3));
                return emptyWidgetContainerList;
            }
            return widgets;
        }
        catch (Exception ex)
        {
            // A read or parse failure returns an empty list, with no placeholder.
            return new ArrayList<WidgetContainerHelper>();
        }
    }
    //end saving/reading widgets main screen bottom





    //saving/reading favorite apps
    public boolean addAppToFavortes(AppInfo info)
    {
        // Packages are compared with equals on AppInfo.getPackage(); a duplicate returns false
        // without writing, otherwise the package is appended and the list saved as
        // {"favorites":[...]}.
        List<String> apps=getFavoriteAppsPackageList();
        for (int i=0;i<apps.size();i++)
        {
            if(apps.get(i).equals(info.getPackage()))
            {
                return false;
            }
        }
        apps.add(info.getPackage());
        JSONArray array=new JSONArray();
        for (int i=0;i<apps.size();i++)
        {
            array.put(apps.get(i));
        }
        JSONObject object=new JSONObject();
        try {
            object.put("favorites",array);
        }
        catch (JSONException ex)
        {
            return false;
        }
        try {
            // setFavorteAppsPackageList throws on I/O failure, which becomes false here.
            return setFavorteAppsPackageList(object.toString());
        }
        catch (Exception ex)
        {
            return false;
        }
    }
    public boolean removeAppFromFavortes(AppInfo info)
    {
        List<String> apps=getFavoriteAppsPackageList();
        for (int i=0;i<apps.size();i++)
        {
            if(apps.get(i).equals(info.getPackage()))
            {
                apps.remove(i);
                // Only the first matching package is removed; the list is rewritten even if the
                // package was not a favorite.
                break;
            }
        }
        JSONArray array=new JSONArray();
        for (int i=0;i<apps.size();i++)
        {
            array.put(apps.get(i));
        }
        JSONObject object=new JSONObject();
        try {
            object.put("favorites",array);
        }
        catch (JSONException ex)
        {
            return false;
        }
        try {
            return setFavorteAppsPackageList(object.toString());
        }
        catch (Exception ex)
        {
            return false;
        }
    }
    /**
     * Throws on I/O failure; both callers catch it and return false.
     */
    private boolean setFavorteAppsPackageList(String list) throws Exception
    {
        FileOutputStream outputStream = context.openFileOutput("favorteApps.txt", Context.MODE_PRIVATE);
        outputStream.write(list.getBytes());
        outputStream.flush();
        outputStream.close();
        return true;
    }
    public List<String> getFavoriteAppsPackageList()
    {
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "favorteApps.txt");
            if(!f.exists())
                return new ArrayList<String>();
            FileInputStream inputStream = context.openFileInput("favorteApps.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String  a= new String(data);
            JSONObject object=new JSONObject(a);
            // A missing "favorites" key or malformed JSON lands in the catch and gives an empty
            // list.
            JSONArray array=object.getJSONArray("favorites");
            List<String> list=new ArrayList<>();
            if(array!=null)
            {
                for (int i=0;i<array.length();i++)
                {
                    list.add(array.getString(i));
                }
            }
            return list;
        }
        catch (Exception ex)
        {
            return new ArrayList<>();
        }
    }
    //saving/reading favorite apps - end


    //saving/reading fixed category
    public boolean setFixedCategory(String categoryName)
    {
        List<String> categories=getFixedCategories();
        // No duplicate check: adding "Games" twice stores ["Games","Games"].
        categories.add(categoryName);
        JSONArray array=new JSONArray();
        try {
            for (int i = 0; i < categories.size(); i++) {
                array.put(categories.get(i));
            }
            // Stored as a bare JSON array, not wrapped in an object as the widget and favorite
            // lists are.
            return saveFixedCategories(array.toString());
        }
        catch (Exception ex)
        {
            return false;
        }
    }
    public boolean removeFromFixedCategory(String categoryName)
    {
        List<String> categories=getFixedCategories();
        JSONArray array=new JSONArray();
        try {
            for (int i = 0; i < categories.size(); i++) {
                // Every entry equal to the name is dropped, so both copies in ["Games","Games"] go
                // in one call; the file is rewritten even when the name was not present.
                if(!categories.get(i).equals(categoryName))
                    array.put(categories.get(i));
            }
            return saveFixedCategories(array.toString());
        }
        catch (Exception ex)
        {
            return false;
        }
    }
    /**
     * Throws on I/O failure; both callers catch it and return false.
     */
    private boolean saveFixedCategories(String categories) throws  Exception
    {
        FileOutputStream outputStream = context.openFileOutput("fixedCategories.txt", Context.MODE_PRIVATE);
        outputStream.write(categories.getBytes());
        outputStream.flush();
        outputStream.close();
        return true;
    }
    public List<String> getFixedCategories()
    {
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "fixedCategories.txt");
            if (!f.exists())
                return new ArrayList<String>();
            FileInputStream inputStream = context.openFileInput("fixedCategories.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String a = new String(data);
            // Parsed as a top-level array to match saveFixedCategories; text that is not a JSON
            // array throws and gives an empty list.
            JSONArray array = new JSONArray(a);
            List<String> categories = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                categories.add(array.getString(i));
            }
            return categories;
        }
        catch (Exception ex)
        {
            return  new ArrayList<>();
        }
    }
    //saving/reading fixed category - end



    //saving/reading favorite category
    public boolean setFavoriteCategory(String categoryName)
    {
        List<String> categories=getFavoriteCategories();
        // No duplicate check: the same name added twice is stored twice.
        categories.add(categoryName);
        JSONArray array=new JSONArray();
        try {
            for (int i = 0; i < categories.size(); i++) {
                array.put(categories.get(i));
            }
            // Like the fixed categories, saved as a bare JSON array of names.
            return saveFavoriteCategories(array.toString());
        }
        catch (Exception ex)
        {
            return false;
        }
    }
    public boolean removeFromFavoriteCategory(String categoryName)
    {
        List<String> categories=getFavoriteCategories();
        JSONArray array=new JSONArray();
        try {
            for (int i = 0; i < categories.size(); i++) {
                // Every entry equal to the name is removed, and the file is rewritten even if
                // nothing matched.
                if(!categories.get(i).equals(categoryName))
                    array.put(categories.get(i));
            }
            return saveFavoriteCategories(array.toString());
        }
        catch (Exception ex)
        {
            return false;
        }
    }
    /**
     * Throws on I/O failure; both callers catch it and return false.
     */
    private boolean saveFavoriteCategories(String categories) throws  Exception
    {
        FileOutputStream outputStream = context.openFileOutput("FavoriteCategories.txt", Context.MODE_PRIVATE);
        outputStream.write(categories.getBytes());
        outputStream.flush();
        outputStream.close();
        return true;
    }
    public List<String> getFavoriteCategories()
    {
        try {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "FavoriteCategories.txt");
            if (!f.exists())
                return new ArrayList<String>();
            FileInputStream inputStream = context.openFileInput("FavoriteCategories.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String a = new String(data);
            // Expects a top-level JSON array; anything else lands in the catch and gives an empty
            // list.
            JSONArray array = new JSONArray(a);
            List<String> categories = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                categories.add(array.getString(i));
            }
            return categories;
        }
        catch (Exception ex)
        {
            return  new ArrayList<>();
        }
    }
    //saving/reading favorite category - end




    //saving/reading user category
    public boolean addAppToCategory(String categoryName,AppInfo appinfo)
    {
        List<UserCategory> userCategories=getUserCategories();
        List<UserCategory> newCategories=new ArrayList<>();
        UserCategory userCategory=null;
        // Every category named categoryName is left out of newCategories; with duplicate names the
        // last one found becomes the target and the others are dropped from the rewrite.
        for (int i=0;i<userCategories.size();i++)
        {
            if(!userCategories.get(i).getName().equals(categoryName))
            {
                newCategories.add(userCategories.get(i));
            }
            else
            {
                userCategory=userCategories.get(i);
            }
        }
        // A missing target is created, so adding an app to a new name makes that category.
        if(userCategory==null)
            userCategory=new UserCategory(categoryName);
        userCategory.addApp(appinfo.getPackage());
        // The target is appended last, so after this call it moves to the end of the saved order.
        newCategories.add(userCategory);

        //the app is kept only in the target category and dropped from all others
        JSONArray categories=new JSONArray();
        try {
            for (int i=0;i<newCategories.size();i++)
            {
                JSONObject categorie=new JSONObject();
                categorie.put("name",newCategories.get(i).getName());
                JSONArray apps=new JSONArray();
                // A category is written only if its app list held anything before the filter
                // below. Example: A=[p,q], B=[p], adding p to new C writes A=[q], B=[] and C=[p];
                // B stays with an empty list because it held p before filtering.
                if(newCategories.get(i).getApps().size()>0)
                {
                    for (int j=0;j<newCategories.get(i).getApps().size();j++)
                    {
                        if(newCategories.get(i).getApps().get(j).equals(appinfo.getPackage()))
                        {
                            if(newCategories.get(i).getName().equals(categoryName))
                                apps.put(newCategories.get(i).getApps().get(j));
                        }
                        else
                            apps.put(newCategories.get(i).getApps().get(j));
                    }
                    categorie.put("apps_pkgs",apps);
                    categories.put(categorie);
                }
            }
        }
        catch (Exception ex)
        {
            // A JSON error while building the array returns false before anything is written.
            return false;
        }
        JSONObject object=new JSONObject();
        try {
            object.put("categories",categories);
        }
        catch (JSONException ex)
        {
            return false;
        }
        try {
            // setUserCategories throws on I/O failure; the empty catch lets the method fall
            // through to false.
            return setUserCategories(object.toString());
        }
        catch (Exception ex)
        {
        }
        return false;
    }
    public boolean renameCategory(String oldName,List<AppInfo> apps)
    {
        // Adds each given package to the category named oldName, creating it if absent and moving
        // it to the end, then removes from every other category any package the target now holds;
        // the category keeps the name oldName.
        List<UserCategory> userCategories=getUserCategories();
        List<UserCategory> newCategories=new ArrayList<>();
        UserCategory userCategory=null;
        for (int i=0;i<userCategories.size();i++)
        {
            if(!userCategories.get(i).getName().equals(oldName))
            {
                newCategories.add(userCategories.get(i));
            }
            else
            {
                userCategory=userCategories.get(i);
            }
        }
        if(userCategory==null)
            userCategory=new UserCategory(oldName);
        for (int i=0;i<apps.size();i++)
        {
            userCategory.addApp(apps.get(i).getPackage());
        }
        newCategories.add(userCategory);

        JSONArray categories=new JSONArray();
        try {
            for (int i=0;i<newCategories.size();i++)
            {
                JSONObject categorie=new JSONObject();
                categorie.put("name",newCategories.get(i).getName());
                JSONArray appsArray=new JSONArray();
                if(newCategories.get(i).getApps().size()>0)
                {
                    for (int j=0;j<newCategories.get(i).getApps().size();j++)
                    {
                        // The test uses the target's full app list, so packages it held before
                        // this call are stripped from other categories too. Example: target X=[a],
                        // apps=[b], Y=[a,b,c] gives Y=[c] and X=[a,b].
                        if(userCategory.getApps().contains(newCategories.get(i).getApps().get(j)))
                        {
                            if(newCategories.get(i).getName().equals(oldName))
                                appsArray.put(newCategories.get(i).getApps().get(j));
                        }
                        else
                            appsArray.put(newCategories.get(i).getApps().get(j));
                    }
                    // As in addAppToCategory, only categories whose list was non-empty before
                    // filtering are written.
                    categorie.put("apps_pkgs",appsArray);
                    categories.put(categorie);
                }
            }
        }
        catch (Exception ex)
        {
            return false;
        }
        JSONObject object=new JSONObject();
        try {
            object.put("categories",categories);
        }
        catch (JSONException ex)
        {
            return false;
        }
        try {
            // A write failure is swallowed and the method returns false below.
            return setUserCategories(object.toString());
        }
        catch (Exception ex)
        {
        }
        return false;
    }
    /**
     * Throws on I/O failure; addAppToCategory and renameCategory catch it and return false.
     */
    private boolean setUserCategories(String json) throws Exception
    {
        FileOutputStream outputStream = context.openFileOutput("customCategories.txt", Context.MODE_PRIVATE);
        outputStream.write(json.getBytes());
        outputStream.flush();
        outputStream.close();
        return true;
    }
    public List<UserCategory> getUserCategories()
    {
        try
        {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "customCategories.txt");
            if (!f.exists())
                return new ArrayList<>();
            FileInputStream inputStream = context.openFileInput("customCategories.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String a = new String(data);
            // Expects {"categories":[{"name":..., "apps_pkgs":[...]}]}; a missing key or malformed
            // JSON lands in the catch and gives an empty list.
            JSONObject object=new JSONObject(a);
            JSONArray array = object.getJSONArray("categories");
            if(array!=null) {
                List<UserCategory> userCategories = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject categorie = array.getJSONObject(i);
                    UserCategory newCategorie = new UserCategory(categorie.getString("name"));
                    JSONArray apps = categorie.getJSONArray("apps_pkgs");
                    for (int j = 0; j < apps.length(); j++) {
                        // addApp drops repeats, so a package listed twice in one category comes
                        // back once.
                        newCategorie.addApp(apps.getString(j));
                    }
                    userCategories.add(newCategorie);
                }
                return userCategories;
            }
            else
                return new ArrayList<>();
        }
        catch (Exception ex)
        {
            return  new ArrayList<>();
        }
    }
    /**
     * Reads only the names, keeping file order and any duplicate names, without building
     * UserCategory objects.
     */
    public List<String> getUserCategoriesNames()
    {
        try
        {
            File d = context.getFilesDir();
            File f = new File(d + "/" + "customCategories.txt");
            if (!f.exists())
                return new ArrayList<>();
            FileInputStream inputStream = context.openFileInput("customCategories.txt");
            byte[] data = new byte[(int) f.length()];
            inputStream.read(data);
            inputStream.close();
            String a = new String(data);
            JSONObject object=new JSONObject(a);
            JSONArray array = object.getJSONArray("categories");
            if(array!=null) {
                List<String> userCategoriesNames = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject categorie = array.getJSONObject(i);
                    userCategoriesNames.add(categorie.getString("name"));
                }
                return userCategoriesNames;
            }
            else
                return new ArrayList<>();
        }
        catch (Exception ex)
        {
            return  new ArrayList<>();
        }
    }
    /**
     * Inner, non-static class, so each instance is created through a Behavior_values instance, as
     * the methods above do.
     */
    public class UserCategory{
        private String name;
        /**
         * Insertion-ordered package list that addApp keeps free of repeats.
         */
        private  List<String> apps_pkgs=new ArrayList<>();
        public UserCategory(String name)
        {
            this.name=name;
        }
        public void addApp(String pkg_name)
        {
            if(!apps_pkgs.contains(pkg_name))
                apps_pkgs.add(pkg_name);
        }
        /**
         * Removes the first equal entry; when packages were added only through addApp there is at
         * most one.
         */
        public void removeApp(String pkg_name)
        {
            for (int i=0;i<apps_pkgs.size();i++)
            {
                if(apps_pkgs.get(i).equals(pkg_name))
                {
                    apps_pkgs.remove(i);
                    break;
                }
            }
        }
        public String getName()
        {
            return  name;
        }
        /**
         * Returns the live list, so changes made by a caller show up in this category and in
         * whatever addAppToCategory or renameCategory later writes from it.
         */
        public List<String> getApps()
        {
            return apps_pkgs;
        }
    }
    //saving/reading user category - end

}
