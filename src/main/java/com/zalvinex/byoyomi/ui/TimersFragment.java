/*
 * Shows the clock list in a RecyclerView and passes taps, long presses and swipes to a
 * TimersViewModel shared with the hosting activity. The view model's clocks and selected LiveData
 * feed TimersAdapter. The adapter drops deleted clocks, diffs each new list against the previous
 * one with TimersDiffCallback, and highlights the selected clock by id. Row holders report touches
 * through Selector, which ignores clocks no longer listed, and then through OnClockSelectListener
 * to the view model. Swiping a row toward the start edge only asks the view model to delete its
 * clock, so the row leaves when the next clocks update arrives. The adapter is built in
 * onCreateView, before onActivityCreated registers the observers that call into it.
 */
package com.zalvinex.byoyomi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvinex.byoyomi.R;
import com.zalvinex.byoyomi.model.clock.IClock;
import com.zalvinex.byoyomi.viewmodel.TimersViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TimersFragment extends Fragment {

  private RecyclerView mRecyclerView;
  private TimersAdapter mAdapter;
  private TimersViewModel mTimersViewModel;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.timers_fragment, container, false);
    initViews(root);

    return root;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Scoping to the activity rather than the fragment gives this fragment the same view model
    // instance as other users within that activity.
    mTimersViewModel = ViewModelProviders.of(getActivity()).get(TimersViewModel.class);

    // Observing with the view's lifecycle owner stops delivery once the view is destroyed, so a
    // recreated view does not pile up observers.
    mTimersViewModel.clocks().observe(getViewLifecycleOwner(), new Observer<List<IClock>>() {
      @Override
      public void onChanged(List<IClock> clocks) {
        if (clocks == null) {
          clocks = new ArrayList<>();
        }

        // setItems clears the adapter's selection, so the current selection must be reapplied
        // after it; an empty list skips this because no row could match.
        mAdapter.setItems(clocks);
        IClock selected = mTimersViewModel.selected().getValue();
        if (clocks.size() > 0 && selected != null) {
            mAdapter.setSelected(selected);
        }
      }
    });
    mTimersViewModel.selected().observe(getViewLifecycleOwner(), new Observer<IClock>() {
      @Override
      public void onChanged(IClock clock) {
        // A null clock clears the highlight.
        mAdapter.setSelected(clock);
      }
    });
  }

  private void initViews(View root) {
    // These callbacks read mTimersViewModel only when a row is touched, which is after
    // onActivityCreated has assigned it.
    mAdapter = new TimersAdapter(new OnClockSelectListener() {
      @Override
      public void onClick(@NonNull IClock clock) {
        mTimersViewModel.activate(clock);
      }

      @Override
      public void onLongClick(@NonNull IClock clock) {
        mTimersViewModel.select(clock);
      }

      @Override
      public void onDelete(@NonNull IClock clock) {
        mTimersViewModel.delete(clock);
      }
    });

    mRecyclerView = root.findViewById(R.id.history_recycler_view);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    mRecyclerView.setAdapter(mAdapter);

    new ItemTouchHelper(new SwipeToDeleteCallback(getContext(), mAdapter)).attachToRecyclerView(mRecyclerView);
  }

  /**
   * Draws a coloured strip and a delete icon beside a row while it is swiped, and reports a
   * completed swipe to the adapter as a deletion.
   */
  private static class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    private TimersAdapter mAdapter;
    private Drawable icon;
    private final ColorDrawable background;

    SwipeToDeleteCallback(Context context, TimersAdapter adapter) {
      // No drag directions and one swipe direction, toward the layout's start edge.
      super(0, ItemTouchHelper.START);
      mAdapter = adapter;
      icon = ContextCompat.getDrawable(context, R.drawable.ic_delete_sweep);
      background = new ColorDrawable(context.getResources().getColor(R.color.primaryColor));
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
      // Refuses every move, matching the empty drag directions passed to the constructor.
      return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
      int position = viewHolder.getAdapterPosition();
      // A row that a pending list update has removed has no position, and nothing to delete.
      if (position == RecyclerView.NO_POSITION) {
        return;
      }
      mAdapter.delete(position);
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
      // The default drawing moves the row by dX first; the strip and icon are drawn afterwards,
      // the icon last so it lies on top of the strip.
      super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

      View itemView = viewHolder.itemView;
      int backgroundCornerOffset = 20;

      // The gap that centres the icon vertically is reused as its horizontal margin from the row
      // edge: for a 120 px row and a 48 px icon it is 36, so the icon spans top+36 to top+84.
      int iconMarginVertical = (viewHolder.itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
      int iconTop = viewHolder.itemView.getTop() + (viewHolder.itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
      int iconBottom = iconTop + icon.getIntrinsicHeight();

      if (dX > 0) {
        int iconLeft = itemView.getLeft() + iconMarginVertical;
        int iconRight = itemView.getLeft() + iconMarginVertical + icon.getIntrinsicWidth();
        icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

        // A positive dX moves the row right; the strip runs from the left edge to 20 px past dX,
        // e.g. left to left+170 for a dX of 150.
        background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + ((int) dX) + backgroundCornerOffset, itemView.getBottom());
      } else if (dX < 0) {
        //right
        int iconLeft = itemView.getRight() - iconMarginVertical - icon.getIntrinsicWidth();
        int iconRight = itemView.getRight() - iconMarginVertical;
        icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

        // For a leftward swipe, e.g. dX -300 on a row whose right edge is 1080, the strip spans
        // 760 to 1080, and with the sizes above the icon spans 996 to 1044.
        background.setBounds(itemView.getRight() + ((int) dX) - backgroundCornerOffset,
                itemView.getTop(), itemView.getRight(), itemView.getBottom());
      } else {
        // With no offset the strip gets empty bounds and draws nothing.
        background.setBounds(0, 0, 0, 0);
      }

      background.draw(c);
      icon.draw(c);
    }
  }

  /**
   * Compares two clock lists for DiffUtil; the constructor takes the new list first and the old
   * list second.
   */
  public static class TimersDiffCallback extends DiffUtil.Callback {

    List<IClock> oldIClocks;
    List<IClock> newIClocks;

    TimersDiffCallback(@NonNull List<IClock> newIClocks, @NonNull List<IClock> oldIClocks) {
      this.newIClocks = newIClocks;
      this.oldIClocks = oldIClocks;
    }

    @Override
    public int getOldListSize() {
      return oldIClocks.size();
    }

    @Override
    public int getNewListSize() {
      return newIClocks.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
      // Rows match only when the ids are equal and the deleted flag agrees, so a clock whose flag
      // flips counts as a removal plus an insertion rather than an update.
      return oldIClocks.get(oldItemPosition).id() == newIClocks.get(newItemPosition).id()
          && oldIClocks.get(oldItemPosition).isDeleted() == newIClocks.get(newItemPosition).isDeleted();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
      // Whether a matched row is rebound depends on the clocks' own equals; Objects.equals also
      // handles null entries.
      return Objects.equals(oldIClocks.get(oldItemPosition), newIClocks.get(newItemPosition));
    }
  }

  public static class TimersAdapter extends RecyclerView.Adapter<TimerViewHolder> {

    /**
     * Holds only clocks that are not deleted; setItems replaces this list rather than editing it,
     * so the previous list stays intact for the diff.
     */
    private List<IClock> mItems = new ArrayList<>();
    /**
     * Compared by id, so a fresh clock object carrying the same id still shows as selected.
     */
    private IClock mSelectedItem = null;
    private final Selector mSelectionListener = new Selector();

    private final OnClockSelectListener mListener;

    TimersAdapter(@NonNull OnClockSelectListener listener) {
      mListener = listener;
    }

    void setItems(@NonNull List<IClock> iClocks) {
      List<IClock> oldItems = mItems;

      mItems = new ArrayList<>();
      for (IClock i : iClocks) {
        if (!i.isDeleted()) {
          mItems.add(i);
        }
      }

      // The selection is cleared without notifying any row; the fragment reapplies it through
      // setSelected.
      mSelectedItem = null;
      update(oldItems);
    }

    /**
     * Linear scan for the first clock with this id; returns -1 when there is none, which
     * setSelected treats as nothing to redraw.
     */
    int indexOfById(int id) {
      for (int i = 0; i < mItems.size(); i++) {
        if (mItems.get(i).id() == id) {
          return i;
        }
      }

      return -1;
    }

    void setSelected(@Nullable IClock iClock) {
      int oldIndex = -1, newIndex = -1;
      if (mSelectedItem != null) {
        oldIndex = indexOfById(mSelectedItem.id());
      }

      if (iClock != null) {
        newIndex = indexOfById(iClock.id());
      }

      mSelectedItem = iClock;

      // Both the old and the new selected rows are rebound, so one loses the highlight and the
      // other gains it; a clock missing from the list is still stored but redraws nothing.
      if (oldIndex != -1) {
        notifyItemChanged(oldIndex);
      }

      if (newIndex != -1) {
        notifyItemChanged(newIndex);
      }
    }

    void delete(int index) {
      // index is the adapter position from onSwiped; the adapter never removes the row itself.
      mListener.onDelete(mItems.get(index));
    }

    /**
     * A holder may still show a clock that a later setItems dropped, or none at all before its
     * first bind; contains() is false in both cases, so the event is discarded.
     */
    private class Selector implements OnVHSelectedListener {

      @Override
      public void onClick(IClock iClock) {
        if (!mItems.contains(iClock)) {
          return;
        }
        mListener.onClick(iClock);
      }

      @Override
      public void onLongClick(IClock iClock) {
        if (!mItems.contains(iClock)) {
          return;
        }
        mListener.onLongClick(iClock);
      }
    }

    void update(@NonNull List<IClock> oldItems) {
      // Arguments follow TimersDiffCallback's order: the current items as the new list, oldItems
      // as the old one.
      DiffUtil.DiffResult result = DiffUtil.calculateDiff(new TimersDiffCallback(mItems, oldItems));
      result.dispatchUpdatesTo(TimersAdapter.this);
    }

    @NonNull
    @Override
    public TimerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View timerView = inflater.inflate(R.layout.timer_item, parent, false);
      return new TimerViewHolder(timerView, mSelectionListener);
    }

    @Override
    public void onBindViewHolder(@NonNull TimerViewHolder timerHolder, int position) {
      IClock iClock = mItems.get(position);
      boolean isSelected = mSelectedItem != null && iClock.id() == mSelectedItem.id();
      timerHolder.bind(mItems.get(position), isSelected);
    }

    @Override
    public int getItemCount() {
      return mItems.size();
    }
  }

  /**
   * Fragment-side callbacks; they receive only clocks that Selector found in the current list.
   */
  private interface OnClockSelectListener {
    void onClick(@NonNull IClock clock);
    void onLongClick(@NonNull IClock clock);
    void onDelete(@NonNull IClock clock);
  }

  private static class TimerViewHolder extends RecyclerView.ViewHolder {
    private IClock mIClock;
    private OnVHSelectedListener mListener;

    private ImageButton mImage;
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mSummary;
    private View mImageLayout;

    /**
     * Listeners are attached once here and read mIClock when fired, so after recycling they act on
     * whichever clock bind set last.
     */
    TimerViewHolder(@NonNull View timerView, @NonNull OnVHSelectedListener listener) {
      super(timerView);
      mListener = listener;

      mImageLayout = timerView.findViewById(R.id.timer_item_image_layout);
      mImage = timerView.findViewById(R.id.timer_item_image);
      mTitle = timerView.findViewById(R.id.timer_item_title);
      mSubTitle = timerView.findViewById(R.id.timer_item_subtitle);
      mSummary = timerView.findViewById(R.id.timer_item_summary);

      timerView.setClickable(true);
      timerView.setLongClickable(true);
      // Tapping the icon or its container selects the clock, the same as a long press on the row.
      mImageLayout.setOnClickListener(v -> mListener.onLongClick(mIClock));
      mImage.setOnClickListener(v -> mListener.onLongClick(mIClock));
      timerView.setOnClickListener(v -> mListener.onClick(mIClock));
      // Returning true consumes the long press so that no click follows it.
      timerView.setOnLongClickListener(v -> {
        mListener.onLongClick(mIClock);
        return true;
      });
    }

    void bind(IClock iClock, boolean isSelected) {
      mIClock = iClock;
      mImage.setImageDrawable(itemView.getResources().getDrawable(isSelected ? R.drawable.ic_check_circle : R.drawable.ic_clock));
      mTitle.setText(iClock.title());
      mSubTitle.setText(iClock.subtitle());
      mSummary.setText(iClock.summary());

      // A colour of 0 is fully transparent, which removes the highlight from a recycled row that
      // is no longer selected.
      itemView.setBackgroundColor(isSelected ? itemView.getResources().getColor(R.color.foggy) : 0);
    }
  }

  private interface OnVHSelectedListener {
    void onClick(IClock iClock);
    void onLongClick(IClock iClock);
  }
}
