/*
 * Compound view that shows byoyomi progress as a list of booleans, one per period or move, where
 * true marks a completed stage. Up to five stages are drawn as a horizontal row of icons by a
 * RecyclerView. With more stages, the row is hidden and a text line shows how many leading stages
 * are done out of the total. setColor tints the text and, through the shared mColor field that the
 * view holders read, the icons. setIsJapanese chooses whether the label says periods or moves.
 */
package com.zalvinex.byoyomi.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvinex.byoyomi.R;

import java.util.ArrayList;
import java.util.List;

public class StagesView extends LinearLayout {

    private RecyclerView mRecyclerView;
    private StagesAdapter mAdapter;
    private View mTextLayout;
    private TextView mTitle;
    private TextView mValue;

    @ColorInt
    private int mColor;

    private boolean mIsJapanese;

    public StagesView(Context context) {
        super(context);
        initViews();
    }

    public StagesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StagesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public StagesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the inflated children this view's own children,
        // so root is this view itself.
        View root = layoutInflater.inflate(R.layout.stage_progress_layout, this, true);
        // -1 means no colour has been set, and bind then leaves the icons untinted.
        mColor = -1;
        mAdapter = new StagesAdapter();
        mRecyclerView = root.findViewById(R.id.stage_recycler_view);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mTextLayout = root.findViewById(R.id.stage_text_layout);
        mTitle = root.findViewById(R.id.stages_title);
        mValue = root.findViewById(R.id.stages_value);
    }

    /**
     * The adapter keeps the list passed in rather than a copy. Six items switch to text mode,
     * while five still show icons.
     */
    public void setItems(@NonNull List<Boolean> items) {
        mAdapter.setItems(items);
        boolean manyItems = items.size() > 5;
        mRecyclerView.setVisibility(manyItems ? GONE : VISIBLE);
        mTextLayout.setVisibility(manyItems ? VISIBLE : GONE);
        mValue.setText(createText(items));
    }

    /**
     * Only the text views are recoloured here. Icons pick up mColor when they are next bound, so
     * calling this before setItems gets the first row tinted.
     */
    public void setColor(@ColorInt final int color) {
        mColor = color;
        mTitle.setTextColor(mColor);
        mValue.setTextColor(mColor);
    }

    public void setIsJapanese(boolean value) {
        mIsJapanese = value;
        mTitle.setText(mIsJapanese ?
                R.string.play_byoyomi_periods : R.string.play_byoyomi_moves);
    }

    /**
     * Counts only the unbroken run of true values from the start. [true, true, false, true] gives
     * 2 of 4, and an empty list gives 0 of 0.
     */
    private String createText(@NonNull List<Boolean> items) {
        int completed = 0;
        for (boolean item : items) {
            if (!item) {
                break;
            }
            ++completed;
        }
        return getResources().getString(
                R.string.play_byoyomi_progress, completed, items.size());
    }

    /**
     * The adapter and holder are non-static inner classes, so the holders can read the outer
     * view's mColor at bind time.
     */
    private class StagesAdapter extends RecyclerView.Adapter<StageViewHolder> {

        private List<Boolean> mItems = new ArrayList<>();

        StagesAdapter() { }

        void setItems(@NonNull List<Boolean> items) {
            mItems = items;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public StageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.stage_progress_item, parent, false);
            return new StageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull StageViewHolder holder, int position) {
            holder.bind(mItems.get(position));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }


    private class StageViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mImageView;

        StageViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.stage_image_view);
        }

        void bind(boolean isCompleted) {
            final Drawable drawable = itemView.getResources().getDrawable(isCompleted ?
                    R.drawable.ic_stage_completed :
                    R.drawable.ic_stage_uncompleted);
            mImageView.setImageDrawable(drawable);
            // SRC_ATOP paints the colour over the icon's opaque pixels only, which keeps the
            // icon's shape.
            if (mColor != -1) {
                mImageView.setColorFilter(mColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }
}
