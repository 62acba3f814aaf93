/*
 * Shows a bottom sheet with a grid of three actions: rate the app, share it and send feedback
 * mail. The same list feeds MenuAdapter, which draws each cell, and the click listener, which maps
 * the tapped position back to its item, records an analytics event, runs the action and closes the
 * sheet. Actions that need the host activity use getActivity(), so they can get null once the
 * fragment is detached.
 */
package com.zalvinex.byoyomi.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zalvinex.byoyomi.R;
import com.zalvinex.byoyomi.events.Events;
import com.zalvinex.byoyomi.palette.PaletteActivity;
import com.zalvinex.byoyomi.utils.IntentOpener;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class BottomNavigationDrawerFragment extends BottomSheetDialogFragment {

    private static final String FEEDBACK_EMAIL = "feedback@clockapp.example";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawer, container, false);
        initViews(view);
        return view;
    }

    private void initViews(final View view) {
        // The ids 2, 3 and 4 become the grid item ids through MenuAdapter.getItemId; clicks are
        // handled by position, not by id.
        final List<Menu> items = Arrays.asList(new Menu().type(Menu.Type.RATE).id(2L).drawable(R.drawable.ic_thumb_up).title(R.string.navigation_rate_title),
                new Menu().type(Menu.Type.SHARE).id(3L).drawable(R.drawable.ic_share).title(R.string.navigation_share_title),
                new Menu().type(Menu.Type.MAIL).id(4L).drawable(R.drawable.ic_email).title(R.string.navigation_email_title));
        final MenuAdapter adapter = new MenuAdapter(items);

        final GridView gridview = view.findViewById(R.id.drawer_navigation_view);
        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener((parent, itemView, position, id) -> {

            // Position indexes the same list the adapter displays, so this guard only skips
            // positions outside that list.
            if (position < 0 || position >= items.size()) {
                return;
            }

            Menu menu = items.get(position);

            // Each branch logs its event and runs its action; the order of the two differs between
            // branches, but the event is logged either way.
            switch (menu.type) {
                case PALETTE:
                    openPalette();
                    Events.get(getContext()).paletteOpened();
                    break;
                case SHOP:
                    Events.get(getContext()).shop();
                    break;
                case RATE:
                    Events.get(getContext()).rate();
                    rateApp();
                    break;
                case SHARE:
                    Events.get(getContext()).share();
                    shareWithFriends();
                    break;
                case MAIL:
                    Events.get(getContext()).contact();
                    composeEmail(new String[]{FEEDBACK_EMAIL}, "ChessClock: your feedback");
                    break;
            }
            // The sheet closes after every handled click, whichever branch ran.
            dismiss();
        });
    }

    private void openPalette() {
        startActivity(new Intent(getActivity(), PaletteActivity.class));
    }

    private void composeEmail(@NonNull String[] addresses, @NonNull String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // A bare mailto: URI with ACTION_SENDTO limits the chooser to mail apps; the recipients
        // and subject travel as extras.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        IntentOpener.startActivity(getActivity(), intent);
    }

    private void rateApp() {
        final String packageName = getPackageName();
        // The market URI opens the store app directly; it is built even when the package name is
        // null, but then it is never launched.
        final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Objects.toString(packageName)));
        // When the package name is known and the store intent is reported as not started, the same
        // page opens in a browser instead; with no package name nothing opens.
        if (packageName != null && !IntentOpener.startActivity(getActivity(), marketIntent)) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + Objects.toString(packageName)));
            IntentOpener.startActivity(getActivity(), webIntent);
        }
    }

    private void shareWithFriends() {
        // Any exception from building the text or starting the chooser ends in an error toast and
        // a logged crash report instead of a crash.
        try {
            // Objects.toString turns a null package name into the text "null" rather than
            // throwing.
            final String sharingMessage = getString(R.string.share_message, Objects.toString(getPackageName()));
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                    .putExtra(Intent.EXTRA_TEXT, sharingMessage);
            startActivity(Intent.createChooser(intent, null));
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.general_error, Toast.LENGTH_LONG).show();
            Crashlytics.logException(e);
        }
    }

    private String getPackageName() {
        // Null while the fragment has no host activity; callers either check for it or pass it
        // through Objects.toString.
        return getActivity() != null ? getActivity().getPackageName() : null;
    }

    /**
     * Fluent holder for one grid entry; each setter returns this so an item is built in one
     * chained expression.
     */
    private static class Menu {
        Type type;
        long id;
        @StringRes
        int title;
        @DrawableRes
        int drawable;

        Menu type(Type type) {
            this.type = type;
            return this;
        }

        Menu id(long id) {
            this.id = id;
            return this;
        }

        Menu title(@StringRes int title) {
            this.title = title;
            return this;
        }

        Menu drawable(@DrawableRes int drawable) {
            this.drawable = drawable;
            return this;
        }

        public enum Type {
            PALETTE, SHOP, RATE, SHARE, MAIL
        }
    }

    /**
     * Inner class so getView can use the fragment's activity as the context for inflating cells
     * and resolving titles.
     */
    private class MenuAdapter extends BaseAdapter {
        private List<Menu> mItems;

        MenuAdapter(@NonNull List<Menu> items) {
            mItems = items;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mItems.get(position).id;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            Context context = getActivity();

            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.drawer_item, null);
            }
            ImageView image = view.findViewById(R.id.drawer_item_image);
            TextView title = view.findViewById(R.id.drawer_item_title);

            Menu menu = mItems.get(position);

            image.setImageResource(menu.drawable);
            title.setText(context.getString(menu.title));

            return view;
        }
    }
}
