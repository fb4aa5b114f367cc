/*
 * Gates game initialization on two stored consents: the user agreement and the privacy policy.
 * showPolicyUserAgreement calls onInitSuccess at once when both flags are saved; otherwise it
 * opens a dialog for each missing one. Refusing either dialog ends the process with System.exit.
 * Each confirm saves its own flag and calls onInitSuccess only if the other flag is already saved.
 * So when both dialogs open, only the second confirm triggers it, exactly once.
 */
package com.welbelix.fusionsdk.adapter.utils;

import android.app.Activity;
import android.content.Context;

import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.util.CommonTipDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class PolicyUserAgreementUtil {
    /**
     * Called once both agreements have been accepted, whether earlier or through the dialogs.
     */
    public interface AgreementListener {
        public void onInitSuccess();
    }

    public static void showPolicyUserAgreement(final Activity activity, final AgreementListener agreementListener) {
        boolean isAgreePolicy = SharePreferencesUtils.getIsAgreePolicyTag(activity);
        boolean isAgreeUser = SharePreferencesUtils.getIsAgreeUserTag(activity);
        // Both flags are read before this test, so the non-short-circuit & behaves the same as &&
        // here.
        if (isAgreePolicy & isAgreeUser) {
            agreementListener.onInitSuccess();
        } else {
            // With neither flag saved, both dialogs are created and shown back to back, the user
            // agreement first.
            if (!isAgreeUser) {
                showUserAgreementDialog(activity, agreementListener);
            }
            if (!isAgreePolicy) {
                showPolicyAgreementDialog(activity, agreementListener);
            }
        }
    }


    /**
     * 显示隐私政策
     */
    private static void showPolicyAgreementDialog(final Activity activity, final AgreementListener agreementListener) {

        CommonTipDialog policyDialog = new CommonTipDialog(activity, false, new ICommonTipDialogCallback() {
            @Override
            public void onCancel() {
                System.exit(0);
                return;
            }

            @Override
            public void onConfirm() {
                // This flag is saved before the other one is read, so it persists even if the user
                // quits at the second dialog.
                SharePreferencesUtils.setIsAgreePolicyTag(activity, true);
                boolean isAgreeUser = SharePreferencesUtils.getIsAgreeUserTag(activity);
                //用户协议已同意，则直接初始化
                if (isAgreeUser) {
                    agreementListener.onInitSuccess();
                }
                return;
            }
        });
        // The body comes from the "policy.txt" asset; if that asset cannot be read, the dialog
        // shows an empty body.
        policyDialog.setContent(getTextContent(activity, "policy.txt"));
        policyDialog.setConfirmBtnTxt("同意");
        policyDialog.setCancelVBtnTxt("拒绝");
        policyDialog.setTitle("隐私政策");
        policyDialog.setAutoDismissDialog();
        policyDialog.show();
    }

    /**
     * 显示用户协议
     */
    private static void showUserAgreementDialog(final Activity activity, final AgreementListener agreementListener) {

        CommonTipDialog userDialog = new CommonTipDialog(activity, false, new ICommonTipDialogCallback() {
            @Override
            public void onCancel() {
                System.exit(0);
                return;
            }

            @Override
            public void onConfirm() {
                SharePreferencesUtils.setIsAgreeUserTag(activity, true);
                boolean isAgreePolicy = SharePreferencesUtils.getIsAgreePolicyTag(activity);
                //隐私政策已同意，则直接初始化
                if (isAgreePolicy) {
                    agreementListener.onInitSuccess();
                }
                return;
            }
        });
        // The body comes from the "user.txt" asset, read the same way as the policy text.
        userDialog.setContent(getTextContent(activity, "user.txt"));
        userDialog.setConfirmBtnTxt("同意");
        userDialog.setCancelVBtnTxt("拒绝");
        userDialog.setTitle("用户协议");
        userDialog.setAutoDismissDialog();
        userDialog.show();
    }

    /**
     * Reads an asset as UTF-8, line by line, adding "\n" after each line, so a file "a\nb" with no
     * final newline comes back as "a\nb\n". Any IOException, such as a missing file, prints the
     * trace and returns "".
     */
    public static String getTextContent(Context context, String txtName) {
        String text = "";
        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(txtName), StandardCharsets.UTF_8);
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";

            while ((line = bufReader.readLine()) != null) {
                text += line + "\n";
            }
        } catch (IOException e) {
            e.printStackTrace();
            text = "";
        }
        return text;
    }
}
