/*
 * Shows the personal page: the saved user's nickname and avatar, and rows that lead to account
 * screens. initView finds the views, registers the fragment as click listener for nine rows and
 * reads the saved UserInfo and Code objects through FileUtil. onStart reads both objects again
 * each time the fragment becomes visible, so a login made on another screen appears on return.
 * onClick treats the user as signed in only when a UserInfo exists and the Code has a non-empty
 * user code; otherwise every one of those taps opens LoginActivity. The phone row and the settings
 * icon have their own listeners.
 */
package fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltanix.admin.shopping.AddressManageActivity;
import com.peltanix.admin.shopping.CollectActivity;
import com.peltanix.admin.shopping.LoginActivity;
import com.peltanix.admin.shopping.MsgActivity;
import com.peltanix.admin.shopping.OwnDataActivity;
import com.peltanix.admin.shopping.R;
import com.peltanix.admin.shopping.SettingActivity;
import com.peltanix.admin.webactivity.Coupon;
import com.peltanix.admin.webactivity.OrderForm;

import normeza.Code;
import normeza.UserInfo;

import util.FileUtil;
import util.ImageLoaderUtil;

import view.RoundImageView;

//个人页面
public class OwnFragment extends Fragment implements View.OnClickListener {
    RoundImageView img_own_logo;
    ImageView img_setting;
    LinearLayout llt_evaluated, llt_receipt_goods, llt_obligation, llt_order_form;
    RelativeLayout rlt_login, rlt_collect, rlt_address, rlt_phone, rlt_information, rlt_coupon;
    TextView tv_call_phone, tv_nick_name;
    /**
     * Static, so it is shared by every instance and readable from other classes. onClick writes 0,
     * 10, 80 or 100 here before it opens OrderForm.
     */
    public static int index;//订单页状态
    /**
     * userInfo and code are checked together as the login test in onStart and in onClick.
     */
    UserInfo userInfo;
    Code code;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //初始化控件
        initView();
        //拨打电话
        rlt_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call to the number shown in tv_call_phone without a
                // dialer step, which needs the CALL_PHONE permission on the device.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tv_call_phone.getText().toString()));
                startActivity(intent);
            }
        });
        //跳往设置页
        img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                // Started through the context without the slide animation that onClick adds.
                getContext().startActivity(intent);
            }
        });
    }

    void initView() {
        img_setting = (ImageView) getView().findViewById(R.id.img_setting);
        img_own_logo = (RoundImageView) getView().findViewById(R.id.own_logo);
        rlt_coupon = (RelativeLayout) getView().findViewById(R.id.rlt_coupon);
        rlt_collect = (RelativeLayout) getView().findViewById(R.id.rlt_collect);
        rlt_login = (RelativeLayout) getView().findViewById(R.id.rlt_login);
        rlt_phone = (RelativeLayout) getView().findViewById(R.id.rlt_phone);
        rlt_address = (RelativeLayout) getView().findViewById(R.id.rlt_address);
        rlt_information = (RelativeLayout) getView().findViewById(R.id.rlt_information);
        tv_call_phone = (TextView) getView().findViewById(R.id.tv_call_phone);
        tv_nick_name = (TextView) getView().findViewById(R.id.tv_nick_name);
        llt_obligation = (LinearLayout) getView().findViewById(R.id.llt_obligation);
        llt_order_form = (LinearLayout) getView().findViewById(R.id.llt_order_form);
        llt_receipt_goods = (LinearLayout) getView().findViewById(R.id.llt_receipt_goods);
        llt_evaluated = (LinearLayout) getView().findViewById(R.id.llt_evaluated);
        //设置点击事件
        rlt_login.setOnClickListener(this);
        rlt_coupon.setOnClickListener(this);
        rlt_collect.setOnClickListener(this);
        rlt_address.setOnClickListener(this);
        llt_order_form.setOnClickListener(this);
        llt_obligation.setOnClickListener(this);
        llt_receipt_goods.setOnClickListener(this);
        llt_evaluated.setOnClickListener(this);
        rlt_information.setOnClickListener(this);
        //获取用户信息
        userInfo = (UserInfo) FileUtil.readObject(getContext(), "userInfo");
        code = (Code) FileUtil.readObject(getContext(), "code");
    }

    @Override
    public void onStart() {
        super.onStart();
        userInfo = (UserInfo) FileUtil.readObject(getContext(), "userInfo");
        code = (Code) FileUtil.readObject(getContext(), "code");
        // Logged out means no saved UserInfo, or a user code that is null or empty. For example, a
        // user_code of "" shows the login prompt. When a UserInfo is saved, a Code must be saved
        // too, since code is used here without a null check.
        if (userInfo == null || code.getUser_code() == null || code.getUser_code().isEmpty()) {
            tv_nick_name.setText("注册/登录");
        } else {
            // Each value is written only when present. A missing nickname leaves whatever text the
            // view already held, including an earlier login prompt.
            if (userInfo.getNick_name() != null) {
                tv_nick_name.setText(userInfo.getNick_name());
            }
            if (userInfo.getAvatar() != null) {
                ImageLoaderUtil.display(userInfo.getAvatar(), img_own_logo);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Same login test as onStart, using the values cached there.
        if (userInfo != null && code.getUser_code() != null && !code.getUser_code().isEmpty()) {
            // Each row maps to one screen. The four order entries all open OrderForm and differ
            // only in the value left in index.
            switch (v.getId()) {
                case R.id.rlt_login:
                    intent = new Intent(getActivity(), OwnDataActivity.class);
                    break;
                case R.id.llt_order_form:
                    index = 0;
                    intent = new Intent(getActivity(), OrderForm.class);
                    break;
                case R.id.llt_obligation:
                    index = 10;
                    intent = new Intent(getActivity(), OrderForm.class);
                    break;
                case R.id.llt_receipt_goods:
                    index = 80;
                    intent = new Intent(getActivity(), OrderForm.class);
                    break;
                case R.id.llt_evaluated:
                    index = 100;
                    intent = new Intent(getActivity(), OrderForm.class);
                    break;
                case R.id.rlt_collect:
                    intent = new Intent(getActivity(), CollectActivity.class);
                    break;
                case R.id.rlt_address:
                    intent = new Intent(getActivity(), AddressManageActivity.class);
                    break;
                case R.id.rlt_information:
                    intent = new Intent(getActivity(), MsgActivity.class);
                    break;
                case R.id.rlt_coupon:
                    intent = new Intent(getActivity(), Coupon.class);
                    break;
            }
        } else {
            // Without a login, every row handled here leads to the login screen.
            intent = new Intent(getActivity(), LoginActivity.class);
        }
        startActivity(intent);
        // Every screen opened from onClick slides in with the same animation pair.
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied.
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_seller, null);
    }
}
