/*
 * Shows the logged-in user's top-10 list in a pull-to-refresh list inside a fragment, and lets the
 * user open an item or delete it. LoadMyTop10Task runs when the view is created and on each pull;
 * it fetches the list for the stored "uid" and stores it in the top10 field. The item-click,
 * context-menu delete and DeleteTop10Task paths all read that same field, and each successful task
 * sets a new Top10ItemsAdapter built on it. The progress dialog field pd holds whichever dialog a
 * task dismisses when it finishes.
 */
package za.co.gardarix.mallinfo.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.actionbarsherlock.app.SherlockFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import model.ProductModel;
import model.Top10ItemModel;

import za.co.gardarix.mallinfo.android.adapter.Top10ItemsAdapter;

public class MyTop10Activity extends SherlockFragment {
	PullToRefreshListView pullToRefreshView;
	ArrayList<Top10ItemModel> top10;
	ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.mytop10, container, false);
		pullToRefreshView = (PullToRefreshListView) v
				.findViewById(R.id.listView1);
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						pd = ProgressDialog.show(getActivity(), "",
								"Loading My Top10. Please wait...", false);
						// Execute Task
						new LoadMyTop10Task().execute();
					}
				});

		// The tapped row's product opens in ProductDetailActivity, and the showAddWish extra set
		// to true goes with it.
		pullToRefreshView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent,
							final View view, int position, long id) {
						ProductModel item = ((Top10ItemModel) parent
								.getItemAtPosition(position)).getProduct();
						Intent i = new Intent(getActivity(),
								ProductDetailActivity.class);
						i.putExtra("product", item);
						i.putExtra("showAddWish", true);
						startActivity(i);
					}
				});
		// Registering the inner list view routes a long press to onCreateContextMenu and
		// onContextItemSelected below.
		registerForContextMenu(pullToRefreshView.getRefreshableView());

		// Show loading progress
		pd = ProgressDialog.show(getActivity(), "",
				"Loading My Top10. Please wait...", false);
		// Execute Task
		new LoadMyTop10Task().execute();

		return v;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("My Top10");
		menu.add(0, R.id.mnuDelete, 0, "Delete");
	}

	/**
	 * Returns false for any item other than delete, so other handlers can still act on it; the
	 * delete itself waits until the user picks Yes in the confirmation dialog.
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		boolean result = false;
		if (item.getItemId() == R.id.mnuDelete) {
			new AlertDialog.Builder(getActivity())
					.setMessage("Are you sure you want to delete the item ?")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {										
									final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
											.getMenuInfo();
									pd = ProgressDialog
											.show(getActivity(),
													"",
													"Deleting Top10 Item. Please wait...",
													false);
									// Execute Task; the list position is offset by the pull-to-refresh header
									new DeleteTop10Task()
											.execute(top10.get(info.position - 1).getId());
								}
							}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			result = true;
		}
		return result;
	}

	AlertDialog createErrorDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message).setCancelable(true)
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		return alert;
	}

	/**
	 * Takes one item id and deletes it through the service, then removes it from top10.
	 */
	private class DeleteTop10Task extends
			AsyncTask<String, Void, AsyncTaskResult<String>> {

		@Override
		protected AsyncTaskResult<String> doInBackground(String... id) {
			AsyncTaskResult<String> result = null;
			try {
				IntegrationService srv = new IntegrationService(getActivity());
				srv.deleteTop10(id[0]);

				// Only the first entry whose id matches, ignoring case, is removed; if none
				// matches, the list is unchanged and the result still counts as success.
				for (int i = 0; i < top10.size(); i++) {
					if (top10.get(i).getId().equalsIgnoreCase(id[0])) {
						top10.remove(i);
						break;
					}
				}
				result = new AsyncTaskResult<String>("");
			} catch (Exception e) {
				result = new AsyncTaskResult<String>(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<String> asyncResult) {
			pd.dismiss();
			if (asyncResult.getError() == null) {
				// A fresh adapter over the changed top10 list redraws the rows after a delete.
				pullToRefreshView
						.getRefreshableView()
						.setAdapter(
								new Top10ItemsAdapter(getActivity(), top10));
			} else {
				AlertDialog dlg = createErrorDialog(asyncResult.getError()
						.getMessage());
				dlg.show();
			}
		}
	}

	private class LoadMyTop10Task
			extends
			AsyncTask<Void, Void, AsyncTaskResult<ArrayList<Top10ItemModel>>> {

		@Override
		protected AsyncTaskResult<ArrayList<Top10ItemModel>> doInBackground(
				Void... param) {
			AsyncTaskResult<ArrayList<Top10ItemModel>> result = null;
			try {

				// The uid comes from the default preferences and is passed to findMyTop10 as
				// stored, so it can be null.
				String uid = PreferenceManager.getDefaultSharedPreferences(
						getActivity().getApplicationContext()).getString("uid",
						null);
				ArrayList<Top10ItemModel> items = new IntegrationService(
						getActivity()).findMyTop10(uid);
				// The field is replaced before the result returns, so the delete and context-menu
				// code index into the newest list.
				top10 = items;
				result = new AsyncTaskResult<ArrayList<Top10ItemModel>>(items);

			} catch (Exception e) {
				pd.dismiss();
				result = new AsyncTaskResult<ArrayList<Top10ItemModel>>(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(
				AsyncTaskResult<ArrayList<Top10ItemModel>> asyncResult) {
			pd.dismiss();
			// The refresh indicator is stopped on both success and failure, so a failed pull does
			// not leave the list spinning.
			pullToRefreshView.onRefreshComplete();
			if (asyncResult.getError() == null) {
				// The label uses a 24-hour year-month-day time format and the time of the device
				// when the load completed.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				pullToRefreshView.setLastUpdatedLabel("Last Updated "
						+ sdf.format(new Date()));
				pullToRefreshView
						.getRefreshableView()
						.setAdapter(
								new Top10ItemsAdapter(getActivity(), top10));
			} else {
				AlertDialog dlg = createErrorDialog(asyncResult.getError()
						.getLocalizedMessage());
				dlg.show();
			}
		}
	}
}
