/*
 * Hosts the five-tab main screen: a view pager with a bottom tab bar, and a title bar whose title
 * follows the selected tab. Push messages reach handlePushIntent in two ways: from the launching
 * intent during initView, and later through a broadcast receiver that initView registers and
 * onDestroy unregisters. Each push either switches tab or opens another screen. Tab changes are
 * posted as a RefreshEvent with code 2 on the default EventBus and come back in onEvent to update
 * the title. initView must run before any push is handled, since tab switches use viewPager.
 */
package com.dravivex.cbmweibao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.lorsavan.support.db.config.ConfigDb;
import com.lorsavan.support.entity.JsonUtils;
import com.lorsavan.support.ui.base.ContentLayout;
import com.lorsavan.support.util.NetworkUtils;
import com.lorsavan.support.widget.TitleBar;
import com.dravivex.cbmweibao.adapter.MainPagerAdapter;
import com.dravivex.cbmweibao.entity.ExpoData;
import com.dravivex.cbmweibao.entity.event.RefreshEvent;
import com.dravivex.cbmweibao.push.PushMessage;
import com.dravivex.cbmweibao.ui.ArticleBodyActivity;
import com.dravivex.cbmweibao.ui.BrowserActivity;
import com.dravivex.cbmweibao.ui.ExpoBrowserActivity;
import com.dravivex.cbmweibao.ui.ExpoCompanyTypeActivity;
import com.dravivex.cbmweibao.ui.SearchActivity;
import com.dravivex.cbmweibao.ui.TopicArticleListActivity;
import com.dravivex.cbmweibao.ui.base.BaseTabActivity;
import com.dravivex.cbmweibao.ui.widget.BottomTabbar;
import com.dravivex.cbmweibao.ui.widget.OnTabChangeListener;
import com.dravivex.cbmweibao.ui.widget.ad.Ad;
import com.dravivex.cbmweibao.ui.widget.ad.AdClickHelper;
import com.dravivex.cbmweibao.util.UpdateChecker;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

@ContentLayout(R.layout.activity_main)
public class MainActivity extends BaseTabActivity {

    ViewPager        viewPager;
    TitleBar         titleBar;
    /**
     * Time of the last back press that showed the exit toast, in milliseconds; it starts at 0, so
     * the first press always shows the toast.
     */
    long lastBackPressTime;

    /**
     * Sends pushes that arrive while the activity is alive to the same handler used for the launch
     * intent.
     */
    BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handlePushIntent(intent);
        }
    };

    /**
     * 处理推送消息
     */
    private void handlePushIntent(Intent intent) {
        //是否是推送消息过来的
        String action = intent.getAction();
        // Only intents with the push action are handled; a normal launch intent passes through
        // untouched.
        if ("ACTION.CBM.PUSH".equals(action)) {
            Bundle bundle = intent.getExtras();
            // A push without extras, or one that arrives while offline, is dropped without
            // switching tab or opening a screen.
            if (bundle == null || !NetworkUtils.isConnected(this)) {
                return;
            }
            // uxid picks the destination, and ref carries the article or topic id used by cases 1
            // and 2.
            PushMessage push = (PushMessage) intent.getSerializableExtra("push");
            int uxid = push.getUxid();
            long id = push.getRef();

            Intent newIntent = new Intent();
            // uxid 10 to 50 in steps of 10 select tabs 0 to 4 in the order of the tab titles, so
            // 30 selects tab 2; the other codes open screens. A uxid that matches no case does
            // nothing but still clears the extra.
            switch (uxid) {
                case 10://新闻
                    viewPager.setCurrentItem(0);
                    break;
                case 20://观点
                    viewPager.setCurrentItem(1);
                    break;
                case 30://发现
                    viewPager.setCurrentItem(2);
                    break;
                case 40://展会
                    viewPager.setCurrentItem(3);
                    break;
                case 50://用户中心
                    viewPager.setCurrentItem(4);
                    break;
                case 1://文章
                    newIntent.setClass(context, ArticleBodyActivity.class);
                    newIntent.setAction("ACTION.CBM.PUSH.ARTICLE");
                    newIntent.putExtra("id", id);
                    startActivity(newIntent);
                    break;
                case 0://URL
                    if (!TextUtils.isEmpty(push.getUrl())) {
                        newIntent.setAction("ACTION.CBM.PUSH.BROWSER");
                        newIntent.setClass(this, BrowserActivity.class);
                        newIntent.putExtra("url", push.getUrl());
                        startActivity(newIntent);
                    } else {
                        // With no URL the method returns before the push extra is removed, so that
                        // extra stays on the intent.
                        return;
                    }
                    break;
                case 2:
                    // The long ref is cast to int for the topic screen, with an empty string as
                    // the last argument.
                    TopicArticleListActivity.start(context, (int) id, "");
                    break;
                case 60:
                    // Opens the expo company screen only if expo home data is stored in the config
                    // database.
                    expoDetailHome();
                    break;
                case 70:
                    ExpoBrowserActivity.start(context, push.getUrl(), true);
                    break;
            }
            // Removing the extra means a later read of this intent finds no push.
            intent.removeExtra("push");
        }
    }

    /**
     * 启动展会公司分类界面
     */
    private void expoDetailHome() {
        // 通过key查找到展会首页的信息
        String expoValue = ConfigDb.getConfigValue("expo_home_page_data");
        // Without stored expo home data, nothing is started.
        if (!TextUtils.isEmpty(expoValue)) {
            // The stored JSON is parsed into ExpoData, and only its expo id is passed on.
            ExpoData expoData = JsonUtils.parseObject(expoValue, ExpoData.class);
            Intent intent = new Intent();
            intent.setClass(context, ExpoCompanyTypeActivity.class);
            intent.putExtra("expoid", expoData.getExpoId());
            startActivity(intent);
        }
    }

    /**
     * If the launch intent carries an ad extra, it goes to the ad click helper, so the ad's click
     * action runs after the main screen is built.
     */
    private void handleAdClick() {
        //处理广告点击
        if (getSerializableExtra("ad") != null) {
            Ad ad = (Ad) getSerializableExtra("ad");
            AdClickHelper.adImageClick(ad, context);
        }
    }

    @Override
    protected void initView() {
        // ConfigDb is also initialized in MApplication.onCreate; this call runs before
        // expoDetailHome reads the config store through handlePushIntent below.
        ConfigDb.init(this);
        titleBar = getTitleBar();
        titleBar.showLeftButton(false);
        titleBar.setTitle("新闻");
        titleBar.setRightButton(R.drawable.icon_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击搜索
                startActivity(new Intent(SearchActivity.SEARCH_ACTION));
            }
        });

        viewPager = $T(R.id.view_pager);
        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(this.getSupportFragmentManager());
        viewPager.setAdapter(mainPagerAdapter);

        BottomTabbar v_bottom_tab = $T(R.id.v_bottom_tab);
        // Titles, normal icons and pressed icons are three parallel lists: index i in each belongs
        // to page i, so all three must keep the same order and length.
        ArrayList<String> titles = new ArrayList<>();
        titles.add("新闻");
        titles.add("观点");
        titles.add("发现");
        titles.add("展会");
        titles.add("我");

        ArrayList<Integer> imgsRes = new ArrayList<>();
        imgsRes.add(R.drawable.ic_news_nor);
        imgsRes.add(R.drawable.ic_talk_nor);
        imgsRes.add(R.drawable.ic_find_nor);
        imgsRes.add(R.drawable.ic_show_nor);
        imgsRes.add(R.drawable.ic_mine_nor);

        ArrayList<Integer> imgsPressRes = new ArrayList<>();
        imgsPressRes.add(R.drawable.ic_news_press);
        imgsPressRes.add(R.drawable.ic_talk_press);
        imgsPressRes.add(R.drawable.ic_find_press);
        imgsPressRes.add(R.drawable.ic_show_press);
        imgsPressRes.add(R.drawable.ic_mine_press);

        v_bottom_tab.setTitles(titles);
        v_bottom_tab.setTabImgRes(imgsRes, imgsPressRes);
        v_bottom_tab.setTitleColor(getResources().getColor(R.color.main_color), getResources().getColor(R.color.bar_nor));
        v_bottom_tab.setViewPager(viewPager);
        v_bottom_tab.setOnPageChangeListener(new OnTabChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Code 2 marks a tab change; the selected position is sent as data, though onEvent
                // reads the title from the tab bar instead.
                RefreshEvent event = new RefreshEvent(2);
                event.setData(position);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        new UpdateChecker().checkUpdate(context, false);//检查更新
        // The launch intent is handled here, after the pager exists, so a push that started the
        // app can switch tabs; pushes arriving later come through pushReceiver.
        handlePushIntent(getIntent());
        handleAdClick();

        //注册广播接收者，用来接收推送消息广播（只收持有本应用签名权限者所发的广播）
        IntentFilter pushFilter = new IntentFilter("ACTION.CBM.PUSH");
        // The receiver stays registered until onDestroy.
        registerReceiver(pushReceiver, pushFilter, "com.dravivex.cbmweibao.permission.PUSH", null);
    }

    /**
     * Handles EventBus RefreshEvents; only code 2 changes the title, setting it to the tab bar's
     * current title, for example 观点 after page 1 is selected.
     */
    public void onEvent(RefreshEvent event) {
        if (event.isCode(2)) {
            titleBar.setTitle(((BottomTabbar) $T(R.id.v_bottom_tab)).getCurrentTitle());
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Example: a first press at time t shows the toast and stores t; a second press at t+1500
     * finds 1500 ≤ 2000 and exits, while one at t+2500 shows the toast again and restarts the
     * window.
     */
    @Override
    public void onBackPressed() {
        //双击退出
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            showToast("再点一次返回退出应用");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initView registered.
        unregisterReceiver(pushReceiver);
        // Ends the whole process after the activity is destroyed, so nothing of the app keeps
        // running once the main screen is gone.
        System.exit(0);
    }
}
