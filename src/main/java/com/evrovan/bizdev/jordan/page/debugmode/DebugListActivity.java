/*
 * Debug screen with a link to the URL configuration page, a log tag editor and a fixed version
 * text. The log tag is stored in the network module's SharedPreferences under log_tag. The screen
 * loads the tag on start and saves a new non-empty value when the button is pressed. Each time, it
 * shows a log-viewing address built from the current tag.
 */
package com.evrovan.bizdev.jordan.page.debugmode;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evrovan.bizdev.crmnetwork.NetworkSPUtils;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.component.router.BizRouter;
import com.evrovan.bizdev.jordan.utils.StringUtils;

public class DebugListActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView configBaseUrl;
    private Button updateTag;
    private EditText editTag;
    private TextView tagDesc;
    
    private TextView versionInfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_debug_list);

        configBaseUrl = findViewById(R.id.debug_config_baseurl);
        updateTag = findViewById(R.id.btn_update_tag);
        editTag = findViewById(R.id.edit_tag);
        tagDesc = findViewById(R.id.text_tag_desc);
        versionInfo = findViewById(R.id.version_text);

        configBaseUrl.setOnClickListener(this);
        updateTag.setOnClickListener(this);
        
        initTagName();
        initVersionInfo();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opening URL config also finishes this screen, so pressing back there does not return
        // here.
        if(id == R.id.debug_config_baseurl) {
            BizRouter.from(this)
                        .to("/debug/urlconfig")
                        .start();
            finish();
        } else if(id == R.id.btn_update_tag) {
            doUpdateTag();
        }
    }
    
    /**
     * Appends the tag to a fixed address without encoding it; for example, the tag abc gives an
     * address ending in tag=abc.
     */
    private void updateTagHint(String tagName) {
        String tag = "http://10.129.148.110:12000/debug/showlog?tag=" + tagName;
        tagDesc.setText(tag);
    }

    /**
     * Empty input is ignored and the stored tag is kept. apply writes in the background, while the
     * hint updates at once from the typed value.
     */
    private void doUpdateTag() {
        SharedPreferences sp = NetworkSPUtils.getInstance();
        
        String newTag = editTag.getText().toString();
        if(sp != null && StringUtils.isNotEmpty(newTag)) {
            sp.edit().putString("log_tag", newTag).apply();
            updateTagHint(newTag);
        }
    }

    /**
     * The default android is used when no tag was saved. If the preferences are unavailable, an
     * empty tag is shown and displayed in the hint.
     */
    private void initTagName() {
        String oldTag = "";
        SharedPreferences sp = NetworkSPUtils.getInstance();
        if(sp != null) {
            oldTag = sp.getString("log_tag", "android");
        }
        
        editTag.setText(oldTag);
        updateTagHint(oldTag);
    }

    /**
     * Fixed text, not read from the build at run time.
     */
    private void initVersionInfo() {
        versionInfo.setText("Version_Name:  1.5.3\nVersion_Code:  211206\nBuild_Number:  Android_202204211149");
    }
}
