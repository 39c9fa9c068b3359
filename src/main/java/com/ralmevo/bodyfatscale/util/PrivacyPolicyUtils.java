/*
 * Builds a SpannableString for an agreement sentence in which the user-agreement phrase and the
 * privacy-policy phrase are underlined, tinted with R.color.button and clickable. Clicking a
 * phrase starts ServiceAgreementActivity with the int extra "type", 0 for the user-agreement span
 * and 1 for the privacy span. The first builder takes the sentence from resources, chosen by
 * isUserRegister; the second takes the caller's sentence and looks for the underscore-suffixed
 * phrase strings. Spans are added only when both phrases are found; otherwise the sentence comes
 * back as plain text.
 */
package com.ralmevo.bodyfatscale.util;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.ui.activity.ServiceAgreementActivity;

/**
 * 软件用户服务协议和隐私政策字体设置
 */
public class PrivacyPolicyUtils {
    /**
     * <p> 设置软件用户服务协议和隐私政策
     *
     * @param context 上下文
     * @param isUserRegister 是否为用户注册页面
     */
    public static SpannableString getPrivacyPolicyClickableSpan(Context context, boolean isUserRegister){
        // Each phrase must appear word for word in the chosen sentence for indexOf to find it, and
        // only its first occurrence gets spans.
        String userAgreementText = context.getString(R.string.user_agreement);
        String privacyPolicyText = context.getString(R.string.privacy_policy);

        String agreementSentence;
        // true selects the user_agreement_and_privacy_policy sentence; false selects
        // agreement_service_agreement. Either one must contain both phrases below.
        if (isUserRegister) {
            agreementSentence = context.getString(R.string.user_agreement_and_privacy_policy);
        } else {
            agreementSentence = context.getString(R.string.agreement_service_agreement);
        }
        SpannableString spannableString = new SpannableString(agreementSentence);
        //设置下划线文字
        int userAgreementStartIndex = agreementSentence.indexOf(userAgreementText);
        int privacyPolicyStartIndex = agreementSentence.indexOf(privacyPolicyText);
        // If either phrase is missing, for example because a translation words it differently,
        // neither phrase gets spans.
        if (userAgreementStartIndex != -1 && privacyPolicyStartIndex != -1) {
            // End indices are exclusive, so start plus length covers exactly the phrase. Each
            // phrase gets two spans: one for clicks and one for colour.
            spannableString.setSpan(new UserAgreementClickable(context), userAgreementStartIndex, userAgreementStartIndex + userAgreementText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.button)), userAgreementStartIndex, userAgreementStartIndex + userAgreementText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new PrivacyAgreementClickable(context), privacyPolicyStartIndex, privacyPolicyStartIndex + privacyPolicyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.button)), privacyPolicyStartIndex, privacyPolicyStartIndex + privacyPolicyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
    /**
     * Uses the same span layout as the method above, but the caller supplies the sentence, and it
     * is matched against the user_agreement_ and privacy_policy_ strings.
     */
    public static SpannableString getPrivacyPolicyClickableSpan2(Context context, String agreementSentence){
        String userAgreementText = context.getString(R.string.user_agreement_);
        String privacyPolicyText = context.getString(R.string.privacy_policy_);
        SpannableString spannableString = new SpannableString(agreementSentence);
        //设置下划线文字
        int userAgreementStartIndex = agreementSentence.indexOf(userAgreementText);
        int privacyPolicyStartIndex = agreementSentence.indexOf(privacyPolicyText);
        if (userAgreementStartIndex != -1 && privacyPolicyStartIndex != -1) {
            spannableString.setSpan(new UserAgreementClickable(context), userAgreementStartIndex, userAgreementStartIndex + userAgreementText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.button)), userAgreementStartIndex, userAgreementStartIndex + userAgreementText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new PrivacyAgreementClickable(context), privacyPolicyStartIndex, privacyPolicyStartIndex + privacyPolicyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.button)), privacyPolicyStartIndex, privacyPolicyStartIndex + privacyPolicyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 软件用户服务协议点击事件
     */
    public static class UserAgreementClickable extends ClickableSpan implements View.OnClickListener {
        /**
         * The span keeps this Context for as long as it lives and uses it to start
         * ServiceAgreementActivity on click.
         */
        private Context context;
        public UserAgreementClickable(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            // The "type" extra, 0 here and 1 in PrivacyAgreementClickable, is the only difference
            // between what the two spans' clicks send.
            Intent intent = new Intent(context, ServiceAgreementActivity.class);
            intent.putExtra("type", 0);
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies ClickableSpan's default link styling, including the link colour; the
            // underline is then set on explicitly.
            super.updateDrawState(ds);
            //设置文本的下划线可见
            ds.setUnderlineText(true);
        }
    }

    /**
     * 隐私政策点击事件
     */
    public static class PrivacyAgreementClickable extends ClickableSpan implements View.OnClickListener {
        private Context context;

        public PrivacyAgreementClickable(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            // Works like the user-agreement click, but sends type 1.
            Intent intent = new Intent(context, ServiceAgreementActivity.class);
            intent.putExtra("type", 1);
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            //设置文本的下划线可见
            ds.setUnderlineText(true);
        }
    }
}
