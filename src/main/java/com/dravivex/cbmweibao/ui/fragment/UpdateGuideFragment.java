/*
 * One page of a three-page guide hosted by UpdateGuideActivity, which must be the host because the
 * next button casts the activity to that type. getInstance sets the page index that picks the
 * image and the buttons' behaviour: next moves on, or on page 2 opens the main screen; skip opens
 * it from pages 0 and 1; tapping the image opens it only on page 2. Opening the main screen
 * forwards a pending push message and finishes the guide activity.
 */
package com.dravivex.cbmweibao.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dravivex.cbmweibao.MainActivity;
import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.push.PushMessage;
import com.dravivex.cbmweibao.ui.UpdateGuideActivity;
import com.dravivex.cbmweibao.ui.base.BaseFragment;

/**
 * 引导页的Fragment
 */
public class UpdateGuideFragment extends BaseFragment {

    public static UpdateGuideFragment getInstance(int index) {
        UpdateGuideFragment fragment = new UpdateGuideFragment();
        fragment.pageIndex = index;
        return fragment;
    }

    // 引导页的序号
    private int pageIndex;
    // 引导页的图片
    private ImageView guideImage;

    @Override
    public int getViewRes() {
        return R.layout.fragment_update_guide;
    }

    @Override
    protected void initView(View view) {
        guideImage = $(R.id.iv);

        $(R.id.btn_next);
        $(R.id.btn_jump);

        // An index outside 0 to 2 leaves the image as the layout sets it.
        if (pageIndex == 0) {
            guideImage.setImageResource(R.drawable.update_guide1);
        } else if (pageIndex == 1) {
            guideImage.setImageResource(R.drawable.update_guide2);
        } else if (pageIndex == 2) {
            guideImage.setImageResource(R.drawable.update_guide3);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv:
                if (pageIndex == 2) {
                    goToMain();
                }
                break;
            case R.id.btn_next:
                if (pageIndex == 2) {
                    goToMain();
                } else {
                    ((UpdateGuideActivity) getActivity()).goNext();
                }
                break;
            case R.id.btn_jump:
                // On page 2 skip does nothing; there only the next button or the image ends the
                // guide.
                if (pageIndex == 0 || pageIndex == 1) {
                    goToMain();
                    break;
                }
                break;
            default:
        }
    }

    private void goToMain() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 如果是引导页有推送消息过来的话
        if ("ACTION.CBM.PUSH".equals(getActivity().getIntent().getAction())) {
            PushMessage pushMessage = (PushMessage) getSerializableExtra("push");
            if (pushMessage != null) {
                intent.setAction("ACTION.CBM.PUSH");
                intent.putExtra("push", pushMessage);
            }
        }
        startActivity(intent);
        // Finishing the guide after starting the main screen leaves the guide out of the back
        // stack.
        getActivity().finish();
    }
}
