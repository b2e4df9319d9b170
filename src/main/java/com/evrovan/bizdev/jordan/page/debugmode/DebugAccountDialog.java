/*
 * Dialog fragment that lists debug accounts and hands the chosen one to a DebugAccountListener.
 * The presenter is created in onCreate, and the list and adapter in onCreateView. Each onResume
 * asks the presenter for data, and buildDebugAccountList replaces the adapter's contents with a
 * fetched result. Picking an account closes the dialog only when a listener is set, while the
 * cancel button always closes it.
 */
package com.evrovan.bizdev.jordan.page.debugmode;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.bizdialog.datepicker.AbstractBaseDialogFragment;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.debugmode.DebugAccount;
import com.evrovan.bizdev.jordan.model.debugmode.DebugAccountListResult;

public class DebugAccountDialog extends AbstractBaseDialogFragment {


    private DebugAccountPresenter presenter;
    private DebugAccountAdapter adapter;
    private RecyclerView recyclerView;
    private TextView cancelButton;
    private DebugAccountListener listener;

    public interface DebugAccountListener {
        void onChooseAccount(DebugAccount debugAccount);
    }

    public void setListener(DebugAccountListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before onResume first uses it.
        presenter = new DebugAccountPresenter(this);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_user_list_dialog, container, false);
       
        recyclerView = view.findViewById(R.id.user_list);
        adapter = new DebugAccountAdapter(getContext());
        adapter.setListener(new DebugAccountAdapter.AccountClickListener() {
            @Override
            public void onAccountClick(DebugAccount debugAccount) {
                // Dismiss sits inside the null check, so without a listener a tap leaves the
                // dialog open.
                if(listener != null) {
                    listener.onChooseAccount(debugAccount);
                    dismiss();
                }

            }
        });
        
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter); 
        
        cancelButton = view.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        return view;
    }

    
    @Override
    public void onResume() {
        super.onResume();
        // Data is requested on every resume, so the list reloads each time the dialog returns to
        // the foreground.
        presenter.getData();
    }
    
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }
    

    /**
     * Returns early if called before onCreateView has created the adapter. Clearing before adding
     * keeps repeated loads from doubling the rows. notifyDataSetChanged is needed because the
     * adapter's list methods do not notify.
     */
    public void buildDebugAccountList(DebugAccountListResult debugAccountListResult) {
        if(adapter == null) {
            return;
        }
        adapter.clearDataList();
        adapter.addDataList(debugAccountListResult.accountList);
        adapter.notifyDataSetChanged();
    }

}
