/*
 * Lets the user fill widget containers on one of three launcher screens with app widgets or a
 * default watch, saving the layout through Behavior_values and rebuilding hosted views from it.
 * hosting_type, set in the constructor, picks which saved list is used and which request codes are
 * sent. setAppWidgets reads the list off the UI thread, builds AppWidgetHostViews on it, replaces
 * widgetsContainer and reports through onLoadingWidgets. The dialogs then run through
 * widgetContainerOptions, which sets selectedWidgetContainer, then selectWidget for a slot, then
 * binding and optional configuration, then addWidget(int, int, int), which saves and reloads. When
 * a configure activity runs, saving waits until completeAddAppWidget gets its result.
 */
package com.telsalor.apps.infinitylauncher.Helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telsalor.apps.infinitylauncher.Objects.Behavior_values;
import com.telsalor.apps.infinitylauncher.R;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters.RecycleViewWidgetContainerlistAdapter;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Adapters.RecycleViewWidgetlistAdapter;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.WidgetContainer;
import com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects.WidgetContainerHelper;

import java.util.ArrayList;
import java.util.List;

public class WidgetHelper {
    /**
     * Request codes passed to startActivityForResult. Each screen has its own configure code and
     * its own bind code, and all six values differ, so a result can be matched to its screen and
     * its step.
     */
    public final static int REQUEST_CREATE_APPWIDGET_ON_MAINSCREEN = 6;
    public final static int BIND_REQUEST_ON_MAINSCREEN = 88;
    public final static int REQUEST_CREATE_APPWIDGET_ON_NEWSSCREEN = 5;
    public final static int BIND_REQUEST_ON_NEWSSCREEN = 1;

    public final static int REQUEST_CREATE_APPWIDGET_ON_MAINSCREEN_BOTTOM = 7;
    public final static int BIND_REQUEST_ON_MAINSCREEN_BOTTOM = 99;



    public final static int APPWIDGET_HOST_ID = 98;
    private Activity activity;
    private Context context;
    private AppWidgetHost appWidgetHost;
    private AppWidgetManager appWidgetManager;
    private Behavior_values bv;
    /**
     * Loaded containers, replaced as a whole on the UI thread by each setAppWidgets load. It is
     * null until the first load finishes and empty after a load finds nothing saved. selectWidget,
     * addWidget, setWidgetPosition and the reorder buttons read it as the current saved state.
     */
    private List<WidgetContainer> widgetsContainer;
    /**
     * Each dialog is kept in a field so that its own buttons, and later steps such as addWidget,
     * can dismiss it. Opening the dialog again replaces the reference.
     */
    AlertDialog alertDialogAddWidgetOptions;
    AlertDialog alertDialogSelectWidget;
    AlertDialog alertDialogAddWidgetContainer;
    private AlertDialog alertDialogWidgetContainerOptions;
    /**
     * Container that the open options dialog is about, set by widgetContainerOptions. selectWidget
     * checks its layout, and addWidget matches its position to decide whether to change a saved
     * container or append it as a new one.
     */
    private WidgetContainer selectedWidgetContainer;
    /**
     * Slot number picked in selectWidget; the layouts number their slots from 1.
     * completeAddAppWidget reads it when a configure result returns later, and
     * widgetContainerOptions resets it to 0.
     */
    private int selectedWidgetContainer_widget_position = 0;

    /**
     * Holds one of the HOSTING_ON_ values. Any other value reads and writes the news screen's list
     * in the save and load switches, but the bind and configure switches then start no activity.
     */
    private int hosting_type = 0;
    /**
     * Screen codes for hosting_type. Each one picks its own saved list and its own pair of request
     * codes.
     */
    public final static int HOSTING_ON_MAINSCREEN = 2;
    public final static int HOSTING_ON_MAINSCREEN_BOTTOM = 3;
    public final static int HOSTING_ON_NEWSSCREEN = 1;
    /**
     * Height handed to onComplete. It starts at 300 and is raised to the largest minHeight among
     * loaded widgets. It is never lowered, so it keeps the highest value this helper has seen
     * across reloads.
     */
    int vpheight = 300;

    /**
     * Only stores its inputs and creates the Behavior_values. Nothing is loaded until
     * setAppWidgets is called.
     */
    public WidgetHelper(Context context, Activity activity, AppWidgetManager appWidgetManager, AppWidgetHost appWidgetHost, int hosting_type, onLoadingWidgets listener){
        this.context = context;
        this.activity = activity;
        this.appWidgetManager = appWidgetManager;
        this.appWidgetHost = appWidgetHost;
        bv = new Behavior_values(context);
        this.hosting_type = hosting_type;
        onLoadingWidgets = listener;
    }


    /**
     * Shows the installed widget providers for slot positionOnContainer of
     * selectedWidgetContainer. It reads widgetsContainer and selectedWidgetContainer, so a
     * finished load and a call to widgetContainerOptions must come first. The slot is stored
     * before the dialog opens, so a later completeAddAppWidget knows where to put the widget.
     */
    public void selectWidget(final int positionOnContainer){
        selectedWidgetContainer_widget_position = positionOnContainer;
        AlertDialog.Builder builderSingle = new AlertDialog.Builder( context );
        LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi = li.inflate(R.layout.theme_infinity_fragment_alert_dialog_add_widget, new LinearLayout(context), false);
        builderSingle.setView(vi);

        TextView btCancel =  vi.findViewById(R.id.btCancel);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogSelectWidget.dismiss();
            }
        });

        RecyclerView rvWidgets = vi.findViewById(R.id.rvWidgets);
        // The column count is half of Helper.getNumRoons, rounded down by integer division; for
        // example, 5 gives 2. A value below 2 gives 0, which GridLayoutManager rejects because it
        // needs at least one span.
        rvWidgets.setLayoutManager(new GridLayoutManager(context, Helper.getNumRoons(context) /2));
        // getInstalledProviders lists every provider on the device. No filtering happens here, so
        // the adapter receives the whole list.
        List<AppWidgetProviderInfo>  installedWidgets = AppWidgetManager.getInstance(context).getInstalledProviders();

        //Defining new widget interface (default)
        int widgetListHostingType = HOSTING_ON_NEWSSCREEN;
        // Searches every slot of every loaded container for a default watch. The inner break only
        // ends the slot loop, so the outer check is what stops the container loop once a watch is
        // found.
        boolean hasDefaultWatch = false;
        for(int i = 0; i < widgetsContainer.size(); i++){
            for(int ii = 0; ii < widgetsContainer.get(i).getWidgets().size(); ii ++){
                if(widgetsContainer.get(i).getWidgets().get(ii).getType() == WidgetContainer.DEFAULT_WATCH_TYPE){
                    hasDefaultWatch = true;
                    break;
                }
            }
            if(hasDefaultWatch) break;
        }
        // The adapter gets hosting_type only when no watch exists yet and the slot can hold one:
        // any slot of layout 1, 2 or 5, or slot 1 of layout 3. Otherwise it gets the news screen's.
        if(!hasDefaultWatch){
            if(selectedWidgetContainer.getLayout_type() == 1 ||
                    selectedWidgetContainer.getLayout_type() == 2||
                    selectedWidgetContainer.getLayout_type() == 5) {
                widgetListHostingType = hosting_type;
            }else{
                if(selectedWidgetContainer.getLayout_type() == 3){
                    if(positionOnContainer == 1) widgetListHostingType = hosting_type;
                }
            }
        }
        // A non-null provider gets a freshly allocated host id and is bound. A null provider is
        // taken as the default watch, which needs no binding and is saved under DEFAULT_WATCH_ID.
        RecyclerView.Adapter mAdapter = new RecycleViewWidgetlistAdapter(context, installedWidgets, widgetListHostingType , new RecycleViewWidgetlistAdapter.onClickListenner() {
            @Override
            public void onClick(AppWidgetProviderInfo widget){

                if(widget != null) {
                    // A new id is allocated on every pick, including when binding then has to ask
                    // the user.
                    int widgetID = appWidgetHost.allocateAppWidgetId();
                    // When the bind succeeds at once, the picker closes and addWidget goes on to
                    // configuration or saving.
                    if (bindWidgetHasPermission(widget, widgetID)) {
                        alertDialogSelectWidget.dismiss();
                        addWidget(widget, widgetID, positionOnContainer, WidgetContainer.COMUM_WIDGET_TYPE);
                    } else {
                        // Asks the user through the system bind screen. The picker stays open, and
                        // the id travels in the intent, which returns under this screen's
                        // BIND_REQUEST code.
                        bindWidgetRequestPermission(widget, widgetID);
                    }
                }else{
                    // The watch path skips allocation, so no host id is held for it.
                    alertDialogSelectWidget.dismiss();
                    addWidget(widget, WidgetContainer.DEFAULT_WATCH_ID, positionOnContainer, WidgetContainer.DEFAULT_WATCH_TYPE);
                }
            }
        });
        rvWidgets.setAdapter(mAdapter);

        // Clearing the window background leaves only the inflated layout drawn. Every dialog in
        // this class does the same.
        alertDialogSelectWidget = builderSingle.create();
        alertDialogSelectWidget.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogSelectWidget.show();
    }
    /**
     * bindAppWidgetIdIfAllowed binds the id to the provider and returns true only if the launcher
     * already holds bind permission for it. On false, the id stays unbound.
     */
    private boolean bindWidgetHasPermission(AppWidgetProviderInfo widget, int widgetID){
        return appWidgetManager.bindAppWidgetIdIfAllowed(widgetID, widget.provider);
    }
    /**
     * Launches the system screen that asks the user to allow binding this provider to widgetID.
     * The request code follows hosting_type, and an unknown hosting_type launches nothing.
     */
    private void bindWidgetRequestPermission(AppWidgetProviderInfo widget, int widgetID){
        Intent bindWidgetIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
        bindWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
        bindWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, widget.provider);
        bindWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, widget.widgetCategory);
        switch (hosting_type) {
            case HOSTING_ON_NEWSSCREEN:
                activity.startActivityForResult(bindWidgetIntent, BIND_REQUEST_ON_NEWSSCREEN);
                break;
            case HOSTING_ON_MAINSCREEN:
                activity.startActivityForResult(bindWidgetIntent, BIND_REQUEST_ON_MAINSCREEN);
                break;
            case HOSTING_ON_MAINSCREEN_BOTTOM:
                activity.startActivityForResult(bindWidgetIntent, BIND_REQUEST_ON_MAINSCREEN_BOTTOM);
                break;
        }
    }


    /**
     * Continues after a provider is bound. A provider with a configure activity is sent there with
     * the id and a per-screen request code, and nothing is saved yet; saving is left to
     * completeAddAppWidget, which takes the result intent. A provider without one, or a null
     * provider for the watch, goes straight to addWidget(int, int, int).
     */
    public void addWidget(AppWidgetProviderInfo widget, int widgetID, int position, int widgetContainer_type){
        if(widget != null) {
            if (widget.configure != null) {
                try {
                    Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                    intent.setComponent(widget.configure);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, widget.configure);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
                    // Only the three known screens start the configure activity. For any other
                    // hosting_type, nothing is launched and nothing is saved.
                    switch (hosting_type) {
                        case HOSTING_ON_NEWSSCREEN:
                            activity.startActivityForResult(intent, REQUEST_CREATE_APPWIDGET_ON_NEWSSCREEN);
                            break;
                        case HOSTING_ON_MAINSCREEN:
                            activity.startActivityForResult(intent, REQUEST_CREATE_APPWIDGET_ON_MAINSCREEN);
                            break;
                        case HOSTING_ON_MAINSCREEN_BOTTOM:
                            activity.startActivityForResult(intent, REQUEST_CREATE_APPWIDGET_ON_MAINSCREEN_BOTTOM);
                            break;
                    }
                } catch (Exception e) {
                    try {
                        addWidget(widgetID, position, widgetContainer_type);
                    } catch (Exception ex) {
                    }
                }
            } else {
                // With no configure activity, the bound id is saved right away.
                addWidget(widgetID, position, widgetContainer_type);
            }
        }else{
            // The watch path saves whatever id the caller passed, which selectWidget sets to
            // DEFAULT_WATCH_ID.
            addWidget(widgetID, position, widgetContainer_type);
        }
    }
    /**
     * Writes widgetID into slot position of selectedWidgetContainer, saves the screen's whole list
     * and reloads. An existing container has its entry for that slot replaced. A container not in
     * widgetsContainer is appended with just this one entry. Example: with the selected container
     * at position 2 and slot 1 holding id 40, a new id 57 drops entry 40 and deletes its host id,
     * adds (1, 57), saves the list, and the reload opens no options.
     */
    public void addWidget(int widgetID, int position, int widgetContainer_type){
        List<WidgetContainerHelper> widgetContainerHelpers = new ArrayList<>();
        // contains ends false when the selected container's position matches one in
        // widgetsContainer, and stays true for a new container. It picks the branch below and is
        // passed to setAppWidgets as openLastAdd.
        boolean contains = true;
        // Copies every loaded container into a WidgetContainerHelper, so the saved list keeps all
        // the other containers as they are.
        for(int i = 0; i < widgetsContainer.size(); i++){

            WidgetContainerHelper widgetContainerHelper = new WidgetContainerHelper(widgetsContainer.get(i));
            if(widgetContainerHelper.getPosition() == selectedWidgetContainer.getPosition()){
                contains = false;
                if (widgetID >= 0) widgetContainerHelper.addWidget(position + "", widgetID + "", widgetContainer_type);
            }
            widgetContainerHelpers.add(widgetContainerHelper);
        }
        if(!contains) {
            // Rebuilds the selected container without the entry at position and saves it in the
            // container's place. The replaced widget's host id is released when it is above 0,
            // and the default watch's id is kept as DEFAULT_WATCH_ID.
            for (int i = 0; i < widgetsContainer.size(); i++) {
                if (widgetsContainer.get(i).getPosition() == selectedWidgetContainer.getPosition()) {
                    WidgetContainerHelper widgetContainerHelper = new WidgetContainerHelper(widgetsContainer.get(i).getPosition(), widgetsContainer.get(i).getLayout_type());
                    for (int ii = 0; ii < widgetsContainer.get(i).getWidgets().size(); ii++) {
                        if (widgetsContainer.get(i).getWidgets().get(ii).getPosition() == position) {
                            int widgetID_todelete = widgetsContainer.get(i).getWidgets().get(ii).getWidgetID();
                            if(widgetID_todelete > 0){
                                appWidgetHost.deleteAppWidgetId(widgetID_todelete);
                            }
                        } else {
                            widgetContainerHelper.addWidget(""+widgetsContainer.get(i).getWidgets().get(ii).getPosition(),
                                    widgetsContainer.get(i).getWidgets().get(ii).getType() == WidgetContainer.COMUM_WIDGET_TYPE ? widgetsContainer.get(i).getWidgets().get(ii).getWidgetID() + "" :
                                    WidgetContainer.DEFAULT_WATCH_ID + "",
                                    widgetsContainer.get(i).getWidgets().get(ii).getType() );
                        }
                    }
                    // A negative regular id clears the slot: the saved list keeps no type, so a
                    // stored DEFAULT_WATCH_ID would read back as the watch.
                    if (widgetID >= 0 || widgetContainer_type == WidgetContainer.DEFAULT_WATCH_TYPE)
                        widgetContainerHelper.addWidget(position + "", widgetID + "", widgetContainer_type);
                    // set keeps the rebuilt container at the same index, so the saved order
                    // matches widgetsContainer.
                    widgetContainerHelpers.set(i, widgetContainerHelper);
                    break;
                }
            }
        }else{
            // A new container is saved only now, with its first widget, and is added after all
            // existing ones.
            WidgetContainerHelper widgetContainerHelper = new WidgetContainerHelper(selectedWidgetContainer);
            widgetContainerHelper.addWidget(position + "", widgetID + "", widgetContainer_type);
            widgetContainerHelpers.add(widgetContainerHelper);
        }

        // Uses the same screen-to-list mapping as setAppWidgets, so the reload reads back what was
        // just written. The news screen and any other hosting_type use the default list.
        switch (hosting_type) {
           case HOSTING_ON_MAINSCREEN:
               bv.saveWidgetContainersMainScreen(widgetContainerHelpers);
               break;
           default:
               bv.saveWidgetContainers(widgetContainerHelpers);
               break;
           case HOSTING_ON_MAINSCREEN_BOTTOM:
               bv.saveWidgetContainersMainScreenBottom(widgetContainerHelpers);
               break;
        }
        // The options dialog still shows the old state, so it is closed here. For a new container,
        // the reload opens it again on the last entry.
        if(alertDialogWidgetContainerOptions != null && alertDialogWidgetContainerOptions.isShowing()) alertDialogWidgetContainerOptions.dismiss();
        setAppWidgets(contains);
    }
    /**
     * Releases a host id and reloads without opening a dialog; -1 is skipped. The saved containers
     * are not changed here.
     */
    public void deleteAppWidgetId(int id){
        if (id != -1) {
            appWidgetHost.deleteAppWidgetId(id);
            setAppWidgets(false);
        }
    }
    public void completeAddAppWidget(Intent data){
        // getInt returns -1 when the extra is missing, and only ids above 0 are saved.
        int appWidgetId = data.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        if (appWidgetId > 0) {
            // Uses the slot kept by selectWidget and the container in selectedWidgetContainer, so
            // both must still hold the values from the pick that led to this result.
            addWidget(appWidgetId, selectedWidgetContainer_widget_position, WidgetContainer.COMUM_WIDGET_TYPE);
        }
    }

    /**
     * onComplete runs on the UI thread with the current max height and the rebuilt containers.
     * onerror runs on the UI thread too, when the saved list is empty.
     */
    public interface onLoadingWidgets{
        public void onComplete(int height, boolean openLastAdd, List<WidgetContainer> widgetContainers);
        public void onerror();
    }
    /**
     * Set once in the constructor. Both callbacks run on the UI thread from setAppWidgets.
     */
    private onLoadingWidgets onLoadingWidgets;
    /**
     * Reads the saved containers off the UI thread, then builds the host views on the UI thread.
     * widgetsContainer is replaced there, so readers in between still see the last loaded list.
     */
    public void setAppWidgets(boolean openLastAdd){
        // Reading runs on a new thread. All view creation and every change to widgetsContainer
        // happen inside runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                List<WidgetContainerHelper> widgetContainerHelpers;
                // Reads the list that matches hosting_type. The news screen and unknown types read
                // the default list.
                switch (hosting_type) {
                    case HOSTING_ON_MAINSCREEN:
                        widgetContainerHelpers = bv.getWidgetContainerListMainScreen();
                        break;
                    default:
                        widgetContainerHelpers = bv.getWidgetContainerList();
                        break;
                    case HOSTING_ON_MAINSCREEN_BOTTOM:
                        widgetContainerHelpers = bv.getWidgetContainerListMainScreenBottom();
                        break;
                }
                // An empty list goes to onerror instead of onComplete.
                if (widgetContainerHelpers.size() > 0) {
                    List<WidgetContainerHelper> widgetsContainerHelper = widgetContainerHelpers;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The new list is assigned before it is filled, but filling runs in
                            // this same UI-thread task, so no other UI code sees it half built.
                            widgetsContainer = new ArrayList<>();
                            for (int i = 0; i < widgetsContainerHelper.size(); i++) {
                                WidgetContainer widgetContainer = new WidgetContainer(widgetsContainerHelper.get(i));
                                for (int ii = 0; ii < widgetsContainerHelper.get(i).getWidgets().size(); ii++) {
                                    // Only regular entries with a parsed id above 0 become host
                                    // views. Ids and slot numbers are stored as strings and turned
                                    // back into ints here, so each must be a decimal integer
                                    // string.
                                    if (Integer.parseInt(widgetsContainerHelper.get(i).getWidgets().get(ii).getWidgetID()) > 0 && widgetsContainerHelper.get(i).getWidgets().get(ii).getType() == WidgetContainer.COMUM_WIDGET_TYPE) {//WIDGET COMUM
                                        int widgetID = Integer.parseInt(widgetsContainerHelper.get(i).getWidgets().get(ii).getWidgetID());
                                        AppWidgetProviderInfo widget = appWidgetManager.getAppWidgetInfo(widgetID);
                                        // getAppWidgetInfo returns null for an id with no bound
                                        // provider. Such entries get no view but stay in the saved
                                        // list.
                                        if(widget != null ) {
                                            //Incluindo view do widget
                                            AppWidgetHostView view = appWidgetHost.createView(activity, widgetID, widget);
                                            view.setAppWidget(widgetID, widget);

                                            // Each host view fills its slot with no margin or
                                            // padding.
                                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.MATCH_PARENT);
                                            lp.setMargins(0, 0, 0, 0);

                                            view.setLayoutParams(lp);
                                            view.setPadding(0, 0, 0, 0);


                                            //Configurando tamanho do widget
                                            Bundle options = appWidgetManager.getAppWidgetOptions(widgetID);
                                            // Reports the provider's minimum resize width and
                                            // height as both the smallest and largest size,
                                            // together with the id's current options bundle.
                                            view.updateAppWidgetSize(options, widget.minResizeWidth, widget.minResizeHeight, widget.minResizeWidth, widget.minResizeHeight);

                                            //adicionando ao container
                                            widgetContainer.addWidget(Integer.parseInt(widgetsContainerHelper.get(i).getWidgets().get(ii).getPosition()), view, WidgetContainer.COMUM_WIDGET_TYPE);

                                            // Example: starting at 300, a widget with minHeight
                                            // 420 raises the value to 420, and a later widget with
                                            // 250 leaves it there.
                                            if (vpheight < widget.minHeight) vpheight = widget.minHeight;
                                        }
                                    }else{
                                        // Watch entries get no view; only the slot and type are
                                        // recorded.
                                        if(widgetsContainerHelper.get(i).getWidgets().get(ii).getType() == WidgetContainer.DEFAULT_WATCH_TYPE){//WATCH
                                            widgetContainer.addWidget(Integer.parseInt(widgetsContainerHelper.get(i).getWidgets().get(ii).getPosition()),null, WidgetContainer.DEFAULT_WATCH_TYPE);
                                        }
                                    }
                                }
                                // Each container is added even when none of its entries produced a
                                // view.
                                widgetsContainer.add(widgetContainer);
                            }
                            // Opens options for the last loaded container, which is where
                            // addWidget appends a new one. It opens with no index, so prev and
                            // next are hidden.
                            if(openLastAdd) widgetContainerOptions(widgetsContainer.get(widgetsContainer.size() - 1));
                            onLoadingWidgets.onComplete(vpheight, openLastAdd, widgetsContainer);
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty list rather than null, so widgetOptions and
                            // widgetOptionsBottom still see nothing to show.
                            widgetsContainer = new ArrayList<>();
                            onLoadingWidgets.onerror();
                        }
                    });
                }
            }
        }).start();
    }

    //WIDGET Configute -> add widget -> add widgetcontainer
    private void addWidgetContainer(){
        // Shows the container layouts to choose from. Picking one builds an unsaved container
        // after the highest existing position and opens its options with no index. It is saved
        // only when addWidget stores its first widget.
        AlertDialog.Builder builderSingle = new AlertDialog.Builder( context );
        LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi = li.inflate(R.layout.theme_infinity_fragment_alert_dialog_add_widget_conteiner, new LinearLayout(context), false);
        builderSingle.setView(vi);

        TextView btCancel =  vi.findViewById(R.id.btCancel);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogAddWidgetContainer.dismiss();
            }
        });

        RecyclerView rvWidgetContainers = vi.findViewById(R.id.rvWidgetContainers);
        rvWidgetContainers.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        RecyclerView.Adapter mAdapter = new RecycleViewWidgetContainerlistAdapter(context, new RecycleViewWidgetContainerlistAdapter.onClickListenner() {
            @Override
            public void onClick(int layoutType) {
                // The new position is one above the highest existing one; for example, positions
                // 1, 4 and 2 give 5. An empty list gives 1.
                int position = 0;
                for(int i = 0; i < widgetsContainer.size(); i++){
                    if(widgetsContainer.get(i).getPosition() > position) position = widgetsContainer.get(i).getPosition();
                }
                position++;
                // The layout number stored is one above the value the adapter passes; for example,
                // 0 becomes layout 1. This matches cases 1 to 5 in widgetContainerOptions.
                WidgetContainer widgetContainer = new WidgetContainer(position, layoutType + 1);
                widgetContainerOptions(widgetContainer);
                alertDialogAddWidgetContainer.dismiss();
            }
        });
        rvWidgetContainers.setAdapter(mAdapter);

        alertDialogAddWidgetContainer = builderSingle.create();
        alertDialogAddWidgetContainer.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogAddWidgetContainer.show();
    }
    /**
     * Options for one filled slot: change replaces the widget, and remove passes DEFAULT_WATCH_ID
     * as a regular widget for that slot, which leaves the slot empty.
     */
    private void showWidgetOptionsContainer(final WidgetContainer widgetContainer, final int widget_position){
        AlertDialog.Builder builderSingle = new AlertDialog.Builder( context );
        LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi = li.inflate(R.layout.theme_infinity_fragment_alert_dialog_widget_options, new LinearLayout(context), false);
        builderSingle.setView(vi);


        ImageView ivWidgetIcon = vi.findViewById(R.id.ivWidgetIcon);
        // Looks up the entry by slot number, not by list index. A regular entry's preview comes
        // from its host view's provider info.
        WidgetContainer.Widget widgetSelected = widgetContainer.getWidgetAtPosition(widget_position);
        if(widgetSelected.getType() == WidgetContainer.COMUM_WIDGET_TYPE){
            Glide.with(activity)
                    .asDrawable()
                    .load(widgetSelected.getWidget().getAppWidgetInfo().loadPreviewImage(context, context.getResources().getDisplayMetrics().densityDpi))
                    .into(ivWidgetIcon);
        }else{
            if(widgetSelected.getType() == WidgetContainer.DEFAULT_WATCH_TYPE){
                Glide.with(activity)
                        .asDrawable()
                        .load(R.drawable.watch_example)
                        .into(ivWidgetIcon);
            }
        }

        TextView btCancel =  vi.findViewById(R.id.btCancel);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogAddWidgetOptions.dismiss();
            }
        });
        TextView btChangeWidget =  vi.findViewById(R.id.btChangeWidget);
        btChangeWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectWidget works on selectedWidgetContainer, which widgetContainerOptions set
                // to this same container before this dialog could open.
                selectWidget(widget_position);
                alertDialogAddWidgetOptions.dismiss();
            }
        });

        TextView btRemoveWidget =  vi.findViewById(R.id.btRemoveWidget);
        btRemoveWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addWidget saves no entry for a regular id below 0, so the slot shows as empty.
                addWidget(WidgetContainer.DEFAULT_WATCH_ID, widget_position, WidgetContainer.COMUM_WIDGET_TYPE);
                alertDialogAddWidgetOptions.dismiss();
            }
        });

        alertDialogAddWidgetOptions = builderSingle.create();
        alertDialogAddWidgetOptions.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogAddWidgetOptions.show();
    }
    /**
     * Opens a container that has no index in widgetsContainer, such as a new one, so the prev and
     * next buttons are hidden.
     */
    private void widgetContainerOptions(final WidgetContainer widgetContainer){
        widgetContainerOptions(widgetContainer, -1);
    }

    //WIDGET Configute -> add widget -> add widgetcontainer -> send to bv and render the container with widgets
    private void widgetContainerOptions(final WidgetContainer widgetContainer, final int containerIndex){
        // Shows one container's slots and actions. Empty slots open selectWidget, filled slots
        // open showWidgetOptionsContainer, and the buttons reorder, step to neighbours, add or
        // remove. containerIndex is the container's index in widgetsContainer, or -1. The
        // container becomes selectedWidgetContainer, which later picks read, and the slot resets
        // to 0.
        selectedWidgetContainer = widgetContainer;
        selectedWidgetContainer_widget_position = 0;
        AlertDialog.Builder builderSingle = new AlertDialog.Builder( context );
        LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi = li.inflate(R.layout.theme_infinity_fragment_alert_dialog_widget_container_option, new LinearLayout(context), false);

        TextView tvWidgetOptionsPosition = vi.findViewById(R.id.tvWidgetOptionsPosition);
        Button bt_widget_prev = vi.findViewById(R.id.bt_widget_prev);
        Button bt_widget_next = vi.findViewById(R.id.bt_widget_next);
        ImageView btWidgetPosUp = vi.findViewById(R.id.btWidgetPosUp);
        ImageView btWidgetPosDown = vi.findViewById(R.id.btWidgetPosDown);

        // Shows the container's stored position number, not its index.
        tvWidgetOptionsPosition.setText("" + widgetContainer.getPosition());

        btWidgetPosUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps position values with the container before it in the list. A container that
                // is not found (a new one, not saved yet) does not move. At the first entry, it
                // swaps with itself and nothing changes.
                int index = -1;
                for(int i = 0; i < widgetsContainer.size(); i++){
                    if(widgetsContainer.get(i).getPosition() == widgetContainer.getPosition()) {
                        index = i;
                        break;
                    }
                }
                if (index < 0) return;
                int prevIndex = index > 0 ? index - 1 : 0;
                int position_1 = widgetsContainer.get(index).getPosition();
                int position_2 = widgetsContainer.get(prevIndex).getPosition();
                // setWidgetPosition saves the swap, starts a reload and returns its first
                // argument, so the container takes its neighbour's position. Example: with
                // positions 1, 2 and 3 and this container at index 2, prevIndex is 1, positions 3
                // and 2 swap, and the container gets 2.
                widgetContainer.setPosition(setWidgetPosition(position_2, position_1));
                alertDialogWidgetContainerOptions.dismiss();
                // The dialog is rebuilt for the index the container moves to. The reload is
                // asynchronous, so widgetsContainer may still hold the old order when the new
                // dialog opens.
                widgetContainerOptions(widgetContainer, prevIndex);
            }
        });
        btWidgetPosDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = -1;
                for(int i = 0; i < widgetsContainer.size(); i++){
                    if(widgetsContainer.get(i).getPosition() == widgetContainer.getPosition()) {
                        index = i;
                        break;
                    }
                }
                // a container not found does not move, and the last container stays in place
                if (index < 0) return;
                // Example: with positions 1, 2 and 3 and this container at index 0, nextIndex is
                // 1, positions 1 and 2 swap, and the container gets 2. At the last index,
                // nextIndex equals index and the swap with itself changes nothing.
                int nextIndex = index < widgetsContainer.size() - 1 ? index + 1 : index;
                int position_1 = widgetsContainer.get(index).getPosition();
                int position_2 = widgetsContainer.get(nextIndex).getPosition();
                widgetContainer.setPosition(setWidgetPosition(position_2, position_1));
                alertDialogWidgetContainerOptions.dismiss();
                widgetContainerOptions(widgetContainer, nextIndex);
            }
        });

        // Prev and next show only for a container with a known index, and only when a neighbour
        // exists in widgetsContainer.
        if(containerIndex >= 0){
            if(containerIndex > 0) {
                bt_widget_prev.setVisibility(View.VISIBLE);
                bt_widget_prev.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogWidgetContainerOptions.dismiss();
                        // widgetOptions takes a list index, so this opens the entry before this
                        // one in the list, not a position number.
                        widgetOptions(containerIndex - 1);
                    }
                });
            }else{
                bt_widget_prev.setVisibility(View.GONE);
            }

            // Next appears only while an entry follows in widgetsContainer.
            if(containerIndex < widgetsContainer.size() -1) {
                bt_widget_next.setVisibility(View.VISIBLE);
                bt_widget_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogWidgetContainerOptions.dismiss();
                        widgetOptions(containerIndex + 1);
                    }
                });
            }else {
                bt_widget_next.setVisibility(View.GONE);
            }
        }else{
            bt_widget_prev.setVisibility(View.GONE);
            bt_widget_next.setVisibility(View.GONE);
        }

        builderSingle.setView(vi);
        // Detached views, so the slot code below has a target even for slots the chosen layout
        // lacks. Calls on them show nothing.
        CardView cvContainerWidget1 = new CardView(context);
        CardView cvContainerWidget2 = new CardView(context);
        CardView cvContainerWidget3 = new CardView(context);
        CardView cvContainerWidget4 = new CardView(context);

        ImageView ivContainerWidget1 = new ImageView(context);
        ImageView ivContainerWidget2 = new ImageView(context);
        ImageView ivContainerWidget3 = new ImageView(context);
        ImageView ivContainerWidget4 = new ImageView(context);

        //GetLayout
        View containerView;
        // Slot counts by layout: 1 has one slot, 2 has two, 3 has three, 4 has four and 5 has one.
        // Each slot starts as an empty tinted card whose tap picks a widget for that slot.
        switch (widgetContainer.getLayout_type()){
            case 1:
                containerView = li.inflate(R.layout.theme_infinity_cardview_widget, new LinearLayout(context), false);
                cvContainerWidget1 = containerView.findViewById(R.id.cvContainerWidget1);
                ivContainerWidget1 = containerView.findViewById(R.id.ivContainerWidget1);
                // The tint marks an empty slot. A filled slot is made transparent in the loop
                // below.
                cvContainerWidget1.setCardBackgroundColor(Color.parseColor("#70FFFFFF"));
                Glide.with(activity).load(R.drawable.add_widget).into(ivContainerWidget1);
                cvContainerWidget1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectWidget(1);
                    }
                });
                break;
            case 2:
                containerView = li.inflate(R.layout.theme_infinity_cardview_widget2, new LinearLayout(context), false);
                cvContainerWidget1 = containerView.findViewById(R.id.cvContainerWidget1);
                ivContainerWidget1 = containerView.findViewById(R.id.ivContainerWidget1);
                cvContainerWidget2 = containerView.findViewById(R.id.cvContainerWidget2);
                ivContainerWidget2 = containerView.findViewById(R.id.ivContainerWidget2);
                cvContainerWidget1.setCardBackgroundColor(Color.parseColor("#70FFFFFF"));
                cvContainerWidget2.setCardBackgroundColor(Color.parseColor("#70FFFFFF"));
                Glide.with(activity).load(R.drawable.add_widget).into(ivContainerWidget1);
                Glide.with(activity).load(R.drawable.add_widget).into(ivContainerWidget2);
                cvContainerWidget1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectWidget(1);
                    }
                });
                cvContainerWidget2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectWidget(2);
                    }
                });
                break;
            case 3:
                containerView = li.inflate(R.layout.theme_infinity_cardview_widget3, new LinearLayout(context), false);
                cvContainerWidget1 = containerView.findViewById(R.id.cvContainerWidget1);
                ivContainerWidget1 = containerView.findViewById(R.id.ivContainerWidget1);
                cvContainerWidget2 = containerView.findViewById(R.id.cvContainerWidget2);
                ivContainerWidget2 = containerView.findViewById(R.id.ivContainerWidget2);
                cvContainerWidget3 = containerView.findViewById(R.id.cvContainerWidget3);
                ivContainerWidget3 = containerView.findViewById(R.id.ivContainerWidget3);
                cvContainerWidget1.setCardBackgroundColor(Color.parseColor("#70FFFFFF"));
                cvContainerWidget2.setCardBackgroundColor(Color.parseColor("#70FFFFFF"));
                cvContainerWidget3.setCardBackgroundColor(Color.parseColor("#70FFFFFF"));
                Glide.with(activity).load(R.drawable.add_widget).into(ivContainerWidget1);
                Glide.with(activity).load(R.drawable.add_widget).into(ivContainerWidget2);
                Glide.with(activity).load(R.drawable.add_widget).into(ivContainerWidget3);
                cvContainerWidget1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectWidget(1);
                    }
                });
                cvContainerWidget2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectWidget(2);
                    }
                });
                cvContainerWidget3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectWidget(3);
                    }
                });
                // On the bottom screen, a layout 3 container shows only its middle slot, slot 2.
                if(hosting_type == HOSTING_ON_MAINSCREEN_BOTTOM){
                    cvContainerWidget1.setVisibility(View.GONE);
                    cvContainerWidget3.setVisibility(View.GONE);
                }else{
                    cvContainerWidget1.setVisibility(View.VISIBLE);
                    cvContainerWidget3.setVisibility(View.VISIBLE);
                }

                break;
            case 4:
                containerView = li.inflate(R.layout.theme_infinity_cardview_widget4, new LinearLayout(context), false);
                cvContainerWidget1 = containerView.findViewById(R.id.cvContainerWidget1);
                ivContainerWidget1 = containerView.findViewById(R.id.ivContainerWidget1);
                cvContainerWidget2 = containerView.findViewById(R.id.cvContainerWidget2);
                ivContainerWidget2 = containerView.findViewById(R.id.ivContainerWidget2);
                cvContainerWidget3 = containerView.findViewById(R.id.cvContainerWidget3);
                ivContainerWidget3 = containerView.findViewById(R.id.ivContainerWidget3);
                cvContainerWidget4 = containerView.findViewById(R.id.cvContainerWidget4);
                ivContainerWidget4 = containerView.findViewById(R.id.ivContainerWidget4);
                cvContainerWidget1.setCardBackgroundColor(Color.parseColor("#70FFFFFF"));
                cvContainerWidget2.setCardBackgroundColor(Color.parseColor("#70FFFFFF"));
                cvContainerWidget3.setCardBackgroundColor(Color.parseColor("#70FFFFFF"));
                cvContainerWidget4.setCardBackgroundColor(Color.parseColor("#70FFFFFF"));
                Glide.with(activity).load(R.drawable.add_widget).into(ivContainerWidget1);
                Glide.with(activity).load(R.drawable.add_widget).into(ivContainerWidget2);
                Glide.with(activity).load(R.drawable.add_widget).into(ivContainerWidget3);
                Glide.with(activity).load(R.drawable.add_widget).into(ivContainerWidget4);
                cvContainerWidget1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectWidget(1);
                    }
                });
                cvContainerWidget2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectWidget(2);
                    }
                });
                cvContainerWidget3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectWidget(3);
                    }
                });
                cvContainerWidget4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectWidget(4);
                    }
                });
                break;
            // Only slot 1 is taken from this layout. cvContainerWidget2 here is still the detached
            // view, so its tint has no visible effect.
            case 5:
                containerView = li.inflate(R.layout.theme_infinity_cardview_widget2_1, new LinearLayout(context), false);
                cvContainerWidget1 = containerView.findViewById(R.id.cvContainerWidget1);
                ivContainerWidget1 = containerView.findViewById(R.id.ivContainerWidget1);
                cvContainerWidget1.setCardBackgroundColor(Color.parseColor("#70FFFFFF"));
                cvContainerWidget2.setCardBackgroundColor(Color.parseColor("#70FFFFFF"));
                Glide.with(activity).load(R.drawable.add_widget).into(ivContainerWidget1);
                cvContainerWidget1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectWidget(1);
                    }
                });
                break;
            // An unknown layout number inflates the one-slot layout but wires no slots, so nothing
            // in it can be tapped and no saved entry is shown.
            default:
                containerView = li.inflate(R.layout.theme_infinity_cardview_widget, new LinearLayout(context), false);
        }

        //Get widgets from container
        for(int i = 0; i < widgetContainer.getWidgets().size(); i++){
            WidgetContainer.Widget widget = widgetContainer.getWidgetAt(i);
             switch (widget.getPosition()){
                case 1:
                    cvContainerWidget1.setCardBackgroundColor(Color.parseColor("#00000000"));
                    // A regular entry needs its host view, so this relies on the container having
                    // come from a load. Any other type shows the watch image.
                    if(widget.getType() == WidgetContainer.COMUM_WIDGET_TYPE) {
                        Glide.with(activity)
                                .asDrawable()
                                .load(widget.getWidget().getAppWidgetInfo().loadPreviewImage(context, context.getResources().getDisplayMetrics().densityDpi))
                                .into(ivContainerWidget1);
                    }else{
                        Glide.with(activity)
                                .asDrawable()
                                .load(R.drawable.watch_example)
                                .into(ivContainerWidget1);
                    }
                    cvContainerWidget1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showWidgetOptionsContainer(widgetContainer, 1);
                        }
                    });
                    break;
                case 2:
                    cvContainerWidget2.setCardBackgroundColor(Color.parseColor("#00000000"));
                    if(widget.getType() == WidgetContainer.COMUM_WIDGET_TYPE) {
                        Glide.with(activity)
                                .asDrawable()
                                .load(widget.getWidget().getAppWidgetInfo().loadPreviewImage(context, context.getResources().getDisplayMetrics().densityDpi))
                                .into(ivContainerWidget2);
                    }else{
                        Glide.with(activity)
                                .asDrawable()
                                .load(R.drawable.watch_example)
                                .into(ivContainerWidget2);
                    }
                    cvContainerWidget2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showWidgetOptionsContainer(widgetContainer, 2);
                        }
                    });
                    break;
                case 3:
                    cvContainerWidget3.setCardBackgroundColor(Color.parseColor("#00000000"));
                    if(widget.getType() == WidgetContainer.COMUM_WIDGET_TYPE) {
                        Glide.with(activity)
                                .asDrawable()
                                .load(widget.getWidget().getAppWidgetInfo().loadPreviewImage(context, context.getResources().getDisplayMetrics().densityDpi))
                                .into(ivContainerWidget3);
                    }else{
                        Glide.with(activity)
                                .asDrawable()
                                .load(R.drawable.watch_example)
                                .into(ivContainerWidget3);
                    }
                    cvContainerWidget3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showWidgetOptionsContainer(widgetContainer, 3);
                        }
                    });
                    break;
                case 4:
                    cvContainerWidget4.setCardBackgroundColor(Color.parseColor("#00000000"));
                    if(widget.getType() == WidgetContainer.COMUM_WIDGET_TYPE) {
                        Glide.with(activity)
                                .asDrawable()
                                .load(widget.getWidget().getAppWidgetInfo().loadPreviewImage(context, context.getResources().getDisplayMetrics().densityDpi))
                                .into(ivContainerWidget4);
                    }else{
                        Glide.with(activity)
                                .asDrawable()
                                .load(R.drawable.watch_example)
                                .into(ivContainerWidget4);
                    }
                    cvContainerWidget4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showWidgetOptionsContainer(widgetContainer, 4);
                        }
                    });
                    break;
            }

        }

        //inclui a view do container de widget na tela de opções
        LinearLayout ll_container = vi.findViewById(R.id.ll_container);
        // Puts the built container preview into the dialog's ll_container.
        ll_container.addView(containerView);

        TextView btCancel =  vi.findViewById(R.id.btCancel);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogWidgetContainerOptions.dismiss();
            }
        });
        TextView btRemoveWidget =  vi.findViewById(R.id.btRemoveWidget);
        TextView btAddWidget =  vi.findViewById(R.id.btAddWidget);

        // Opens the layout picker for a new container and closes this dialog.
        btAddWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWidgetContainer();
                alertDialogWidgetContainerOptions.dismiss();
            }
        });

        // An empty container has nothing to remove, so the remove card is hidden and the add
        // button is relabelled.
        if(widgetContainer.getWidgets().size() == 0) {
            vi.findViewById(R.id.cvRemove).setVisibility(View.INVISIBLE);
            btAddWidget.setText(R.string.changeWidgetContainer);
        }else{
            // Releases the host ids of the container's regular widgets, saves the list without
            // this container and reloads. Watch entries have no host id to release.
            btRemoveWidget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //DELETE WIDGETS
                    for(int i = 0; i < widgetContainer.getWidgets().size(); i++){
                        if(widgetContainer.getWidgets().get(i).getType() == WidgetContainer.COMUM_WIDGET_TYPE) {
                            int widgetID_todelete = widgetContainer.getWidgets().get(i).getWidgetID();
                            appWidgetHost.deleteAppWidgetId(widgetID_todelete);
                        }
                    }
                    //Confugure the new list of widgets
                    List<WidgetContainerHelper> widgetContainerHelpers = new ArrayList<>();
                    // Keeps every container except the one at selectedWidgetContainer's position,
                    // which is this container because widgetContainerOptions set it.
                    for (int i = 0; i < widgetsContainer.size(); i++) {
                        WidgetContainerHelper widgetContainerHelper = new WidgetContainerHelper(widgetsContainer.get(i));
                        int position = widgetContainerHelper.getPosition();
                        if(position != selectedWidgetContainer.getPosition()){
                            widgetContainerHelpers.add(widgetContainerHelper);
                        }
                    }
                    switch (hosting_type) {
                        case HOSTING_ON_MAINSCREEN:
                            bv.saveWidgetContainersMainScreen(widgetContainerHelpers);
                            break;
                        case HOSTING_ON_MAINSCREEN_BOTTOM:
                            bv.saveWidgetContainersMainScreenBottom(widgetContainerHelpers);
                            break;
                        default:
                            bv.saveWidgetContainers(widgetContainerHelpers);
                            break;
                    }
                    // The reload replaces widgetsContainer. If this was the only container, the
                    // saved list is now empty and onerror follows.
                    setAppWidgets(false);
                    alertDialogWidgetContainerOptions.dismiss();
                }
            });
        }


        alertDialogWidgetContainerOptions = builderSingle.create();
        alertDialogWidgetContainerOptions.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogWidgetContainerOptions.show();
    }

    /**
     * Swaps the positions of the containers at position_1 and position_2 in a copy of
     * widgetsContainer, saves it for this screen and reloads. Both checks use the positions loaded
     * before the swap, so each container changes once; for example, (2, 3) gives the container at
     * 3 position 2 and the one at 2 position 3. Equal arguments change nothing.
     */
    private int setWidgetPosition(int position_1, int position_2){
        List<WidgetContainerHelper> widgetContainerHelpers = new ArrayList<>();
        for(int i = 0; i < widgetsContainer.size(); i++){
            WidgetContainerHelper widgetContainerHelper = new WidgetContainerHelper(widgetsContainer.get(i));
            if(widgetsContainer.get(i).getPosition()==  position_2){
                widgetContainerHelper.setPosition(position_1);
            }

            if(widgetsContainer.get(i).getPosition()==  position_1){
                widgetContainerHelper.setPosition(position_2);
            }
            widgetContainerHelpers.add(widgetContainerHelper);
        }

        // Uses the same screen-to-list mapping as addWidget. The default branch covers the news
        // screen.
        switch (hosting_type) {
            default:
                bv.saveWidgetContainers(widgetContainerHelpers);
                break;
            case HOSTING_ON_MAINSCREEN_BOTTOM:
                bv.saveWidgetContainersMainScreenBottom(widgetContainerHelpers);
                break;
            case HOSTING_ON_MAINSCREEN:
                bv.saveWidgetContainersMainScreen(widgetContainerHelpers);
                break;
        }

        setAppWidgets(false);
        // Returns position_1, the position the caller's container takes on once the swap is saved.
        return position_1;
    }


    //Abre as opções do WidgetContainer position
    public void widgetOptions(int position){
        // position is an index into widgetsContainer, from 0 to size - 1. With nothing loaded or
        // an empty list, the layout picker opens instead.
        if(widgetsContainer == null || widgetsContainer.size() == 0) addWidgetContainer();
        else widgetContainerOptions(widgetsContainer.get(position), position);
    }
    /**
     * With containers loaded, opens the first one. Otherwise it reloads with openLastAdd true,
     * which opens the last saved container if any exist and calls onerror if none do.
     */
    public void widgetOptionsBottom(){
        if(widgetsContainer == null || widgetsContainer.size() == 0) setAppWidgets(true);
        else widgetContainerOptions(widgetsContainer.get(0), 0);
    }

}
