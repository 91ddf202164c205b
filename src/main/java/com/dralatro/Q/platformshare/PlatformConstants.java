/*
 * Builds the share texts and the activity link used by the share screens. Each text method fills
 * placeholder tokens in a fixed Chinese template with the given values. It returns an empty string
 * when the name fails CommonUtils.isNullOrText or the number is -1.
 */
package com.dralatro.Q.platformshare;

import android.util.Log;

import com.dralatro.Q.babyplan.util.CommonUtils;

public class PlatformConstants {

    public static String activityUrl = "http://activity.example/ActScene/index.php?aid=";

    public static String getSlogan() {
        return "星辰宝贝计划萌宝秀活动现场，赶快来瞧瞧吧！";
    }

    /**
     * -1 is mapped to id 0, so getActivityUrl(-1) ends in "aid=0" while getActivityUrl(7) ends in
     * "aid=7".
     */
    public static String getActivityUrl(int numId) {
        if (numId == -1) {
            return activityUrl + 0;
        } else {
            return activityUrl + numId;
        }
    }

    public static String getActionShareText(String name) {
        if (CommonUtils.isNullOrText(name))
            return "";
        return "星辰举办ACTION_NAME主题活动啦！快来看看吧！！"
                .replace("ACTION_NAME", name);
    }

    public static String getJoinShareText(String name, int number) {
        Log.i("PlatformConstants","--------name = " + name +"---number = " +number);
        if (CommonUtils.isNullOrText(name) || number == -1)
            return "";
        // ACTION_NAME is replaced first, then JOIN_NUMBER; for example, name "A" and number 12
        // give the template with A and 12 in place of the two tokens.
        String temp0 = "我的宝贝参加了星辰举办的ACTION_NAME活动，作品编号JOIN_NUMBER，快来帮我们点赞吧！"
                .replace("ACTION_NAME", name);
        String result = "";
        try {
            result = temp0.replace("JOIN_NUMBER", String.valueOf(number));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getRankShareText(String name, int rank) {
        if (CommonUtils.isNullOrText(name) || rank == -1)
            return "";
        String temp0 = "我的宝贝参加星辰举办的ACTION_NAME活动获得了第RANK名！"
                .replace("ACTION_NAME", name);
        String result = "";
        try {
            result = temp0.replace("RANK", String.valueOf(rank));
        } catch (Exception e) {

            e.printStackTrace();
        }
        return result;
    }
}
