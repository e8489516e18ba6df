/*
 * Holds a named group of AppInfo entries with a fixed flag and a favorite flag, and orders groups
 * by name ignoring case. The app list starts from one app or from a copied list and grows through
 * addApp, which drops duplicates; sortApps orders it with AppInfo's own ordering. Renaming and
 * toggling the fixed state go through Behavior_values, built from the stored Context, so a Context
 * must be given before those calls.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects;

import android.content.Context;

import com.telsalor.apps.infinitylauncher.Objects.Behavior_values;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppCategory implements Comparable<AppCategory>{

    /**
     * Lowercases both names before comparing, so "Games" and "apps" order with "apps" first.
     */
    @Override
    public int compareTo(AppCategory category) {
        return  getName().toLowerCase().compareTo((category.getName().toLowerCase()));

    }

    private String name;
    /**
     * Returned as is by getApps, so changes a caller makes to that list reach this category.
     */
    private List<AppInfo> apps = new ArrayList<>();
    private boolean isFixed;
    private Context context;
    private boolean isOnFavorite;


    public AppCategory(Context context,String name,boolean isFixed, AppInfo app, boolean isOnFavorite){
        this.context = context;
        apps.add(app);
        this.name = name;
        this.isFixed = isFixed;
        this.isOnFavorite = isOnFavorite;
    }
    public AppCategory(Context context,String name,boolean isFixed, List<AppInfo> apps, boolean isOnFavorite){
        this.context = context;
        this.apps.addAll(apps);
        this.name = name;
        this.isFixed = isFixed;
        this.isOnFavorite =isOnFavorite;
    }
    public boolean isOnFavorite(){
        return this.isOnFavorite;
    }

    public List<AppInfo>getApps(){
        return apps;
    }
    public void sortApps(){
        if(apps!=null)
            Collections.sort(apps);
    }
    /**
     * Skips an app already present by equals, as addAllApps below does for each app.
     */
    public void addApp(AppInfo app){
        if(!apps.contains(app))
        apps.add(app);
    }
    public void addAllApps(List<AppInfo> apps){
        for (AppInfo app : apps)
            addApp(app);
    }
    public String getName(){
        return name;
    }
    public boolean isFixed(){
        return this.isFixed;
    }
    public void rename(String newName){
        new Behavior_values(context).renameCategory(newName,apps);
    }
    /**
     * Persists the change under the current name first, then flips the local flag to match.
     */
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
