/*
 * Shows one rejection-reason text under a toolbar with a back arrow; the reason arrives as an
 * intent extra, and a placeholder string stands in when there is none.
 */
package com.evrovan.bizdev.jordan.page.advmanage.idea;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.utils.StringUtils;

/**
 * 创意拒绝原因. The detail screen passes the reason as "creative_approve_reason", which may be
 * empty when the server gave none.
 */
public class IdeaApproveReasonActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creative_approve_reason);
        // Runs after setContentView because it looks the toolbar up in that layout.
        initToolbar();

        String reason = getIntent().getStringExtra("creative_approve_reason");
        TextView tvReason = findViewById(R.id.tv_reason);
        // Whatever StringUtils.isEmpty rejects shows the placeholder string rather than a blank
        // view.
        if (StringUtils.isEmpty(reason)) {
            tvReason.setText(R.string.creative_approve_reason_empty);
        } else {
            tvReason.setText(reason);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        // Without this toolbar in the layout, neither the title nor the back arrow is set up.
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.creative_approve_reason_title);
    }
}
