package com.midevex.lionphotoframes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midevex.lionphotoframes.util.AppCache;
import com.midevex.lionphotoframes.util.AppItem;

import java.util.ArrayList;

/**
 * The "More Apps [Ads]" tab: the apps of the apps feed (AppCache.extraApps), each with its name and
 * icon; a tap opens the app's link.
 */
public class MoreAppsFragment extends Fragment {

	/** The apps shown: a copy of AppCache.extraApps, taken when the tab is built or opened. */
	final ArrayList<AppItem> apps = new ArrayList<AppItem>();
	/**
	 * Null until onCreateView; setUserVisibleHint can come first, hence its null check.
	 */
	BaseAdapter appsAdapter;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView appList = (ListView) inflater.inflate(R.layout.fragment_more_apps, container, false);
		appsAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return apps.size();
			}

			@Override
			public AppItem getItem(int position) {
				return apps.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are reused, so the name and icon are set on every bind and an old app never
				// shows.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.row_more_app, parent, false);
				}
				((TextView) convertView.findViewById(R.id.more_app_name)).setText(getItem(position).getAppName());
				// The stub shows while the icon loads and when the load fails.
				Glide.with(getActivity()).load(getItem(position).getImgUrl()).placeholder(R.drawable.ic_stub)
						.error(R.drawable.ic_stub).into((ImageView) convertView.findViewById(R.id.more_app_icon));
				return convertView;
			}
		};
		appList.setAdapter(appsAdapter);
		// Runs after appsAdapter exists, since showApps notifies it.
		showApps();
		appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes the copy the list shows, so the tapped row matches even if
				// AppCache.extraApps has changed since.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getAppUrl())));
			}
		});
		return appList;
	}

	/** The feeds load after the tab is built, so the list is refreshed each time the tab is opened. */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && appsAdapter != null) {
			showApps();
		}
	}

	private void showApps() {
		// The shown list changes only here, always followed by the notify.
		apps.clear();
		apps.addAll(AppCache.extraApps);
		appsAdapter.notifyDataSetChanged();
	}
}
