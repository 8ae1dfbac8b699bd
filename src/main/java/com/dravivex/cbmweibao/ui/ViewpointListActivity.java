package com.dravivex.cbmweibao.ui;

import com.dravivex.cbmweibao.entity.event.RefreshEvent;
import com.lorsavan.support.util.EventUtil;

/**
 * What the viewpoint list offers other screens: word that a viewpoint got a new comment.
 */
public class ViewpointListActivity {

    /**
     * Tells the lists showing comments (RefreshEvent COMMENT, data = the viewpoint) to reload.
     */
    public static void updateViewpointComment(int viewpointId) {
        RefreshEvent event = new RefreshEvent(RefreshEvent.COMMENT);
        event.setData(viewpointId);
        EventUtil.sendEvent(event);
    }
}
