/*
 * Builds an avatar bitmap from the stored current user and groups integer permission codes into
 * nested holder classes. getUser parses the JSON string kept in shared preferences with Gson, and
 * getBitmap decodes that user's photo string. The codes are plain constants, and nothing in this
 * class checks them.
 */
package com.evrovan.bizdev.jordan.common;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.evrovan.bizdev.jordan.model.User;
import com.evrovan.bizdev.jordan.utils.SharePreferenceUtils;
import com.evrovan.bizdev.jordan.utils.StringToBitmapUtil;
import com.evrovan.bizdev.jordan.utils.StringUtils;

@Deprecated
public class UserManager {


    /**
     * An empty stored string and a parse exception both return the default User built on the first
     * line; the exception is only printed.
     */
    private static User getUser(){
        User user = new User();
        String userJson = SharePreferenceUtils.getCurrentUser();
        try {
            if (StringUtils.isEmpty(userJson)) {
                user = new User();
            } else {
                Gson gson = new Gson();
                user = gson.fromJson(userJson, User.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    public static Bitmap getBitmap(){
        // getUser is called twice, so each call reads the preferences and parses the JSON twice.
        // An empty photo returns null without decoding.
        if(StringUtils.isEmpty(getUser().getPhoto())){
            return null;
        }
        return StringToBitmapUtil.convertStringToIBitmap(getUser().getPhoto());
    }

    //任务相关权限
    public static class TaskAuth {


        /**
         * The codes follow a visible layout: a group value ends in 000, and its entries share its
         * first five digits and end in 010, 020, 030 or 040, as with 20102000 and 20102010 to
         * 20102040.
         */
        public static final int SGB_Auth_Progress = 20100000;//主控菜单
        public static final int SGB_Auth_Progress_XH = 20102000;//线索
        public static final int SGB_Auth_Progress_WX = 20103000;//微信
        public static final int SGB_Auth_Progress_BDH = 20104000;//标定会
        public static final int SGB_Auth_Progress_YXH = 20105000;//营销会
        public static final int SGB_Auth_Progress_ZD = 20106000;//政道
        public static final int SGB_Auth_Progress_KH_ZJ = 20101010;//客户-总监
        public static final int SGB_Auth_Progress_KH_ZG = 20101020;//客户-主管
        public static final int SGB_Auth_Progress_KH_KF = 20101030;//客户-客服
        public static final int SGB_Auth_Progress_KH_YD = 20101040;//客户-运单
        public static final int SGB_Auth_Progress_XH_ZJ = 20102010;//线索-总监
        public static final int SGB_Auth_Progress_XH_ZG = 20102020;//线索-主管
        public static final int SGB_Auth_Progress_XH_KF = 20102030;//线索-客服
        public static final int SGB_Auth_Progress_XH_YD = 20102040;//线索-运单
        public static final int SGB_Auth_Progress_WX_ZJ = 20103010;//微信会-总监
        public static final int SGB_Auth_Progress_WX_ZG = 20103020;//微信会-主管
        public static final int SGB_Auth_Progress_WX_KF = 20103030;//微信会-客服
        public static final int SGB_Auth_Progress_BDH_ZJ = 20104010;//标定会-总监
        public static final int SGB_Auth_Progress_BDH_ZG = 20104020;//标定会-主管
        public static final int SGB_Auth_Progress_BDH_KF = 20104030;//标定会-客服
        public static final int SGB_Auth_Progress_YXH_ZJ = 20105010;//营销会-总监
        public static final int SGB_Auth_Progress_YXH_ZG = 20105020;//营销会-主管
        public static final int SGB_Auth_Progress_YXH_KF = 20105030;//营销会-客服
        public static final int SGB_Auth_Progress_ZD_ZJ = 20106010;//政道-总监
        public static final int SGB_Auth_Progress_ZD_ZG = 20106020;//政道-主管
        public static final int SGB_Auth_Progress_ZD_KF = 20106030;//政道-客服
    }
//统计权限
    public static class StatisticDataWeek{
        /**
         * Uses the same layout as TaskAuth: WEEK is the group code and the two entries end in 010
         * and 020. StatisticDataDay repeats this under 20202000.
         */
        public static final int WEEK=20201000;//周统计
        public static final int INDUSTRY =20201010;//分行业统计
        public static final int CUSTOMER =20201020;//分代理商统计

    }
    public static class StatisticDataDay{
        public static final int DAY=20202000;//日统计
        public static final int ZONGJIAN=20202010;//总监统计
        public static final int ZHUGUAN=20202020;//主管统计

    }

}
