/*
 * Describes one launcher entry: either an installed app, with package, icon, category and favorite
 * flag, or a category wrapper built from an AppCategory that copies its apps, name and fixed flag.
 * Lists of apps sort by usage data when both sides have it, otherwise by name after a
 * package-based rule; the overload against AppCategory puts fixed entries first. Favorite changes
 * are written through Behavior_values, and the local flag follows its result. Only the app fields
 * travel through a Parcel, with the icon flattened to a small bitmap; usage, context and category
 * state do not.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.telsalor.apps.infinitylauncher.Objects.Behavior_values;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppInfo implements Comparable<AppInfo>,Parcelable {
    /**
     * When either side lacks usage data, an entry whose package contains the fixed substring goes
     * first, checked on this side before the other, and the rest fall back to a case-sensitive
     * name compare. Example: two apps with null usage whose packages lack it, named "b" and "a",
     * return a positive value.
     */
    @Override
    public int compareTo(AppInfo app) {
        if(appUsage!=null &&app.getAppUsage() != null){
            return appUsage.compareTo(app.getAppUsage());
        }
        else
        {
            if(_package.contains("whatsapp")){
                return -1;
            }
            else if(app.getPackage().contains("whatsapp")){
                return 1;
            }
            else {
                return name.compareTo(app.getName());
            }

        }

    }
    private String category = "";
    private Drawable icon;
    private String name ="";
    private String _package="";
    private boolean isOnFavorite = false;
    private AppList.Usage.AppUsage appUsage=null;
    private boolean isCategory=false;
    private boolean isFixed;
    private Context context;

    private List<AppInfo> apps = new ArrayList<>();
    private AppCategory appCategory = null;

    /**
     * Copies the category's apps into a new list at this point, so apps added to the AppCategory
     * later do not show up here; this is the only constructor that sets context, which rename and
     * changeFixedStatus need.
     */
    public AppInfo(Context context, AppCategory category){
        this.context = context;
        apps.addAll(category.getApps());
        name = category.getName();
        isFixed = category.isFixed();
        isCategory = true;
        appCategory = category;
    }

    private PackageInfo packageInfo;

    /**
     * The context argument is not stored; the favorite methods take a Context of their own
     * instead.
     */
    public AppInfo(PackageInfo pkgInfo,String name,String pkg, Drawable icon, String category, boolean isOnFavorite, Context context){
        this.name = name;
        this._package = pkg;
        this.icon = icon;
        this.category = category;
        this.isOnFavorite = isOnFavorite;
        packageInfo = pkgInfo;
    }
    /**
     * Reads fields in the exact order writeToParcel writes them; any change to one side must be
     * mirrored in the other.
     */
    protected AppInfo(Parcel in) {
        category = in.readString();
        icon = new BitmapDrawable((Bitmap) in.readParcelable(getClass().getClassLoader()));
        name = in.readString();
        _package = in.readString();
        isOnFavorite = in.readByte() != 0;
        packageInfo = (PackageInfo) in.readValue(PackageInfo.class.getClassLoader());
    }
    public void setAppUsage(AppList.Usage.AppUsage appUsage) {
        this.appUsage = appUsage;
    }
    public AppList.Usage.AppUsage getAppUsage(){
        return appUsage;
    }
    public PackageInfo getPackageInfo(){
        return packageInfo;
    }
    public boolean isOnFavorite(){
        return isOnFavorite;
    }
    public void setIsOnFavorite(boolean isOnFavorite){
        this.isOnFavorite = isOnFavorite;
    }
    public String getName(){
        return name;
    }
    public Drawable getIcon(){
        return icon;
    }
    public String getPackage(){
        return _package;
    }
    public void changeAppFavoriteStatus(Context context){
        if(!isOnFavorite){
            addToFavorite(context);
        }
        else removeFromFavorite(context);
    }
    public String getCategory(){
        return category;
    }
    public void updateCategory(String category){
        this.category = category;
        }
    /**
     * The flag becomes whatever Behavior_values reports, so a failed write leaves the entry not a
     * favorite.
     */
    private void addToFavorite(Context context){
        if(new Behavior_values(context).addAppToFavortes(this)){
            isOnFavorite = true;
        }
        else {
            isOnFavorite = false;
        }
    }
    /**
     * Mirror of addToFavorite: a failed removal keeps the entry marked as a favorite.
     */
    private void removeFromFavorite(Context context){
        if(new Behavior_values(context).removeAppFromFavortes(this)){
            isOnFavorite = false;
        }
        else{
            isOnFavorite = true;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(category);
        parcel.writeParcelable(getBitmapFromDrawable(icon),i);
        parcel.writeString(name);
        parcel.writeString(_package);
        parcel.writeByte((byte) (isOnFavorite ? 1 : 0));
        parcel.writeValue(packageInfo);
    }

    /**
     * Draws the drawable over the whole of a 50x50 ARGB_8888 bitmap, keeping its alpha, and gives
     * it its own bounds back afterwards.
     */
    private Bitmap getBitmapFromDrawable(Drawable d) {
        Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect bounds = d.copyBounds();
        d.setBounds(0, 0, 50, 50);
        d.draw(canvas);
        d.setBounds(bounds);
        return bitmap;
    }

    /**
     * Fixed entries sort before unfixed ones whatever their names, e.g. a fixed "zeta" against an
     * unfixed "alpha" gives -1; equal fixed states compare names ignoring case.
     */
    public int compareTo(AppCategory category) {
        if(isFixed != category.isFixed()) {
            if(isFixed)
                return -1;
            else
                return 1;
        }
        else return  getName().toLowerCase().compareTo((category.getName().toLowerCase()));
    }

    public boolean isCategory() {
        return isCategory;
    }

    public AppCategory getAppCategory() {
        return appCategory;
    }
    public List<AppInfo>getApps(){
        return apps;
    }
    public void sortApps(){
        Collections.sort(apps);
    }
    /**
     * AppInfo does not override equals here, so this skips only the very same object, not another
     * entry with the same package.
     */
    public void addApp(AppInfo app){
        if(!apps.contains(app))
        apps.add(app);
    }
    public boolean isFixed(){
        return this.isFixed;
    }
    public void rename(String newName){
        new Behavior_values(context).renameCategory(newName,apps);
    }
    public void changeFixedStatus(){
        if(isFixed){
         new Behavior_values(context).removeFromFixedCategory(name);
         isFixed = false;
        }
        else {
         new Behavior_values(context).setFixedCategory(name);
         isFixed = true;
        }
    }
}
