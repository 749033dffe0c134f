/*
 * Shows selectable profile thumbnails in a grid, each item a numeric thumbnail id kept as a
 * string. setData binds the adapter when data exists and routes taps to the controller's select.
 * setViewItem downloads each thumbnail and highlights the cell whose position equals the
 * controller's getThumbnailId().
 */
package net.zalvovan.m.platform.dashboard.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.util.List;

import net.zalvovan.m.common.ImageDownloader;
import net.zalvovan.m.platform.dashboard.Constants;
import net.zalvovan.m.platform.dashboard.controller.ProfileImageController;
import net.zalvovan.m.platform.dashboard.layout.TypeBThumbnailWrapper;
import net.zalvovan.m.platform.dashboard.util.Resources;
import net.zalvovan.m.platform.uilib.controller.GridViewAdapter;

public class ProfileImageAdapter extends GridViewAdapter<String> {

	public ProfileImageAdapter(ProfileImageController controller) {
		super(controller);
	}
	
	@Override
	public void setData(List<String> data) {
		super.setData(data);
		if (getData() != null) {
			getGridView().setAdapter(this);
		}
		
		// The tap listener is set on every call, even when the data is null.
		getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((ProfileImageController)getController()).select(position);
			}
		});
	}
	
	//--------------------------------------------------------------------------------
	// TYPE-B Grid View
	//--------------------------------------------------------------------------------
	@Override
	public View initViewItem(int position, ViewGroup parent) {
		Activity activity = getController().getActivity();
		LayoutInflater inflater = activity.getLayoutInflater();
		
		View viewTypeB = inflater.inflate(Resources.getLayoutId(activity, "nm_cell_type_b_thumbnail"), null);
		
		TypeBThumbnailWrapper wrapper = new TypeBThumbnailWrapper(viewTypeB);
		
		View view = wrapper.getBase();
		view.setTag(wrapper);
		
		return view;
	}

	@Override
	public void setViewItem(int position, View view, ViewGroup parent) {
		
		String value = getItem(position);
		// A null item falls back to -1 before parsing, and any non-numeric string makes
		// Integer.parseInt throw NumberFormatException.
		value = (value != null) ? value : "-1";
		int thumbnailId = Integer.parseInt(value);

		TypeBThumbnailWrapper wrapper = (TypeBThumbnailWrapper)view.getTag();
		ImageView imgView = wrapper.getImageView();
		
		ImageDownloader.download(Constants.getThumbnailUrl(thumbnailId), 0, imgView);
		
		// Selection is compared by grid position, not by the parsed id. The selected cell gets a
		// translucent fill, and every other cell has its background cleared, so a reused cell
		// loses an old highlight.
		if (((ProfileImageController)getController()).getThumbnailId() == position) {
			view.setBackgroundColor(0x990066FF);
		}
		else {
			view.setBackgroundDrawable(null);
		}
	}
	
}
