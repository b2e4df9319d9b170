/*
 * RecyclerView adapter that lists candidate base URLs as plain text rows. Tapping a row stores
 * that URL under the bizdev.jordan.baseurl.debug preference key. The adapter then ends the app's
 * own process 300 ms later.
 */
package com.evrovan.bizdev.jordan.page.debugmode;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class UrlListAdapter extends RecyclerView.Adapter<UrlListAdapter.UrlItemHolder> {

    private Context context;
    private final List<String> dataList = new ArrayList<>();

    public UrlListAdapter(Context context) {
        this.context = context;
    } 


    /**
     * Null is ignored. There is no clear method, so each call adds to the earlier rows, and
     * callers must notify after adding.
     */
    public void addDataList(List<String> dataList) {
        if(dataList != null) {
            this.dataList.addAll(dataList);
        }
    }

    @NonNull
    @Override
    public UrlItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_text_item, parent, false);
        return new UrlItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UrlItemHolder holder, int position) {
        // Guards against a position past the end of the list. The row then keeps whatever it
        // showed before.
        if(dataList.size() <= position) {
            return;
        }
        final String url = dataList.get(position);
        holder.itemText.setText(url);
        
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // update url
                SharePreferenceUtils.setValue("bizdev.jordan.baseurl.debug", url);
                // Called only after setValue returns, so the write is started before the process
                // is ended.
                killApp();
                
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
    
    
    /**
     * A Handler built with no Looper uses the calling thread's Looper, here the main thread
     * because this runs from a click. The 300 ms delay lets the click handling return before
     * killProcess ends this app's process by its own pid.
     */
    private void killApp() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 300L);
    }


    static class UrlItemHolder extends RecyclerView.ViewHolder {

        TextView itemText;
        
        UrlItemHolder(View itemView) {
            super(itemView);
            
            itemText = itemView.findViewById(R.id.item_text);
        }
        
    }
}
