/*
 * Shows three buttons that open the evaluation, voting and game screens. Each button gets the same
 * focus listener, which moves the host activity's shared mask over the focused button, and one
 * click listener that picks the target screen by view id. Page start and end are reported to the
 * analytics library in onResume and onPause.
 */
package com.valnerex.fabaov2.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.valnerex.fabaov2.R;
import com.valnerex.fabaov2.common.listener.FragmentListener;
import com.valnerex.fabaov2.interactive.LawGame;
import com.valnerex.fabaov2.interactive.PremiumEvalution;
import com.valnerex.fabaov2.interactive.PremiumVote;
import com.umeng.analytics.MobclickAgent;

/**
 * 类别说明：互动
 */
public class InteractionFragment extends Fragment {
    //友盟分析页面名字
    private static final String PAGE_NAME = "InteractionPage";
    private ImageButton testol,vote,game;
    //ImageButton蒙版
    private ImageButton mIbMask;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.interaction,container, false);
        testol = (ImageButton) v.findViewById(R.id.testol);
        vote = (ImageButton) v.findViewById(R.id.vote);
        game = (ImageButton) v.findViewById(R.id.game);
        // The mask comes from the host activity's layout, so that layout must contain ibMask
        // before this fragment's view is created.
        mIbMask = (ImageButton) getActivity().findViewById(R.id.ibMask);
        // One listener instance serves all three buttons, so focus moving between them always
        // repositions the same mask.
        View.OnFocusChangeListener ibFocusChangeListener = new FragmentListener(
                mIbMask).getIbFocusChangeListener();
        testol.setOnFocusChangeListener(ibFocusChangeListener);
        vote.setOnFocusChangeListener(ibFocusChangeListener);
        game.setOnFocusChangeListener(ibFocusChangeListener);
        testol.setOnClickListener(clickListener);
        vote.setOnClickListener(clickListener);
        game.setOnClickListener(clickListener);
        return v;
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The target class is set per case; unlike the channel screen, an unknown id starts
            // nothing, because startActivity is called only inside the matching cases.
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.testol:
                    intent.setClass(getActivity(), PremiumEvalution.class);
                    startActivity(intent);
                    break;
                case R.id.vote:
                    intent.setClass(getActivity(), PremiumVote.class);
                    startActivity(intent);
                    break;
                case R.id.game:
                    intent.setClass(getActivity(), LawGame.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period of this page is recorded once.
        MobclickAgent.onPageStart(PAGE_NAME);
    }
    @Override
    public void  onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
    }

}
