/*
 * Builds the main screen as the old Weibo user with the my_message red dot set, moves its pager to
 * the fifth page, and checks that page's account name, its new-message dot and the screen each row
 * starts. Opening messages clears the dot both in storage and on screen. Finally, clearing
 * is_login and posting a LOGIN refresh event switches the page from the account info row to the
 * login row, so the page redraws on that event alone without a new activity.
 */
package com.dravivex.cbmweibao.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dravivex.cbmweibao.MainActivity;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.entity.RedDot;
import com.dravivex.cbmweibao.entity.event.RefreshEvent;
import com.dravivex.cbmweibao.ui.AccountManageActivity;
import com.dravivex.cbmweibao.ui.BindActivity;
import com.dravivex.cbmweibao.ui.MyMessageActivity;
import com.dravivex.cbmweibao.ui.SettingActivity;
import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.util.EventUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 19: the Me tab shows the account, the new-message dot and leads to the me screens.
 */
public class MeTabTest extends MeTestCase {

    @Test
    public void meTabShowsAccountAndDotAndOpensItsScreens() throws Exception {
        loginAsOldUser();
        RedDot.setRedDot("my_message", true);
        // MainActivity is never destroyed in a test (its onDestroy ends the process)
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(4);
        // rl_msg is looked up until it is found, since the fifth page's views need not exist right
        // after setCurrentItem returns.
        waitFor(() -> main.findViewById(R.id.rl_msg) != null);
        assertEquals("老用户", text(main, R.id.tv_username));
        assertTrue(shown(main.findViewById(R.id.iv_msg_new)));

        main.findViewById(R.id.rl_msg).performClick();
        Intent messages = nextStarted();
        assertEquals(MyMessageActivity.class.getName(), messages.getComponent().getClassName());
        // Messages open on the second tab, position 1; the fallback 0 passed to getIntExtra means
        // a missing extra would fail this check.
        assertEquals(1, messages.getIntExtra("check_position", 0));
        assertFalse(RedDot.hasRedDot("my_message"));
        assertFalse(shown(main.findViewById(R.id.iv_msg_new)));

        main.findViewById(R.id.rl_settings).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.rl_share_manager).performClick();
        assertEquals(BindActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.account_info).performClick();
        assertEquals(AccountManageActivity.class.getName(), nextStarted().getComponent().getClassName());

        ConfigUtil.save("is_login", false);
        EventUtil.sendEvent(new RefreshEvent(RefreshEvent.LOGIN));
        assertTrue(shown(main.findViewById(R.id.rl_account)));
        assertFalse(shown(main.findViewById(R.id.account_info)));
    }
}
