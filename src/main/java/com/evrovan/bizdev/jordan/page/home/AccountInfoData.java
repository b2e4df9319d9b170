package com.evrovan.bizdev.jordan.page.home;

import com.evrovan.bizdev.jordan.model.jordan.GetAccountRes;

/**
 * Process-wide holder for account info; the nested HOLDER class creates the single instance
 * lazily, on the first getInstance() call.
 */
public class AccountInfoData {

    GetAccountRes.AccountInfoType data;

    private AccountInfoData() {

    }

    public static class HOLDER {
        private static final AccountInfoData INSTANCE = new AccountInfoData();
    }

    public static AccountInfoData getInstance() {
        return HOLDER.INSTANCE;
    }

    public GetAccountRes.AccountInfoType getData() {
        return data;
    }

    public void setData(GetAccountRes.AccountInfoType data) {
        this.data = data;
    }
}
