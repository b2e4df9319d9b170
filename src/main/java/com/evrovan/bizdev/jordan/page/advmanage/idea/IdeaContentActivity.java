/*
 * Lists a creative's content as rows in a vertical RecyclerView, fed by the creative object passed
 * in the intent; the up arrow closes the screen.
 */
package com.evrovan.bizdev.jordan.page.advmanage.idea;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.jordan.creative.GetIdeaDetailRes;
import com.evrovan.bizdev.jordan.ui.BaseActivity;

/**
 * 创意内容：标题、描述与各端链接. The detail screen hands the loaded creative over as
 * "creative_cons_detail"; without it every row shows the empty text.
 */
public class IdeaContentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creative_content);
        initToolbar();

        RecyclerView recyclerList = findViewById(R.id.recycler_list);
        recyclerList.setLayoutManager(new LinearLayoutManager(this));
        IdeaContentAdapter adapter = new IdeaContentAdapter(this);
        // getSerializableExtra returns null when the extra is absent, and that null goes straight
        // to setData; an extra of another class makes this cast throw ClassCastException.
        adapter.setData((GetIdeaDetailRes) getIntent().getSerializableExtra("creative_cons_detail"));
        recyclerList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        // A layout without this toolbar leaves the action bar untouched, so neither the title nor
        // the back arrow is set up.
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.creative_content);
    }
}
