/*
 * Opens my messages as the old user on the reply tab and checks both tabs' lists and the server's
 * my_message dot. list() finds a tab's adapter by scanning the fragment manager for a fragment of
 * the given class, and redDot() asks the server directly through ApiClient. The dot is read before
 * and after opening: true before, false once both lists have loaded.
 */
package com.dravivex.cbmweibao.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.api.ApiClient;
import com.dravivex.cbmweibao.entity.MyMessage;
import com.dravivex.cbmweibao.ui.MyMessageActivity;
import com.dravivex.cbmweibao.ui.fragment.MyMessageFragment;
import com.dravivex.cbmweibao.ui.fragment.MyReplyMessageFragment;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;
import com.lorsavan.support.ui.adapter.BaseListAdapter;
import com.lorsavan.support.ui.base.BaseListFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 20: my messages in two tabs, notices and replies to my comments; the server's red dot
 * stays lit until they have been listed.
 */
public class MessagesTest extends MeTestCase {

    static BaseListAdapter list(MyMessageActivity screen, Class<?> page) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // The first fragment that is an instance of page wins; null comes back when none has
            // been added yet.
            if (page.isInstance(f)) return ((BaseListFragment) f).adapter;
        }
        return null;
    }

    @Test
    public void opensOnRepliesWithItsDotListsBothTabsAndClearsTheServerDot() throws Exception {
        loginAsOldUser();
        assertTrue(redDot());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyMessageActivity.class)
                .putExtra("check_position", 1);
        MyMessageActivity screen = open(MyMessageActivity.class, intent);
        // check_position 1 selects the pager's second page, the replies tab, and lights its own
        // dot only.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(shown(screen.findViewById(R.id.iv_red_dot_2)));
        assertFalse(shown(screen.findViewById(R.id.iv_red_dot_1)));

        // Two notices and one reply are expected for the old user once both tabs have loaded.
        waitFor(() -> list(screen, MyMessageFragment.class).getCount() == 2
                && list(screen, MyReplyMessageFragment.class).getCount() == 1);
        MyMessage reply = (MyMessage) list(screen, MyReplyMessageFragment.class).getItem(0);
        assertEquals("小编", reply.getUserName());
        assertEquals("回复 @老用户:谢谢支持", reply.getContent());
        assertEquals("收藏同步", ((MyMessage) list(screen, MyMessageFragment.class).getItem(0)).getTitle());
        assertFalse(redDot());
    }

    boolean redDot() throws Exception {
        // A one-slot array lets the anonymous handler hand back the flag; it stays null until
        // onSuccess runs, which is what the wait below checks.
        Boolean[] dot = new Boolean[1];
        new ApiClient().getRedDots(new ResponseHandler() {
            @Override
            public void onSuccess(Response response) {
                dot[0] = response.getData().getBooleanValue("my_message");
            }
        });
        waitFor(() -> dot[0] != null);
        return dot[0];
    }
}
