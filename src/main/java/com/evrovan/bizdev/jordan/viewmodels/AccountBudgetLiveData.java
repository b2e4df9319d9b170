/*
 * Holds one shared budget record, with type, daily value and remaining count, as observable
 * LiveData behind a lazily built singleton. Each setter changes fields on the same Info object and
 * calls setValue again, so observers are notified but receive the one instance each time.
 */
package com.evrovan.bizdev.jordan.viewmodels;

import androidx.lifecycle.MutableLiveData;

public class AccountBudgetLiveData extends MutableLiveData<AccountBudgetLiveData.Info> {
    public static final int BUDGET_UNLIMITED = 1; // 无限预算
    public static final int BUDGET_LIMITED = 2; // 有限预算

    private static class Holder {
        public static final AccountBudgetLiveData INSTANCE = new AccountBudgetLiveData();
    }

    public static AccountBudgetLiveData getInstance() {
        return Holder.INSTANCE;
    }

    public static class Info {
        public int budgetType; // 1不限制，2限制
        public int budgetValue; // 日预算
        public int remainCount;// 本期推广次数
    }

    /**
     * Starts as a limited budget of 0 with remainCount 0; setValue here and in each setter must
     * run on the main thread, and that includes the first getInstance call.
     */
    private AccountBudgetLiveData() {
        Info budgetInfo = new Info();
        budgetInfo.budgetType = BUDGET_LIMITED;
        budgetInfo.budgetValue = 0;
        setValue(budgetInfo);
    }


    @Deprecated
    public void setBudgetType(int type) {
        Info budgetInfo = getValue();
        if (budgetInfo == null) return;
        budgetInfo.budgetType = type;
        setValue(budgetInfo);
    }

    public void setBudget(int type, int value) {
        Info budgetInfo = getValue();
        if (budgetInfo == null) return;
        budgetInfo.budgetType = type;
        budgetInfo.budgetValue = value;
        setValue(budgetInfo);
    }

    public void setRemainCount(int value) {
        Info budgetInfo = getValue();
        if (budgetInfo == null) return;
        budgetInfo.remainCount = value;
        setValue(budgetInfo);
    }
}
