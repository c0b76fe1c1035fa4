/*
 * Backs a list of running apps shown by RunningAppList, reading icons, labels and package names
 * from three parallel lists indexed by row position. getView inflates each row. Its clear button
 * kills the package's processes, then overwrites that position in the name and package lists with
 * a "Cleaned!" marker and triggers a redraw, so the next getView shows the row in a green
 * completed style. The constructor stores the caller's list references, so the caller sees those
 * edits. isSystemApp separately compares a package's signing certificate with the platform's.
 */
package com.ralveren.memoryoptimizer.Adapter;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveren.memoryoptimizer.Activities.More.RunningAppList;
import com.ralveren.memoryoptimizer.R;

import java.util.Arrays;
import java.util.List;

public class RunningAppsAdapter extends BaseAdapter {
    /**
     * Row count reported to the list; each of the three lists must hold at least this many entries
     * or get(position) throws IndexOutOfBoundsException.
     */
    int app_count;
    List<Drawable> app_image;
    List<String> app_name , pack_name;
    PackageManager mPackageManager;
    Context context;
    /**
     * Static, so each new adapter replaces the inflater used by every instance.
     */
    private static LayoutInflater layoutInflater=null;



    /**
     * Keeps the given lists by reference and takes the package manager and inflater from the
     * activity's context.
     */
    public RunningAppsAdapter(RunningAppList runningAppList, List<Drawable> app_image, List<String> app_name, int app_count, List<String> pack_name) {
       this.app_image = app_image;
       this.app_name = app_name;
       this.pack_name = pack_name;
       this.app_count = app_count;
        context= runningAppList;
        mPackageManager = context.getPackageManager();
        layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return app_count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than a list entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder{
        ImageView app_image;
        TextView app_name_text_view;
        Button app_clear_button;
        LinearLayout hor_lay;
    }
    /**
     * Fetched again on every getView call; click listeners read whatever this field holds when
     * they run.
     */
    ActivityManager manager;


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A fresh Holder and row view are built on every call; the view argument passed in is not
        // reused.
        final Holder holder = new Holder();
        manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        View rowView=layoutInflater.inflate(R.layout.run_app_row, null);
        holder.app_image=(ImageView) rowView.findViewById(R.id.app_icon_imageview_row);
        holder.app_clear_button=(Button) rowView.findViewById(R.id.clear_button_row);
        holder.app_name_text_view=(TextView) rowView.findViewById(R.id.app_name_text_row);
        holder.hor_lay = (LinearLayout) rowView.findViewById(R.id.hor_lay);

        holder.app_image.setBackground(app_image.get(position));
        holder.app_name_text_view.setText(app_name.get(position));

        // Matches rows that the click handler below has set to "Cleaned!": hides the button, turns
        // the row green and caps the icon's maximum size at 1 pixel.
        if (app_name.get(position) == "Cleaned!") {
            holder.app_clear_button.setVisibility(View.INVISIBLE);
            holder.app_name_text_view.setTextColor(Color.WHITE);
            holder.hor_lay.setBackgroundColor(Color.parseColor("#00C853"));
            holder.app_name_text_view.setTextSize(23);
            holder.app_image.setVisibility(View.VISIBLE);
            holder.app_image.setMaxHeight(1);
            holder.app_image.setMaxWidth(1);
        }

        // Below API 21 the clear button is always hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            holder.app_clear_button.setVisibility(View.INVISIBLE);
        }

        holder.app_clear_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){

                    // Pre-Lollipop path: kills the package's background processes, then collapses
                    // the row to zero size and hides it instead of editing the lists.
                    manager.killBackgroundProcesses(pack_name.get(position));
                    notifyDataSetChanged();

                    LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(0,0);
                    holder.hor_lay.setLayoutParams(parms);

                    holder.hor_lay.setVisibility(View.INVISIBLE);

                }

                else{
                try{

                    // Each running process that holds the package is signalled by its PID.
                    for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                        if (Arrays.asList(process.pkgList).contains(pack_name.get(position))) {
                            android.os.Process.sendSignal(process.pid, android.os.Process.SIGNAL_KILL);
                            android.os.Process.killProcess(process.pid);
                        }
                    }
                    // After the direct kills, also asks ActivityManager to restart the package and
                    // kill its background processes; any exception in this block is caught and
                    // dropped, so a failure before the list edits leaves the row unchanged.
                    manager.restartPackage(pack_name.get(position));
                    manager.killBackgroundProcesses(pack_name.get(position));

                    // mark the row as cleaned in place
                    pack_name.remove(position);
                    // Removing and re-adding at the same index keeps the list size and every other
                    // row's index unchanged; for position 2 the package entry becomes "null_2".
                    pack_name.add(position , "null_" + position);

                    app_name.remove(position);
                    app_name.add(position, "Cleaned!");
                    // The redraw makes getView rebuild this row, which now passes the "Cleaned!"
                    // check.
                    notifyDataSetChanged();

                }

                catch (Exception e){



                }
            }

            }
        });

        return rowView;
    }

    public boolean isSystemApp(String pkgName) {

        boolean isSysApp = false;
        try {
            PackageInfo pkgInfo = mPackageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            PackageInfo sys = mPackageManager.getPackageInfo("android",PackageManager.GET_SIGNATURES);
            // True only when the package has signatures and its first one equals the first
            // signature of the "android" platform package; a NameNotFoundException from either
            // lookup leaves the result false.
            isSysApp = (pkgInfo != null && pkgInfo.signatures != null && sys.signatures[0].equals(pkgInfo.signatures[0])) ;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isSysApp;
    }
}
