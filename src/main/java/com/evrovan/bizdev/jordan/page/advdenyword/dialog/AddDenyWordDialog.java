/*
 * Runs a dialog for adding one deny word of either the negative or the exact-negative type. Text
 * entry is capped at 40 weighted units, where each character in the range U+4E00–U+9FA5 counts
 * twice. On confirm, the word is checked for emptiness and against the per-type limit from
 * DenyWordDataSource, then posted through DenyWordTaskMan while a loading dialog shows. The
 * outcome arrives through the AddWordLiveData singleton. Success hands the stored item to the
 * listener and closes both dialogs; failure maps the error code to a message. The pageMode field
 * selects between the plan-worded and group-worded strings.
 */
package com.evrovan.bizdev.jordan.page.advdenyword.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.evrovan.bizdev.bizdialog.AbstractBaseJordanDialog;
import com.evrovan.bizdev.bizdialog.datepicker.AbstractBaseDialogFragment;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.page.advdenyword.DenyWordDataSource;
import com.evrovan.bizdev.jordan.page.advdenyword.livedata.AddWordLiveData;
import com.evrovan.bizdev.jordan.page.advdenyword.model.DenyWordItem;
import com.evrovan.bizdev.jordan.page.advdenyword.task.AddWordTask;
import com.evrovan.bizdev.jordan.page.advdenyword.task.DenyWordTaskMan;
import com.evrovan.bizdev.jordan.ui.dialog.JordanLoadingDialog;
import com.evrovan.bizdev.jordan.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddDenyWordDialog extends AbstractBaseDialogFragment {

    private View dialogRoot;

    private TextView btnDialogCancel;
    private TextView btnDialogSure;

    private ViewGroup frameNegative;
    private TextView tvNegative;
    private View lineNegative;

    private ViewGroup frameExactNegative;
    private TextView tvExactNegative;
    private View lineExactNegative;

    private EditText edittextDenyWord;
    private TextView tvInputCount;
    private TextView tvMsg;
    private AddDenyWordListener listener;

    /**
     * 100 selects the _plan message strings; showLimitMsg also knows 101, and showError treats any
     * value other than 100 like 101.
     */
    private int pageMode = 100;
    /**
     * Current tab choice; selectNegative and selectExactNegative change it, and checkWord stamps
     * it on the new item.
     */
    private int addType = DenyWordItem.TYPE_NEGATIVEWORD_NEW;
    /**
     * Created on each confirm that passes validation; the observer dismisses it through
     * safeDismiss once a non-null result arrives.
     */
    private JordanLoadingDialog loadingDialog;
    private Handler mHandler = new Handler();

    public void setListener(AddDenyWordListener listener) {
        this.listener = listener;
    }

    public void setPageMode(int mode) {
        this.pageMode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogRoot = inflater.inflate(R.layout.layout_add_deny_word_dialog, container, false);
        initView();

        // Reset comes before observe because a LiveData hands its latest value to a new observer.
        // The observer below drops null, so only a non-null value set after this point acts on
        // this dialog.
        AddWordLiveData.getInstance().resetOnUIThread();
        AddWordLiveData.getInstance().observe(this, addWordObserver);

        return dialogRoot;
    }

    private void initView() {
        btnDialogCancel = dialogRoot.findViewById(R.id.btn_dialog_cancel);
        btnDialogSure = dialogRoot.findViewById(R.id.btn_dialog_sure);

        frameNegative = dialogRoot.findViewById(R.id.frame_negative);
        tvNegative = dialogRoot.findViewById(R.id.tv_negative);
        lineNegative = dialogRoot.findViewById(R.id.line_negative);

        frameExactNegative = dialogRoot.findViewById(R.id.frame_exact_negative);
        tvExactNegative = dialogRoot.findViewById(R.id.tv_exact_negative);
        lineExactNegative = dialogRoot.findViewById(R.id.line_exact_negative);

        edittextDenyWord = dialogRoot.findViewById(R.id.edittext_deny_word);
        tvInputCount = dialogRoot.findViewById(R.id.tv_input_count);
        tvMsg = dialogRoot.findViewById(R.id.tv_msg);

        btnDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnDialogSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWord();
            }
        });

        frameNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNegative();
            }
        });

        frameExactNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectExactNegative();
            }
        });

        // The filter rejects edits that would go past 40 weighted units, so the counter below
        // never shows more than 40.
        edittextDenyWord.setFilters(new InputFilter[]{lengthFilter});
        edittextDenyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                // Same weighting as the filter: "ab中" is 3 characters plus 1 match, so the counter
                // reads "4/40".
                int count = s.length() + getChineseCount(s);
                s = count + "/40";
                tvInputCount.setText(s);
            }
        });

        // Makes the negative type the default selection and draws its tab as active on every view
        // creation.
        selectNegative();
    }

    /**
     * addType is set before any styling, so it keeps the new type even if getContext() is null and
     * the styling throws. The exception is printed and swallowed.
     */
    private void selectNegative() {
        try {
            addType = DenyWordItem.TYPE_NEGATIVEWORD_NEW;
            tvNegative.setTextColor(getContext().getResources().getColor(R.color.text_black));
            tvExactNegative.setTextColor(getContext().getResources().getColor(R.color.text_grey));

            lineNegative.setVisibility(View.VISIBLE);
            lineExactNegative.setVisibility(View.INVISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void selectExactNegative() {
        try {
            addType = DenyWordItem.TYPE_EXACTNEGATIVEWORD_NEW;
            tvNegative.setTextColor(getContext().getResources().getColor(R.color.text_grey));
            tvExactNegative.setTextColor(getContext().getResources().getColor(R.color.text_black));

            lineNegative.setVisibility(View.INVISIBLE);
            lineExactNegative.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order: empty text, then the limit for the chosen type. Any failure writes
     * tvMsg and returns before anything is posted. The loading dialog appears only after
     * postAddWord, and the observer closes it.
     */
    private void checkWord() {
        DenyWordItem word = new DenyWordItem();
        word.type = addType;
        word.word = edittextDenyWord.getText().toString();

        if (StringUtils.isEmpty(word.word)) {
            tvMsg.setText(R.string.warn_pls_input_deny_word);
            return;
        }

        int negativeCount = DenyWordDataSource.getInstance().getEffectNegativeCount();
        int exactCount = DenyWordDataSource.getInstance().getEffectExactCount();

        // Each type is checked against its own effective count, but both share one limit. For
        // example, with a limit of 200 and 200 negative words, adding a negative word is refused
        // while an exact-negative one can still go through.
        if (addType == DenyWordItem.TYPE_NEGATIVEWORD_NEW && negativeCount >= DenyWordDataSource.getInstance().getDenyWordLimit()) {
            showLimitMsg();
            return;
        }

        if (addType == DenyWordItem.TYPE_EXACTNEGATIVEWORD_NEW && exactCount >= DenyWordDataSource.getInstance().getDenyWordLimit()) {
            showLimitMsg();
            return;
        }

        DenyWordTaskMan.getInstance().postAddWord(word);

        loadingDialog = new JordanLoadingDialog();
        loadingDialog.safeShow(getFragmentManager(), "add_deny_word_loading");
    }

    /**
     * For a pageMode other than 100 or 101, tvMsg keeps whatever text it had.
     */
    private void showLimitMsg() {
        if (pageMode == 100) {
            tvMsg.setText(R.string.warn_reach_deny_word_limit_plan);
        } else if (pageMode == 101) {
            tvMsg.setText(R.string.warn_reach_deny_word_limit_group);
        }
    }

    // Chinese characters count twice toward the 40 limit
    private final InputFilter lengthFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String kept = dest.toString().substring(0, dstart) + dest.toString().substring(dend);
            int destCount = kept.length() + getChineseCount(kept);
            int sourceCount = source.toString().length() + getChineseCount(source.toString());
            return destCount + sourceCount > 40 ? "" : source;
        }
    };

    /**
     * Counts the characters in U+4E00–U+9FA5. The pattern has no groups, so groupCount() is 0 and
     * the inner loop adds exactly 1 per match. Empty input gives 0.
     */
    private int getChineseCount(String str) {
        int count = 0;
        String regEx = "[\\u4e00-\\u9fa5]";
        Pattern pat = Pattern.compile(regEx);
        Matcher matcher = pat.matcher(str);
        while (matcher.find()) {
            for (int i = 0; i <= matcher.groupCount(); i++) {
                count++;
            }
        }
        return count;
    }

    /**
     * Acts only on non-null values. On success with a listener set, it passes the stored item
     * along and closes both dialogs. On success with no listener, it only closes the loading
     * dialog, and this dialog stays open. On failure, it shows a message and closes the loading
     * dialog.
     */
    private final Observer<Boolean> addWordObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean success) {
            if (success == null) {
                return;
            }

            if (success && listener != null) {
                listener.onAddDenyWord(AddWordLiveData.getInstance().getData());
                AbstractBaseJordanDialog.safeDismiss(loadingDialog, mHandler, 0L);
                dismiss();
                return;
            }else if (!success){
                showError(AddWordLiveData.getInstance().getErrorCode());
            }

            AbstractBaseJordanDialog.safeDismiss(loadingDialog, mHandler, 0L);
        }

        // Only pageMode 100 uses the _plan strings; every other mode uses the _group ones. Any
        // code other than the three duplicate codes shows the syntax warning.
        private void showError(int errorCode) {
            if(pageMode == 100){
                if (errorCode == AddWordTask.ERROR_DUPLICATE_NEGATIVE_WORD) {
                    tvMsg.setText(R.string.warn_same_negative_word_in_plan);
                }else if (errorCode == AddWordTask.ERROR_DUPLICATE_EXACT_NEGATIVE_WORD) {
                    tvMsg.setText(R.string.warn_same_exact_negative_word_in_plan);
                }else if (errorCode == AddWordTask.ERROR_DUPLICATE_GLOBAL) {
                    tvMsg.setText(R.string.warn_same_deny_word_in_plan);
                }else{
                    tvMsg.setText(R.string.warn_deny_word_wrong_syntax);
                }
            }else{
                if (errorCode == AddWordTask.ERROR_DUPLICATE_NEGATIVE_WORD) {
                    tvMsg.setText(R.string.warn_same_negative_word_in_group);
                }else if (errorCode == AddWordTask.ERROR_DUPLICATE_EXACT_NEGATIVE_WORD) {
                    tvMsg.setText(R.string.warn_same_exact_negative_word_in_group);
                }else if (errorCode == AddWordTask.ERROR_DUPLICATE_GLOBAL) {
                    tvMsg.setText(R.string.warn_same_deny_word_in_group);
                }else{
                    tvMsg.setText(R.string.warn_deny_word_wrong_syntax);
                }
            }
        }
    };

    public interface AddDenyWordListener {
        void onAddDenyWord(DenyWordItem word);
    }
}
