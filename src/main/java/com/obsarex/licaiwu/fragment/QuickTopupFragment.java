/*
 * Collects a top-up amount, trims it to two decimal places as it is typed, and when it is
 * non-empty opens TopupWebViewActivity on the recharge.mp address with the token and amount. The
 * limit text reshows a LimitDialog built once in initViews. The two-argument constructor supplies
 * token and fromInvest. onCreateView must inflate rootView before initViews looks up views in it.
 */
package com.obsarex.licaiwu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.account.my.TopupWebViewActivity;
import com.obsarex.licaiwu.util.ToastUtil;
import com.obsarex.licaiwu.view.DeleteEditText;
import com.obsarex.licaiwu.view.LimitDialog;
import com.obsarex.licaiwu.view.LoadingDialog;

/**
 * Uses the same amount rules as FastTopupFragment but has no WebView, fastTopupState check or request.
 * Top-up opens the recharge page in TopupWebViewActivity.
 */
public class QuickTopupFragment extends Fragment implements View.OnClickListener {

    private static String TAG = QuickTopupFragment.class.getSimpleName();

    private View rootView;
    private Context context;        //上下文

    private Button topupButton;     //充值按钮
    private DeleteEditText amountInput;  //充值输入
    private TextView limitText;     //额度按钮
    private TextView tipText;       //提示文字
    private LimitDialog limitDialog; //提示框
    private LoadingDialog loadingDialog;  //加载提示

    private String token;
    private int stateFlag = 1;
    private int spareCount;
    private int fromInvest;


    /**
     * The framework calls this when it recreates the fragment. The two-argument values are not
     * saved, so token is null and fromInvest is zero here.
     */
    public QuickTopupFragment() {
    }

    @SuppressLint("ValidFragment")
    public QuickTopupFragment(String token, int fromInvest) {
        this.fromInvest = fromInvest;
        this.token = token;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes are not applied.
        rootView = inflater.inflate(R.layout.fragment_topup_quick, null);
        initViews();
        return rootView;
    }

    public void initViews() {
        context = getActivity();
        // Kept so onClick can reshow this same dialog whenever the limit text is tapped.
        limitDialog = LimitDialog.show(getActivity(), true, 2); //用于展示银行卡的额度限制
        limitText = (TextView) rootView.findViewById(R.id.topup_quick_btn_limit);  //限额说明
        tipText = (TextView) rootView.findViewById(R.id.topup_quick_btn_tip);      //备注内容显示
        topupButton = (Button) rootView.findViewById(R.id.topup_quick_btn_topup);
        topupButton.setText(getActivity().getResources().getString(R.string.liji_topup));

        tipText.setText("注明:\n快捷充值需要您跳转到第三方支付富友页面进行充值");

        amountInput = (DeleteEditText) rootView.findViewById(R.id.topup_quick_et1);
        amountInput.setHint(getActivity().getResources().getString(R.string.please_input_you_add_money_needed));
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Trims anything past two decimals. For "9.999", 5 - 1 - 1 = 3 is more than 2,
                    // so the text becomes its first 1 + 3 = 4 characters, "9.99". setText then
                    // fires this listener again with text that already fits.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        amountInput.setText(s);
                        amountInput.setSelection(s.length());
                    }
                }
                // Input that trims to a lone "." is turned into "0." with the cursor after the
                // dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    amountInput.setText(s);
                    amountInput.setSelection(2);
                }

                // "07" is cut back to "0", while "0.7" is kept because its second character is the
                // dot.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        amountInput.setText(s.subSequence(0, 1));
                        amountInput.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        SpannableString styledText = new SpannableString(getActivity().getResources().getString(R.string.click_show_bank_limit));
        // The spans cover characters 0–4 and 4–11 of click_show_bank_limit, so that string needs
        // at least 11 characters or setSpan throws.
        styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.gl_bank_limit_style), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.style2), 4, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        limitText.setText(styledText, TextView.BufferType.SPANNABLE);  //限额设置
        limitText.setOnClickListener(this);
        topupButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topup_quick_btn_topup:
                if (validateAmount()) {
                    Intent i = new Intent(getActivity(), TopupWebViewActivity.class);
                    i.putExtra("fromInvest", fromInvest);
                    i.putExtra("title", getActivity().getResources().getString(R.string.fuyou_topup_quick));
                    // Uses recharge.mp, not the fastRecharge.mp address used by FastTopupFragment.
                    // The trimmed amount is appended as the amout parameter, and the full address
                    // is sent under the agreement_content key.
                    i.putExtra("agreement_content", "https://mobile2.topup-service.example:8448/accountFY/recharge.mp?token=" + token + "&plant=1&amout=" + amountInput.getText().toString().trim());
                    startActivity(i);
                    // Runs right after startActivity so the slide animation applies to this
                    // launch.
                    getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
                break;
            case R.id.topup_quick_btn_limit:
                limitDialog.show();
                break;
        }
    }

    public Boolean validateAmount() {
        Boolean valid = true;
        // Only blank input is rejected, with a toast; any non-empty text, such as "0.", passes.
        if (amountInput.getText().toString().trim().length() == 0) {
            ToastUtil.showToast(context, "充值金额不能为空", 1000);
            valid = false;
        }
        return valid;
    }
}
