/*
 * Lists attachments from two parallel arrays: each row shows a file name from result and a bitmap
 * decoded from the path at the same index of imageId. getView inflates a new single_list row and
 * decodes the image on every call.
 */
package obtaVik.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavik.R;

public class CustomAdapter extends BaseAdapter {

	String[] result;
	Context context;
	String[] imageId;

	private LayoutInflater inflater = null;

	public CustomAdapter(AddAttachmentActivity mainActivity, String[] filename,
			String[] imageId) {
		result = filename;
		context = mainActivity;
		this.imageId = imageId;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The row count comes from the names, so imageId must be at least as long.
		return result.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = new Holder();
		View rowview;
		rowview = inflater.inflate(R.layout.single_list, null);
		holder.tv = (TextView) rowview.findViewById(R.id.textView1);
		holder.img = (ImageView) rowview.findViewById(R.id.img);
		holder.tv.setText(result[position]);
		// imageId holds file paths of the images
		Bitmap bitmap = BitmapFactory.decodeFile(imageId[position]);
		// decodeFile returns null when the path cannot be decoded, which leaves the image view
		// with no bitmap.
		holder.img.setImageBitmap(bitmap);

		return rowview;
	}

	public class Holder {
		ImageView img;
		TextView tv;
	}
}
