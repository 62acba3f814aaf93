/*
 * Shows a settings page listing other apps as a vertical RecyclerView; tapping a row opens that
 * app's store page. initViews() builds the list, currently one hard-coded App entry, and hands it
 * to AppsAdapter. Each AppViewHolder remembers the App it was last bound to, and its click
 * listener reads that App's market URL, so a recycled row always opens the link of the item it
 * currently shows.
 */
package com.zalvinex.byoyomi.settings;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvinex.byoyomi.R;
import com.zalvinex.byoyomi.utils.IntentOpener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsAppsFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_apps_fragment, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        final AppsAdapter appsAdapter = new AppsAdapter();
        // Each entry holds resource ids for icon and texts plus a full store URL opened as-is.
        App app = new App();
        app.drawable = R.drawable.ic_chess_app;
        app.title = R.string.app_chess_clock_title;
        app.subtitle = R.string.app_chess_clock_subtitle;
        app.market = "https://play.google.com/store/apps/details?id=com.zalvinex.chessclock";
        // Arrays.asList gives a fixed-size list; the adapter keeps that reference rather than
        // copying it.
        appsAdapter.setItems(Arrays.asList(app));

        RecyclerView recyclerView = view.findViewById(R.id.settings_apps_recycler_view);
        recyclerView.setAdapter(appsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    /**
     * Opens the URL with ACTION_VIEW through IntentOpener, which receives the fragment's current
     * activity.
     */
    private void openApp(String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        IntentOpener.startActivity(getActivity(), intent);
    }

    /**
     * Plain holder for one row's data: drawable and string resource ids plus the store URL.
     */
    private static class App {
        @DrawableRes
        int drawable;
        @StringRes
        int title;
        @StringRes
        int subtitle;
        String market;
    }

    private class AppsAdapter extends RecyclerView.Adapter<AppViewHolder> {
        private List<App> mItems = new ArrayList<>();

        AppsAdapter() {
        }

        /**
         * Replaces the whole list and refreshes every row; no per-item change is reported.
         */
        void setItems(@NonNull List<App> items) {
            mItems = items;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_item,
                    parent, false);
            return new AppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
            holder.bind(mItems.get(position));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    private class AppViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mImageView;
        private final TextView mTitle;
        private final TextView mSubtitle;
        private App mApp;

        AppViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.app_item_image);
            mTitle = itemView.findViewById(R.id.app_item_title);
            mSubtitle = itemView.findViewById(R.id.app_item_subtitle);
            // The listener is set once per holder and reads mApp at click time, so it follows
            // whatever item bind() last attached.
            itemView.setOnClickListener(v -> openApp(mApp.market));
        }

        /**
         * getContext() here belongs to the enclosing fragment, since the holder is a non-static
         * inner class.
         */
        void bind(@NonNull App app) {
            mApp = app;
            Drawable drawable = ContextCompat.getDrawable(getContext(), app.drawable);
            mImageView.setImageDrawable(drawable);
            mTitle.setText(app.title);
            mSubtitle.setText(app.subtitle);
        }
    }
}
