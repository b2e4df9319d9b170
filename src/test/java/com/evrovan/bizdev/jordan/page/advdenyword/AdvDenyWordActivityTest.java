/*
 * Tests the negative-word page opened from plan 20001's detail screen, where the list starts with
 * three rows. Words are added through the add_deny_word dialog and deleted by a long press and the
 * deny_word_delete confirm. The toolbar's right text saves the changes. The tests check that a
 * word already in the plan is refused inside the dialog, that a word typed in traditional form is
 * kept in simplified form while a deleted word leaves the server's plan, and that a word the
 * server refuses keeps the page open with its reason shown on its row.
 */
package com.evrovan.bizdev.jordan.page.advdenyword;

import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.plan;
import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.rows;
import static com.evrovan.bizdev.jordan.page.advmanage.AdvScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.page.advmanage.AdvScreens;
import com.evrovan.bizdev.jordan.page.advmanage.plan.single.plandetail.AdvPlanDetailActivity;
import com.evrovan.bizdev.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvDenyWordActivityTest {

    private AdvDenyWordActivity page;
    private RecyclerView list;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void openThePlanNegativeWords() {
        StandInServer.reset();
        // Passing true opens the main screen first, so the account info is loaded before the
        // detail screen.
        AdvPlanDetailActivity detail = AdvScreens.openDetail(20001, "推广计划01", true).get();
        detail.findViewById(R.id.plan_deny_word_linear).performClick();
        page = AdvScreens.next(detail, AdvDenyWordActivity.class);
        // Waits until the list has laid out at least the 3 starting rows.
        list = rows(page.getWindow().getDecorView(), R.id.recycler_list, 3);
    }

    @After
    public void close() {
        // Delivers any pending answers and destroys every screen the test opened, so the next test
        // starts clean.
        AdvScreens.close();
    }

    private View typeInAddDialog(String word) {
        page.findViewById(R.id.deny_word_edit_button).performClick();
        // The one-element array lets the lambda hand back the dialog it found, because a lambda
        // can only capture effectively final locals.
        DialogFragment[] dialog = new DialogFragment[1];
        waitUntil(() -> (dialog[0] = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("add_deny_word")) != null
                && dialog[0].getView() != null, 5000);
        ((EditText) dialog[0].getView().findViewById(R.id.edittext_deny_word)).setText(word);
        // The dialog is returned still open, so each caller decides whether to confirm.
        return dialog[0].getView();
    }

    private void addWord(String word) {
        View dialog = typeInAddDialog(word);
        dialog.findViewById(R.id.btn_dialog_sure).performClick();
        // The dialog going away means the word was accepted.
        waitUntil(() -> page.getSupportFragmentManager().findFragmentByTag("add_deny_word") == null, 5000);
    }

    @Test
    public void wordAlreadyInThePlanIsRefusedInTheAddDialog() {
        View dialog = typeInAddDialog("免费");
        dialog.findViewById(R.id.btn_dialog_sure).performClick();
        TextView msg = dialog.findViewById(R.id.tv_msg);
        waitUntil(() -> msg.getText().length() > 0, 5000);
        assertEquals(page.getString(R.string.warn_same_negative_word_in_plan), msg.getText().toString());
        // The count is still 3, so the refused word was not added.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    private View row(String word) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only attached child rows are searched. contentEquals compares the CharSequence text
            // directly.
            if (word.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private boolean shown(String word) {
        // Lays the list out again first, so rows added or removed since the last pass are counted.
        AdvScreens.layout(list);
        return row(word) != null;
    }

    @Test
    public void wordAddedInTraditionalAndWordDeletedAreSavedToThePlan() {
        addWord("繁體");
        // The word is typed in traditional form but looked for in simplified form.
        waitUntil(() -> shown("繁体"), 5000);

        // A long press on the row opens the delete confirm.
        row("招聘").performLongClick();
        DialogFragment[] confirm = new DialogFragment[1];
        waitUntil(() -> (confirm[0] = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("deny_word_delete")) != null
                && confirm[0].getView() != null, 5000);
        confirm[0].getView().findViewById(R.id.simple_dialog_ok).performClick();
        waitUntil(() -> !shown("招聘"), 5000);

        page.findViewById(R.id.toolbar_right_text).performClick();
        waitUntil(page::isFinishing, 5000);
        // After the save, the plan's negativeWords holds the added word and 免费 but not the deleted
        // one, while exactNegativeWords still holds only 二手.
        assertEquals("[\"繁体\",\"免费\"]", plan(20001).get("negativeWords").toString());
        assertEquals("[\"二手\"]", plan(20001).get("exactNegativeWords").toString());
    }

    @Test
    public void wordTheServerRefusesStaysOnThePageWithItsReason() {
        // This 25-letter word passes the add dialog and shows in the list; only the server refuses
        // it on save.
        addWord("abcdefghijklmnopqrstuvwxy");
        waitUntil(() -> shown("abcdefghijklmnopqrstuvwxy"), 5000);
        page.findViewById(R.id.toolbar_right_text).performClick();
        TextView[] reason = new TextView[1];
        waitUntil(() -> {
            AdvScreens.layout(list);
            // The row is looked up again on each pass, because layout can bind the word to a
            // different child view.
            reason[0] = row("abcdefghijklmnopqrstuvwxy").findViewById(R.id.tv_msg);
            return reason[0].getVisibility() == View.VISIBLE;
        }, 5000);
        assertEquals("否定词长度不能超过20个字", reason[0].getText().toString());
        // A refused save leaves the page open.
        assertFalse(page.isFinishing());
    }
}
