/*
 * Stacks a hidden column of secondary buttons above a round main button. initUI must run first,
 * because it builds both views that the other methods use. setOnMenuClickListener makes the main
 * button toggle the column, and FloatingSecondaryEditor fills the column, sending each secondary
 * tap to the stored menu listener with its position.
 */
package com.obvizo.v2.core.common.views.floatingbutton.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating buttons of a screen: a main button, under which a menu of secondary buttons opens
 * when the main button is a menu button.
 */
public class FloatingButtonContainerView extends LinearLayout {

    private LinearLayout mSecondaryContainer;
    private FloatingButtonView mMainButton;
    private GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener mMenuListener;
    private int mButtonSize;

    public FloatingButtonContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /** Builds the main button of the section's screen, the menu closed and empty. */
    public void initUI(String sectionId, FloatingButtonView.FloatingButtonUIParameters uiParams) {
        // Clearing first lets initUI run again without doubling the buttons.
        removeAllViews();
        // 56 dp in pixels, e.g. 112 at density 2; every button here, main and secondary, gets this
        // side.
        mButtonSize = Math.round(getResources().getDisplayMetrics().density * 56);
        mSecondaryContainer = new LinearLayout(getContext());
        mSecondaryContainer.setOrientation(VERTICAL);
        mSecondaryContainer.setVisibility(GONE);
        // Added before the main button, so in the vertical layout the menu opens above it.
        addView(mSecondaryContainer);
        mMainButton = new FloatingButtonView(getContext(), uiParams);
        addView(mMainButton, new LayoutParams(mButtonSize, mButtonSize));
    }

    /** Makes the main button open and close the menu, whose taps go to listener. */
    public void setOnMenuClickListener(GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener listener) {
        mMenuListener = listener;
        // A view holds one click listener, so this and setOnMainFloatingButtonListener replace
        // each other and the last call wins.
        mMainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSecondaryContainer.setVisibility(mSecondaryContainer.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    public void setOnMainFloatingButtonListener(OnClickListener listener) {
        mMainButton.setOnClickListener(listener);
    }

    public void closeMenu() {
        mSecondaryContainer.setVisibility(GONE);
    }

    public FloatingSecondaryEditor getFloatingSecondaryEditor() {
        // Each call starts a new editor with an empty list.
        return new FloatingSecondaryEditor();
    }

    /** Collects the menu's secondary buttons; cleanAndCommit puts them in place of the old ones. */
    public class FloatingSecondaryEditor {

        private final List<FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters> mButtons = new ArrayList<>();

        public void addSecondaryFloatingButton(FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters params) {
            mButtons.add(params);
        }

        /**
         * Replaces the column's buttons with the collected ones; the list is kept, so a second
         * call builds the same buttons again.
         */
        public void cleanAndCommit() {
            mSecondaryContainer.removeAllViews();
            for (int i = 0; i < mButtons.size(); i++) {
                final int position = i;
                final FloatingButtonSecondaryContainerView secondary = new FloatingButtonSecondaryContainerView(getContext(), mButtons.get(i), mButtonSize);
                secondary.getButton().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mMenuListener is read at tap time, so the listener set when the tap
                        // comes is used; position is the order in which the parameters were added.
                        mMenuListener.onItemClick(v, secondary, position);
                    }
                });
                LayoutParams params = new LayoutParams(mButtonSize, mButtonSize);
                // A quarter of the button size between buttons, e.g. 28 px for 112 px buttons.
                params.bottomMargin = mButtonSize / 4;
                mSecondaryContainer.addView(secondary, params);
            }
        }
    }
}
