/*
 * RecyclerView adapter that lists debug accounts, each row showing a blue title over a black
 * account name. The adapter owns the list, and callers fill or empty it. A tap on a row with a
 * non-empty account name is passed to the AccountClickListener. addDataList and clearDataList do
 * not notify, so callers must call a notify method after changing the list.
 */
package com.evrovan.bizdev.jordan.page.debugmode;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.debugmode.DebugAccount;
import com.evrovan.bizdev.jordan.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DebugAccountAdapter extends RecyclerView.Adapter<DebugAccountAdapter.AccountItemHolder> {

    private Context context;
    /**
     * The adapter's own copy of the items. The field is final, so only the list's contents change,
     * never the list that getItemCount reads.
     */
    private final List<DebugAccount> dataList = new ArrayList<>();
    private AccountClickListener accountClickListener;

    public DebugAccountAdapter(Context context) {
        this.context = context;
    } 


    /**
     * Null input is ignored. Items are appended as given, with no duplicate check.
     */
    public void addDataList(List<DebugAccount> dataList) {
        if(dataList != null) {
            this.dataList.addAll(dataList);
        }
    }
    
    public void clearDataList() {
        this.dataList.clear();
    }

    public void setListener(AccountClickListener listener) {
        this.accountClickListener = listener;
    }
    
    @NonNull
    @Override
    public AccountItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context and does not attach the row, leaving that to the
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_text_item_2, parent, false);
        return new AccountItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AccountItemHolder holder, final int position) {
        // Guards against a position past the end of the list, which can occur if the list shrank
        // without a notify. The row then keeps its old content.
        if(dataList.size() <= position) {
            return;
        }
        final DebugAccount debugAccount = dataList.get(position);
        
        holder.itemTitle.setTextColor(Color.BLUE);
        holder.itemTitle.setText(debugAccount.title);
        
        holder.itemContent.setTextColor(Color.BLACK);
        holder.itemContent.setText(debugAccount.accountName);

        // A new listener is set on every bind and captures this row's account, so a recycled view
        // reports the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(debugAccount == null) {
                    return;
                }
                // Rows whose account name is null or empty do nothing when tapped, even if they
                // have a title.
                if(StringUtils.isEmpty(debugAccount.accountName)) {
                    return;
                }
                if(accountClickListener != null) {
                    accountClickListener.onAccountClick(debugAccount);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
    
    /**
     * Returns true only for the three exact strings listed. Null gives false.
     */
    private boolean isTitle(String accountName) {
        if(accountName == null) {
            return false;
        }
        if("客户".equals(accountName) || "代理商".equals(accountName) || "线上".equals(accountName)) {
            return true;
        }
        return false;
    }



    public interface AccountClickListener {
        void onAccountClick(DebugAccount debugAccount);
    }

    static class AccountItemHolder extends RecyclerView.ViewHolder {

        TextView itemTitle;
        TextView itemContent;

        AccountItemHolder(View itemView) {
            super(itemView);

            itemTitle = itemView.findViewById(R.id.tv_title);
            itemContent = itemView.findViewById(R.id.tv_content);
        }

    }
}
