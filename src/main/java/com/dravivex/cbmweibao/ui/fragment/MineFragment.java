/*
 * Shows the user's tab: either a login prompt or the signed-in account's name, avatar and type
 * icon, plus a new-message dot, and sends row taps to other screens. initView binds the views,
 * sets the dot from the stored "my_message" red-dot flag and only then calls refreshAccountState,
 * which needs those fields assigned. A RefreshEvent with the LOGIN code reruns that refresh, and
 * opening messages clears both the dot and its stored flag.
 */
package com.dravivex.cbmweibao.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavan.support.ui.base.ViewRes;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.entity.AccountUser;
import com.dravivex.cbmweibao.entity.RedDot;
import com.dravivex.cbmweibao.entity.event.RefreshEvent;
import com.dravivex.cbmweibao.ui.AccountManageActivity;
import com.dravivex.cbmweibao.ui.BindActivity;
import com.dravivex.cbmweibao.ui.CollectActivity;
import com.dravivex.cbmweibao.ui.MyMessageActivity;
import com.dravivex.cbmweibao.ui.SettingActivity;
import com.dravivex.cbmweibao.ui.base.BaseFragment;

@ViewRes(R.layout.fragment_mine)
public class MineFragment extends BaseFragment {

    /**
     * Assigned in initView and null before it, so refreshAccountState and onClick depend on
     * initView having run.
     */
    View newMsgDot, accountInfoLayout, loginPrompt;

    ImageView avatarView, userTypeIcon;
    TextView usernameView;

    /**
     * 根据账户状态刷新
     */
    private void refreshAccountState() {
        if (isLogin()) {
            loginPrompt.setVisibility(View.GONE);
            accountInfoLayout.setVisibility(View.VISIBLE);

            AccountUser user = getUser();
            usernameView.setText(user.getUserName());
            com.lorsavan.support.image.ImageLoader.loadImage(user.getUserAvatar(), avatarView);

            // Account types 3, 4 and 1 pick the QQ, WeChat and Weibo icons; any other value leaves
            // the icon as the layout or an earlier refresh set it.
            if (user.getAccountType() == 3) {
                userTypeIcon.setImageResource(R.drawable.ic_qq);
            }
            if (user.getAccountType() == 4) {
                userTypeIcon.setImageResource(R.drawable.ic_wechat);
            }
            if (user.getAccountType() == 1) {
                userTypeIcon.setImageResource(R.drawable.ic_weibo);
            }
        } else {
            loginPrompt.setVisibility(View.VISIBLE);
            accountInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(View view) {
        $(R.id.rl_msg);
        $(R.id.rl_fav);
        $(R.id.rl_settings);
        $(R.id.rl_share_manager);
        newMsgDot = $T(R.id.iv_msg_new);
        if (RedDot.hasRedDot("my_message")) {
            newMsgDot.setVisibility(View.VISIBLE);
        } else {
            newMsgDot.setVisibility(View.INVISIBLE);
        }

        loginPrompt = $(R.id.rl_account);
        accountInfoLayout = $(R.id.account_info);

        usernameView = $T(R.id.tv_username);
        avatarView = $T(R.id.iv_user_avatar);
        userTypeIcon = $T(R.id.iv_user_type);

        refreshAccountState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_share_manager:
                startActivity(BindActivity.class);
                break;
            // The account block and the login prompt both open the account management screen.
            case R.id.account_info:
                startActivity(AccountManageActivity.class);
                break;
            case R.id.rl_account:
                startActivity(AccountManageActivity.class);
                break;
            case R.id.rl_fav:
                startActivity(CollectActivity.class);
                break;
            case R.id.rl_msg:
                // isShown is true only when the dot and all its ancestors are visible, so 1 is
                // passed only if the dot could actually be seen.
                if (newMsgDot.isShown()) {
                    MyMessageActivity.start(context, 1);
                } else {
                    MyMessageActivity.start(context, 0);
                }
                // Marking "my_message" read keeps the dot hidden on later initView calls too,
                // since they read the same flag.
                newMsgDot.setVisibility(View.INVISIBLE);
                RedDot.setHasReadRedDot("my_message");
                break;
            case R.id.rl_settings:
                startActivity(SettingActivity.class);
                break;
        }
    }

    public void onEvent(RefreshEvent event) {
        // Other event codes are ignored, so only a login refreshes the account block.
        if (event.getCode() == RefreshEvent.LOGIN) {
            refreshAccountState();
        }
    }
}
